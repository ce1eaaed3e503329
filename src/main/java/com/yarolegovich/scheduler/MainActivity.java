/*
 * Runs the main screen: a toolbar, a drawer and a bottom bar of four tabs, where each tab replaces
 * the fragment in the container view. onCreate builds these in order, picks the starting tab, and
 * registers on the Otto bus last. Bus events then switch pages, set the title, refresh the
 * drawer's category items or ask for a yes/no dialog. The keep-screen-on preference is applied
 * live. Settings that need a fresh screen come back through onActivityResult, and the static
 * helpers serve the dialog button listeners.
 */
package com.yarolegovich.scheduler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.yarolegovich.scheduler.db.model.Category;
import com.yarolegovich.scheduler.donate.DonationController;
import com.yarolegovich.scheduler.fragment.DoneFragment;
import com.yarolegovich.scheduler.fragment.SingleCategoryFragment;
import com.yarolegovich.scheduler.fragment.StatisticsFragment;
import com.yarolegovich.scheduler.fragment.TimerFragment;
import com.yarolegovich.scheduler.fragment.TodoListFragment;
import com.yarolegovich.scheduler.manager.ColorManager;
import com.yarolegovich.scheduler.manager.RecurrenceManager;
import com.yarolegovich.scheduler.manager.TaskTimer;
import com.yarolegovich.scheduler.manager.TimerManager;
import com.yarolegovich.scheduler.model.CategoryChangeEvent;
import com.yarolegovich.scheduler.model.ConfirmRequestEvent;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.PageChangeEvent;
import com.yarolegovich.scheduler.model.TitleChangeEvent;
import com.yarolegovich.scheduler.util.AppUtils;
import com.yarolegovich.scheduler.util.SchedulerSettings;
import com.yarolegovich.scheduler.view.MainNavigator;

public class MainActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set by MainNavigator.setupDrawer in onCreate and null before that, which is why
     * resetDrawerSelection checks it.
     */
    private com.mikepenz.materialdrawer.Drawer drawer;

    private BottomNavigationView bottomNavigation;
    private MainNavigator navigation;

    private TabNavigationListener tabListener;

    /**
     * Gets first claim on every activity result and is released in onDestroy.
     */
    private DonationController helper;
    /**
     * Index of the shown tab, 0 to 3 in TabNavigationListener's order. It is saved under
     * "page_number" and used by onResume to restore the title.
     */
    private int currentPage;

    @Bind(R.id.container)
    View mContainer;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        helper = new DonationController(this);
        helper.showNewVersionDialog();
        helper.queryInventory();
        // Fills mContainer and mToolbar, so it must run before any use of mToolbar below.
        ButterKnife.bind(this);
        RecurrenceManager.scheduleDailyReset(this);
        RecurrenceManager.resetIfNewDay(this);

        mToolbar.setBackgroundColor(ColorManager.getInstance(this).getPrimaryColor());
        setSupportActionBar(mToolbar);

        // On a fresh start an intent extra "page_number" wins, with 0 if extras exist but lack the
        // key. Without extras, tab 1 (timer) is chosen when the timer is running, otherwise tab 0.
        // A recreated activity restores its saved tab instead.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            currentPage = extras != null ?
                    extras.getInt("page_number", 0)
                    : (TimerManager.getInstance(this).isRunning() ? 1 : 0);
        } else {
            currentPage = savedInstanceState.getInt("page_number");
        }

        navigation = new MainNavigator(this, helper);
        drawer = navigation.setupDrawer();

        drawer.setOnDrawerItemClickListener(new DrawerItemClickListener());
        resetDrawerSelection();

        bottomNavigation = navigation.setupBottomNavigation(findViewById(R.id.bottom_navigation));

        // selectTab checks an item on bottomNavigation and writes the title, so bottomNavigation
        // and the toolbar must already be set up here.
        tabListener = new TabNavigationListener();
        bottomNavigation.setOnNavigationItemSelectedListener(tabListener);
        tabListener.selectTab(currentPage);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        DonationController.trackLaunch(this, prefs);
        prefs.registerOnSharedPreferenceChangeListener(this);

        if (prefs.getBoolean(SchedulerSettings.getInstance().screenOnKey, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Rotation defaults to allowed on tablets and locked on phones. When locked, tablets are
        // fixed to landscape and phones to portrait.
        boolean allowRotation = prefs.getBoolean(SchedulerSettings.getInstance().allowRotationKey,
                AppUtils.isTablet(this));
        if (!allowRotation) {
            setRequestedOrientation(AppUtils.isTablet(this) ?
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Registered after all fields are set, so bus handlers never see a null navigation or
        // tabListener.
        EventBusHolder.bus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHolder.bus.unregister(this);
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        helper.release();
        // Saves the task timer's record; TimerService does the same in its own onDestroy.
        TaskTimer.getInstance(this).saveRecord();
    }

    private Intent createIntent(Class<? extends Activity> cls) {
        return new Intent(this, cls);
    }

    /**
     * commit() schedules the replacement rather than running it at once, so the new fragment
     * appears once the current main-thread work finishes.
     */
    private void showFragment(Fragment f, String title) {
        mToolbar.setTitle(title);
        getFragmentManager().beginTransaction()
                .replace(R.id.container, f)
                .commit();
    }

    @com.squareup.otto.Subscribe
    public void onCategoriesChanged(CategoryChangeEvent event) {
        navigation.onItemsChanged(event);
    }

    /**
     * Moves the drawer selection to identifier 39, below the category range that starts at 40, so
     * no category item stays selected once a tab is chosen.
     */
    private void resetDrawerSelection() {
        if (drawer != null) {
            drawer.setSelection(39);
        }
    }

    /**
     * Request 1 with result 1 comes from SettingsActivity, which is started with code 1 and sets
     * result 1 after a color or rotation change. The activity then finishes and restarts with its
     * own intent so those settings take effect. The helper may consume the result first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!helper.handleActivityResult(requestCode, resultCode, data)) {
            if (requestCode == 1 && resultCode == 1) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        }
    }

    /**
     * Only shows the dialog while the main screen is in front, per the flag that onResume and
     * onPause set. Requests at other times are dropped, and their callback never runs.
     */
    @com.squareup.otto.Subscribe
    public void onNeedConfirm(ConfirmRequestEvent action) {
        if (AppUtils.isMainScreenShown()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm_title)
                    .setMessage(action.label)
                    .setPositiveButton(android.R.string.yes, ConfirmPositiveListener.create(action))
                    .setNegativeButton(android.R.string.no, ConfirmNegativeListener.getInstance())
                    .create().show();
        }
    }

    /**
     * The callback is called with null and runs before the dialog is cancelled.
     */
    static void onConfirmed(ConfirmRequestEvent action, DialogInterface dialog, int which) {
        action.callback.accept(null);
        dialog.cancel();
    }

    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * event.page is used directly as a tab position and must be 0 to 3.
     */
    @com.squareup.otto.Subscribe
    public void onChangePageRequest(PageChangeEvent event) {
        tabListener.selectTab(event.page);
    }

    @com.squareup.otto.Subscribe
    public void onChangeTitleRequest(TitleChangeEvent event) {
        mToolbar.setTitle(event.text);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here and set again in onResume. NotificationDispatchReceiver also reads this
        // flag to decide whether to post the interval-finished notification.
        AppUtils.setMainScreenShown(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.setMainScreenShown(true);
        // Puts back the current tab's title, which a TitleChangeEvent or a category fragment may
        // have replaced.
        mToolbar.setTitle(tabListener.titles[currentPage]);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("page_number", currentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the keep-screen-on key is handled here, adding or clearing the window flag to
        // match. Rotation and color changes go through the settings restart instead.
        if (key.equals(SchedulerSettings.getInstance().screenOnKey)) {
            if (sharedPreferences.getBoolean(key, false)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Holds three tables that must stay in the same order: menu id to index, titles and fragment
     * classes. For example, R.id.tab_timer maps to 1, which gives the timer title and
     * TimerFragment; onCreate relies on 1 being the timer tab.
     */
    private class TabNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {

        private Class<? extends Fragment>[] fragmentClasses;
        SparseIntArray tabIndexes;
        String[] titles;

        public TabNavigationListener() {
            tabIndexes = new SparseIntArray(4);
            tabIndexes.put(R.id.tab_todo, 0);
            tabIndexes.put(R.id.tab_timer, 1);
            tabIndexes.put(R.id.tab_done, 2);
            tabIndexes.put(R.id.tab_stat, 3);

            titles = new String[]{
                    getString(R.string.todo),
                    getString(R.string.timer),
                    getString(R.string.done),
                    getString(R.string.stat),
            };
            fragmentClasses = new Class[]{
                    TodoListFragment.class,
                    TimerFragment.class,
                    DoneFragment.class,
                    StatisticsFragment.class
            };
        }

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Runs on every press, even for ids outside the four tabs.
            resetDrawerSelection();

            boolean consumed = false;
            // Unknown ids get -1 and return false, which tells BottomNavigationView not to mark
            // the item as selected.
            int tabIndex = tabIndexes.get(item.getItemId(), -1);
            if (tabIndex != -1) {
                selectTab(tabIndex);
                consumed = true;
            }
            return consumed;
        }

        /**
         * Builds a new fragment every time, even for the tab already shown. If
         * AppUtils.newFragment returns null, the checked item, currentPage and the title all stay
         * as they were.
         */
        public void selectTab(int position) {
            Fragment fragment = AppUtils.newFragment(fragmentClasses[position]);
            if (fragment != null) {
                bottomNavigation.getMenu().getItem(position).setChecked(true);
                currentPage = position;

                String title = titles[position];
                showFragment(fragment, title);
            }
        }
    }

    /**
     * Switch items return true at once and skip all other handling. Identifiers 10 to 13 open
     * settings, a link, the about screen or the full-version dialog, and identifiers from 40 open
     * a category. Every other path returns false.
     */
    private class DrawerItemClickListener implements com.mikepenz.materialdrawer.Drawer.OnDrawerItemClickListener {

        @Override
        public boolean onItemClick(View view, int i, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem iDrawerItem) {
            if (iDrawerItem instanceof com.mikepenz.materialdrawer.model.SwitchDrawerItem) {
                return true;
            }

            if (iDrawerItem != null) {
                int id = iDrawerItem.getIdentifier();
                switch (id) {
                    case 11:
                        helper.showFullVersionDialog();
                        break;
                    case 13:
                        startActivity(new Intent(Intent.ACTION_VIEW, AppUtils.POMODORO_URI));
                        break;
                    case 10:
                        // Request code 1 is what onActivityResult checks for the settings restart.
                        startActivityForResult(createIntent(SettingsActivity.class), 1);
                        break;
                    case 12:
                        startActivity(createIntent(AboutActivity.class));
                        break;
                }
                // Category items use identifiers from 40 up
                if (id >= 40) {
                    // The value from getTag() is cast to Category. A null value shows nothing.
                    Category cat = (Category) iDrawerItem.getTag();
                    if (cat != null) {
                        drawer.closeDrawer();
                        // The bottom bar is left untouched, so currentPage still points to the
                        // last tab and onResume later restores that tab's title.
                        showFragment(SingleCategoryFragment.newInstance(cat.getId()), cat.getName());
                    }
                }
            }

            return false;
        }
    }
}
