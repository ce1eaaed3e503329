/*
 * Checked exception that carries a PurchaseInfo result. Every constructor funnels into the last
 * one, which uses the result's message as the exception message and keeps the result for
 * getResult.
 */
package com.yarolegovich.scheduler.donate;

public class BillingException extends Exception {

    PurchaseInfo result;

    public BillingException(int response, String message) {
        this(new PurchaseInfo(response, message));
    }

    public BillingException(int response, String message, Exception cause) {
        this(new PurchaseInfo(response, message), cause);
    }

    public BillingException(PurchaseInfo r) {
        this(r, null);
    }

    public BillingException(PurchaseInfo r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

    public PurchaseInfo getResult() {
        return result;
    }
}
