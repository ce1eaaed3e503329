package com.yarolegovich.scheduler.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionMenu;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.yarolegovich.scheduler.AddCategoryActivity;
import com.yarolegovich.scheduler.AddTaskActivity;
import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.adapter.TodoListAdapter;
import com.yarolegovich.scheduler.model.CategoryChangeEvent;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.TaskChangeEvent;
import com.yarolegovich.scheduler.model.TaskSavedEvent;
import com.yarolegovich.scheduler.view.FabScrollListener;

/**
 * Categories as expandable groups with their pending tasks. A long press drags a task or a
 * category; the floating menu opens the task and category editors.
 */
public class TodoListFragment extends Fragment {

    private RecyclerViewExpandableItemManager expandManager;
    private RecyclerViewDragDropManager dragManager;
    private TodoListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_todo_list, container, false);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.todo_list);

        // No saved state is passed, so group expansion is not restored; the expandAll call below
        // opens every group instead.
        expandManager = new RecyclerViewExpandableItemManager(null);
        dragManager = new RecyclerViewDragDropManager();
        // Dragging starts only on a long press, never on a plain move.
        dragManager.setInitiateOnLongPress(true);
        dragManager.setInitiateOnMove(false);

        adapter = new TodoListAdapter();
        adapter.setEmptyView(root.findViewById(R.id.empty_view));
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The drag wrapper sits outside the expandable wrapper, which sits outside the adapter.
        // Both managers attach to the list only after this wrapped adapter is set.
        list.setAdapter(dragManager.createWrappedAdapter(expandManager.createWrappedAdapter(adapter)));
        dragManager.attachRecyclerView(list);
        expandManager.attachRecyclerView(list);
        expandManager.expandAll();

        list.addOnScrollListener(new FabScrollListener((FloatingActionMenu) root.findViewById(R.id.fab_menu)));
        root.findViewById(R.id.add_task).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), AddTaskActivity.class)));
        root.findViewById(R.id.add_category).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), AddCategoryActivity.class)));

        EventBusHolder.bus.register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHolder.bus.unregister(this);
        // The managers are released after unregistering, so no event-driven refresh can reach a
        // released expand manager.
        dragManager.release();
        expandManager.release();
    }

    @com.squareup.otto.Subscribe
    public void onTasksChanged(TaskChangeEvent event) {
        refresh();
    }

    @com.squareup.otto.Subscribe
    public void onTaskSaved(TaskSavedEvent event) {
        refresh();
    }

    @com.squareup.otto.Subscribe
    public void onCategoriesChanged(CategoryChangeEvent event) {
        refresh();
    }

    /**
     * Does not reload the adapter itself; it re-checks whether the list is empty and expands every
     * group, including any new category.
     */
    private void refresh() {
        adapter.updateEmptyView();
        expandManager.expandAll();
    }
}
