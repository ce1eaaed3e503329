/*
 * Single-method callback that receives one value; the dialog adapters implement it as a raw type
 * and cast what they receive.
 */
package com.yarolegovich.scheduler.util;

public interface ValueConsumer<T> {

    void accept(T value);
}
