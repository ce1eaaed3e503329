/*
 * Shows the settings screen with two sound pickers whose summaries read "label: value". When a
 * sound preference changes, the new sound is played as a preview and that summary is refreshed. A
 * change to primary color, accent color or rotation finishes this screen with result 1 and reopens
 * it, and MainActivity reacts to that result by restarting itself. The preference listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.yarolegovich.scheduler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.yarolegovich.scheduler.manager.AlertSoundPlayer;
import com.yarolegovich.scheduler.util.MaterialChoicePreferenceCompat;
import com.yarolegovich.scheduler.util.SchedulerSettings;

import java.util.Arrays;
import java.util.List;

public class SettingsActivity extends ToolbarActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private MaterialChoicePreferenceCompat workSoundPref;
    private MaterialChoicePreferenceCompat restSoundPref;

    @Override
    protected int getTitleRes() {
        return R.string.action_settings;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        workSoundPref = (MaterialChoicePreferenceCompat)
                findViewById(R.id.pref_work_sound);
        restSoundPref = (MaterialChoicePreferenceCompat)
                findViewById(R.id.pref_rest_sound);

        updateSummary(workSoundPref);
        updateSummary(restSoundPref);

        SchedulerSettings.getPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Keeps the summary up to and including its first colon and appends the value description. For
     * example, "Work sound: Bell" with description "Chime" becomes "Work sound: Chime". With no
     * colon, indexOf gives -1, so the result is " Chime".
     */
    private void updateSummary(MaterialChoicePreferenceCompat pref) {
        String summary = pref.getSummary();
        summary = summary.substring(0, summary.indexOf(":") + 1) +
                " " + pref.getValueDescription();
        pref.setSummary(summary);
    }

    /**
     * Any key other than the work sound key updates the rest sound summary. This is only called
     * after isSoundKey has matched.
     */
    private void updateSummaryFor(String key) {
        if (SchedulerSettings.getInstance().workIntervalSoundKey.equals(key)) {
            updateSummary(workSoundPref);
        } else {
            updateSummary(restSoundPref);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SchedulerSettings.getPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (isSoundKey(key)) {
            // A missing value falls back to the name "default" for the preview.
            String previewSoundName = sharedPreferences.getString(key, "default");
            AlertSoundPlayer.playSoundByName(this, previewSoundName);
            updateSummaryFor(key);
        } else if (requiresRestart(key)) {
            Intent intent = getIntent();
            // The result is set before finish so MainActivity receives 1 for its request code 1
            // and recreates itself. startActivity then reopens this screen with the same intent so
            // the new setting takes effect here as well.
            setResult(1);
            finish();
            startActivity(intent);
        }
    }

    private boolean isSoundKey(String key) {
        return key.equals(SchedulerSettings.getInstance().restIntervalSoundKey) ||
               key.equals(SchedulerSettings.getInstance().workIntervalSoundKey);
    }

    /**
     * A new list is built on each call; only these three keys lead to a restart.
     */
    private boolean requiresRestart(String key) {
        List<String> restartNeeded = Arrays.asList(
                SchedulerSettings.getInstance().primaryColorKey,
                SchedulerSettings.getInstance().accentColorKey,
                SchedulerSettings.getInstance().allowRotationKey
        );
        return restartNeeded.contains(key);
    }
}
