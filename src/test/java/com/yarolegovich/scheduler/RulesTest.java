/*
 * Checks three rules that need no screen. The first is how SchedulerSettings turns stored minute
 * strings into millis and clamps session counts. The second is how AppUtils.formatTime prints a
 * duration, and the third is how TimerEngine moves between work and breaks. The first test writes
 * preferences before it runs init again, because init reads them only while its static instance
 * field is empty.
 */
package com.yarolegovich.scheduler;

import android.app.Application;
import android.content.SharedPreferences;

import com.yarolegovich.scheduler.db.model.TimerEngine;
import com.yarolegovich.scheduler.util.AppUtils;
import com.yarolegovich.scheduler.util.SchedulerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the timer and the settings rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void minuteStringsBecomeMillisAndSessionsAreClamped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = SchedulerSettings.getPreferences(app);
        prefs.edit().putString(app.getString(R.string.pref_default_work), "30")
                .putString(app.getString(R.string.pref_rest), "abc").commit();
        // The application has run init already; a new start reads the stored minute strings.
        Field instance = SchedulerSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SchedulerSettings.init(app);
        SchedulerSettings settings = SchedulerSettings.getInstance();

        // "30" minutes comes back under the same key as an int of 30 × 60,000 = 1,800,000 ms.
        assertEquals(1_800_000, prefs.getInt(settings.defaultWorkKey, 0));
        // A string that is no number stays a string, and reading it as millis gives the default.
        assertEquals(300_000, SchedulerSettings.getIntervalMillis(prefs, settings.restKey, 5));

        // 1000 is above three digits, so it is clamped to 999 and written back as the string
        // "999". 0 is raised to 1, and the unparsable "x" falls back to the default "4".
        prefs.edit().putString(settings.sesForLongRestKey, "1000").commit();
        assertEquals(999, SchedulerSettings.getSessionCount(prefs, settings.sesForLongRestKey, "4"));
        assertEquals("999", prefs.getString(settings.sesForLongRestKey, null));
        prefs.edit().putString(settings.sesForLongRestKey, "0").commit();
        assertEquals(1, SchedulerSettings.getSessionCount(prefs, settings.sesForLongRestKey, "4"));
        prefs.edit().putString(settings.sesForLongRestKey, "x").commit();
        assertEquals(4, SchedulerSettings.getSessionCount(prefs, settings.sesForLongRestKey, "4"));
    }

    @Test
    public void formatTimeShowsMinutesAndSeconds() {
        // 125,000 ms is 125 s, which prints as two minutes and five seconds. 999 ms truncates to
        // zero seconds. 7,200,000 ms prints as 120 minutes, with no hour field.
        assertEquals("02:05", AppUtils.formatTime(125_000));
        assertEquals("00:00", AppUtils.formatTime(999));
        assertEquals("120:00", AppUtils.formatTime(7_200_000));
    }

    @Test
    public void engineRunsWorkShortBreakWorkLongBreak() {
        TimerEngine.TimerSettings settings = new TimerEngine.TimerSettings();
        settings.startSession(2_000);
        // The assertions treat these as a 1000 ms short break, a 3000 ms long break and two work
        // sessions per long break, after a 2000 ms first work session.
        settings.setDurations(1_000, 3_000, 2);
        TimerEngine engine = new TimerEngine(settings);

        // The test expects a phase of n seconds to be left on tick n + 1. Three ticks end the 2000
        // ms work, two end the 1000 ms break, and three more end the second work. Cycles done is
        // still 0 when the long break begins.
        tick(engine, 3);
        assertFalse(settings.isWorking());
        assertEquals(1_000, settings.getRemainingMillis());
        tick(engine, 2);
        assertTrue(settings.isWorking());
        assertEquals(2_000, settings.getRemainingMillis());
        tick(engine, 3);
        assertFalse(settings.isWorking());
        assertEquals(3_000, settings.getRemainingMillis());
        assertEquals(0, settings.getCyclesDone());
    }

    private static void tick(TimerEngine engine, int times) {
        for (int i = 0; i < times; i++) {
            engine.onTick();
        }
    }
}
