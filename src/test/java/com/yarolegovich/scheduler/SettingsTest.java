/*
 * Drives SettingsActivity and AboutActivity through Robolectric. Each test clicks a preference,
 * edits the dialog it opens, then checks what lands in the default preferences and on screen.
 * Clicks go through click or press, which idle the main looper so that posted work and dialogs
 * exist before any assertion. find searches a dialog's views when no id is known, and preference
 * keys come from the SchedulerSettings singleton the application set up.
 */
package com.yarolegovich.scheduler;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridLayout;

import com.yarolegovich.mp.MaterialRightIconPreference;
import com.yarolegovich.scheduler.manager.AlertSoundPlayer;
import com.yarolegovich.scheduler.util.MaterialChoicePreferenceCompat;
import com.yarolegovich.scheduler.util.SchedulerSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private SharedPreferences prefs;
    private SchedulerSettings keys;
    private SettingsActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = SchedulerSettings.getPreferences(app);
        keys = SchedulerSettings.getInstance();
        // A fresh activity set up through resume is made for each test, so its preference views
        // exist before click looks them up by id.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Searches depth first and returns the first view of the type in pre-order, the root itself
     * included. It returns null when nothing matches, so a caller that casts or calls on the
     * result fails at once.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Dialog click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // Returns the most recently shown dialog, which is the new one only if the click opened a
        // dialog. A click that opens nothing, such as the screen-on switch, gets an older dialog
        // or null.
        return ShadowDialog.getLatestDialog();
    }

    private void press(View button) {
        button.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private EditText timeInput(Dialog dialog, String text) {
        EditText input = (EditText) dialog.findViewById(R.id.time_input);
        input.setText(text);
        return input;
    }

    @Test
    public void workDurationIsStoredInMillisAndBadTextIsRefused() {
        Dialog dialog = click(R.id.pref_default_work);
        // The dialog opens on the 25-minute default, formatted as mm:ss. "30:00" is saved as 30 ×
        // 60,000 = 1,800,000 ms, and OK closes the dialog.
        assertEquals("25:00", ((EditText) dialog.findViewById(R.id.time_input)).getText().toString());
        timeInput(dialog, "30:00");
        press(dialog.findViewById(R.id.dialog_btn_ok));
        assertEquals(1800000, prefs.getInt(keys.defaultWorkKey, 0));
        assertTrue(!dialog.isShowing());

        dialog = click(R.id.pref_default_work);
        // The format error is set as soon as the text changes, before OK is pressed. Pressing OK
        // afterwards leaves 1,800,000 stored.
        EditText input = timeInput(dialog, "7:5");
        assertEquals(app.getString(R.string.time_wrong_format), input.getError().toString());
        press(dialog.findViewById(R.id.dialog_btn_ok));
        assertEquals(1800000, prefs.getInt(keys.defaultWorkKey, 0));
    }

    @Test
    public void sessionsTakeUpToThreeDigits() {
        AlertDialog dialog = (AlertDialog) click(R.id.pref_ses_for_long_rest);
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals("4", input.getText().toString());
        input.setText("6");
        press(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("6", prefs.getString(keys.sesForLongRestKey, null));

        dialog = (AlertDialog) click(R.id.pref_ses_for_long_rest);
        input = find(dialog.getWindow().getDecorView(), EditText.class);
        // Four digits exceed the limit. The positive button then sets the error, keeps the dialog
        // open and stores nothing, so "6" from the first round stays.
        input.setText("1234");
        press(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.dialog_number_too_large), input.getError().toString());
        assertTrue(dialog.isShowing());
        assertEquals("6", prefs.getString(keys.sesForLongRestKey, null));
    }

    @Test
    public void workSoundChoiceIsNamedAndPreviewed() {
        Uri clock = AlertSoundPlayer.getSoundUri(app, "mantle_clock_cut");
        // ShadowMediaPlayer prepares only sources registered with addMediaInfo. This 1000 ms clip
        // lets the preview play, which is why no toast is expected below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, clock),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        AlertDialog dialog = (AlertDialog) click(R.id.pref_work_sound);
        // The second list item is the clock sound. Its resource name is stored, and the summary
        // shows its label.
        shadowOf(dialog).clickOnItem(1);
        shadowOf(getMainLooper()).idle();
        assertEquals("mantle_clock_cut", prefs.getString(keys.workIntervalSoundKey, null));
        MaterialChoicePreferenceCompat pref = (MaterialChoicePreferenceCompat)
                activity.findViewById(R.id.pref_work_sound);
        assertEquals("Sound at the start of work: Clock", pref.getSummary());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void screenOnSwitchAndPrimaryColourRestart() {
        // The switch flips without a dialog. The stored true is read by a newly built
        // MainActivity, which must set the keep-screen-on window flag.
        click(R.id.pref_screen_on);
        assertTrue(prefs.getBoolean(keys.screenOnKey, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The dialog starts on the default indigo; the fourth swatch is deep purple.
        AlertDialog dialog = (AlertDialog) click(R.id.pref_primary_color);
        press(find(dialog.getWindow().getDecorView(), GridLayout.class).getChildAt(3));
        press(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0xFF673AB7, prefs.getInt(keys.primaryColorKey, 0));
        // Saving a colour finishes this activity and starts a new SettingsActivity in its place.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndRateOpensStore() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        MaterialRightIconPreference version = (MaterialRightIconPreference)
                about.findViewById(R.id.pref_version);
        assertEquals("2.6.0", version.getSummary());
        // Rate starts an ACTION_VIEW intent whose data is the store link for the app's package.
        about.findViewById(R.id.pref_rate_app).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.yarolegovich.scheduler", store.getDataString());
        // The toolbar's Up arrow leads to the main screen (Robolectric has no task to go up in).
        assertEquals(MainActivity.class.getName(), about.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
