package com.yarolegovich.scheduler.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.yarolegovich.scheduler.R;

public class TodoListAdapter$ChildViewHolder$$ViewBinder<T extends TodoListAdapter.ChildViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.color_circle, "field 'circle'");
    target.circle = finder.castView(view, R.id.color_circle, "field 'circle'");
    view = finder.findRequiredView(source, R.id.task_name, "field 'name'");
    target.name = finder.castView(view, R.id.task_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.worked_time, "field 'workedTime'");
    target.workedTime = finder.castView(view, R.id.worked_time, "field 'workedTime'");
    // The action button is looked up only for its click; the holder keeps no field for it.
    view = finder.findRequiredView(source, R.id.task_action_button, "method 'editTask'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editTask(v);
      }
    });
    view = finder.findRequiredView(source, R.id.container, "method 'taskSelected'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both handlers receive the clicked view, and the holder takes its Context from it.
        target.taskSelected(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.circle = null;
    target.name = null;
    target.workedTime = null;
  }
}
