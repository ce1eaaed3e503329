// Stand-in for the app maker's preference-view library, written from its callers in this app.
package com.yarolegovich.mp;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A titled group of preferences (title from android:title).
 */
public class MaterialPreferenceCategory extends LinearLayout {

    private final TextView title;

    public MaterialPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        title = new TextView(context);
        title.setText(ta.getText(0));
        ta.recycle();
        title.setTextSize(14);
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        title.setPadding(16 * dp, 16 * dp, 16 * dp, 4 * dp);
        addView(title);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }
}
