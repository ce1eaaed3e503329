/*
 * ValueConsumer for a TimeSetPreference: each accepted value is cast to Integer and passed, with
 * the preference, to the static TimeSetPreference.setTime. A value that is not an Integer throws
 * ClassCastException.
 */
package com.yarolegovich.scheduler.view;

import com.yarolegovich.scheduler.util.ValueConsumer;

final class TimeSetPreferenceListener implements ValueConsumer {

    private final TimeSetPreference preference;

    private TimeSetPreferenceListener(TimeSetPreference preference) {
        this.preference = preference;
    }

    public static ValueConsumer create(TimeSetPreference preference) {
        return new TimeSetPreferenceListener(preference);
    }

    @Override
    public void accept(Object t) {
        TimeSetPreference.setTime(preference, (Integer) t);
    }
}
