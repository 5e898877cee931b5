// Stand-in for the multistatetogglebutton library's segmented toggle (no registry serves it): one button
// a label of android:entries; the chosen one is dark with white text, the others light with black text.
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class MultiStateToggleButton extends a_2 {

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray entries = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.entries });
        CharSequence[] labels = entries.getTextArray(0);
        entries.recycle();
        for (int i = 0; i < labels.length; i++) {
            final int value = i;
            Button segment = new Button(context);
            segment.setText(labels[i]);
            segment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setValue(value);
                    if (listener != null) {
                        listener.a(value);
                    }
                }
            });
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setValue(int value) {
        for (int i = 0; i < getChildCount(); i++) {
            Button segment = (Button) getChildAt(i);
            segment.setSelected(i == value);
            segment.setBackgroundColor(i == value ? Color.rgb(0x15, 0x65, 0xC0) : Color.rgb(0xE0, 0xE0, 0xE0));
            segment.setTextColor(i == value ? Color.WHITE : Color.BLACK);
        }
    }
}
