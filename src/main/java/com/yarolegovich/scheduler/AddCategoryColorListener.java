/*
 * Takes a picked value, casts it to Integer and passes it to AddCategoryActivity.animateToColor. A
 * value of any other type throws ClassCastException before the activity is reached.
 */
package com.yarolegovich.scheduler;

import com.yarolegovich.scheduler.util.ValueConsumer;

final class AddCategoryColorListener implements ValueConsumer {

    private final AddCategoryActivity activity;

    private AddCategoryColorListener(AddCategoryActivity activity) {
        this.activity = activity;
    }

    public static ValueConsumer create(AddCategoryActivity activity) {
        return new AddCategoryColorListener(activity);
    }

    @Override
    public void accept(Object value) {
        activity.animateToColor((Integer) value);
    }
}
