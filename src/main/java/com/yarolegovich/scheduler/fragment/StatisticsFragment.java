/*
 * Builds the statistics screen: the DateRangePicker passes its range to accept, which collects one
 * DayStats per day from TaskTimer. The same list goes to ChartRenderer twice, once for tasks done
 * and once for minutes worked. The fragment is the picker's listener, so each date change redraws
 * both charts, and clearing the records redraws them too.
 */
package com.yarolegovich.scheduler.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.db.model.DayStats;
import com.yarolegovich.scheduler.manager.TaskTimer;
import com.yarolegovich.scheduler.util.ValueConsumer;
import com.yarolegovich.scheduler.view.ChartRenderer;
import com.yarolegovich.scheduler.view.DateRangePicker;
import com.yarolegovich.scheduler.view.DialogLauncher;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks done and minutes worked per day of the chosen range, each with its total and average.
 */
public class StatisticsFragment extends Fragment implements ValueConsumer<DateRangePicker> {

    private CardView tasksChart, minutesChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_statistics, container, false);
        tasksChart = (CardView) root.findViewById(R.id.tasks_chart);
        minutesChart = (CardView) root.findViewById(R.id.minutes_chart);
        final DateRangePicker picker = (DateRangePicker) root.findViewById(R.id.date_range);
        picker.setOnRangeChangedListener(this);
        // The picker sets its first range in its constructor, before this listener is attached, so
        // the first draw has to be requested here.
        accept(picker);
        root.findViewById(R.id.clear_all).setOnClickListener(v ->
                DialogLauncher.showConfirmDialog(getActivity(), R.string.dialog_clear_stats, yes -> {
                    // Records are cleared first and the charts redrawn after, so the emptied days
                    // show at once.
                    TaskTimer.getInstance(getActivity()).clearRecords();
                    accept(picker);
                }));
        return root;
    }

    /**
     * Redraws both charts with one record per day from the range's first to its last day.
     */
    @Override
    public void accept(DateRangePicker picker) {
        TaskTimer timer = TaskTimer.getInstance(picker.getContext());
        List<DayStats> days = new ArrayList<>();
        DateTime last = new DateTime(picker.getToDate());
        // The last day is included: Monday to Wednesday gives three records. If the from date is
        // after the to date, the loop runs zero times and both charts get an empty list.
        for (DateTime day = new DateTime(picker.getFromDate()); !day.isAfter(last); day = day.plusDays(1)) {
            days.add(timer.getRecordForDate(day.toDate()));
        }
        ChartRenderer renderer = new ChartRenderer();
        renderer.bindChart(getString(R.string.chart_tasks), tasksChart, DayStats::getProgress, days);
        // Divides by 60000, the milliseconds in a minute, and drops the remainder: 150000 gives 2.
        renderer.bindChart(getString(R.string.chart_minutes), minutesChart,
                stats -> stats.getTimeWorked() / 60000, days);
    }
}
