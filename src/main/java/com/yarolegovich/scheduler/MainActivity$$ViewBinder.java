/*
 * Binds MainActivity's container view and toolbar from source into mContainer and mToolbar, and
 * unbind clears both fields. findRequiredView fails when an id is missing, and its string argument
 * names the field in that failure.
 */
package com.yarolegovich.scheduler;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.mContainer = view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        // castView turns the found View into a Toolbar and reports the same id and field text if
        // the cast fails.
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    }

    @Override
    public void unbind(T target) {
        target.mContainer = null;
        target.mToolbar = null;
    }

}
