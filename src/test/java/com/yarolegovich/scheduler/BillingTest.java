/*
 * Checks the drawer extras, the paid power-saving switch, the rating prompt and the new-version
 * notice as each MainActivity launch shows them. Each test starts the activity, finds a view by
 * its string resource with find, clicks it and idles the main looper, then checks the toast, the
 * next started activity, the latest open dialog or the shared preferences. latestDialog treats a
 * dismissed dialog the same as none.
 */
package com.yarolegovich.scheduler;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.yarolegovich.scheduler.util.AppUtils;
import com.yarolegovich.scheduler.util.SchedulerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full version with the billing stand-in, which answers unpaid; the launch prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's settings preferences, read to see what a click or launch stored.
     */
    private final SharedPreferences prefs = SchedulerSettings.getPreferences(app);

    @Test
    public void drawerExtrasOpenThePomodoroPageAndAFullVersionPurchaseFails() {
        MainActivity main = start();
        View drawer = main.findViewById(R.id.material_drawer_slider_layout);
        click(find(drawer, R.string.what_is_it_for));
        // The page link leaves the app as an ACTION_VIEW intent, read here from the activity's
        // shadow.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(AppUtils.POMODORO_URI, page.getData());

        click(find(drawer, R.string.full_version));
        click(find(latestDialog(), R.string.buy));

        // The purchase is refused: the failure toast shows, was_bought stays false and the
        // activity stays open.
        assertEquals(app.getString(R.string.buy_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("was_bought", false));
        assertFalse(main.isFinishing());
    }

    @Test
    public void powerSavingSwitchShowsThePaidFeatureAndTurnsBackOff() {
        MainActivity main = start();
        CompoundButton toggle = (CompoundButton) main.findViewById(
                com.mikepenz.materialdrawer.R.id.material_drawer_switch);
        // Turning the switch on opens the paid-feature dialog instead of enabling the mode.
        click(toggle);

        find(latestDialog(), R.string.paid_feature);
        // The switch is turned back off and the power-saving preference is left false.
        assertFalse(toggle.isChecked());
        assertFalse(prefs.getBoolean(SchedulerSettings.getInstance().epsModeKey, false));
    }

    @Test
    public void eighthLaunchAsksForARatingUntilDeclined() {
        // Launches one to seven show no rating dialog, though another dialog may be open.
        for (int launch = 1; launch < 8; launch++) {
            start();
            assertTrue(latestDialog() == null || !hasText(latestDialog(), R.string.rate_title));
        }
        // The eighth launch shows the rating dialog; declining it sets voted.
        start();
        click(find(latestDialog(), R.string.rate_nope));
        assertTrue(prefs.getBoolean("voted", false));

        // Putting the counter back to 7 makes the next launch the eighth again, so only voted
        // keeps the prompt away.
        prefs.edit().putInt("times_launched", 7).commit();
        // Clears dialogs from earlier launches so latestDialog reflects only the next start.
        ShadowDialog.reset();
        start();
        assertTrue(latestDialog() == null || !hasText(latestDialog(), R.string.rate_title));
    }

    @Test
    public void newVersionNoticeShowsExceptOnTheDayOfInstall() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis();
        start();
        assertNull(latestDialog());

        // Emptied so the second launch starts without anything the first may have stored there.
        app.getSharedPreferences("ld_dont_show", 0).edit().clear().commit();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = 0;
        start();
        find(latestDialog(), R.string.new_version);
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns the dialog's decor view so it can be searched for text.
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    private boolean hasText(View root, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches by the resolved string, not the resource id, without first laying out the tree.
        root.findViewsWithText(found, app.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private View find(View root, int text) {
        root.measure(0, 0);
        // Lays the tree out first, so views built only during layout, such as drawer rows, exist
        // to be searched.
        root.layout(0, 0, 1080, 4000);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, app.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match and throws if none is found.
        View view = found.get(0);
        // A drawer row takes the click, not its label.
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        return view;
    }

    private static void click(View view) {
        view.performClick();
        // Lets posted work from the click finish before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }
}
