// Stand-in for the colour-picker dialog library, written from its callers in this app.
package com.b.a.a;

import android.content.DialogInterface;

/**
 * Receives the picked colour and the colours the dialog offered.
 */
public interface a {
    void a(DialogInterface dialog, int color, Integer[] colors);
}
