// Part of the stand-in for the store's billing service (see BillingManager): the items owned.
package com.melvinor.inapp.billing.util;

import java.util.Set;

public class Inventory {

    private final Set<String> owned;

    Inventory(Set<String> owned) {
        this.owned = owned;
    }

    public boolean hasPurchase(String sku) {
        return owned.contains(sku);
    }

    public Purchase getPurchase(String sku) {
        return hasPurchase(sku) ? new Purchase(sku) : null;
    }
}
