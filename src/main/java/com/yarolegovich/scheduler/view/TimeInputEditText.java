package com.yarolegovich.scheduler.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.util.AppUtils;

import java.util.concurrent.TimeUnit;

/**
 * Edits a duration as mm:ss. Text that breaks a rule is refused with its message, and getTime
 * keeps the last accepted time.
 */
public class TimeInputEditText extends EditText implements TextWatcher {

    private int time;

    public TimeInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public void setTime(int time) {
        setText(AppUtils.formatTime(time));
    }

    public int getTime() {
        return time;
    }

    // Two or three minute digits, a colon and two second digits, such as "25:00".
    static boolean isValidFormat(String text) {
        return text.matches("\\d\\d\\d?:\\d\\d");
    }

    // Seconds below 60 and a time above zero.
    static boolean isInRange(String text) {
        return seconds(text) < 60 && toMillis(text) > 0;
    }

    private static int seconds(String text) {
        return Integer.parseInt(text.substring(text.indexOf(":") + 1));
    }

    private static int toMillis(String text) {
        int minutes = Integer.parseInt(text.substring(0, text.indexOf(":")));
        return (int) (TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.SECONDS.toMillis(seconds(text)));
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (!TimeFormatValidator.getInstance().test(text)) {
            setError(getContext().getString(R.string.time_wrong_format));
        } else if (!TimeRangeValidator.getInstance().test(text)) {
            setError(getContext().getString(R.string.time_out_of_range));
        } else {
            time = toMillis(text);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
