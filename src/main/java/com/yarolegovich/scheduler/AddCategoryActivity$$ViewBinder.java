/*
 * Connects AddCategoryActivity's annotated fields and handlers to its inflated layout. The
 * activity's ButterKnife.bind call runs bind after setContentView, so the views must already
 * exist. Each view is found by id and then either cast into its field or given a listener that
 * forwards to the matching activity method. The customize-category title string is read from
 * resources. unbind clears the view fields again but leaves mTitle and the listeners in place.
 */
package com.yarolegovich.scheduler;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mikepenz.iconics.view.IconicsImageView;
import com.yarolegovich.scheduler.view.BezelImageView;

public class AddCategoryActivity$$ViewBinder<T extends AddCategoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView raises an error instead of returning null when the id is missing; the
        // quoted text names the field or method and only appears in that error message.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.category_name, "field 'mCategoryName'");
        target.mCategoryName = finder.castView(view, R.id.category_name, "field 'mCategoryName'");
        view = finder.findRequiredView(source, R.id.colored_space, "field 'mColoredSpace' and method 'hideKeyboard'");
        // Assigned without castView because the field is a plain View.
        target.mColoredSpace = view;
        // The debouncing listener drops a second click that arrives before the main loop runs
        // again. This keeps a double tap from calling a handler twice, for example saving the
        // category twice through saveCategory.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.hideKeyboard(v);
            }
        });
        view = finder.findRequiredView(source, R.id.done_button, "field 'mDoneButton' and method 'saveCategory'");
        target.mDoneButton = finder.castView(view, R.id.done_button, "field 'mDoneButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.saveCategory(v);
            }
        });
        view = finder.findRequiredView(source, R.id.color_selector, "field 'mColorSelector'");
        target.mColorSelector = finder.castView(view, R.id.color_selector, "field 'mColorSelector'");
        view = finder.findRequiredView(source, R.id.category_icon, "field 'mIcon'");
        target.mIcon = finder.castView(view, R.id.category_icon, "field 'mIcon'");
        // The colour and icon containers have no field; they are looked up only to attach click
        // handlers.
        view = finder.findRequiredView(source, R.id.category_color_container, "method 'selectColor'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.selectColor(v);
            }
        });
        view = finder.findRequiredView(source, R.id.category_icon_container, "method 'selectIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.selectIcon(v);
            }
        });
        view = finder.findRequiredView(source, R.id.container, "method 'hideKeyboardOnOutsideTouch'");
        // This listener is not debounced, so every touch on the container is forwarded; the
        // boolean the activity returns (always true there) marks the touch as consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return target.hideKeyboardOnOutsideTouch(v, event);
            }
        });
        // The title is resolved through the context of the bound source, so it comes from that
        // context's resources.
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        target.mTitle = res.getString(R.string.customize_category);
    }

    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mCategoryName = null;
        target.mColoredSpace = null;
        target.mDoneButton = null;
        target.mColorSelector = null;
        target.mIcon = null;
    }
}
