package com.yarolegovich.scheduler.view;

import android.widget.CompoundButton;

/**
 * Routes drawer switch changes to MainNavigator.onPowerSavingToggled.
 */
final class PowerSavingToggleListener implements com.mikepenz.materialdrawer.d.a {

    private final MainNavigator navigator;

    private PowerSavingToggleListener(MainNavigator navigator) {
        this.navigator = navigator;
    }

    public static com.mikepenz.materialdrawer.d.a create(MainNavigator navigator) {
        return new PowerSavingToggleListener(navigator);
    }

    @Override
    public void a(com.mikepenz.materialdrawer.e.a.a drawerItem, CompoundButton buttonView, boolean isChecked) {
        navigator.onPowerSavingToggled(drawerItem, buttonView, isChecked);
    }
}
