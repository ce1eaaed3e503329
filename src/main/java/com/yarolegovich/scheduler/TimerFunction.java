/*
 * Converter bound to one TimerService whose apply casts its argument to Void and returns the
 * result of startForegroundNotification.
 */
package com.yarolegovich.scheduler;

import com.yarolegovich.scheduler.util.Converter;

final class TimerFunction implements Converter {

    public static Converter create(TimerService that) {
        return new TimerFunction(that);
    }

    private final TimerService service;

    private TimerFunction(TimerService that) {
        this.service = that;
    }

    @Override
    public Object apply(Object dontCare) {
        // Void has no instances, so only null passes this cast and any other argument throws
        // ClassCastException.
        return service.startForegroundNotification((Void) dontCare);
    }
}
