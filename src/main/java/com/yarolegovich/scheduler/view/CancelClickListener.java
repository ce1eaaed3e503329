/*
 * Click listener holding one com.yarolegovich.a.c instance. On each click it hands that instance
 * and the clicked view to DialogLauncher.dismissDialog.
 */
package com.yarolegovich.scheduler.view;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private final com.yarolegovich.a.c dialog;

    private CancelClickListener(com.yarolegovich.a.c dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(com.yarolegovich.a.c dialog) {
        return new CancelClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        DialogLauncher.dismissDialog(dialog, view);
    }
}
