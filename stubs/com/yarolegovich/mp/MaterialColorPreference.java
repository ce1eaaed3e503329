// Stand-in for the app maker's preference-view library, written from its callers in this app.
package com.yarolegovich.mp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour preference: a round swatch of the stored colour; a tap asks for a new one through the
 * user-input module.
 */
public class MaterialColorPreference extends d implements com.yarolegovich.mp.a.f.b<Integer> {

    private final GradientDrawable swatch = new GradientDrawable();

    public MaterialColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(getColor());
        View view = new View(context);
        view.setBackground(swatch);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(view, new LayoutParams(size, size));
    }

    private int getColor() {
        return storage.b(d_3, Color.parseColor(c_3));
    }

    @Override
    public void a(Integer color) {
        storage.a(d_3, (int) color);
        swatch.setColor(color);
    }

    @Override
    public void onClick(View v) {
        e.a(d_3, getTitle(), getColor(), this);
    }
}
