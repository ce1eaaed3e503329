/*
 * Minimal optional wrapper whose absence is a null value: ifPresent runs a consumer, map converts,
 * and orElse and orElseGet supply fallbacks. Every method tests for null rather than comparing
 * against EMPTY, so of(null) behaves exactly like empty() even though it is a different instance.
 */
package com.yarolegovich.scheduler.util;

public class Maybe<T> {

    /**
     * Raw shared instance returned by empty() for every type argument; it holds null, so no caller
     * ever reads a value of the wrong type from it.
     */
    private static final Maybe EMPTY = new Maybe(null);

    private T value;

    private Maybe(T value) {
        this.value = value;
    }

    public Maybe<T> ifPresent(ValueConsumer<T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
        // Returns the same instance, so a fallback call can follow in the same chain.
        return this;
    }

    public <U> Maybe<U> map(Converter<T, U> converter) {
        // A converter that returns null produces a Maybe that then behaves as empty.
        return value != null ? Maybe.of(converter.apply(value)) : Maybe.<U>empty();
    }

    public T orElseGet(Provider<T> defaultValueProvider) {
        return value != null ? value : defaultValueProvider.get();
    }

    public T orElse(T defaultValue) {
        return value != null ? value : defaultValue;
    }


    public static <T> Maybe<T> empty() {
        return EMPTY;
    }

    public static <T> Maybe<T> of(T value) {
        return new Maybe<>(value);
    }

}
