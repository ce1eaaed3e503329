/*
 * Mirrors the timer on screen from two bus events: TimerStateEvent sets the task name and which
 * buttons show, and TimerTickEvent sets the time left. Button presses go the other way: done asks
 * TaskManager to complete the current task, and the other three post a TimerControlEvent. The
 * fragment registers on the bus after binding its views and unregisters when the view is
 * destroyed.
 */
package com.yarolegovich.scheduler.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.manager.TaskManager;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.TimerControlEvent;
import com.yarolegovich.scheduler.model.TimerStateEvent;
import com.yarolegovich.scheduler.model.TimerTickEvent;
import com.yarolegovich.scheduler.util.AppUtils;

/**
 * The current task and the time left. Buttons follow the state: 0 no task, 1 stopped, 2 running.
 */
public class TimerFragment extends Fragment implements View.OnClickListener {

    private TextView taskName, timeLeft;
    private View start, skip, pause, done;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_timer, container, false);
        taskName = (TextView) root.findViewById(R.id.task_name);
        timeLeft = (TextView) root.findViewById(R.id.time_left);
        start = root.findViewById(R.id.btn_start);
        skip = root.findViewById(R.id.btn_skip);
        pause = root.findViewById(R.id.btn_pause);
        done = root.findViewById(R.id.btn_done);
        for (View button : new View[]{start, skip, pause, done}) {
            button.setOnClickListener(this);
        }
        // Registered after every view field is set, because both handlers write to those views.
        EventBusHolder.bus.register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so events stop once the views are gone.
        EventBusHolder.bus.unregister(this);
    }

    @com.squareup.otto.Subscribe
    public void onStateChanged(TimerStateEvent state) {
        taskName.setText(state.getName());
        // State 1 shows start and done; state 2 shows skip, pause and done; state 0 hides all
        // four.
        start.setVisibility(state.getButtonsState() == 1 ? View.VISIBLE : View.GONE);
        skip.setVisibility(state.getButtonsState() == 2 ? View.VISIBLE : View.GONE);
        pause.setVisibility(state.getButtonsState() == 2 ? View.VISIBLE : View.GONE);
        done.setVisibility(state.getButtonsState() != 0 ? View.VISIBLE : View.GONE);
    }

    @com.squareup.otto.Subscribe
    public void onTick(TimerTickEvent tick) {
        // The tick's left value is formatted as it comes; its total is not shown.
        timeLeft.setText(AppUtils.formatTime(tick.getLeft()));
    }

    @Override
    public void onClick(View v) {
        // Done skips the bus and calls the manager directly.
        if (v == done) {
            TaskManager.getInstance(getActivity()).completeCurrentTask();
        } else {
            // Command 1 starts, 0 skips to the next interval and 2 pauses (stops) the timer.
            EventBusHolder.bus.post(new TimerControlEvent(v == start ? 1 : v == skip ? 0 : 2));
        }
    }
}
