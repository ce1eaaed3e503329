/*
 * Runs the timer's work and break phases. Each onTick call takes one second off the current phase
 * and posts the progress on the shared Otto bus. When the time is used up, it switches phase and
 * posts an IntervalChangeEvent. TimerSettings holds the phase lengths, the phase flag and the
 * count of work periods since the last long break, and TimerEngine reads and writes its private
 * fields directly. The one-second step matches real time only if onTick is called once a second.
 */
package com.yarolegovich.scheduler.db.model;

import android.content.SharedPreferences;

import com.squareup.otto.Produce;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.IntervalChangeEvent;
import com.yarolegovich.scheduler.model.TimerTickEvent;
import com.yarolegovich.scheduler.util.SchedulerSettings;

/**
 * Drives a work/break cycle by one second per onTick call. All state lives in TimerSettings, and
 * the same TimerTickEvent instance is reused for every tick event.
 */
public class TimerEngine {

    private static final String TAG = TimerEngine.class.getSimpleName();

    /**
     * One event object is filled and reposted on every tick, so a subscriber that keeps a
     * reference sees its values change.
     */
    private TimerTickEvent tick = new TimerTickEvent();
    private TimerSettings settings;

    public TimerEngine(TimerSettings aSettings) {
        settings = aSettings;
    }


    /**
     * Called when a work phase ends. With cycles at 4, cyclesDone goes 0, 1, 2, 3 through three
     * short breaks. The fourth break is long and resets cyclesDone to 0.
     */
    private void advanceCycle() {
        if (settings.isLongBreakDue()) {
            settings.remainingMillis = settings.longBreak;
            settings.totalMillis = settings.remainingMillis;
            settings.cyclesDone=0;
        } else {
            settings.remainingMillis = settings.shortBreak;
            settings.totalMillis = settings.remainingMillis;
            settings.cyclesDone++;
        }
    }

    public void onTick() {
        // A phase of 3000 ms posts ticks with 2000, 1000 and 0 left, and the fourth call switches
        // phase.
        if (settings.remainingMillis > 0) {
            settings.remainingMillis -= 1_000;
            EventBusHolder.bus.post(tickEvent());
        }
        else {
            // Current phase is over: switch between work and break
            if (settings.working) {
                advanceCycle();
            }
            else {
                settings.totalMillis = settings.work;
                settings.remainingMillis = settings.totalMillis;
            }
            // Flipped only after the next phase's length is chosen, because the branch above reads
            // the old value.
            settings.working = !settings.working;
            // Subscribers receive the IntervalChangeEvent before the tick event that carries the
            // new phase's full time.
            EventBusHolder.bus.post(new IntervalChangeEvent());
            EventBusHolder.bus.post(tickEvent());
        }
    }

    public synchronized void reset() {
        // Zeroing the remaining time makes the next onTick end the current phase at once.
        settings.remainingMillis = 0;
    }

    public TimerSettings getSettings() {
        return settings;
    }

    @Produce
    public TimerTickEvent tickEvent() {
        tick.setLeft(settings.remainingMillis);
        tick.setTotal(settings.totalMillis);
        return tick;
    }

    public static class TimerSettings implements SharedPreferences.OnSharedPreferenceChangeListener {

        private boolean working;
        private int cyclesDone;
        private int remainingMillis = 11_000;
        private int totalMillis = 20_000;
        private int work, shortBreak, longBreak;
        private int cycles;


        /**
         * Starts a work phase of the given length and also keeps that length for later work
         * phases; cyclesDone is not reset.
         */
        public void startSession(int millis) {
            this.work = millis;
            totalMillis = work;
            remainingMillis = work;
            working = true;
        }

        /**
         * Resetting cyclesDone makes the count toward the next long break start over.
         */
        public void setDurations(int shortBreak, int longBreak, int cycles) {
            this.shortBreak = shortBreak;
            this.longBreak = longBreak;
            this.cycles = cycles;
            cyclesDone = 0;
        }

        /**
         * Reads the break and work lengths and the session count, with defaults 5, 25, 25 and "4";
         * cyclesDone, working and the current remaining time stay unchanged.
         */
        public void load(SharedPreferences prefs) {
            SchedulerSettings schedulerSettings = SchedulerSettings.getInstance();
            shortBreak = SchedulerSettings.getIntervalMillis(prefs, schedulerSettings.restKey, 5);
            longBreak = SchedulerSettings.getIntervalMillis(prefs, schedulerSettings.longRestKey, 25);
            work = SchedulerSettings.getIntervalMillis(prefs, schedulerSettings.defaultWorkKey, 25);
            cycles = SchedulerSettings.getSessionCount(prefs, schedulerSettings.sesForLongRestKey, "4");
        }

        public void setWorking(boolean working) {
            this.working = working;
        }

        public boolean isWorking() {
            return working;
        }

        public int getWork() {
            return work;
        }

        public void setCyclesDone(int cyclesDone) {
            this.cyclesDone = cyclesDone;
        }

        public int getLongBreak() {
            return longBreak;
        }

        public void setTotalMillis(int amount) {
            totalMillis = amount;
        }

        public int getShortBreak() {
            return shortBreak;
        }

        public void setRemainingMillis(int millis) {
            remainingMillis = millis;
        }

        public int getTotalMillis() {
            return totalMillis;
        }

        public int getCyclesDone() {
            return cyclesDone;
        }

        public int getRemainingMillis() {
            return remainingMillis;
        }

        public boolean isLongBreakDue() {
            // With cycles at 1 or below, cycles - 1 is at most 0, so every break is long.
            return cyclesDone >= cycles -1;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the session-count key is handled; changed break or work lengths take effect
            // only when load or setDurations runs.
            if (key.equals(SchedulerSettings.getInstance().sesForLongRestKey)) {
                cycles = SchedulerSettings.getSessionCount(sharedPreferences, key, "4");
            }
        }
    }
}
