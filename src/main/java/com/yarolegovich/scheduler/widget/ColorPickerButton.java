/*
 * Turns a container view into a color picker control keyed by a string. The constructor takes the
 * first direct BezelImageView child as the preview and makes the container itself the click
 * target. A click passes selectedColor and this object into the com.b.a.a.b builder chain. When
 * a(...) is called back, the color goes to the listener with the key, tints the preview and
 * becomes selectedColor, and the dialog is cancelled.
 */
package com.yarolegovich.scheduler.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.c_2;
import com.yarolegovich.scheduler.view.BezelImageView;

public class ColorPickerButton implements View.OnClickListener, com.b.a.a.a {

    private final String key;
    private BezelImageView preview;

    private OnColorPickedListener listener;
    private int selectedColor;

    public ColorPickerButton(String key, ViewGroup parent) {
        this.key = key;
        // Only direct children are searched and the first match wins; preview stays null when none
        // is a BezelImageView.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof BezelImageView) {
                preview = (BezelImageView) child;
                break;
            }
        }
        parent.setOnClickListener(this);
    }

    public static ColorPickerButton of(String key, View parent) {
        return new ColorPickerButton(key, (ViewGroup) parent);
    }

    public ColorPickerButton setListener(OnColorPickedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Changes the visibility of the preview's parent, which is the container passed to the
     * constructor, so the whole picker row hides, not just the swatch.
     */
    public void setVisibility(int wantedVisibility) {
        ((View) preview.getParent()).setVisibility(wantedVisibility);
    }

    @Override
    public void a(DialogInterface dialog, int color, Integer[] allColors) {
        if (listener != null) {
            listener.onColorPicked(key, color);
        }
        preview.setColorFilter(color);
        selectedColor = color;
        dialog.cancel();
    }

    /**
     * Sets the starting color without calling the listener, so saved values can be loaded without
     * being reported as picks.
     */
    public ColorPickerButton setColor(int color) {
        if (preview != null) {
            preview.setColorFilter(color);
        }
        this.selectedColor = color;
        return this;
    }

    @Override
    public void onClick(View v) {
        Context ctx = preview.getContext();
        String yes = ctx.getString(android.R.string.ok);
        String no = ctx.getString(android.R.string.no);

        com.b.a.a.b.a(ctx)
                .a(selectedColor)
                .b(7)
                .a(c_2.a.CIRCLE)
                .a(yes, this)
                .a(no, (DialogInterface.OnClickListener) null)
                .a()
                .show();
    }

    public interface OnColorPickedListener {

        void onColorPicked(String key, int selectedColor);
    }
}
