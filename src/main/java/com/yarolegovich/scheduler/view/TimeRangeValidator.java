/*
 * Shared stateless Filter that casts its argument to String and returns whether
 * TimeInputEditText.isInRange accepts it; a non-String argument throws ClassCastException.
 */
package com.yarolegovich.scheduler.view;

import com.yarolegovich.scheduler.util.Filter;

final class TimeRangeValidator implements Filter {
    private static final TimeRangeValidator instance = new TimeRangeValidator();

    private TimeRangeValidator(){}


    public static Filter getInstance() {
        return instance;
    }



    @Override
    public boolean test(Object o) {
        return TimeInputEditText.isInRange((String)o);
    }
}
