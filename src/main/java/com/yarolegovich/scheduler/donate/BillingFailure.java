/*
 * Checked exception with an optional detail message and no state of its own.
 */
package com.yarolegovich.scheduler.donate;

public class BillingFailure extends Exception {
    public BillingFailure() {
        super();
    }

    public BillingFailure(String detailMessage) {
        super(detailMessage);
    }
}
