// Stand-in for an obfuscated dialog library (no registry serves it): a two-button AlertDialog.
// a(boolean) cancelable, a/b(String) title/message, c/d(String) button labels, a/b(listener) their clicks,
// e(String) a third label that null leaves out, a() shows it.
package com.github.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class a_2 {

    private final AlertDialog.Builder builder;
    private String positiveLabel;
    private String negativeLabel;
    private String neutralLabel;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public a_2(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void a(boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    public void a(String title) {
        builder.setTitle(title);
    }

    public void b(String message) {
        builder.setMessage(message);
    }

    public void c(String label) {
        positiveLabel = label;
    }

    public void d(String label) {
        negativeLabel = label;
    }

    public void e(String label) {
        neutralLabel = label;
    }

    public void a(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    public void b(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
    }

    public void a() {
        builder.setPositiveButton(positiveLabel, positiveListener);
        builder.setNegativeButton(negativeLabel, negativeListener);
        if (neutralLabel != null) {
            builder.setNeutralButton(neutralLabel, null);
        }
        builder.create().show();
    }
}
