/*
 * Runs MainActivity under Robolectric, with the clock fixed where needed, and checks what the user
 * sees: time, dates, ticking, settings, share, drawer and back, the rate prompt and the update
 * offer. Preferences persist across start() calls within one test, so each start advances counters
 * such as START_COUNT.
 */
package com.melvinor.bangla.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvinor.util.AppUtils;
import com.melvinor.util.PromoteActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.util.Calendar;

public class MainActivityTest extends AppTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenShowsTheDatesAndTicks() {
        try (MockedStatic<Calendar> c = at(2026, Calendar.APRIL, 14, 10)) {
            MainActivity main = start();
            // A word, then three pairs of Bengali digits joined by colons.
            assertTrue(text(main, R.id.text_time_main).matches("\\S+ [০-৯]{2}:[০-৯]{2}:[০-৯]{2}"));
            // The mocked day is day 1 of Bangla year 1433, where BanglaCalendarTest puts the year
            // change.
            assertTrue(text(main, R.id.text_date_beng_main).matches("১ \\S+ ১৪৩৩"));
            assertTrue(text(main, R.id.text_date_eng_main).matches("১৪ \\S+ ২০২৬"));
            assertFalse(text(main, R.id.text_day_main).isEmpty());
            assertFalse(text(main, R.id.text_season_main).isEmpty());

            ((TextView) main.findViewById(R.id.text_time_main)).setText("");
            // The cleared time comes back within a second only if the clock keeps updating.
            idle(1);
            assertFalse(text(main, R.id.text_time_main).isEmpty());
        }
    }

    @Test
    public void clockStopsWithTheScreen() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        TextView time = screen.get().findViewById(R.id.text_time_main);
        // After destroy, the cleared text must stay empty through two seconds of looper time, so
        // nothing still posts updates.
        screen.pause().stop().destroy();
        time.setText("");
        idle(2);
        assertTrue(time.getText().toString().isEmpty());
    }

    @Test
    public void settingsSaveSwitchesTheCalendar() {
        // January 17, 2026 is a Saturday; the two calendars put it on different Bangla days.
        try (MockedStatic<Calendar> c = at(2026, Calendar.JANUARY, 17, 10)) {
            MainActivity main = start();
            TextView day = main.findViewById(R.id.text_day_main);
            assertEquals(main.getResources().getColor(R.color.my_red), day.getCurrentTextColor());
            assertTrue(text(main, R.id.text_date_beng_main).startsWith("৪ "));

            AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
            // radio_wb selects calendar type 1 and spinner position 9 the widget background, as
            // the asserts after btn_save expect.
            settings.findViewById(R.id.radio_wb).performClick();
            ((Spinner) settings.findViewById(R.id.bg_color_spinner)).setSelection(9);
            settings.findViewById(R.id.btn_save).performClick();
            assertFalse(settings.isShowing());
            assertEquals(1, prefs().getInt("CAL_TYPE", -1));
            assertEquals(9, prefs().getInt("WIDGET_BACK", -1));

            idle(1);
            // After a looper second the date is redrawn under the other calendar, so day 4 becomes
            // day 2.
            assertTrue(text(main, R.id.text_date_beng_main).startsWith("২ "));
        }
    }

    @Test
    public void shareButtonSendsTheShareChooser() {
        MainActivity main = start();
        main.findViewById(R.id.share_button).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
    }

    @Test
    public void drawerRowsStartTheirPagesAndBackClosesTheDrawerFirst() {
        MainActivity main = start();
        DrawerLayout drawer = main.findViewById(R.id.DrawerLayout);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        String[] pages = {"details?id=" + app.getPackageName(), "search?q=pub:", "facebook.com"};
        // Rows 2, 3 and 4 must start this app's store page, the publisher search and the Facebook
        // page, in that order, as pages[row - 2].
        for (int row = 2; row <= 4; row++) {
            tapRow(main, row);
            assertTrue(nextStarted().getDataString().contains(pages[row - 2]));
        }

        // The first back only closes the drawer: nothing starts and the activity stays.
        main.onBackPressed();
        idle(1);
        drawer.computeScroll(); // the frame that ends the closing slide
        idle(1);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertNull(nextStarted());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertEquals(PromoteActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratePromptComesOnTheThirdStartOnly() {
        start();
        start();
        // Starts 1 and 2 show no rate prompt. Clearing the dialogs makes sure the one found next
        // came from start 3.
        ShadowAlertDialog.reset();
        start();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertTrue(AppUtils.ratingShown);
        // The Rate button goes to performAction(2), so this app's store page must start.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(nextStarted().getDataString().contains("details?id=" + app.getPackageName()));

        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The update check against a loopback server answering newest; null when nothing shows. */
    private AlertDialog updateOffer(String newest) throws Exception {
        // Port 0 lets the system pick a free port, and the handler answers newest as the whole
        // body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version.txt", exchange -> {
            exchange.sendResponseHeaders(200, newest.length());
            exchange.getResponseBody().write(newest.getBytes());
            exchange.close();
        });
        server.start();
        String url = AppUtils.updateUrl;
        // An empty newest goes to port 1 instead, where nothing is expected to listen, so the
        // connection fails rather than reading an empty body.
        AppUtils.updateUrl = newest.isEmpty() ? "http://127.0.0.1:1/version.txt"
                : "http://127.0.0.1:" + server.getAddress().getPort() + "/version.txt";
        try {
            start();
            AlertDialog offer = null;
            // The check runs on a real background thread, so the loop sleeps real time and then
            // runs the looper to deliver the runOnUiThread post. It gives up with null after about
            // two seconds.
            for (int i = 0; i < 40 && offer == null; i++) {
                Thread.sleep(50);
                idle(1);
                offer = ShadowAlertDialog.getLatestAlertDialog();
            }
            return offer;
        } finally {
            // Restored even when the wait throws, so later tests use the normal URL.
            AppUtils.updateUrl = url;
            server.stop(0);
        }
    }

    @Test
    public void updateIsOfferedOnlyForANewerVersion() throws Exception {
        // Keeps the first-open path and the rate prompt from running, so the only dialog the loop
        // can find is the update offer.
        prefs().edit().putBoolean("OPENED_BEFORE", true).putBoolean("RATING_SHOWN", true).commit();
        AlertDialog offer = updateOffer("2");
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(nextStarted().getDataString().contains("details?id=" + app.getPackageName()));

        ShadowAlertDialog.reset();
        // The installed versionCode is 1 here: "2" is offered and "1" is not. "" gets no
        // connection and "one" fails to parse.
        assertNull(updateOffer("1"));
        assertNull(updateOffer(""));
        assertNull(updateOffer("one"));
    }
}
