/*
 * Wires AddTaskActivity to its inflated layout. bind looks up each view by id, stores it in the
 * matching package-visible field of the target, and attaches listeners that forward clicks and
 * touches to the activity's handler methods. unbind clears the view fields again. bind has to run
 * before the activity reads any of these fields, which is why AddTaskActivity calls
 * ButterKnife.bind right after setContentView.
 */
package com.yarolegovich.scheduler;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;

/**
 * T is bounded by the activity type, so the listeners can call its handlers and assign its fields
 * directly.
 */
public class AddTaskActivity$$ViewBinder<T extends com.yarolegovich.scheduler.AddTaskActivity>
        implements ButterKnife.ViewBinder<T> {
    @SuppressWarnings("unchecked") @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each listener captures target, not view, so later
        // reassignment does not change which handler runs.
        View view;
        // findRequiredView throws if the id is absent from the layout and uses the description
        // string in that error; castView then casts to the field's declared type, here Toolbar.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.task_name, "field 'mTaskName'");
        target.mTaskName = finder.castView(view, R.id.task_name, "field 'mTaskName'");
        view = finder.findRequiredView(source, R.id.colored_space,
                "field 'mColoredSpace' and method 'hideKeyboard'");
        // No cast is needed because the field is declared as a plain View.
        target.mColoredSpace = view;
        // ButterKnife's debouncing listener drops clicks that arrive before it has re-enabled
        // itself after the previous one, so a quick double tap runs the handler once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked) {
                target.hideKeyboard(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.done_button,
                "field 'mDoneButton' and method 'createTask'");
        target.mDoneButton = finder.castView(view, R.id.done_button, "field 'mDoneButton'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked) {
                target.createTask(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.category_name, "field 'mCategoryName'");
        target.mCategoryName = finder.castView(view, R.id.category_name, "field 'mCategoryName'");
        view = finder.findRequiredView(source, R.id.session_length, "field 'mSessionLength'");
        target.mSessionLength = finder.castView(view, R.id.session_length, "field 'mSessionLength'");
        view = finder.findRequiredView(source, R.id.rest_length, "field 'mRestLength'");
        target.mRestLength = finder.castView(view, R.id.rest_length, "field 'mRestLength'");
        view = finder.findRequiredView(source, R.id.long_rest_length, "field 'mLongRestLength'");
        target.mLongRestLength = finder.castView(view, R.id.long_rest_length, "field 'mLongRestLength'");
        view = finder.findRequiredView(source, R.id.sessions_for_long_rest, "field 'mForLongRest'");
        target.mForLongRest = finder.castView(view, R.id.sessions_for_long_rest, "field 'mForLongRest'");
        view = finder.findRequiredView(source, R.id.recurrent_switch, "field 'mRecurrentSwitch'");
        target.mRecurrentSwitch = finder.castView(view, R.id.recurrent_switch, "field 'mRecurrentSwitch'");
        // This container is bound only for its click, so no field receives the view.
        view = finder.findRequiredView(source, R.id.is_recurrent_container,
                "method 'toggleRecurrenceOption'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked) {
                target.toggleRecurrenceOption();
            }
        });
        view = finder.findRequiredView(source, R.id.sessions_container,
                "method 'onSessionsForLongRestSelect'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked) {
                target.onSessionsForLongRestSelect(clicked);
            }
        });
        // The work, rest and long-rest containers all forward to the same handler, and
        // onDurationSelect tells them apart by the clicked view's id.
        view = finder.findRequiredView(source, R.id.work_cycle_container,
                "method 'onDurationSelect'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked) {
                target.onDurationSelect(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.rest_container,
                "method 'onDurationSelect'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked) {
                target.onDurationSelect(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.long_rest_container,
                "method 'onDurationSelect'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked) {
                target.onDurationSelect(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.task_category_container,
                "method 'onCategorySelect'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked) {
                target.onCategorySelect(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.container,
                "method 'hideKeyboardOnOutsideTouch'");
        // The touch listener is not debounced, and whatever hideKeyboardOnOutsideTouch returns
        // goes back to touch dispatch as the consumed flag.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(
                    View touched, MotionEvent event) {
                return target.hideKeyboardOnOutsideTouch(touched, event);
            }
        });
        // The string is resolved from the source's context, so mTitle is filled in the same pass
        // as the views.
        target.mTitle = finder.getContext(source).getResources().getString(R.string.customize_task);
    }

    /**
     * Only view fields are cleared; mTitle keeps its string and the listeners set in bind stay on
     * the views.
     */
    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mTaskName = null;
        target.mColoredSpace = null;
        target.mDoneButton = null;
        target.mCategoryName = null;
        target.mSessionLength = null;
        target.mRestLength = null;
        target.mLongRestLength = null;
        target.mForLongRest = null;
        target.mRecurrentSwitch = null;
    }
}
