// Stand-in for the app maker's preference-view library, written from its callers in this app.
package com.yarolegovich.mp;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A preference row: title and summary from the layout's android:title / android:summary, key and
 * default value from android:key / android:defaultValue, stored through the registered storage
 * module and edited through the registered user-input module.
 */
public abstract class d extends LinearLayout implements View.OnClickListener {

    private static final int[] ATTRS = {
            android.R.attr.icon, android.R.attr.entries, android.R.attr.title, android.R.attr.key,
            android.R.attr.summary, android.R.attr.defaultValue, android.R.attr.entryValues
    };

    protected String d_3;
    protected String c_3;
    protected com.yarolegovich.mp.a.e storage;
    protected com.yarolegovich.mp.a.f e;
    protected CharSequence[] entries;
    protected CharSequence[] entryValues;
    protected int icon;
    private final TextView title;
    private final TextView summary;

    public d(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public d(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public d(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, defStyleRes);
        icon = ta.getResourceId(0, 0);
        entries = ta.getTextArray(1);
        d_3 = ta.getString(3);
        c_3 = ta.getString(5);
        entryValues = ta.getTextArray(6);
        storage = com.yarolegovich.mp.a.a.a().storage(context);
        e = com.yarolegovich.mp.a.a.a().userInput(context);

        setGravity(Gravity.CENTER_VERTICAL);
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
        setOnClickListener(this);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextSize(16);
        title.setText(ta.getText(2));
        summary = new TextView(context);
        summary.setText(ta.getText(4));
        ta.recycle();
        texts.addView(title);
        texts.addView(summary);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    public String getSummary() {
        return summary.getText().toString();
    }

    public void setSummary(CharSequence text) {
        summary.setText(text);
    }

    @Override
    public void onClick(View v) {
    }
}
