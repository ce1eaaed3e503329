/*
 * Passes a picked FontAwesome.Icon to AddCategoryActivity.onIconSelected, together with the Dialog
 * this listener was created with.
 */
package com.yarolegovich.scheduler;

import android.app.Dialog;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.yarolegovich.scheduler.util.ValueConsumer;

final class AddCategoryIconListener implements ValueConsumer {

    private final AddCategoryActivity activity;
    private final Dialog dialog;

    private AddCategoryIconListener(AddCategoryActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static ValueConsumer create(AddCategoryActivity activity, Dialog dialog) {
        return new AddCategoryIconListener(activity, dialog);
    }

    @Override
    public void accept(Object value) {
        // The cast makes any value that is not a FontAwesome.Icon fail here with
        // ClassCastException.
        activity.onIconSelected(dialog, (FontAwesome.Icon) value);
    }
}
