/*
 * Follows the widget's life: enabling schedules a repeating alarm, and an update broadcast fills a
 * placed widget's texts and background. A click on the widget opens MainActivity, and disabling
 * cancels the alarm.
 */
package com.melvinor.bangla.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class WidgetTest extends AppTest {

    @Test
    public void alarmRedrawsPlacedWidgetsUntilTheLastIsRemoved() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // ENABLED is handed straight to a new provider, as when the first widget is placed.
        new MyAppWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // A one-second repeat, so the widget clock redraws every second.
        assertEquals(1000, alarm.getIntervalMs());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(MyAppWidgetProvider.class, R.layout.widget_layout);
        // Background index 9 is the same spinner position MainActivityTest saves, and it must come
        // out as #2196f3.
        prefs().edit().putInt("WIDGET_BACK", 9).commit();
        app.sendBroadcast(new Intent(MyAppWidgetProvider.ACTION_UPDATE_TIME));
        // The broadcast is delivered through the main looper, so it reaches the provider only
        // here.
        idle(1);

        View widget = widgets.getViewFor(id);
        int[] texts = {R.id.text_time, R.id.text_date_beng, R.id.text_day_beng, R.id.text_date_eng,
                R.id.text_month_eng, R.id.text_year_eng, R.id.text_season};
        for (int text : texts) {
            assertFalse(((TextView) widget.findViewById(text)).getText().toString().isEmpty());
        }
        assertEquals(Color.parseColor("#2196f3"), ((ColorDrawable) widget.getBackground()).getColor());

        widget.performClick();
        // The widget's click intent opens MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        new MyAppWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // With the last widget gone, no alarm remains scheduled.
        assertNull(alarms.getNextScheduledAlarm());
    }
}
