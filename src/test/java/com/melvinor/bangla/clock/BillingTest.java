/*
 * Drives purchases through MainActivity's menu and drawer after BillingManager.grant has been
 * called for a product. It then checks the saved IS_PREMIUM flag, the buy menu item, the drawer
 * size and the thanks toast for donations.
 */
package com.melvinor.bangla.clock;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.melvinor.inapp.billing.util.BillingManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends AppTest {

    private static final String PREMIUM = "com.melvinor.premium";

    /** Purchases are offered to a store install that has shown the rate prompt. */
    @Before
    public void installedFromTheStoreAndRated() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        prefs().edit().putBoolean("OPENED_BEFORE", true).putBoolean("RATING_SHOWN", true).commit();
    }

    private static Menu menu(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu();
    }

    private static int rows(MainActivity main) {
        return ((RecyclerView) main.findViewById(R.id.RecyclerView)).getAdapter().getItemCount();
    }

    private void assertPremium(MainActivity main, boolean premium) {
        assertEquals(premium, prefs().getBoolean("IS_PREMIUM", false));
        assertEquals(!premium, menu(main).findItem(R.id.action_buy).isVisible());
        // One drawer row exists only for a non-premium user, so 7 rows become 6.
        assertEquals(premium ? 6 : 7, rows(main));
    }

    @Test
    public void removeAdsMakesPremiumOnlyWhenPaid() {
        MainActivity main = start();
        assertPremium(main, false);

        // Nothing was granted, so the buy action must leave the state unchanged.
        menu(main).performIdentifierAction(R.id.action_buy, 0);
        idle(1);
        assertPremium(main, false);

        BillingManager.grant(app, PREMIUM);
        // Row 6 is the last of the 7, the one premium removes. With the product granted, tapping
        // it makes the user premium.
        tapRow(main, 6);
        assertPremium(main, true);
    }

    @Test
    public void startRestoresPremiumAndConsumesLeftoverDonations() {
        BillingManager.grant(app, PREMIUM);
        BillingManager.grant(app, "com.melvinor.donation.1");
        MainActivity main = start();
        assertPremium(main, true);
        // The donation granted before start is consumed during start and thanked with a toast.
        assertEquals("Thank you for your donation!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenDonationIsBoughtConsumedAndThanked() {
        BillingManager.grant(app, "com.melvinor.donation.5");
        MainActivity main = start();
        tapRow(main, 5);
        // Row 5 opens a donation dialog, and its positive button buys the granted donation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        assertEquals("Thank you for your donation!", ShadowToast.getTextOfLatestToast());
    }
}
