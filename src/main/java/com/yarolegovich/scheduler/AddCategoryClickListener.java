/*
 * Hands the clicked view to AddCategoryActivity.onDeleteConfirmed. Each instance is bound to one
 * activity, and create is the only way to build one.
 */
package com.yarolegovich.scheduler;

import android.view.View;

final class AddCategoryClickListener implements View.OnClickListener {

    private final AddCategoryActivity activity;

    private AddCategoryClickListener(AddCategoryActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AddCategoryActivity activity) {
        return new AddCategoryClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onDeleteConfirmed(v);
    }
}
