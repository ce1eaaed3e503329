/*
 * Connects a TaskListAdapter.ViewHolder to its row layout. It finds five child views by id,
 * assigns them to the holder's fields, and wires click listeners on the action button and the row
 * container. bind must run before the holder's fields are read, and unbind sets them back to null.
 * Every lookup is required, so a layout missing one of these ids fails during bind instead of
 * leaving a null field.
 */
package com.yarolegovich.scheduler.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.view.BezelImageView;

public class TaskListAdapter$ViewHolder$$ViewBinder<T extends TaskListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument only describes the field or method, for the error message thrown when the
    // id is absent.
    view = finder.findRequiredView(source, R.id.letter, "field 'letter'");
    target.letter = finder.castView(view, R.id.letter, "field 'letter'");
    view = finder.findRequiredView(source, R.id.task_name, "field 'taskName'");
    target.taskName = finder.castView(view, R.id.task_name, "field 'taskName'");
    view = finder.findRequiredView(source, R.id.worked_time, "field 'workedTime'");
    target.workedTime = finder.castView(view, R.id.worked_time, "field 'workedTime'");
    view = finder.findRequiredView(source, R.id.color_circle, "field 'colorCircle'");
    target.colorCircle = finder.castView(view, R.id.color_circle, "field 'colorCircle'");
    // This view is both a bound field and a click target, so its description names both.
    view = finder.findRequiredView(source, R.id.task_action_button, "field 'itemActionButton' and method 'onTaskEdit'");
    target.itemActionButton = finder.castView(view, R.id.task_action_button, "field 'itemActionButton'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled. A
    // quick double tap therefore calls onTaskEdit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTaskEdit(v);
      }
    });
    // The container is bound only for its click, so no field is assigned and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.container, "method 'onTaskSelected'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTaskSelected();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to the views.
    target.letter = null;
    target.taskName = null;
    target.workedTime = null;
    target.colorCircle = null;
    target.itemActionButton = null;
  }
}
