// Part of the stand-in for the store's billing service (see BillingManager): one bought item.
package com.melvinor.inapp.billing.util;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
