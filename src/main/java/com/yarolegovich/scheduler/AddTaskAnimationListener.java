package com.yarolegovich.scheduler;

import android.animation.ValueAnimator;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Forwards every animation frame of the animator to its AddTaskActivity.
 */
final class AddTaskAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    private final AddTaskActivity activity;

    private AddTaskAnimationListener(AddTaskActivity activity) {
        this.activity = activity;
    }

    public static ValueAnimator.AnimatorUpdateListener create(AddTaskActivity activity) {
        return new AddTaskAnimationListener(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onAnimationUpdate(ValueAnimator animation) {
        AddTaskActivity.access$5000(activity, animation);
    }
}
