/*
 * Shows the about screen. The toolbar base class takes its title and layout from the two resource
 * getters. onCreate puts a fixed version summary on the version preference, and a tap on the
 * rate-app row passes this activity and the app's settings preferences to
 * DonationController.rateApp.
 */
package com.yarolegovich.scheduler;

import android.os.Bundle;
import android.view.View;

import com.yarolegovich.mp.MaterialRightIconPreference;
import com.yarolegovich.scheduler.donate.DonationController;
import com.yarolegovich.scheduler.util.SchedulerSettings;

public class AboutActivity extends ToolbarActivity implements View.OnClickListener{

    @Override
    protected int getTitleRes() {
        return R.string.about;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_about;
    }

    @Override
    public void onClick(View v) {
        DonationController.rateApp(this, SchedulerSettings.getPreferences(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MaterialRightIconPreference preference = (MaterialRightIconPreference) findViewById(R.id.pref_version);
        preference.setSummary("2.6.0");
        findViewById(R.id.pref_rate_app).setOnClickListener(this);
    }

}
