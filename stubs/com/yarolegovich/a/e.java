// Stand-in for the app maker's dialog library, written from its callers in this app.
package com.yarolegovich.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Message dialog with positive, negative and neutral buttons; each calls its listener (if any)
 * and closes the dialog.
 */
public class e extends a<e> {

    private final int[] texts = new int[3];
    private final View.OnClickListener[] listeners = new View.OnClickListener[3];

    public e(Context context) {
        super(context);
    }

    public e a(int text, View.OnClickListener listener) {
        return button(0, text, listener);
    }

    public e b(int text, View.OnClickListener listener) {
        return button(1, text, listener);
    }

    public e c(int text, View.OnClickListener listener) {
        return button(2, text, listener);
    }

    private e button(int index, int text, View.OnClickListener listener) {
        texts[index] = text;
        listeners[index] = listener;
        return this;
    }

    @Override
    protected void build(AlertDialog.Builder builder) {
        DialogInterface.OnClickListener forward = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                View.OnClickListener listener = listeners[-1 - which];
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
        if (texts[0] != 0) builder.setPositiveButton(texts[0], forward);
        if (texts[1] != 0) builder.setNegativeButton(texts[1], forward);
        if (texts[2] != 0) builder.setNeutralButton(texts[2], forward);
    }
}
