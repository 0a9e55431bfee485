/*
 * Holds app-wide helpers that all go through the static context, so it must be set before any
 * call. The start-up prompts keep their progress as flags and a counter in the preferences file,
 * each written with commit() at once. The store, share and Facebook actions meet in performAction,
 * which uses a market: intent or its web fallback. checkForUpdate reads a version on a background
 * thread and returns to the UI thread only to show its dialog.
 */
package com.melvinor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Shared helpers of the app: preferences in the packageName + "_PREF" file, Bengali digits,
 * the start-up prompts and the store, share and Facebook actions.
 */
public class AppUtils {

    public static Context context;
    public static boolean mainActivityStarted;
    public static boolean ratingShown;

    // This app's flavour: a Bangla app of the Pinewood publisher.
    public static boolean isBengali = true;
    public static boolean isWallpaper = false;
    public static boolean useAlternatePublisher = false;

    /**
     * Where checkForUpdate reads the newest versionCode, as plain text.
     */
    public static String updateUrl = "http://localhost:8080/version.txt";

    private static final String STORE_WEB = "https://play.google.com/store/";
    private static final String STORE_DETAILS = "details?id=";
    private static final String PUBLISHER_APPS = "search?q=pub:Pinewood";
    private static final String FACEBOOK_PAGE = "https://www.facebook.com/Pinewood";

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(context.getPackageName() + "_PREF", Context.MODE_PRIVATE);
    }

    /**
     * String.valueOf turns null into "null" and numbers into their decimal text. Only ASCII 0 to 9
     * are moved, by offset, into the Bengali block that starts at U+09E6, so "02:05" becomes
     * "০২:০৫". A '-', ':' or letter stays as it is.
     */
    public static String toBengaliDigits(Object value) {
        StringBuilder digits = new StringBuilder(String.valueOf(value));
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.setCharAt(i, (char) ('\u09e6' + c - '0'));
            }
        }
        return digits.toString();
    }

    public static String toBengaliDigitsString(Object value) {
        return toBengaliDigits(value);
    }

    public static boolean isPremium() {
        return prefs().getBoolean("IS_PREMIUM", false);
    }

    public static boolean isAdFree() {
        return isPremium();
    }

    /**
     * The constant is the receiver of equals, so a null installer, as for a sideloaded app, gives
     * false rather than throwing.
     */
    public static boolean isInstalledFromPlayStore() {
        return "com.android.vending".equals(
                context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    public static boolean shouldShowOnOpen() {
        return !prefs().getBoolean("OPENED_BEFORE", false);
    }

    /**
     * Reads the flag before writing it, so only the first call ever returns true. commit() writes
     * synchronously, so an immediate shouldShowOnOpen already sees false.
     */
    public static boolean checkFirstTimeOpen() {
        boolean first = shouldShowOnOpen();
        prefs().edit().putBoolean("OPENED_BEFORE", true).commit();
        return first;
    }

    /**
     * Counts starts and asks once, on the third, for a rating.
     */
    public static void showRateDialog(Activity activity) {
        SharedPreferences sp = prefs();
        // The count is stored before the early return, so every start counts, even after the
        // prompt. Starts 1 and 2 return, start 3 shows the dialog, and start 4 finds RATING_SHOWN
        // and returns.
        int starts = sp.getInt("START_COUNT", 0) + 1;
        ratingShown = sp.getBoolean("RATING_SHOWN", false);
        sp.edit().putInt("START_COUNT", starts).commit();
        if (ratingShown || starts < 3)
            return;

        showStoreDialog(activity, "Rate This App",
                "If you enjoy this app, please rate it in the store. Thank you!", "Rate");
        ratingShown = true;
        sp.edit().putBoolean("RATING_SHOWN", true).commit();
    }

    /**
     * A dialog whose button opens this app's store page; Later closes it.
     */
    private static void showStoreDialog(Activity activity, String title, String message, String button) {
        // Needs an Activity rather than the app context, since a dialog needs a window. Later has
        // no listener and only dismisses.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        performAction(2);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    /**
     * Offers the update when the versionCode read from updateUrl is newer than the installed one.
     */
    public static void checkForUpdate(final Activity activity) {
        final int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // The network read runs off the main thread, where Android refuses network access.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int newest;
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(updateUrl).openStream()));
                    // Only the first line counts, trimmed. A refused connection, an empty body
                    // (readLine gives null) or text such as "one" all land in the catch and show
                    // nothing.
                    newest = Integer.parseInt(reader.readLine().trim());
                    reader.close();
                } catch (Exception e) {
                    return;
                }
                // Equal counts as not newer: with versionCode 1 installed, "2" offers the update
                // and "1" does not.
                if (newest <= installed)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showStoreDialog(activity, "Update Available",
                                "A new version of this app is available.", "Update");
                    }
                });
            }
        }).start();
    }

    /**
     * 1 share, 2 rate, 3 the publisher's other apps, 4 the Facebook page.
     */
    public static void performAction(int action) {
        if (action == 1) {
            String appName = context.getResources().getString(R.string.app_name);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, appName);
            // The text is the app name, a space and the web store page of this package, built from
            // STORE_WEB, "apps/" and STORE_DETAILS.
            share.putExtra(Intent.EXTRA_TEXT, appName + " " + STORE_WEB + "apps/"
                    + STORE_DETAILS + context.getPackageName());
            start(Intent.createChooser(share, "Share via"));
        } else if (action == 2) {
            openStoreLink(action, context.getPackageName());
        } else if (action == 3) {
            openStore(PUBLISHER_APPS, PUBLISHER_APPS);
        } else if (action == 4) {
            start(new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_PAGE)));
        }
    }

    public static void openStoreLink(int action, String packageName) {
        openStore(STORE_DETAILS + packageName, "apps/" + STORE_DETAILS + packageName);
    }

    private static void openStore(String marketPath, String webPath) {
        // Tries the market: scheme first. When no installed app resolves it, the same intent is
        // pointed at STORE_WEB plus webPath instead, so the page still opens in a browser.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + marketPath));
        if (market.resolveActivity(context.getPackageManager()) == null) {
            market.setData(Uri.parse(STORE_WEB + webPath));
        }
        start(market);
    }

    private static void start(Intent intent) {
        // Needed because context may be the Application, and starting an activity from outside an
        // activity without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showToast(String message, boolean longToast) {
        Toast.makeText(context, message, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static int getResourceId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
