/*
 * Plays the interval-change sound, the vibration and a per-second tick sound in response to
 * event-bus events, following settings read from the default shared preferences. The single
 * instance registers on the bus and as a preference listener when it is first created, loads the
 * settings once, and then keeps them current in onSharedPreferenceChanged. It tracks whether the
 * schedule is in a work or rest interval by flipping a flag on each interval change, starting from
 * the schedule's settings. Players started by its own methods are released in onCompletion once
 * playback ends.
 */
package com.yarolegovich.scheduler.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.IntervalChangeEvent;
import com.yarolegovich.scheduler.model.TimerTickEvent;
import com.yarolegovich.scheduler.util.SchedulerSettings;

public class AlertSoundPlayer implements SharedPreferences.OnSharedPreferenceChangeListener, MediaPlayer.OnCompletionListener {

    //region Instantiation (singleton)

    private static AlertSoundPlayer instance;
    public static AlertSoundPlayer getInstance(Context context) {
        // Created on the first call only; later calls return the same object and ignore the
        // context argument.
        instance = (instance == null) ? new AlertSoundPlayer(context) : instance;
        return instance;
    }

    //endregion

    public static Uri getSoundUri(Context context, String setting) {
        Uri soundUri;
        if (!setting.equals("default")) {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + setting);
        } else {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return soundUri;
    }

    private Context context;
    //region Alert settings

    private Uri workSoundUri;
    private Uri restSoundUri;

    private boolean soundEnabled;
    private boolean vibrationEnabled;

    private boolean working;

    private boolean tickSoundEnabled;
    /**
     * Starts true, so the first tick after creation with ticks enabled is silent; after that it
     * stays false and every tick plays.
     */
    private boolean skipNextTick = true;

    private AlertSoundPlayer(Context context) {
        // The application context is kept because this static instance lives as long as the
        // process, so it must not hold on to an activity.
        this.context = context.getApplicationContext();

        // Registering makes onIntervalChangeEvent and onTimerTick receive posted events.
        EventBusHolder.bus.register(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        preferences.registerOnSharedPreferenceChangeListener(this);

        loadPreferences(context, preferences);

        // Initial interval state from the schedule. Because onIntervalChangeEvent flips it before
        // choosing a sound, the sound played belongs to the interval being entered.
        working = TimerManager.getInstance(context).getSchedule().getSettings().isWorking();
    }

    /**
     * Defaults here are interval sound off, vibration on and ticks off. onSharedPreferenceChanged
     * re-reads the same keys, but with false as every boolean default.
     */
    private void loadPreferences(Context context, SharedPreferences preferences) {
        soundEnabled = preferences.getBoolean(
                SchedulerSettings.getInstance().playIntervalSoundKey, false);
        vibrationEnabled = preferences.getBoolean(
                SchedulerSettings.getInstance().vibrateKey, true);

        tickSoundEnabled = preferences.getBoolean(
                SchedulerSettings.getInstance().tickKey, false);

        workSoundUri = getSoundUri(this.context, preferences
                .getString(SchedulerSettings.getInstance().workIntervalSoundKey, ""));
        restSoundUri = getSoundUri(this.context, preferences
                .getString(SchedulerSettings.getInstance().restIntervalSoundKey, ""));
    }

    public static void playSound(Context context, Uri soundUri) {
        MediaPlayer player = null;
        try {
            // MediaPlayer.create returns null when it cannot prepare the sound, so the next call
            // throws and control moves to the toast branch.
            player = MediaPlayer.create(context, soundUri);
            // The completion listener is the shared instance, whose onCompletion releases the
            // player after playback.
            player.setOnCompletionListener(instance);
            player.start();
        } catch (Exception e) {
            Toast.makeText(context, R.string.cant_play_sound, Toast.LENGTH_SHORT).show();
            if (player != null) {
                player.release();
            }
        }
    }

    public static void playSoundByName(Context context, String name) {
        playSound(context, getSoundUri(context, name));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // None of the players is kept in a field, so releasing here is what frees each one after
        // it finishes.
        mp.release();
    }

    //endregion

    //region Event subscriptions

    @com.squareup.otto.Subscribe
    public void onIntervalChangeEvent(IntervalChangeEvent e) {
        // Example: working is false during a rest interval; the change makes it true, so
        // workSoundUri plays.
        working = !working;
        if (soundEnabled) {
            Uri soundUri = (working) ? workSoundUri : restSoundUri;
            playSound(context, soundUri);
        }
        if (vibrationEnabled) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 500 milliseconds.
            vibrator.vibrate(500);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the five known keys are handled; changes to any other key are ignored.
        if (key.equals(SchedulerSettings.getInstance().playIntervalSoundKey)) {
            soundEnabled = sharedPreferences.getBoolean(key, false);
        } else if (key.equals(SchedulerSettings.getInstance().vibrateKey)) {
            vibrationEnabled = sharedPreferences.getBoolean(key, false);
        } else if (key.equals(SchedulerSettings.getInstance().tickKey)) {
            tickSoundEnabled = sharedPreferences.getBoolean(key, false);
        } else if (key.equals(SchedulerSettings.getInstance().workIntervalSoundKey)) {
            workSoundUri = getSoundUri(context, sharedPreferences.getString(key, ""));
        } else if (key.equals(SchedulerSettings.getInstance().restIntervalSoundKey)) {
            restSoundUri = getSoundUri(context, sharedPreferences.getString(key, ""));
        }
    }

    @com.squareup.otto.Subscribe
    public void onTimerTick(TimerTickEvent e) {
        if (tickSoundEnabled) {
            if (!skipNextTick) {
                // A new player is created on every tick and freed in onCompletion when the clip
                // ends.
                MediaPlayer player = MediaPlayer.create(context, R.raw.mantle_clock_cut);
                player.setOnCompletionListener(this);
                player.start();
            } else {
                skipNextTick = false;
            }
        }
    }

    //endregion
}
