/*
 * Shows completed tasks in a list that is rebuilt from TaskManager whenever a TaskChangeEvent
 * arrives on the bus. Restoring one task or clearing all of them goes through the manager, and
 * this screen picks up the result through that event. The fragment stays subscribed from view
 * creation until the view is destroyed.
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
import com.yarolegovich.scheduler.model.TaskChangeEvent;
import com.yarolegovich.scheduler.view.DialogLauncher;

import java.util.ArrayList;

/**
 * Finished tasks, struck through. Tapping one restores it; the button clears them all.
 */
public class DoneFragment extends Fragment {

    private TaskListAdapter adapter;
    private TaskManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_task_list, container, false);
        manager = TaskManager.getInstance(getActivity());
        // The adapter changes the list it holds, so it gets a copy of the manager's.
        adapter = new TaskListAdapter(new ArrayList<>(manager.getCompletedTasks()),
                TaskListAdapter.TaskDisplayMode.TASKS_DONE, task -> manager.restoreTask(task));
        adapter.setEmptyView(root.findViewById(R.id.empty_view));
        RecyclerView list = (RecyclerView) root.findViewById(R.id.task_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);

        View clear = root.findViewById(R.id.clear_all);
        clear.setVisibility(View.VISIBLE);
        // The clear runs only after the user confirms in the dialog; the yes argument is ignored.
        clear.setOnClickListener(v -> DialogLauncher.showConfirmDialog(getActivity(),
                R.string.dialog_clear_done, yes -> manager.clearCompletedTasks()));
        // Registered only after adapter and manager are set, because onTasksChanged uses both.
        EventBusHolder.bus.register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so no event reaches a fragment whose views are
        // gone.
        EventBusHolder.bus.unregister(this);
    }

    @com.squareup.otto.Subscribe
    public void onTasksChanged(TaskChangeEvent event) {
        // Empties the adapter and re-adds every completed task, so restores and clears made
        // anywhere show up here.
        adapter.clearTasks();
        adapter.addTasks(manager.getCompletedTasks());
    }
}
