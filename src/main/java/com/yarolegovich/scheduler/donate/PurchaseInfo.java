package com.yarolegovich.scheduler.donate;

/**
 * The answer of the billing service to a request: 0 is success, anything else a failure.
 */
public class PurchaseInfo {

    private final int response;
    private final String message;

    public PurchaseInfo(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
