/*
 * Fills a card's line chart with values that a converter derives from a list, and writes the
 * title, sum and mean into the card's text views. A list of fewer than twenty items gets one point
 * per item. A longer list is summed in buckets into exactly twenty points. Once the data is set,
 * the viewport the chart computed is read back, given a fallback top, then fixed by turning
 * viewport calculation off. That is why each bind first turns calculation back on.
 */
package com.yarolegovich.scheduler.view;

import android.support.v7.widget.CardView;
import android.util.Log;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.manager.ColorManager;
import com.yarolegovich.scheduler.util.Converter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class ChartRenderer {

    private static final String TAG = ChartRenderer.class.getSimpleName();

    /**
     * Binds the line chart of the card to the data set and shows its total and average.
     */
    public <T> void bindChart(String name, CardView cardView,
                              Converter<T, Integer> converter, List<T> data) {
        LineChartView lineChart = ButterKnife.findById(cardView, R.id.chart);
        TextView cardTitle = ButterKnife.findById(cardView, R.id.title);
        cardTitle.setText(name);
        // Twenty is the size at which grouping starts: a list of exactly 20 items already takes
        // the bucketed branch, with one item per bucket.
        int maxPoints = 20;
        List<PointValue> values = new ArrayList<>();
        int total = 0;
        int length = 0;
        if (data.size() < maxPoints) {
            int i = 0;
            for (T value : data) {
                int n = converter.apply(value);
                values.add(new PointValue(i++, n));
                total = total + n;
                length++;
            }
        } else {
            // Example: 45 items give ceil(45 / 20.0) = 3 items per point, so point 14 covers items
            // 42 to 44, and points 15 to 19 cover no items and stay at 0.
            int itemsPerPoint = (int) Math.ceil(data.size() / (double)maxPoints);
            for (int i = 0; i < maxPoints; i++) {
                int n = 0;
                // The upper bound is clipped to data.size(), so the last buckets may hold fewer
                // items than itemsPerPoint, or none.
                for (int j = itemsPerPoint * i; j < Math.min(itemsPerPoint * i + itemsPerPoint, data.size()); j++) {
                    int t = converter.apply(data.get(j));
                    total = total + t;
                    n = n + t;
                }
                values.add(new PointValue(i, n));
            }
            // length counts every item, not the twenty points, so in both branches the average is
            // per item.
            length = data.size();
        }

        Line line = new Line(values);
        line.setColor(ColorManager.getInstance(cardView.getContext()).getAccentColor());
        line.setCubic(true);
        line.setFilled(true);
        LineChartData chartData = new LineChartData(Collections.singletonList(line));
        // An earlier bind turned the calculation off: the new data gets its own viewport first.
        lineChart.setViewportCalculationEnabled(true);
        lineChart.setLineChartData(chartData);
        lineChart.setZoomEnabled(false);
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        Log.d(TAG, v.toString());
        // When every value is equal, for example all 0, top equals bottom and the chart has no
        // height; a top of 10 gives it a vertical range.
        if (v.top == v.bottom || v.top == Float.MIN_VALUE) {
            v.top = 10;
        }
        lineChart.setMaximumViewport(v);
        lineChart.setCurrentViewport(v);
        // Calculation stays off after this, so the viewport set above holds until the next bind
        // turns it on again.
        lineChart.setViewportCalculationEnabled(false);
        TextView totalT = ButterKnife.findById(cardView, R.id.total_value);
        TextView averageT = ButterKnife.findById(cardView, R.id.average_value);
        // total is the sum over all items in both branches, so bucketing changes the plotted
        // points but not the figures shown.
        totalT.setText(String.valueOf(total));
        // With no data, length is 0 and the average is shown as 0 rather than NaN.
        averageT.setText(new DecimalFormat("0.0##").format(length == 0 ? 0 : total / (double) length));
        cardView.setClickable(false);
    }

}
