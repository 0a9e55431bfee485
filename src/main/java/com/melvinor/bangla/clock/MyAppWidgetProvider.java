/*
 * Drives a home-screen widget that shows the same clock and dates as the main screen, with hours
 * and minutes only. onEnabled schedules a repeating RTC alarm every 1000 ms that broadcasts
 * ACTION_UPDATE_TIME. onReceive catches that broadcast and redraws every placed instance through
 * updateWidget. onDisabled cancels the alarm with an equal PendingIntent. updateWidget reads the
 * WIDGET_BACK index written by MainActivity's settings dialog, and applyTheme turns it into text
 * colors and a background from colorValues.
 */
package com.melvinor.bangla.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.melvinor.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implementation of App Widget functionality.
 */
public class MyAppWidgetProvider extends AppWidgetProvider {

    /**
     * The alarm intent and the check in onReceive both use this action string.
     */
    public static String ACTION_UPDATE_TIME = "com.melvinor.bangla.clock";
    
    /**
     * A 12-hour time with minutes and no seconds, e.g. 13:05 is shown as 01:05.
     */
    DateFormat timeFormat = new SimpleDateFormat("hh:mm");
    
    /**
     * Index-aligned with MainActivity.colorNames. Index 0 (Transparent) is never parsed, because
     * applyTheme handles it separately. "#50000000" is ARGB black with alpha 0x50 (about 31%
     * opaque).
     */
    private String [] colorValues = {"", "#50000000", "#000000", "#ffffff",
	"#f44336", 		"#e91e63", 		"#9c27b0", 		"#673ab7",
	"#3f51b5", 		"#2196f3", 		"#03a9f4", 		"#00bcd4",
	"#009688", 		"#4caf50", 		"#8bc34a",		"#cddc39",
	"#ffeb3b", 		"#ffc107", 		"#ff9800", 		"#ff5722",
	"#795548", 		"#9e9e9e", 		"#607d8b"};
    
    /**
     * The same action, request code 0 and FLAG_UPDATE_CURRENT give equal PendingIntents in
     * onEnabled and onDisabled, which is what lets cancel find the alarm.
     */
    private PendingIntent buildUpdatePendingIntent(Context context) {
	Intent intent = new Intent(ACTION_UPDATE_TIME);
    
	return PendingIntent.getBroadcast(context, 0, intent,
	    PendingIntent.FLAG_UPDATE_CURRENT);
    }

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The first broadcast fires one second from now and then repeats every 1000 ms.
		calendar.add(Calendar.SECOND, 1);

		manager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000, buildUpdatePendingIntent(context));
	}
	
	@Override
	public void onDisabled(Context context) {
	    super.onDisabled(context);

	    AlarmManager manager = (AlarmManager) context
		    .getSystemService(Context.ALARM_SERVICE);

	    manager.cancel(buildUpdatePendingIntent(context));
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    super.onReceive(context, intent);
	    String action = intent.getAction();
    
	    // Only the custom tick action is handled here. onUpdate is not overridden, so widget
	    // content comes only from these alarm broadcasts.
	    if (ACTION_UPDATE_TIME.equals(action)) {
		ComponentName providerName = new ComponentName(context.getPackageName(), getClass().getName());
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Returns every placed instance of this provider; with none placed the loop does nothing.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(providerName);

		for (int id : appWidgetIds) {
		    updateWidget(context, appWidgetManager, id);
		}
	    }
	}
	
	/**
	 * Builds a fresh RemoteViews on every tick and replaces the widget's whole view with it.
	 */
	private void updateWidget(Context context, AppWidgetManager appWidgetManager, int id) {
		BanglaCalendar.context = context;
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName()+"_PREF", Context.MODE_PRIVATE);
		

		// launch app when click widget
		Intent myIntent = new Intent(context, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent,0);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_layout);
		remoteViews.setOnClickPendingIntent(R.id.widget_view, pendingIntent);
		// WIDGET_BACK defaults to 0 (transparent) when it has never been saved.
		applyTheme(context, remoteViews, prefs.getInt("WIDGET_BACK", 0));

		//---- time
		remoteViews.setTextViewText(R.id.text_time, BanglaCalendar.getTimeOfDay() + " " +AppUtils.toBengaliDigitsString(timeFormat.format(new Date())));

		//---- bangla calendar
		remoteViews.setTextViewText(R.id.text_date_beng, AppUtils.toBengaliDigitsString(BanglaCalendar.getBanglaDay()) + " " + 
				BanglaCalendar.getBanglaMonthName() + " " + AppUtils.toBengaliDigits(BanglaCalendar.getBanglaYear()));

		remoteViews.setTextViewText(R.id.text_day_beng, "~ " + BanglaCalendar.getWeekdayName() + " ~");

		// This runs after applyTheme, so the weekend red overrides the theme's day color. On other
		// days the fresh RemoteViews keeps the theme color.
		if(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY || Calendar.getInstance().get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) {
			remoteViews.setTextColor(R.id.text_day_beng, context.getResources().getColor(R.color.my_red));
		}

		///----- english calendar
		remoteViews.setTextViewText(R.id.text_date_eng, AppUtils.toBengaliDigits(Calendar.getInstance().get(Calendar.DATE)));
		remoteViews.setTextViewText(R.id.text_month_eng, BanglaCalendar.getGregorianMonthName());
		remoteViews.setTextViewText(R.id.text_year_eng, AppUtils.toBengaliDigits(Calendar.getInstance().get(Calendar.YEAR)));

		//-------season
		remoteViews.setTextViewText(R.id.text_season, BanglaCalendar.getSeasonName());

		// Replaces the views of this one widget instance.
		appWidgetManager.updateAppWidget(id, remoteViews);
	}
	
	/**
	 * Sets default colors for every text view, then applies overrides for the palette index, then
	 * sets the background. idx must be 0..22, or indexing colorValues throws
	 * ArrayIndexOutOfBoundsException. For example, idx 4 (Red) gives black Gregorian date texts, a
	 * yellow season and a #f44336 background.
	 */
	private void applyTheme(Context context, RemoteViews remoteViews, int idx) {		    
	    //--------- set default color--------
	    // time
	    remoteViews.setInt(R.id.text_time, "setTextColor", Color.WHITE);

	    // date bangla
	    remoteViews.setInt(R.id.text_date_beng, "setTextColor", Color.parseColor("#00b0ff"));

	    // day bangla
	    remoteViews.setInt(R.id.text_day_beng, "setTextColor", Color.YELLOW);

	    // date english
	    remoteViews.setInt(R.id.text_date_eng, "setTextColor", Color.parseColor("#e91e63"));
	    remoteViews.setInt(R.id.text_month_eng, "setTextColor", Color.parseColor("#e91e63"));
	    remoteViews.setInt(R.id.text_year_eng, "setTextColor", Color.parseColor("#e91e63"));

	    // season
	    remoteViews.setInt(R.id.text_season, "setTextColor", context.getResources().getColor(R.color.my_orange));
	    //-----------------------------

	    
	    
	    String value = colorValues[idx];

	    // Transparent is set directly here and skipped by the final parse.
	    if(idx==0) {
		// transparent
		remoteViews.setInt(R.id.widget_view, "setBackgroundColor", Color.TRANSPARENT);
	    }
	    else if(idx==1) {
		// semi transparent
		remoteViews.setInt(R.id.text_season, "setTextColor", Color.GREEN);
	    }
	    else if(idx==2) {
		// black
		remoteViews.setInt(R.id.text_season, "setTextColor", Color.GREEN);
	    }
	    else if(idx==3) {
		// white
		remoteViews.setInt(R.id.text_time, "setTextColor", Color.BLACK);
		remoteViews.setInt(R.id.text_day_beng, "setTextColor", Color.DKGRAY);
	    }
	    else if(idx==4 || idx==5) {
		// red - pink
		remoteViews.setInt(R.id.text_date_eng, "setTextColor", Color.BLACK);
		remoteViews.setInt(R.id.text_month_eng, "setTextColor", Color.BLACK);
		remoteViews.setInt(R.id.text_year_eng, "setTextColor", Color.BLACK);
		remoteViews.setInt(R.id.text_season, "setTextColor", Color.YELLOW);
	    }
	    else if(idx==6 || idx==7 || idx ==8) {
		// purple - deep purple - indigo
		remoteViews.setInt(R.id.text_date_eng, "setTextColor", Color.GREEN);
		remoteViews.setInt(R.id.text_month_eng, "setTextColor", Color.GREEN);
		remoteViews.setInt(R.id.text_year_eng, "setTextColor", Color.GREEN);
		remoteViews.setInt(R.id.text_season, "setTextColor", Color.YELLOW);
	    }
	    else if(idx==9 || idx==10 || idx ==11) {
		// blue - light blue - cyan
	    }
	    else if(idx==12) {
		// teal
		remoteViews.setInt(R.id.text_date_beng, "setTextColor", Color.BLACK);
	    }
	    else if(idx==13 || idx==14) {
		// green - light green
		remoteViews.setInt(R.id.text_date_beng, "setTextColor", Color.BLACK);
	    }
	    else if(idx==15 || idx==16) {
		// lime - yellow
		remoteViews.setInt(R.id.text_time, "setTextColor", Color.BLACK);
		remoteViews.setInt(R.id.text_day_beng, "setTextColor", Color.BLACK);
	    }
	    else if(idx==17||idx==18) {
		// amber - orange
		remoteViews.setInt(R.id.text_date_beng, "setTextColor", Color.BLACK);
	    }
	    else if(idx==19 || idx ==20) {
		// deep orange - brown
		remoteViews.setInt(R.id.text_date_eng, "setTextColor", Color.BLACK);
		remoteViews.setInt(R.id.text_month_eng, "setTextColor", Color.BLACK);
		remoteViews.setInt(R.id.text_year_eng, "setTextColor", Color.BLACK);
		remoteViews.setInt(R.id.text_season, "setTextColor", Color.YELLOW);
	    }
	    else if(idx==21) {
		// grey
		remoteViews.setInt(R.id.text_date_beng, "setTextColor", Color.BLACK);
	    }
	    else if(idx==22) {
		// blue grey
	    }

	    // Every index from 1 to 22 parses its hex value from colorValues. Indices 9 to 11 and 22
	    // change only the background and keep the default text colors.
	    if(idx!=0) {
		remoteViews.setInt(R.id.widget_view, "setBackgroundColor", Color.parseColor(value));
	    }
	}


}
