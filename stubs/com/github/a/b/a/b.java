// Stand-in for an obfuscated licence library's callback (no registry serves it): a() licensed, a(c) refused.
package com.github.a.b.a;

public interface b {

    void a();

    void a(c reason);
}
