/*
 * Adapts the two-argument callback a(int, Object) to AddTaskActivity.setCategory. The position
 * passes through unchanged and the value is cast to Category, so any other type throws
 * ClassCastException.
 */
package com.yarolegovich.scheduler;

import com.yarolegovich.a.b;
import com.yarolegovich.scheduler.db.model.Category;

final class AddTaskValueListener implements b.b_2 {

    private final AddTaskActivity activity;

    private AddTaskValueListener(AddTaskActivity activity) {
        this.activity = activity;
    }

    public static b.b_2 create(AddTaskActivity activity) {
        return new AddTaskValueListener(activity);
    }

    @Override
    public void a(int position, Object value) {
        activity.setCategory(position, (Category) value);
    }
}
