// Stand-in for the base of the multistatetogglebutton library's toggle (no registry serves it):
// a row of segments that tells its listener a_3 which one was chosen.
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class a_2 extends LinearLayout {

    public interface a_3 {
        void a(int value);
    }

    a_3 listener;

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(a_3 listener) {
        this.listener = listener;
    }
}
