package com.yarolegovich.scheduler.donate;

import java.util.Collection;

/**
 * The products the user owns, by product id.
 */
public class InventoryResult {

    private final Collection<String> purchases;

    public InventoryResult(Collection<String> purchases) {
        this.purchases = purchases;
    }

    public boolean hasPurchase(String sku) {
        return purchases.contains(sku);
    }
}
