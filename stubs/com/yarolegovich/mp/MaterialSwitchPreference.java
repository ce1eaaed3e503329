// Stand-in for the app maker's preference-view library, written from its callers in this app.
package com.yarolegovich.mp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

/**
 * An on/off preference; a tap on the row flips and stores it.
 */
public class MaterialSwitchPreference extends d {

    private final Switch toggle;

    public MaterialSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        toggle = new Switch(context);
        toggle.setClickable(false);
        toggle.setFocusable(false);
        toggle.setChecked(storage.b(d_3, Boolean.parseBoolean(c_3)));
        addView(toggle);
    }

    @Override
    public void onClick(View v) {
        toggle.toggle();
        storage.a(d_3, toggle.isChecked());
    }
}
