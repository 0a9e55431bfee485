// Stand-in for the store's in-app billing service, which is not rebuilt here. It answers unpaid:
// setup succeeds, the inventory is empty and a purchase flow fails, unless a test has called
// grant(context, sku); a granted SKU is bought and stays owned until it is consumed. Every answer
// comes through the main looper a moment after the call, as from a bound service; after dispose()
// none comes.
package com.melvinor.inapp.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

public class BillingManager {

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /** A bound service's round trip: its answers reach the app after the first frame is drawn. */
    private static final long ROUND_TRIP_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SharedPreferences granted;
    private boolean autoConsume = true;
    private boolean disposed;

    public BillingManager(Activity activity, String key) {
        granted = store(activity);
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
    }

    /** Only tests call this: the store takes payment for sku from now on. */
    public static void grant(Context context, String sku) {
        store(context).edit().putBoolean(sku, true).commit();
    }

    private void answer(Runnable answer) {
        handler.postDelayed(() -> {
            if (!disposed) {
                answer.run();
            }
        }, ROUND_TRIP_MS);
    }

    public void startSetup(SetupListener listener) {
        answer(() -> listener.onSetupFinished(new BillingResult(true)));
    }

    public void setAutoConsume(boolean autoConsume) {
        this.autoConsume = autoConsume;
    }

    public void queryInventoryAsync(InventoryListener listener) {
        answer(() -> listener.onQueryInventoryFinished(new BillingResult(true),
                new Inventory(new HashSet<>(granted.getAll().keySet()))));
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
            PurchaseListener listener, String payload) {
        boolean paid = granted.contains(sku);
        if (paid && autoConsume) {
            granted.edit().remove(sku).commit();
        }
        answer(() -> listener.onPurchaseFinished(new BillingResult(paid), paid ? new Purchase(sku) : null));
    }

    public void consumeAsync(Purchase purchase, ConsumeListener listener) {
        boolean owned = granted.contains(purchase.getSku());
        granted.edit().remove(purchase.getSku()).commit();
        answer(() -> listener.onConsumeFinished(purchase, new BillingResult(owned)));
    }

    /** No purchase screen is started, so no result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }
}
