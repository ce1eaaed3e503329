// Stand-in for the store's billing service, which is not rebuilt here: it always answers unpaid.
package com.yarolegovich.scheduler.donate;

import android.app.Activity;
import android.content.Intent;

import java.util.Collections;

/**
 * Set-up succeeds, the inventory holds no purchase, every purchase attempt fails and no activity
 * result is ever handled.
 */
public class BillingClient {

    private static final int RESULT_ERROR = 6;

    public interface QueryListener {
        void onResult(PurchaseInfo result);
    }

    public interface InventoryListener {
        void onInventoryResult(PurchaseInfo result, InventoryResult inventory);
    }

    public interface PurchaseListener {
        void onPurchaseResult(PurchaseInfo result, PurchaseOutcome purchase);
    }

    public BillingClient(Activity activity, String licenseKey) {
    }

    public void queryInventory(QueryListener listener) {
        listener.onResult(new PurchaseInfo(0, "Set-up done"));
    }

    public void queryPurchases(InventoryListener listener) {
        listener.onInventoryResult(new PurchaseInfo(0, "Inventory read"),
                new InventoryResult(Collections.<String>emptyList()));
    }

    public void launchPurchase(Activity activity, String sku, int requestCode,
                               PurchaseListener listener, String payload) {
        listener.onPurchaseResult(new PurchaseInfo(RESULT_ERROR, "Billing is not available"), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
