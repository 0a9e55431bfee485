/*
 * Gives each Robolectric test the app, its preferences file and helpers to start MainActivity,
 * reach the promote screen, tap drawer rows and run the paused main looper in fixed steps. at()
 * fixes the time every Calendar.getInstance() call sees, for as long as the test keeps the mock
 * open.
 */
package com.melvinor.bangla.clock;

import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melvinor.util.PromoteActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** What the tests share: the app's preferences, starting the app, the clock and a fixed date. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void framesWaitForTheClock() {
        // Otherwise each frame moves the clock on, and the promote screen's endless icon pulse
        // never lets the looper go idle.
        ShadowChoreographer.setPaused(true);
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName() + "_PREF", 0);
    }

    protected MainActivity start() {
        // setup() runs create, start and resume, and the idle lets whatever the activity posted
        // during start run before the test looks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
        return main;
    }

    /** Back on the main screen (drawer closed) opens the promote screen. */
    protected PromoteActivity openPromote(MainActivity main) {
        main.onBackPressed();
        // nextStarted() pops the intent the back press sent, so the promote screen is built from
        // exactly that intent. It is null if the drawer was still open.
        return Robolectric.buildActivity(PromoteActivity.class, nextStarted()).setup().get();
    }

    /** A tap on a drawer row: the ripple around the row hands it to the row's view. */
    protected static void tapRow(MainActivity main, int position) {
        RecyclerView rows = main.findViewById(R.id.RecyclerView);
        ((ViewGroup) rows.findViewHolderForAdapterPosition(position).itemView).getChildAt(0).performClick();
        idle(1);
    }

    /** Lets the main looper run for some seconds, in steps, so that chained answers come too. */
    protected static void idle(int seconds) {
        for (int step = 0; step < seconds * 10; step++) {
            // idle(1) is ten steps of 100 ms. Stepping, rather than one idle of a second, also
            // runs tasks that earlier tasks post within the span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Calendar.getInstance() answers this date and time until the returned mock is closed. */
    protected static MockedStatic<Calendar> at(int year, int month, int day, int hour) {
        MockedStatic<Calendar> calendar = mockStatic(Calendar.class, CALLS_REAL_METHODS);
        // Month is a 0-based Calendar constant, and minute 5 and second 9 are fixed.
        // CALLS_REAL_METHODS keeps every other Calendar static real, and the mock applies only on
        // the thread that made it.
        calendar.when(Calendar::getInstance).thenAnswer(i -> new GregorianCalendar(year, month, day, hour, 5, 9));
        return calendar;
    }
}
