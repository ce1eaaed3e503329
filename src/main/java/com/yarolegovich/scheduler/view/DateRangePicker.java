/*
 * Keeps a from date and a to date, with two text fields that show them. Each field opens a date
 * dialog seeded with its current date and writes the picked date back through the matching setter.
 * Both setters redraw both labels and then notify the single listener, so callers see every
 * change, including each edit from a dialog.
 */
package com.yarolegovich.scheduler.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.util.AppUtils;
import com.yarolegovich.scheduler.util.Provider;
import com.yarolegovich.scheduler.util.ValueConsumer;

import org.joda.time.DateTime;

import java.text.DateFormat;
import java.util.Date;

/**
 * Two date fields, from and to, each opening a date dialog. Starts with the last seven days and
 * tells the listener of every change.
 */
public class DateRangePicker extends LinearLayout {

    private TextView fromView, toView;
    private Date fromDate, toDate;
    private ValueConsumer<DateRangePicker> listener;

    public DateRangePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        fromView = addField(FromDateSupplier.create(this), FromDateConsumer.create(this));
        toView = addField(ToDateSupplier.create(this), ToDateConsumer.create(this));
        // toDate is set before setFromDate because onRangeChanged formats both dates. The listener
        // is still null at this point, so this first range notifies no one.
        toDate = new DateTime().withTimeAtStartOfDay().toDate();
        // Six days back plus today makes seven days: if today is the 10th, from is the 4th.
        setFromDate(new DateTime(toDate).minusDays(6).toDate());
    }

    private TextView addField(final Provider dateSupplier, final ValueConsumer onDateSet) {
        TextView field = new TextView(getContext());
        int padding = AppUtils.dpToPx(16, getContext());
        field.setPadding(padding, padding, padding, padding);
        field.setOnClickListener(v -> {
            DateTime shown = new DateTime(dateSupplier.get());
            // The dialog counts months from 0 and DateTime from 1, hence the -1 and +1: March is
            // shown as 2 and read back as 3. Picked dates are set to midnight.
            new DatePickerDialog(getContext(), (picker, y, m, d) ->
                    onDateSet.accept(new DateTime(y, m + 1, d, 0, 0).toDate()),
                    shown.getYear(), shown.getMonthOfYear() - 1, shown.getDayOfMonth()).show();
        });
        // Width 0 with weight 1 splits the row equally between the two fields.
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return field;
    }

    public void setOnRangeChangedListener(ValueConsumer<DateRangePicker> listener) {
        this.listener = listener;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date date) {
        fromDate = date;
        onRangeChanged();
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date date) {
        toDate = date;
        onRangeChanged();
    }

    private void onRangeChanged() {
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        fromView.setText(getContext().getString(R.string.date_from, format.format(fromDate)));
        toView.setText(getContext().getString(R.string.date_to, format.format(toDate)));
        if (listener != null) {
            listener.accept(this);
        }
    }
}
