/*
 * Single-method predicate that tests one value and returns true or false.
 */
package com.yarolegovich.scheduler.util;

public interface Filter<T> {

    boolean test(T value);
}
