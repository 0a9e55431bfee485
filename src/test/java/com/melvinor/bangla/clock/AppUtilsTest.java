/*
 * Checks AppUtils helpers directly against the app's preferences: digit conversion, the first-open
 * flag and premium.
 */
package com.melvinor.bangla.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvinor.util.AppUtils;

import org.junit.Before;
import org.junit.Test;

public class AppUtilsTest extends AppTest {

    @Before
    public void appContext() {
        // AppUtils reads only its static context, so it is pointed at this test's app before each
        // test.
        AppUtils.context = app;
    }

    @Test
    public void onlyAsciiDigitsTurnBengali() {
        assertEquals("০২:০৫:০৯", AppUtils.toBengaliDigitsString("02:05:09"));
        assertEquals("১৪৩৩", AppUtils.toBengaliDigits(1433));
        // Minus sign, space and letter pass through unchanged.
        assertEquals("-৭ a", AppUtils.toBengaliDigitsString("-7 a"));
    }

    @Test
    public void drawerOpensAndFirstStartIsTrueOnlyOnce() {
        assertTrue(AppUtils.shouldShowOnOpen());
        // Preferences are fresh here, so this is the one true answer, and the call also sets the
        // flag.
        assertTrue(AppUtils.checkFirstTimeOpen());
        assertFalse(AppUtils.shouldShowOnOpen());
        assertFalse(AppUtils.checkFirstTimeOpen());
    }

    @Test
    public void premiumMeansAdFree() {
        assertFalse(AppUtils.isPremium());
        assertFalse(AppUtils.isAdFree());
        prefs().edit().putBoolean("IS_PREMIUM", true).commit();
        assertTrue(AppUtils.isPremium());
        assertTrue(AppUtils.isAdFree());
    }
}
