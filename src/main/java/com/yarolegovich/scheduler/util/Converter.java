/*
 * Single-method contract that maps a value of one type to another, as used by Maybe.map.
 */
package com.yarolegovich.scheduler.util;

public interface Converter<T, U> {

    U apply(T t);

}
