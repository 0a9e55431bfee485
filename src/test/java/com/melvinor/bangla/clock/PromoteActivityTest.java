/*
 * Checks the promote screen reached by back from MainActivity. It tests six distinct app slots
 * that open store pages, a pool of twelve apps across visits, and the ads shown or left out by
 * premium.
 */
package com.melvinor.bangla.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melvinor.util.PromoteActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class PromoteActivityTest extends AppTest {

    private static final int[] ICONS = {R.id.promote_btn_0, R.id.promote_btn_1, R.id.promote_btn_2,
            R.id.promote_btn_3, R.id.promote_btn_4, R.id.promote_btn_5};

    @Before
    public void notFirstStart() {
        // Keeps the drawer closed on start, so the first back goes straight to the promote screen.
        prefs().edit().putBoolean("OPENED_BEFORE", true).commit();
    }

    @Test
    public void promoteScreenFillsSixSlotsOpensTheStoreAndCloses() {
        PromoteActivity promote = openPromote(start());
        int[] titles = {R.id.promote_txt_0, R.id.promote_txt_1, R.id.promote_txt_2,
                R.id.promote_txt_3, R.id.promote_txt_4, R.id.promote_txt_5};
        Set<String> shown = new HashSet<>();
        Set<String> pages = new HashSet<>();
        // Each icon click starts one store intent, popped at once so that the next click's intent
        // is the next one read.
        for (int i = 0; i < 6; i++) {
            assertEquals(View.VISIBLE, promote.findViewById(ICONS[i]).getVisibility());
            TextView title = promote.findViewById(titles[i]);
            assertEquals(View.VISIBLE, title.getVisibility());
            shown.add(title.getText().toString());
            promote.findViewById(ICONS[i]).performClick();
            String page = nextStarted().getDataString();
            assertTrue(page.contains("details?id="));
            pages.add(page);
        }
        // Six different titles and six different pages mean no app is offered twice on one screen.
        assertEquals(6, shown.size());
        assertEquals(6, pages.size());

        promote.findViewById(R.id.promote_btn_close).performClick();
        assertTrue(promote.isFinishing());
    }

    @Test
    public void everyOfferedAppHasAValidStorePage() {
        MainActivity main = start();
        Set<String> pages = new HashSet<>();
        // Each visit picks six apps. Revisiting up to 50 times must, with the assert below,
        // collect exactly twelve different pages.
        for (int visit = 0; visit < 50 && pages.size() < 12; visit++) {
            PromoteActivity promote = openPromote(main);
            for (int icon : ICONS) {
                promote.findViewById(icon).performClick();
                pages.add(nextStarted().getDataString());
            }
        }
        assertEquals(12, pages.size());
        for (String page : pages) {
            // A package-style id: it starts with a lower-case letter and has at least one dotted
            // part.
            assertTrue(page, page.matches(".*details\\?id=[a-z]\\w*(\\.\\w+)+"));
        }
    }

    @Test
    public void nonPremiumUserSeesTheBannerAndAnInterstitialOnClose() {
        MainActivity main = start();
        AdView banner = main.findViewById(R.id.adView1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isLoaded());

        PromoteActivity promote = openPromote(main);
        InterstitialAd interstitial = PromoteActivity.interstitialAd;
        assertTrue(interstitial.isLoaded());
        promote.findViewById(R.id.promote_btn_close).performClick();
        // The interstitial stub's show() clears the loaded mark and posts the close. After the
        // looper runs, the test expects a new ad to be loaded.
        assertFalse(interstitial.isLoaded());
        idle(1);
        assertTrue(interstitial.isLoaded());
    }

    @Test
    public void premiumUserGetsNoAds() {
        prefs().edit().putBoolean("IS_PREMIUM", true).commit();
        MainActivity main = start();
        AdView banner = main.findViewById(R.id.adView1);
        // Premium hides the banner and never asks it for an ad, and no interstitial is created.
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(banner.isLoaded());

        PromoteActivity promote = openPromote(main);
        assertNull(PromoteActivity.interstitialAd);
        promote.findViewById(R.id.promote_btn_close).performClick();
        // Close then finishes the screen directly.
        assertTrue(promote.isFinishing());
    }
}
