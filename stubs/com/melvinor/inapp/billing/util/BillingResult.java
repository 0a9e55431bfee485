// Part of the stand-in for the store's billing service (see BillingManager): a call's outcome.
package com.melvinor.inapp.billing.util;

public class BillingResult {

    private final boolean success;

    BillingResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
