/*
 * Positive-button listener that holds the ConfirmRequestEvent it was created for, so each event
 * needs its own instance. A click goes to MainActivity.onConfirmed, which runs that event's
 * callback and then cancels the dialog.
 */
package com.yarolegovich.scheduler;

import android.content.DialogInterface;

import com.yarolegovich.scheduler.model.ConfirmRequestEvent;

final class ConfirmPositiveListener implements DialogInterface.OnClickListener {

    private final ConfirmRequestEvent event;

    private ConfirmPositiveListener(ConfirmRequestEvent event) {
        this.event = event;
    }

    public static DialogInterface.OnClickListener create(ConfirmRequestEvent event) {
        return new ConfirmPositiveListener(event);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.onConfirmed(event, dialog, which);
    }
}
