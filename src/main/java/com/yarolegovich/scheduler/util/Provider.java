package com.yarolegovich.scheduler.util;

/**
 * Supplies a value on demand. Maybe.orElseGet calls it only when the value is absent.
 */
public interface Provider<T> {

    T get();
}
