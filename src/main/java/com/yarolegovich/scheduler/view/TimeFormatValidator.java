/*
 * Shared stateless Filter whose test casts its argument to String and returns
 * TimeInputEditText.isValidFormat for it; a non-String argument throws ClassCastException.
 */
package com.yarolegovich.scheduler.view;

import com.yarolegovich.scheduler.util.Filter;

final class TimeFormatValidator implements Filter {
    private static final TimeFormatValidator instance = new TimeFormatValidator();

    private TimeFormatValidator(){}


    public static Filter getInstance() {
        return instance;
    }



    @Override
    public boolean test(Object o) {
        return TimeInputEditText.isValidFormat((String)o);
    }
}
