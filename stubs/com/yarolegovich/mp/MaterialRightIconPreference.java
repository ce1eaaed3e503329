// Stand-in for the app maker's preference-view library, written from its callers in this app.
package com.yarolegovich.mp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A preference row with its android:icon on the right.
 */
public class MaterialRightIconPreference extends d {

    public MaterialRightIconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        addView(image);
    }
}
