package com.yarolegovich.scheduler.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round colour swatch: its drawable is tinted with setColorFilter.
 */
public class BezelImageView extends ImageView {

    public BezelImageView(Context context) {
        super(context);
    }

    public BezelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
