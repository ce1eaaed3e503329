/*
 * Presents categories as expandable groups with their tasks as children. The user can drag both
 * groups and tasks to reorder them, or move a task into another category. The adapter keeps no
 * lists of its own: counts, ids and binds all read TaskManager's current categories and
 * per-category task lists by position. Each order change renumbers the affected lists from 1 and
 * calls sortAndSave on the manager, so the stored order follows the order on screen. Taps open the
 * category or task editor, or make a task current and post a page-change event.
 */
package com.yarolegovich.scheduler.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.mikepenz.iconics.view.IconicsImageView;
import com.yarolegovich.scheduler.AddCategoryActivity;
import com.yarolegovich.scheduler.AddTaskActivity;
import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.db.CategoryComparator;
import com.yarolegovich.scheduler.db.model.Category;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.db.CategoryComparator.Orderable;
import com.yarolegovich.scheduler.manager.TaskManager;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.PageChangeEvent;
import com.yarolegovich.scheduler.util.AppUtils;
import com.yarolegovich.scheduler.view.BezelImageView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TodoListAdapter extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter implements ExpandableDraggableItemAdapter {
    private static final String TAG = TodoListAdapter.class.getSimpleName();

    /**
     * Null until onAttachedToRecyclerView. The group and child view factories inflate from it, so
     * the adapter must be attached before rows are created.
     */
    private Context context;
    private TaskManager manager;
    /**
     * Holds one %s placeholder, filled in bindChildViewHolder with the formatted elapsed time.
     */
    private String minsWorkedFormat;
    private View emptyView;

    /**
     * loadData runs here, before onAttachedToRecyclerView has set context, so the manager lookup inside it
     * receives null.
     */
    public TodoListAdapter() {
        this.manager = TaskManager.getInstance(null);
        // Ids come from getGroupId and getChildId, which return each category's and task's getId.
        // An item therefore keeps its id while it is dragged to a new position.
        setHasStableIds(true);
        loadData();
    }

    /**
     * Brings the stored order into a consistent form. Categories are sorted and numbered 1..n.
     * Within each category, tasks are sorted and numbered 1..m. The manager then sorts and saves
     * both types. For example, three categories sorted as A, B, C get orders 1, 2, 3.
     */
    private void loadData() {
        TaskManager manager = TaskManager.getInstance(context);

        List<Category> categories = manager.getCategories();
        CategoryComparator comparator = new CategoryComparator();
        Collections.sort(categories, comparator);
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            category.setOrder(i + 1);
            List<Task> tasks = manager.getTasksByCategory(category.getId());
            // The same comparator sorts tasks. updatePositions casts every element to Orderable,
            // so Category and Task must both implement it.
            Collections.sort(tasks, comparator);
            updatePositions(tasks);
        }

        manager.sortAndSave(Category.class);
        manager.sortAndSave(Task.class);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        context = rv.getContext();
        minsWorkedFormat = context.getString(R.string.mins_worked) + " %s";
        // context and the format string are set before the superclass attach runs.
        super.onAttachedToRecyclerView(rv);
    }

    public void setEmptyView(View empty) {
        emptyView = empty;
        // Only shows the placeholder when there are no categories; hiding it is left to
        // updateEmptyView.
        if(manager.getCategories().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        // The library asks for this only on child holders made by onCreateChildViewHolder, so the
        // cast holds.
        return getChildItemRange((ChildViewHolder) holder, groupPosition, childPosition);
    }

    public ItemDraggableRange getChildItemRange(ChildViewHolder holder, int groupPosition, int childPosition) {
        // Returning null sets no custom range for a child drag.
        return null;
    }

    public ItemDraggableRange getGroupItemRange(CategoryViewHolder holder, int groupPosition) {
        return null;
    }

    /**
     * Example: dragging group 0 child 2 to group 1 child 0 removes the task from category 0's list
     * and renumbers what remains. It then inserts the task at the front of category 1's list,
     * renumbers that list from 1, and reassigns the task's category.
     */
    @Override
    public void onMoveChildItem(int fromGroup, int fromChild, int toGroup, int toChild) {
        List<Category> categories = manager.getCategories();
        // Lists are looked up by position on every call, so the positions must match the manager's
        // current order.
        Category category = categories.get(fromGroup);
        List<Task> tasks = manager.getTasksByCategory(category.getId());
        if (fromGroup == toGroup) {
            moveItem(tasks, fromChild, toChild);
        } else {
            Task moved = tasks.remove(fromChild);
            updatePositions(tasks);

            category = categories.get(toGroup);
            tasks = manager.getTasksByCategory(category.getId());
            tasks.add(toChild, moved);
            updatePositions(tasks);
            // The category is reassigned after renumbering; the order numbers do not depend on it.
            moved.setCategory(category);
        }
        // Only tasks are saved, because a child move leaves category orders unchanged.
        manager.sortAndSave(Task.class);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int flags) {
        bindChildViewHolder((ChildViewHolder) holder, groupPosition, childPosition, flags);
    }

    public void bindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, int flags) {
        // Both positions index the manager's current lists. They must agree with the counts from
        // getGroupCount() and getChildCount(int).
        Category category = manager.getCategories().get(groupPosition);
        Task task = manager.getTasksByCategory(category.getId()).get(childPosition);

        holder.task = task;
        holder.circle.setColorFilter(category.getColor());
        holder.name.setText(task.getName());
        // The worked-time label is formatted with the default locale.
        holder.workedTime.setText(String.format(Locale.getDefault(), minsWorkedFormat, AppUtils.formatTime(task.getElapsed())));
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    public CategoryViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        bindGroupViewHolder((CategoryViewHolder) holder, groupPosition, childPosition);
    }

    public void bindGroupViewHolder(CategoryViewHolder holder, int groupPosition, int childPosition) {
        Category category = manager.getCategories().get(groupPosition);

        holder.category = category;
        // Group rows fill their background with the category color, while child rows tint their
        // circle with it.
        holder.background.setBackgroundColor(category.getColor());
        holder.icon.setIcon(category.getIcon());
        holder.name.setText(category.getName());
    }

    @Override
    public int getGroupCount() {
        return manager.getCategories().size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // getGroupId returns the category's id, which keys that category's task list here.
        return manager.getTasksByCategory(getGroupId(groupPosition)).size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createChildViewHolder(parent, viewType);
    }

    public ChildViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_child, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Count, id and bind calls all re-query the manager, so its lists must not change between
        // them unless the adapter is notified.
        return manager.getTasksByCategory(getGroupId(groupPosition)).get(childPosition).getId();
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // Every child row uses the same view type, so one ChildViewHolder layout serves all tasks.
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return manager.getCategories().get(groupPosition).getId();
    }

    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(RecyclerView.ViewHolder holder, int groupPosition) {
        return getGroupItemRange((CategoryViewHolder) holder, groupPosition);
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // Every group row uses the same view type.
        return 0;
    }

    @Override
    public boolean onCheckGroupCanStartDrag(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int flags) {
        return canStartGroupDrag((CategoryViewHolder) holder, groupPosition, childPosition, flags);
    }

    public boolean canStartGroupDrag(CategoryViewHolder holder, int groupPosition, int childPosition, int flags) {
        // Any group may start a drag.
        return true;
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int flags, boolean inside) {
        return canToggleGroup((CategoryViewHolder) holder, groupPosition, childPosition, flags, inside);
    }

    public boolean canToggleGroup(CategoryViewHolder holder, int groupPosition, int childPosition, int flags, boolean inside) {
        // Any group may be expanded or collapsed.
        return true;
    }

    @Override
    public boolean onCheckChildCanStartDrag(RecyclerView.ViewHolder holder, int groupFrom, int childFrom, int groupTo, int childTo) {
        return canStartChildDrag((ChildViewHolder) holder, groupFrom, childFrom, groupTo, childTo);
    }

    public boolean canStartChildDrag(ChildViewHolder holder, int groupFrom, int childFrom, int groupTo, int childTo) {
        return true;
    }

    @Override
    public boolean onCheckChildCanDrop(int groupFrom, int childFrom, int groupTo, int childTo) {
        // Any drop is accepted, including into another category; onMoveChildItem handles that
        // case.
        return true;
    }

    @Override
    public void onMoveGroupItem(int fromPosition, int toPosition) {
        // Example: with categories [A, B, C], moving 0 to 2 removes A to leave [B, C], then
        // inserts it at 2 for [B, C, A]. The orders become B=1, C=2, A=3.
        moveItem(manager.getCategories(), fromPosition, toPosition);
        manager.sortAndSave(Category.class);
    }

    private void moveItem(List list, int from, int to) {
        // The target index applies to the list after the removal, as in the example above.
        list.add(to, list.remove(from));
        updatePositions(list);
    }

    /**
     * Orders are 1-based and contiguous, matching list position plus one.
     */
    private void updatePositions(List list) {
        for(int i = 0; i < list.size(); i++) {
            ((Orderable) list.get(i)).setOrder(i + 1);
        }
    }

    @Override
    public boolean onCheckGroupCanDrop(int fromPosition, int toPosition) {
        return true;
    }

    @Override
    public void onGroupDragStarted(int groupPosition) {
    }

    @Override
    public void onChildDragStarted(int groupPosition, int childPosition) {
    }

    @Override
    public void onGroupDragFinished(int fromGroupPosition, int toGroupPosition, boolean result) {
    }

    @Override
    public void onChildDragFinished(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition, boolean result) {
    }

    public void updateEmptyView() {
        // Rebinds every group and child before the placeholder is toggled.
        notifyDataSetChanged();
        if(manager.getCategories().isEmpty()) {
            if(emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for a category row. It keeps the expand flags that the library reads and writes, and
     * the bound category for the edit button.
     */
    public class CategoryViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder implements View.OnClickListener, View.OnLongClickListener, com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder {
        private Category category;
        private int expandStateFlags;

        View background;
        IconicsImageView icon;
        TextView name;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.background = itemView.findViewById(R.id.bg);
            this.icon = ButterKnife.findById(itemView, R.id.category_icon);
            this.name = ButterKnife.findById(itemView, R.id.category_name);
            // Only the edit icon gets a click listener from this holder, and it opens the category
            // editor.
            itemView.findViewById(R.id.category_edit).setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public int getExpandStateFlags() {
            return expandStateFlags;
        }

        @Override
        public void setExpandStateFlags(int flags) {
            this.expandStateFlags = flags;
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            Intent intent = new Intent(context, AddCategoryActivity.class);
            // The editor receives the category's id under the "category" key.
            intent.putExtra("category", category.getId());
            context.startActivity(intent);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    /**
     * Static, so it cannot reach adapter fields. It takes its Context from the clicked view and
     * reaches the manager through getInstance.
     */
    public static class ChildViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder implements com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder {
        @Bind(R.id.color_circle)
        BezelImageView circle;

        @Bind(R.id.task_name)
        TextView name;

        @Bind(R.id.worked_time)
        TextView workedTime;

        private int expandStateFlags;
        private Task task;

        public ChildViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getExpandStateFlags() {
            return expandStateFlags;
        }

        @Override
        public void setExpandStateFlags(int flags) {
            this.expandStateFlags = flags;
        }

        @OnClick(R.id.task_action_button)
        public void editTask(View v) {
            Context context = v.getContext();
            Intent addTask = new Intent(context, AddTaskActivity.class);
            addTask.putExtra("task", task.getId());
            context.startActivity(addTask);
        }

        @OnClick(R.id.container)
        public void taskSelected(View v) {
            // The task becomes current before the event is posted, so whoever handles the event
            // finds it already set.
            TaskManager.getInstance(v.getContext()).setCurrentTask(task.getId());
            EventBusHolder.bus.post(new PageChangeEvent(1, true));
        }
    }

}
