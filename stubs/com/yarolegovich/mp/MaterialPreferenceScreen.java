// Stand-in for the app maker's preference-view library, written from its callers in this app.
package com.yarolegovich.mp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Scrolling screen of preferences. Its first child is a vertical column that holds the
 * categories: children from the layout go there.
 */
public class MaterialPreferenceScreen extends ScrollView {

    private final LinearLayout column;

    public MaterialPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        super.addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(android.view.View child, android.view.ViewGroup.LayoutParams params) {
        column.addView(child, new LinearLayout.LayoutParams(params.width, params.height));
    }
}
