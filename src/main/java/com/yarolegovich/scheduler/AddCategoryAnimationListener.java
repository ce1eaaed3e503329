/*
 * Forwards every frame of a ValueAnimator to AddCategoryActivity.updateColors, passing the
 * animator unchanged. The private constructor leaves create as the only way to build one.
 */
package com.yarolegovich.scheduler;

import android.animation.ValueAnimator;

final class AddCategoryAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    private final AddCategoryActivity activity;

    private AddCategoryAnimationListener(AddCategoryActivity activity) {
        this.activity = activity;
    }

    public static ValueAnimator.AnimatorUpdateListener create(AddCategoryActivity activity) {
        return new AddCategoryAnimationListener(activity);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.updateColors(animation);
    }
}
