// Stand-in for the colour-picker dialog library, written from its callers in this app.
package com.b.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import com.b.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a dialog with a grid of colour swatches that starts on the given colour and reports the
 * picked one to its positive listener.
 */
public class b {

    private static final int[] PALETTE = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4,
            0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107,
            0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B, 0xFF000000, 0xFF37474F
    };

    private final Context context;
    private int selected;
    private int columns = 7;
    private int shape = GradientDrawable.OVAL;
    private String positiveText;
    private a positive;
    private String negativeText;
    private DialogInterface.OnClickListener negative;

    private b(Context context) {
        this.context = context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(int color) {
        selected = color;
        return this;
    }

    public b b(int columns) {
        this.columns = columns;
        return this;
    }

    public b a(c_2.a type) {
        shape = type == c_2.a.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE;
        return this;
    }

    public b a(String text, a listener) {
        positiveText = text;
        positive = listener;
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negative = listener;
        return this;
    }

    public AlertDialog a() {
        List<Integer> list = new ArrayList<>();
        for (int color : PALETTE) {
            list.add(color);
        }
        if (!list.contains(selected)) {
            list.add(0, selected);
        }
        final Integer[] colors = list.toArray(new Integer[0]);
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        final GridLayout grid = new GridLayout(context);
        grid.setColumnCount(columns);
        grid.setPadding(16 * dp, 16 * dp, 16 * dp, 16 * dp);
        for (final Integer color : colors) {
            View swatch = new View(context);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = params.height = 32 * dp;
            params.setMargins(3 * dp, 3 * dp, 3 * dp, 3 * dp);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = color;
                    mark(grid, colors);
                }
            });
            grid.addView(swatch, params);
        }
        mark(grid, colors);
        return new AlertDialog.Builder(context)
                .setView(grid)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positive.a(dialog, selected, colors);
                    }
                })
                .setNegativeButton(negativeText, negative)
                .create();
    }

    private void mark(GridLayout grid, Integer[] colors) {
        for (int i = 0; i < colors.length; i++) {
            int color = colors[i];
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(shape);
            drawable.setColor(color);
            drawable.setStroke(color == selected ? 4 : 0, Color.DKGRAY);
            grid.getChildAt(i).setBackground(drawable);
        }
    }
}
