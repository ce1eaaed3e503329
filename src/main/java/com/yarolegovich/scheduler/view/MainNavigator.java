/*
 * Builds the main screen's navigation: a bottom bar of four tinted tabs, and a side drawer with
 * fixed items, a power-saving switch and one item per task category. onItemsChanged does nothing
 * until setupDrawer has assigned the drawer field. After that it removes the old category items by
 * identifier and re-adds the current list. Colours come from the shared ColorManager. The
 * power-saving switch reports changes through PowerSavingToggleListener back to
 * onPowerSavingToggled, which writes the preference depending on whether the full version was
 * bought.
 */
package com.yarolegovich.scheduler.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.SwitchDrawerItem;
import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.donate.DonationController;
import com.yarolegovich.scheduler.db.model.Category;
import com.yarolegovich.scheduler.model.CategoryChangeEvent;
import com.yarolegovich.scheduler.manager.ColorManager;
import com.yarolegovich.scheduler.manager.TaskManager;
import com.yarolegovich.scheduler.manager.TimerManager;
import com.yarolegovich.scheduler.util.AppUtils;
import com.yarolegovich.scheduler.util.SchedulerSettings;

import java.util.ArrayList;
import java.util.List;

public class MainNavigator {

    private AppCompatActivity activity;
    private ColorManager colorManager;
    private DonationController donationController;

    /**
     * Null until setupDrawer runs; removeItems and addCategoryItems dereference it without a
     * check.
     */
    private Drawer drawer;

    public MainNavigator(AppCompatActivity activity, DonationController donationController) {
        this.activity = activity;
        this.colorManager = ColorManager.getInstance(activity);
        this.donationController = donationController;
    }

    private PrimaryDrawerItem createItem(int titleRes, FontAwesome.Icon icon) {
        // Resolves the string resource, then builds the same item that createTextItem builds for a
        // plain title.
        return createTextItem(activity.getString(titleRes), icon);
    }

    private PrimaryDrawerItem createTextItem(String title, FontAwesome.Icon icon) {
        PrimaryDrawerItem item = new PrimaryDrawerItem()
                .withName(title)
                .withSelectedTextColor(colorManager.getAccentColor())
                .withSelectedIconColor(colorManager.getAccentColor());
        // Category items pass a null icon and so show text only.
        if (icon != null) item.withIcon(icon);
        return item;
    }

    // Category items use drawer identifiers starting at 40.
    private void removeItems(int categoryCount) {
        // Example: with categoryCount 3, identifiers 40, 41 and 42 are removed.
        for (int i = 40; i < 40 + categoryCount; i++) {
            drawer.removeItem(i);
        }
    }

    private void addMenuItem(Menu menu, int itemId, int titleId, int icon) {
        menu.add(Menu.NONE, itemId, Menu.NONE, titleId)
                .setIcon(icon)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * The preference is written when the full version is bought, and turning the mode off is
     * always written. Enabling it without a purchase is not stored: the paid-feature notice is
     * shown, the switch is set back to unchecked, and withChecked(false) is applied to the drawer item.
     */
    final void onPowerSavingToggled(IDrawerItem item, CompoundButton v, boolean enabled) {
        if (donationController.isBought() || !enabled) {
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit()
                    .putBoolean(SchedulerSettings.getInstance().epsModeKey, enabled)
                    .apply();
        }
        if (enabled) {
            if (donationController.isBought()) {
                showPowerSavingDialog();
            } else {
                donationController.showPaidFeature(R.string.power_saving_descr);
                ((SwitchDrawerItem) item).withChecked(false);
                v.setChecked(false);
            }
        }
    }

    private IDrawerItem[] buildDrawerItems() {
        List<IDrawerItem> items = new ArrayList<>();

        items.add(createPowerSavingItem());

        // Fixed items use identifiers 10 to 13, all below 40, so removeItems never touches them.
        PrimaryDrawerItem item = (PrimaryDrawerItem) createItem(R.string.action_settings, FontAwesome.Icon.faw_gear).withIdentifier(10);
        item.withSelectable(false); items.add(item);

        item = (PrimaryDrawerItem) createItem(R.string.about, FontAwesome.Icon.faw_info_circle).withIdentifier(12);
        item.withSelectable(false); items.add(item);

        item = (PrimaryDrawerItem) createItem(R.string.what_is_it_for, FontAwesome.Icon.faw_question_circle).withIdentifier(13);
        item.withSelectable(false); items.add(item);

        // The full-version item is added only when nothing has been bought, so the list holds four
        // or five entries before the section header.
        if (!donationController.isBought()) {
            item = (PrimaryDrawerItem) createItem(R.string.full_version, FontAwesome.Icon.faw_money).withIdentifier(11);
            item.withSelectable(false); items.add(item);
        }

        // The section header and divider go last, so the categories that addCategoryItems appends
        // after build appear under them.
        items.add(new SectionDrawerItem().withName(R.string.categories));
        items.add(new DividerDrawerItem());
        return items.toArray(new IDrawerItem[items.size()]);
    }

    private void addCategoryItems() {
        // Identifiers follow list order from 40, and each item's tag carries its Category.
        int identifier = 40;
        List<Category> categories = TaskManager.getInstance(activity).getCategories();
        for (Category c : categories) {
            drawer.addItem((IDrawerItem) createTextItem(c.getName(), null).withIdentifier(identifier++).withTag(c));
        }
    }

    private IDrawerItem createPowerSavingItem() {
        return ((SwitchDrawerItem) new SwitchDrawerItem().withName(R.string.power_saving)
                .withIcon(FontAwesome.Icon.faw_battery_three_quarters)
                .withChecked(TimerManager.getInstance(activity).isExtremePowerSaving())
                .withCheckable(false)
                .withSelectedTextColor(colorManager.getAccentColor())
                .withSelectedIconColor(colorManager.getAccentColor()))
                .withOnCheckedChangeListener(PowerSavingToggleListener.create(this));
    }

    private void showPowerSavingDialog() {
        ((com.yarolegovich.a.d) new com.yarolegovich.a.d(activity)
                .c(R.drawable.ic_info_outline_white_36dp)
                .b(R.string.power_saving)
                .a(R.string.power_saving_descr)
                .d(colorManager.getPrimaryDarkColor()))
                .j(android.R.string.ok).i(0)
                .b();
    }

    public BottomNavigationView setupBottomNavigation(View menuContainer) {
        BottomNavigationView navigation = (BottomNavigationView) menuContainer;
        Context context = navigation.getContext();

        Menu menu = navigation.getMenu();
        addMenuItem(menu, R.id.tab_todo, R.string.todo, R.drawable.ic_format_list_bulleted_black_24dp);
        addMenuItem(menu, R.id.tab_timer, R.string.timer, R.drawable.ic_access_time_white_24dp);
        addMenuItem(menu, R.id.tab_done, R.string.done, R.drawable.ic_done_white_24dp);
        addMenuItem(menu, R.id.tab_stat, R.string.stat, R.drawable.ic_chart_bar_black_24dp);

        // ColorStateList uses the first matching state set, so the checked state must come before
        // the empty set, which matches every state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };

        int primaryColor = colorManager.getPrimaryColor();
        int secondaryTextColor = colorManager.resolveColor(context, R.color.secondaryText);

        int[] colors = new int[]{
                primaryColor,
                secondaryTextColor
        };
        ColorStateList csl = new ColorStateList(states, colors);
        navigation.setItemTextColor(csl);
        navigation.setItemIconTintList(csl);
        return navigation;
    }

    public Drawer setupDrawer() {
        DrawerBuilder builder = new DrawerBuilder(activity)
                .withToolbar((Toolbar) activity.findViewById(R.id.toolbar))
                .addDrawerItems(buildDrawerItems())
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggleAnimated(true);

        ViewGroup sidePanel = ((ViewGroup) activity.findViewById(R.id.drawer_panel));
        // In landscape with a drawer_panel in the layout, builder.buildView() is used and drawer.getSlider() goes
        // into that panel; otherwise builder.build() is used.
        if (AppUtils.isLandscape(activity) && sidePanel != null) {
            drawer = builder.buildView();
            sidePanel.addView(drawer.getSlider());

            // In the side-panel branch the status bar colour is set through AppUtils, and only on
            // Lollipop and later; in the other branch the drawer sets it itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppUtils.setStatusBarColor(activity, colorManager.getPrimaryDarkColor());
            }
        } else {
            drawer = builder.build();
            drawer.setStatusBarColor(colorManager.getPrimaryDarkColor());
        }
        // Categories are added after the drawer is built, so they land after the divider from
        // buildDrawerItems.
        addCategoryItems();
        return drawer;
    }

    public void onItemsChanged(CategoryChangeEvent change) {
        if (drawer != null) {
            List<Category> categories = TaskManager.getInstance(activity).getCategories();
            // The count is one more than the current category count for types 1 and 2, and one
            // less for type 0. Example: with 4 categories now, type 1 removes identifiers 40 to 44
            // and type 0 removes 40 to 42; then all 4 are re-added from 40.
            if (change.type == 2 || change.type == 1) {
                removeItems(categories.size() + 1);
            } else if (change.type == 0) {
                removeItems(categories.size() - 1);
            }
            addCategoryItems();
        }
    }
}
