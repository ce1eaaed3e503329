/*
 * Lists one category's pending tasks, built once per view from TaskManager. The fragment does not
 * subscribe to the bus, so the list is not rebuilt on later changes. Choosing a task sets it as
 * the manager's current task before the page change is posted.
 */
package com.yarolegovich.scheduler.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.adapter.TaskListAdapter;
import com.yarolegovich.scheduler.manager.TaskManager;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.PageChangeEvent;

/**
 * Pending tasks of one category, whose id comes under "category_id". Picking a task makes it
 * current and opens the Timer tab.
 */
public class SingleCategoryFragment extends Fragment {

    /**
     * The id travels in the arguments bundle, which the platform keeps when it recreates the
     * fragment, so onCreateView can read it back under the same key.
     */
    public static SingleCategoryFragment newInstance(int categoryId) {
        Bundle args = new Bundle();
        args.putInt("category_id", categoryId);
        SingleCategoryFragment fragment = new SingleCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_task_list, container, false);
        final TaskManager manager = TaskManager.getInstance(getActivity());
        TaskListAdapter adapter = new TaskListAdapter(
                manager.getTasksByCategory(getArguments().getInt("category_id")),
                TaskListAdapter.TaskDisplayMode.TASKS_TODO, task -> {
                    // The current task is set before the event is posted, so whoever handles the
                    // page change already sees the new task.
                    manager.setCurrentTask(task.getId());
                    EventBusHolder.bus.post(new PageChangeEvent(1, true));
                });
        adapter.setEmptyView(root.findViewById(R.id.empty_view));
        RecyclerView list = (RecyclerView) root.findViewById(R.id.task_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        return root;
    }
}
