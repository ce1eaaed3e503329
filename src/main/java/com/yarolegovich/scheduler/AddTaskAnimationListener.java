/*
 * Forwards every ValueAnimator frame to AddTaskActivity.applyAnimatedColor, passing the animator
 * itself. Instances come only from create, each tied to one activity.
 */
package com.yarolegovich.scheduler;

import android.animation.ValueAnimator;

final class AddTaskAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    private final AddTaskActivity activity;

    private AddTaskAnimationListener(AddTaskActivity activity) {
        this.activity = activity;
    }

    public static ValueAnimator.AnimatorUpdateListener create(AddTaskActivity activity) {
        return new AddTaskAnimationListener(activity);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.applyAnimatedColor(animation);
    }
}
