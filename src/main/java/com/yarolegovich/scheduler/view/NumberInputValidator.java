/*
 * One shared stateless instance serves every number dialog; a(String) returns
 * DialogLauncher.isValidNumber's verdict on the input.
 */
package com.yarolegovich.scheduler.view;

final class NumberInputValidator implements com.yarolegovich.a.f.c {
    private static final NumberInputValidator instance = new NumberInputValidator();

    private NumberInputValidator() {
    }

    public static com.yarolegovich.a.f.c getInstance() {
        return instance;
    }

    @Override
    public boolean a(String input) {
        return DialogLauncher.isValidNumber(input);
    }
}
