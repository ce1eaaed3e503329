package com.yarolegovich.scheduler;

import android.app.Activity;

import com.yarolegovich.scheduler.donate.BillingClient;
import com.yarolegovich.scheduler.donate.InventoryResult;
import com.yarolegovich.scheduler.donate.PurchaseInfo;
import com.yarolegovich.scheduler.donate.PurchaseOutcome;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;

/**
 * Test-only billing that answers paid. Use it with
 * {@code @Config(shadows = PaidBillingShadow.class, instrumentedPackages = "com.yarolegovich.scheduler.donate")}
 * and store "was_bought" = true in the default preferences before the screen starts.
 */
@Implements(BillingClient.class)
public class PaidBillingShadow {

    @Implementation
    protected void queryPurchases(BillingClient.InventoryListener listener) {
        listener.onInventoryResult(new PurchaseInfo(0, "ok"),
                new InventoryResult(Collections.singleton("s_donate")));
    }

    @Implementation
    protected void launchPurchase(Activity activity, String sku, int requestCode,
                                  BillingClient.PurchaseListener listener, String payload) {
        listener.onPurchaseResult(new PurchaseInfo(0, "ok"), new PurchaseOutcome());
    }
}
