package com.melvinor.bangla.clock;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.mockito.MockedStatic;

import java.util.Calendar;

public class BanglaCalendarTest extends AppTest {

    private static int yearOn(int month, int day) {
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
}
