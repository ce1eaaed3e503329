/*
 * Base activity that inflates the subclass's layout and installs its toolbar as the action bar
 * with a title and an up arrow. It paints the toolbar, the preference category titles and the
 * status bar with ColorManager colors. Subclasses supply the layout and title resource ids, and
 * the layout needs views with the ids toolbar and pref_screen.
 */
package com.yarolegovich.scheduler;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.yarolegovich.mp.MaterialPreferenceCategory;
import com.yarolegovich.mp.MaterialPreferenceScreen;
import com.yarolegovich.scheduler.manager.ColorManager;
import com.yarolegovich.scheduler.util.AppUtils;

public abstract class ToolbarActivity extends AppCompatActivity {

    protected abstract int getTitleRes();

    protected abstract int getLayoutRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before the findViewById lookups below, or they return
        // null and the casts and calls fail.
        setContentView(getLayoutRes());

        ColorManager colorManager = ColorManager.getInstance(this);

        Toolbar toolbarSetting = (Toolbar) findViewById(R.id.toolbar);
        toolbarSetting.setTitle(getTitleRes());

        setSupportActionBar(toolbarSetting);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, hence this
        // order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarSetting.setBackgroundColor(colorManager.getPrimaryColor());

        // Tint the titles of all preference categories with the primary color
        ViewGroup prefRoot = (ViewGroup) ((MaterialPreferenceScreen) findViewById(R.id.pref_screen)).getChildAt(0);
        // Only direct children of the screen's first child are checked, so categories nested
        // deeper keep their own title color.
        for (int i = 0; i < prefRoot.getChildCount(); i++) {
            View prefCat = prefRoot.getChildAt(i);
            if (prefCat instanceof MaterialPreferenceCategory) {
                ((MaterialPreferenceCategory) prefCat).setTitleColor(colorManager.getPrimaryColor());
            }
        }
        // The status bar takes the darker shade, not the toolbar color.
        AppUtils.setStatusBarColor(this, colorManager.getPrimaryDarkColor());
    }
}
