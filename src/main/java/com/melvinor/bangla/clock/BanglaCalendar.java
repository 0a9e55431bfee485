/*
 * Converts the device's current date and time into Bangla calendar values (day, month, season,
 * year) plus localized weekday, Gregorian month and time-of-day strings, all through static
 * methods with no caching. Each public getter reads the clock afresh via Calendar.getInstance().
 * Month and day math depends on two tables that are swapped together by isAlternateCalendar(),
 * which reads a SharedPreferences value. The static context must therefore be assigned before any
 * month, day or season method is called.
 */
package com.melvinor.bangla.clock;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BanglaCalendar {
   /**
    * Must be set by the caller first; while it is null, isAlternateCalendar() and everything built
    * on it throws NullPointerException.
    */
   public static Context context;
   private static String[] weekdayNames = { "\u09b0\u09ac\u09bf\u09ac\u09be\u09b0", "\u09b8\u09cb\u09ae\u09ac\u09be\u09b0", "\u09ae\u0999\u09cd\u0997\u09b2\u09ac\u09be\u09b0", "\u09ac\u09c1\u09a7\u09ac\u09be\u09b0", "\u09ac\u09c3\u09b9\u09b8\u09cd\u09aa\u09a4\u09bf\u09ac\u09be\u09b0", "\u09b6\u09c1\u0995\u09cd\u09b0\u09ac\u09be\u09b0", "\u09b6\u09a8\u09bf\u09ac\u09be\u09b0" };
   private static String[] banglaMonthNames = { "\u09ac\u09c8\u09b6\u09be\u0996", "\u099c\u09cd\u09af\u09c8\u09b7\u09cd\u09a0", "\u0986\u09b7\u09be\u09a2\u09bc", "\u09b6\u09cd\u09b0\u09be\u09ac\u09a3", "\u09ad\u09be\u09a6\u09cd\u09b0", "\u0986\u09b6\u09cd\u09ac\u09bf\u09a8", "\u0995\u09be\u09b0\u09cd\u09a4\u09bf\u0995", "\u0985\u0997\u09cd\u09b0\u09b9\u09be\u09af\u09bc\u09a3", "\u09aa\u09cc\u09b7", "\u09ae\u09be\u0998", "\u09ab\u09be\u09b2\u09cd\u0997\u09c1\u09a8", "\u099a\u09c8\u09a4\u09cd\u09b0" };
   private static String[] seasonNames = {"\u0997\u09cd\u09b0\u09c0\u09b7\u09cd\u09ae\u0995\u09be\u09b2", "\u09ac\u09b0\u09cd\u09b7\u09be\u0995\u09be\u09b2", "\u09b6\u09b0\u09ce\u0995\u09be\u09b2", "\u09b9\u09c7\u09ae\u09a8\u09cd\u09a4\u0995\u09be\u09b2", "\u09b6\u09c0\u09a4\u0995\u09be\u09b2", "\u09ac\u09b8\u09a8\u09cd\u09a4\u0995\u09be\u09b2" };
   private static String[] gregorianMonthNames = {"\u099c\u09be\u09a8\u09c1\u09df\u09be\u09b0\u09bf", "\u09ab\u09c7\u09ac\u09cd\u09b0\u09c1\u09af\u09bc\u09be\u09b0\u09bf", "\u09ae\u09be\u09b0\u09cd\u099a", "\u098f\u09aa\u09cd\u09b0\u09bf\u09b2", "\u09ae\u09c7", "\u099c\u09c1\u09a8", "\u099c\u09c1\u09b2\u09be\u0987", "\u0985\u0997\u09be\u09b7\u09cd\u099f", "\u09b8\u09c7\u09aa\u09cd\u099f\u09c7\u09ae\u09cd\u09ac\u09b0", "\u0985\u0995\u09cd\u099f\u09cb\u09ac\u09b0", "\u09a8\u09ad\u09c7\u09ae\u09cd\u09ac\u09b0", "\u09a1\u09bf\u09b8\u09c7\u09ae\u09cd\u09ac\u09b0" };

   /**
    * Indexed by Gregorian month (0 = January). Each entry is the last Gregorian day that still
    * belongs to the previous Bangla month; the next day is Bangla day 1. For example, the normal
    * April entry 13 puts April 13 in Bangla month 11 and April 14 at day 1 of month 0.
    */
   private static Integer[] getMonthBoundaryDays() {
      Integer[] alternateMonthBoundaryDays = {15,13,14,13,15,15,17,17,17,18,17,16};
      Integer[] normalMonthBoundaryDays = {13,12,14,13,14,14,15,15,15,15,14,14};

      return ( isAlternateCalendar() ) ? alternateMonthBoundaryDays : normalMonthBoundaryDays ;
   }

   /**
    * Indexed by Bangla month index, not by Gregorian month. Falgun (10) ends in March, so it gets
    * the leap day; both tables total 365 days, 366 in a leap year.
    */
   private static Integer[] getMonthLengths() {
      // The leap day follows the current Gregorian year; the new GregorianCalendar is used only
      // for its isLeapYear check.
      int leapDay = new GregorianCalendar().isLeapYear(Calendar.getInstance().get(Calendar.YEAR)) ? 1 : 0;
      Integer[] alternateMonthLengths = {32,31,32,31,31,31,30,29,30,29,29 + leapDay,30};
      Integer[] normalMonthLengths = {31,31,31,31,31,30,30,30,30,30,30 + leapDay,30};

      return ( isAlternateCalendar() ) ? alternateMonthLengths : normalMonthLengths ;
   }

   /**
    * Reads the app-private preferences file named after the package plus "_PREF". Only a stored
    * CAL_TYPE of 1 selects the alternate tables; a missing key defaults to 0, the normal tables.
    */
   public static boolean isAlternateCalendar() {
      SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + "_PREF", Context.MODE_PRIVATE);
      final int ALTERNATE_CAL_TYPE = 1;
      return sharedPref.getInt("CAL_TYPE", 0) == ALTERNATE_CAL_TYPE;
   }

   public static String getTimeOfDay() {

      int currentHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
      String timeName = "";
      
      // The branches cover every hour from 0 to 23, so the empty default is never returned. Hours
      // 20–23 and 0–4 share the same string.
      if ( currentHour >= 5 && currentHour <= 6 ) {
         timeName = "\u09ad\u09cb\u09b0";
      }
      else if ( currentHour >= 7 && currentHour <= 9 ) {
         timeName = "\u09b8\u0995\u09be\u09b2";
      }
      else if ( currentHour >= 10 && currentHour <= 12 ) {
         timeName = "\u09ac\u09c7\u09b2\u09be";
      }
      else if ( currentHour >= 13 && currentHour <= 15 ) {
         timeName = "\u09a6\u09c1\u09aa\u09c1\u09b0";
      }
      else if ( currentHour >= 16 && currentHour <= 17 ) {
         timeName = "\u09ac\u09bf\u0995\u09c7\u09b2";
      }
      else if ( currentHour >= 18 && currentHour <= 19 ) {
         timeName = "\u09b8\u09a8\u09cd\u09a7\u09cd\u09af\u09c7";
      }
      else if ( currentHour >= 20 && currentHour <= 23 ) {
         timeName = "\u09b0\u09be\u09a4";
      }
      else if ( currentHour >= 0 && currentHour <= 4 ) {
         timeName = "\u09b0\u09be\u09a4";
      }

      return timeName;
   }

   public static String getWeekdayName() {
      int dayOfWeekIndex = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK));

      // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives indexes 0–6, and
      // weekdayNames must start with Sunday.
      return weekdayNames[dayOfWeekIndex-1];
   }

   public static String getSeasonName() {
      String seasonName = "";
      
      // Each pair of consecutive Bangla months maps to one season, which is the same as
      // seasonNames[index / 2]. The month index is always 0–11, so the empty default is never
      // returned.
      if ( getBanglaMonthIndex() == 0 || getBanglaMonthIndex() == 1 ) {
         seasonName = seasonNames[0];
      }
      else if ( getBanglaMonthIndex() == 2 || getBanglaMonthIndex() == 3 ) {
         seasonName = seasonNames[1];
      }
      else if ( getBanglaMonthIndex() == 4 || getBanglaMonthIndex() == 5 ) {
         seasonName = seasonNames[2];
      }
      else if ( getBanglaMonthIndex() == 6 || getBanglaMonthIndex() == 7 ) {
         seasonName = seasonNames[3];
      }
      else if ( getBanglaMonthIndex() == 8 || getBanglaMonthIndex() == 9 ) {
         seasonName = seasonNames[4];
      }
      else if ( getBanglaMonthIndex() == 10 || getBanglaMonthIndex() == 11 ) {
         seasonName = seasonNames[5];
      }

      return seasonName;
   }

   /**
    * On or before the boundary day, the date is still in the previous Bangla month, so the result
    * counts back from that month's length. Normal April 10: 30 − (13 − 10) = 27. After the
    * boundary it counts forward: April 20 → 20 − 13 = 7.
    */
   public static int getBanglaDay() {

      // We're only interested in day of month and month so:
      int dayOfMonthIndex = (Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
      int monthIndex = (Calendar.getInstance().get(Calendar.MONTH));

      if (dayOfMonthIndex <= getMonthBoundaryDays()[monthIndex] ) {
         // getBanglaMonthIndex applies the same boundary test, so here it already names the
         // previous month whose length is needed. In a leap year, March 14 gives 31 − 0 = 31.
         return getMonthLengths()[getBanglaMonthIndex()] - ( getMonthBoundaryDays()[monthIndex] - dayOfMonthIndex );
      }
      else return dayOfMonthIndex - getMonthBoundaryDays()[monthIndex];
   }

   /**
    * The new year starts on April 14 whatever calendar type is set. For example, 2015-04-13 gives
    * 1421 and 2015-04-14 gives 1422, while 2024-01-01 gives 2024 − 2015 + 1422 − 1 = 1430.
    */
   public static int getBanglaYear() {

      int gregorianYear = (Calendar.getInstance().get(Calendar.YEAR));
      int month = (Calendar.getInstance().get(Calendar.MONTH));
      int day = (Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
      
      // New year's day is April 14, the current Bangla year was 1422
      // at this time in 2015:
      final int BdYear2015 = 1422;
      int currentBdYear = gregorianYear - 2015 +  BdYear2015;

      if ( month < Calendar.APRIL || ( month == Calendar.APRIL && day < 14 ) ) {
         return currentBdYear - 1;
      }
      else return currentBdYear;
   }

   public static String getBanglaMonthName() {
      return banglaMonthNames[getBanglaMonthIndex()];
   }

   public static String getGregorianMonthName() {
      int monthIndex = (Calendar.getInstance().get(Calendar.MONTH));

      // Calendar.MONTH is 0-based, matching the January-first order of gregorianMonthNames.
      return gregorianMonthNames[monthIndex];
   }

   /**
    * Every case reduces to (m + 8) % 12 when the day is on or before the boundary of Gregorian
    * month m, and to (m + 9) % 12 after it. January 14 gives 9 with the normal boundary of 13, but
    * 8 with the alternate boundary of 15.
    */
   public static int getBanglaMonthIndex() {
      int dayOfMonthIndex = (Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
      int monthIndex = (Calendar.getInstance().get(Calendar.MONTH));

      // MONTH is always 0–11, so every path overwrites this initial 0.
      int banglaMonthIndex = 0;

      switch (monthIndex) {
         case 0:
            if (dayOfMonthIndex <= getMonthBoundaryDays()[monthIndex] ) {
              banglaMonthIndex = 8;
            }
            else banglaMonthIndex = 9;
            break;
         case 1:
            if (dayOfMonthIndex <= getMonthBoundaryDays()[monthIndex] ) {
              banglaMonthIndex = 9;
            }
            else banglaMonthIndex = 10;
            break;
         case 2:
            if (dayOfMonthIndex <= getMonthBoundaryDays()[monthIndex] ) {
              banglaMonthIndex = 10;
            }
            else banglaMonthIndex = 11;
            break;
         case 3:
            if (dayOfMonthIndex <= getMonthBoundaryDays()[monthIndex] ) {
              banglaMonthIndex = 11;
            }
            else banglaMonthIndex = 0;
            break;
         case 4:
            if (dayOfMonthIndex <= getMonthBoundaryDays()[monthIndex] ) {
              banglaMonthIndex = 0;
            }
            else banglaMonthIndex = 1;
            break;
         case 5:
            if (dayOfMonthIndex <= getMonthBoundaryDays()[monthIndex] ) {
              banglaMonthIndex = 1;
            }
            else banglaMonthIndex = 2;
            break;
         case 6:
            if (dayOfMonthIndex <= getMonthBoundaryDays()[monthIndex] ) {
              banglaMonthIndex = 2;
            }
            else banglaMonthIndex = 3;
            break;
         case 7:
            if (dayOfMonthIndex <= getMonthBoundaryDays()[monthIndex] ) {
              banglaMonthIndex = 3;
            }
            else banglaMonthIndex = 4;
            break;
         case 8:
            if (dayOfMonthIndex <= getMonthBoundaryDays()[monthIndex] ) {
              banglaMonthIndex = 4;
            }
            else banglaMonthIndex = 5;
            break;
         case 9:
            if (dayOfMonthIndex <= getMonthBoundaryDays()[monthIndex] ) {
              banglaMonthIndex = 5;
            }
            else banglaMonthIndex = 6;
            break;
         case 10:
            if (dayOfMonthIndex <= getMonthBoundaryDays()[monthIndex] ) {
              banglaMonthIndex = 6;
            }
            else banglaMonthIndex = 7;
            break;
         case 11:
            if (dayOfMonthIndex <= getMonthBoundaryDays()[monthIndex] ) {
              banglaMonthIndex = 7;
            }
            else banglaMonthIndex = 8;
            break;
      }

      return banglaMonthIndex;
   }
}
