/*
 * Checks BanglaCalendar against fixed dates by mocking Calendar.getInstance(). It tests the year
 * change and, over two whole years, that days count up by one and restart at 1 with each new month
 * under both calendar types.
 */
package com.melvinor.bangla.clock;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;

import org.junit.Test;
import org.mockito.MockedStatic;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BanglaCalendarTest extends AppTest {

    private static int yearOn(int month, int day) {
        // Uses 10 o'clock on the given 2026 date, and the mock is closed once the year is read.
        try (MockedStatic<Calendar> c = at(2026, month, day, 10)) {
            return BanglaCalendar.getBanglaYear();
        }
    }

    @Test
    public void yearTurnsOnTheDayMonthZeroStarts() {
        assertEquals(1432, yearOn(Calendar.APRIL, 13));
        assertEquals(1433, yearOn(Calendar.APRIL, 14));
        assertEquals(1432, yearOn(Calendar.JANUARY, 20));
    }

    @Test
    public void eachBanglaDayFollowsTheOneBeforeInLeapAndCommonYears() {
        BanglaCalendar.context = app;
        Calendar date = new GregorianCalendar();
        try (MockedStatic<Calendar> c = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
            // A clone per call, so the loop's add() on date never changes a Calendar already
            // handed out.
            c.when(Calendar::getInstance).thenAnswer(i -> date.clone());
            for (int calType = 0; calType <= 1; calType++) {
                prefs().edit().putInt("CAL_TYPE", calType).commit();
                date.set(2022, Calendar.DECEMBER, 31);
                int lastMonth = BanglaCalendar.getBanglaMonthIndex();
                int lastDay = BanglaCalendar.getBanglaDay();
                // Walks every day until YEAR reaches 2025, so both a common and a leap year are
                // covered.
                for (date.add(Calendar.DATE, 1); date.get(Calendar.YEAR) < 2025; date.add(Calendar.DATE, 1)) {
                    int month = BanglaCalendar.getBanglaMonthIndex();
                    int day = BanglaCalendar.getBanglaDay();
                    // Expects last day + 1 in the same month and 1 when the month index changed;
                    // for example, after day 30 a new month must read 1.
                    assertEquals(calType + " " + date.getTime(), month == lastMonth ? lastDay + 1 : 1, day);
                    lastMonth = month;
                    lastDay = day;
                }
            }
        }
    }
}
