/*
 * Holds a callback and a values array, and implements b_2 by passing every a call to
 * SchedulerDialogs.dispatchItemSelected. That method sends the callback the value at the given
 * index and ignores the label, so values must be at least as long as the list that produced the
 * index.
 */
package com.yarolegovich.scheduler.util;

final class ItemSelectListener implements com.yarolegovich.a.b.b_2 {
    private final com.yarolegovich.mp.a.f.b callback;
    private final CharSequence[] values;

    private ItemSelectListener(com.yarolegovich.mp.a.f.b callback, CharSequence[] values) {
        this.callback = callback;
        this.values = values;
    }

    public static com.yarolegovich.a.b.b_2 create(com.yarolegovich.mp.a.f.b callback, CharSequence[] values) {
        return new ItemSelectListener(callback, values);
    }

    @Override
    public void a(int index, Object label) {
        SchedulerDialogs.dispatchItemSelected(callback, values, index, (CharSequence) label);
    }
}
