/*
 * Negative-button listener without state: a single instance, built when the class loads, serves
 * every dialog. Each click goes to MainActivity.dismissDialog, which cancels the dialog.
 */
package com.yarolegovich.scheduler;

import android.content.DialogInterface;

final class ConfirmNegativeListener implements DialogInterface.OnClickListener {

    private static final ConfirmNegativeListener instance = new ConfirmNegativeListener();

    private ConfirmNegativeListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.dismissDialog(dialog, which);
    }
}
