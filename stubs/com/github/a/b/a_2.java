// Stand-in for an obfuscated licence checker (no registry serves it; no licence server is reached):
// it always refuses. a(String) key, b(String) signature, a(callback), a() runs the check.
package com.github.a.b;

import android.content.Context;

import com.github.a.b.a.b;
import com.github.a.b.a.c;

public class a_2 {

    private b callback;

    public a_2(Context context) {
    }

    public void a(String key) {
    }

    public void b(String signature) {
    }

    public void a(b callback) {
        this.callback = callback;
    }

    public void a() {
        callback.a(c.NOT_LICENSED);
    }
}
