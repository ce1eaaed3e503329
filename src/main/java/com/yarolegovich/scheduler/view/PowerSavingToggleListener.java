/*
 * Adapter from the drawer library's checked-change callback to MainNavigator.onPowerSavingToggled.
 * It passes the drawer item, the switch view and the new state through unchanged, so the navigator
 * can store the setting or set the switch back.
 */
package com.yarolegovich.scheduler.view;

import android.widget.CompoundButton;

final class PowerSavingToggleListener implements com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener {

    private final MainNavigator navigator;

    private PowerSavingToggleListener(MainNavigator navigator) {
        this.navigator = navigator;
    }

    public static com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener create(MainNavigator navigator) {
        return new PowerSavingToggleListener(navigator);
    }

    @Override
    public void onCheckedChanged(com.mikepenz.materialdrawer.model.interfaces.IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
        navigator.onPowerSavingToggled(drawerItem, buttonView, isChecked);
    }
}
