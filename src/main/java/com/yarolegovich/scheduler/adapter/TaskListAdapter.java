/*
 * Lists tasks in a RecyclerView and draws each row according to a display mode. Done tasks are
 * struck through and show a check icon; to-do tasks show plain names and an action button that
 * opens the task editor. The adapter changes the list it was given in place through addTasks and
 * clearTasks. Both then call updateEmptyView, which refreshes the rows and toggles an optional
 * placeholder. A tap on a row hands its task to the caller's selection callback.
 */
package com.yarolegovich.scheduler.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yarolegovich.scheduler.AddTaskActivity;
import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.util.AppUtils;
import com.yarolegovich.scheduler.util.ValueConsumer;
import com.yarolegovich.scheduler.view.BezelImageView;

import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.ViewHolder> {
    private View emptyView;
    /**
     * The caller's list itself is kept, not a copy, so addTasks and clearTasks also change the
     * caller's list.
     */
    private List<Task> tasks;

    private TaskDisplayMode mode;
    private ValueConsumer<Task> selectionCallback;

    public TaskListAdapter(List<Task> tasks, TaskDisplayMode mode, ValueConsumer<Task> selectionCallback) {
        this.tasks = tasks;
        this.mode = mode;
        this.selectionCallback = selectionCallback;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_task, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The task goes on the holder before the mode binds, because the mode methods and the
        // click handlers read it from there.
        holder.task = tasks.get(position);
        mode.bindViewHolder(holder);
    }

    /**
     * Only shows the placeholder when the list is already empty. It does not hide it otherwise, so
     * a placeholder passed in visible stays visible until the next updateEmptyView.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if(tasks.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void addTasks(List<Task> tasks) {
        this.tasks.addAll(tasks);
        updateEmptyView();
    }

    public void clearTasks() {
        tasks.clear();
        updateEmptyView();
    }

    public void updateEmptyView() {
        // Rebinds every row, since addTasks and clearTasks change the list without finer-grained
        // notifications.
        notifyDataSetChanged();
        if(tasks.isEmpty()) {
            if(emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Each constant supplies its own row binding and action-button behavior. The shared base
     * bindViewHolder fills the letter, the worked time and the color circle.
     */
    public enum TaskDisplayMode {
        TASKS_DONE {
            @Override
            public void bindViewHolder(ViewHolder viewHolder) {
                super.bindViewHolder(viewHolder);
                Task task = viewHolder.task;
                // The SPANNABLE buffer type makes getText return a Spannable, which the following
                // cast needs. The strike then covers the whole name, from index 0 to its length.
                viewHolder.taskName.setText(task.getName(), TextView.BufferType.SPANNABLE);
                ((Spannable) viewHolder.taskName.getText())
                        .setSpan(new StrikethroughSpan(), 0, viewHolder.taskName.getText().length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // TASKS_DONE keeps the no-op onActionButtonClick, so this check icon does nothing
                // when tapped.
                viewHolder.itemActionButton.setImageResource(R.drawable.ic_check_grey600_24dp);
            }
        },
        TASKS_TODO {
            @Override
            public void bindViewHolder(ViewHolder viewHolder) {
                super.bindViewHolder(viewHolder);
                Task task = viewHolder.task;
                viewHolder.taskName.setText(task.getName());
            }

            @Override
            public void onActionButtonClick(ViewHolder viewHolder) {
                Task task = viewHolder.task;
                // The letter view serves only as a source of a Context for starting the editor.
                Context context = viewHolder.letter.getContext();

                Intent intent = new Intent(context, AddTaskActivity.class);
                // The editor receives the task's id under the "task" key.
                intent.putExtra("task", task.getId());
                context.startActivity(intent);
            }
        };

        protected void bindViewHolder(ViewHolder viewHolder) {
            Task task = viewHolder.task;
            String workedPrefix = viewHolder.workedTime.getContext()
                    .getString(R.string.mins_worked) + " ";
            // The letter is the name's first character; an empty name throws
            // StringIndexOutOfBoundsException here.
            viewHolder.letter.setText(String.valueOf(task.getName().charAt(0)));
            // The label is the mins_worked string, a space, then the elapsed value cast to int and
            // passed through AppUtils.formatTime.
            viewHolder.workedTime.setText(workedPrefix + AppUtils.formatTime((int) task.getElapsed()));
            viewHolder.colorCircle.setColorFilter(task.getCategoryColor());
        }

        /**
         * The default does nothing; only TASKS_TODO overrides it.
         */
        public void onActionButtonClick(ViewHolder viewHolder) {}
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.letter)
        TextView letter;

        @Bind(R.id.task_name)
        TextView taskName;

        @Bind(R.id.worked_time)
        TextView workedTime;

        @Bind(R.id.color_circle)
        BezelImageView colorCircle;

        @Bind(R.id.task_action_button)
        ImageView itemActionButton;

        /**
         * Rewritten on every bind; both click handlers read it.
         */
        Task task;

        public ViewHolder(View itemView) {
            super(itemView);
            // Runs TaskListAdapter$ViewHolder$$ViewBinder, which fills the @Bind fields and
            // attaches the two click handlers below.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.task_action_button)
        public void onTaskEdit(View v) {
            // Delegates to the adapter's mode, so this button opens the editor in TASKS_TODO and
            // does nothing in TASKS_DONE.
            mode.onActionButtonClick(this);
        }

        @OnClick(R.id.container)
        public void onTaskSelected() {
            selectionCallback.accept(task);
        }
    }

}
