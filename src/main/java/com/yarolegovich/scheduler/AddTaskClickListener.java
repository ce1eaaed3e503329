/*
 * Sends the clicked view to AddTaskActivity.deleteTask. The private constructor makes create the
 * only way to get an instance.
 */
package com.yarolegovich.scheduler;

import android.view.View;

final class AddTaskClickListener implements View.OnClickListener {

    private final AddTaskActivity activity;

    private AddTaskClickListener(AddTaskActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AddTaskActivity activity) {
        return new AddTaskClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.deleteTask(v);
    }
}
