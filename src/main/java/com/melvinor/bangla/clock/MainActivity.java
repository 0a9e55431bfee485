/*
 * Shows a Bangla clock screen that refreshes about once a second, with a navigation drawer, a
 * share button, ads for non-premium users and a settings dialog. onCreate wires the views and
 * starts a Handler loop that calls updateClock, which rebuilds the time, Bangla date, weekday,
 * Gregorian date and season text from BanglaCalendar and AppUtils. The settings dialog writes
 * CAL_TYPE and WIDGET_BACK into the same preferences file that MyAppWidgetProvider reads. Billing
 * results and billing cleanup go through the MenuAdapter's billing helper. onDestroy stops the
 * clock loop.
 */
package com.melvinor.bangla.clock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melvinor.inapp.billing.util.BillingManager;
import com.melvinor.util.AppUtils;
import com.melvinor.util.MenuAdapter;
import com.melvinor.util.PromoteActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

	/**
	 * Stays empty in this class and is passed as-is to the MenuAdapter constructor.
	 */
	private static String appTitle = "";

	/**
	 * Created only for non-premium users; for premium users it stays null, and onBackPressed still
	 * hands it to PromoteActivity.
	 */
	private InterstitialAd interstitialAd;

	private MenuAdapter recyclerAdapter;

	private DrawerLayout drawerLayout;
	private RadioGroup calTypeGroup;
	private Spinner bgColorSpinner;
	private AlertDialog settingsDialog;

	/**
	 * Created during construction on the main thread, so it posts to the main looper; it drives
	 * the once-a-second clock loop and is cleared in onDestroy.
	 */
	Handler handler = new Handler();

	/**
	 * The spinner position chosen here is saved as WIDGET_BACK and used by MyAppWidgetProvider as
	 * an index into its colorValues array, so both arrays must keep the same order and length
	 * (23); e.g. "Red" is position 4, which maps to "#f44336".
	 */
	private String [] colorNames = {"Transparent", "Semi Transparent", "Black", "White",
			"Red", 		"Pink", 	"Purple", 		"Deep Purple",
			"Indigo", 	"Blue", 	"Light Blue", 	"Cyan",
			"Teal", 	"Green", 	"Light Green",	"Lime",
			"Yellow", 	"Amber", 	"Orange", 		"Deep Orange",
			"Brown", 	"Grey", 	"Blue Grey"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Stores the application context rather than the activity in static AppUtils state, so the
		// static field does not keep this activity alive.
		AppUtils.mainActivityStarted = true;
		AppUtils.context = getApplicationContext();

		AppUtils.showRateDialog(this);
		AppUtils.checkForUpdate(this);

		recyclerAdapter = new MenuAdapter(this, appTitle);
		
		// Non-premium users get a banner ad and a preloaded interstitial; premium users get the
		// banner view removed from the layout.
		if(!AppUtils.isPremium()) {
			AdView mAdView = (AdView) findViewById(R.id.adView1);

			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

			loadInterstitialAd();
		}
		else {
			findViewById(R.id.adView1).setVisibility(View.GONE);
		}
		
		Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(mToolbar);

		RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setAdapter(recyclerAdapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		drawerLayout = (DrawerLayout)findViewById(R.id.DrawerLayout);

		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar, R.string.openDrawer, R.string.closeDrawer) { 						

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

		};

		drawerLayout.setDrawerListener(drawerToggle); 

		// Called after the listener is attached so the toolbar's drawer icon matches the drawer's
		// current open or closed state.
		drawerToggle.syncState();

		if(AppUtils.shouldShowOnOpen()) {
			drawerLayout.openDrawer(Gravity.LEFT);
		}

		// On first launch the settings dialog opens at once so the calendar type and widget
		// background can be chosen.
		if(AppUtils.checkFirstTimeOpen()) {
			showSettingsDialog();			
		}

		Button shareButton = (Button) findViewById(R.id.share_button);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			MaterialRippleLayout.on(shareButton)
			.rippleColor(Color.WHITE)
			.rippleRoundedCorners(100)
			.rippleAlpha(0.4f)
			.rippleOverlay(true)
			.rippleHover(true)
			.create();
		}

		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same action code as the share item in onOptionsItemSelected.
				AppUtils.performAction(1);
			}
		});

		//=====timer===
		handler.post(new Runnable () { 

			@Override 
			public void run () { 

				updateClock();

				// Reposts this same Runnable 1000 ms later, so the screen refreshes roughly every
				// second until onDestroy removes all callbacks from the handler.
				handler.postDelayed (this, 1000); 

			} 

		});
	}

	/**
	 * Each call inflates a new view and reassigns calTypeGroup, bgColorSpinner and settingsDialog,
	 * so the save listener always reads from and dismisses the most recently shown dialog.
	 */
	private void showSettingsDialog() {
		LayoutInflater inflater = getLayoutInflater();
		final View settingsView = inflater.inflate(R.layout.settings_layout, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("সেটিংস্");
		alertDialogBuilder.setView(settingsView);
		alertDialogBuilder.setCancelable(true);

		final SharedPreferences prefs = getSharedPreferences(getPackageName()+"_PREF", Context.MODE_PRIVATE);

		// cal type stuff
		calTypeGroup = (RadioGroup)settingsView.findViewById(R.id.radioGroup_cal_type);
		// Defaults to 0 (radio_bd); any stored value other than 0 or 1 leaves both radios
		// unchecked.
		int calType = prefs.getInt("CAL_TYPE", 0);
		if(calType==0) {
			((RadioButton)settingsView.findViewById(R.id.radio_bd)).setChecked(true);
		}
		else if(calType==1) {
			((RadioButton)settingsView.findViewById(R.id.radio_wb)).setChecked(true);
		}

		// widget background stuff
		bgColorSpinner = (Spinner)settingsView.findViewById(R.id.bg_color_spinner);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner_text, colorNames);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bgColorSpinner.setAdapter(spinnerArrayAdapter);

		// This default is 1 (Semi Transparent); the widget reads the same key with a default of 0.
		int widgetBack = prefs.getInt("WIDGET_BACK", 1);
		bgColorSpinner.setSelection(widgetBack);

		// The listener does nothing; the selection is read only when Save is pressed.
		bgColorSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int idx,long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// save stuff
		Button btnSave = (Button)settingsView.findViewById(R.id.btn_save);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			MaterialRippleLayout.on(btnSave)
			.rippleColor(Color.WHITE)
			.rippleAlpha(0.4f)
			.rippleOverlay(true)
			.rippleHover(true)
			.create();
		}
		
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = prefs.edit();


				// If neither radio is checked, the id is -1, neither branch matches, and CAL_TYPE
				// keeps its old value.
				int radioId = calTypeGroup.getCheckedRadioButtonId();
				if(radioId == settingsView.findViewById(R.id.radio_bd).getId()) {
					editor.putInt("CAL_TYPE", 0);
				}
				else if(radioId == settingsView.findViewById(R.id.radio_wb).getId()) {
					editor.putInt("CAL_TYPE", 1);
				}


				// ArrayAdapter uses the position as the item id, so this stores the spinner
				// position 0..22, which is the index applyTheme expects.
				editor.putInt("WIDGET_BACK", (int) bgColorSpinner.getSelectedItemId());
				
				// commit writes synchronously, so the widget sees the new background on its next
				// update broadcast.
				editor.commit();
				settingsDialog.dismiss();

			}
		});
		// show() returns the dialog, which is kept so the Save handler can dismiss it.
		settingsDialog = alertDialogBuilder.show();
	}

	private void updateClock() {
		// "hh" is a 12-hour clock with no AM/PM field, so 13:05:09 becomes 01:05:09 before its
		// digits are converted to Bengali.
		DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");

		TextView timeText = (TextView)findViewById(R.id.text_time_main);
		timeText.setText(BanglaCalendar.getTimeOfDay() + " " +AppUtils.toBengaliDigitsString(timeFormat.format(new Date())));

		// Set before any of the BanglaCalendar getters below are called.
		BanglaCalendar.context = getApplicationContext();
		TextView dateBengText = (TextView)findViewById(R.id.text_date_beng_main);
		dateBengText.setText(AppUtils.toBengaliDigitsString(BanglaCalendar.getBanglaDay()) + " " + 
				BanglaCalendar.getBanglaMonthName() + " " + AppUtils.toBengaliDigits(BanglaCalendar.getBanglaYear()));

		TextView dayText = (TextView)findViewById(R.id.text_day_main);
		dayText.setText(BanglaCalendar.getWeekdayName());

		// Saturday and Sunday are drawn red.
		if(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY || Calendar.getInstance().get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) {
			dayText.setTextColor(getResources().getColor(R.color.my_red));
		}
		else {
			// Copies the Bangla date's colors so a red set on a weekend is reset on later days.
			dayText.setTextColor(dateBengText.getTextColors());
		}

		TextView dateEngText = (TextView)findViewById(R.id.text_date_eng_main);
		dateEngText.setText(
				AppUtils.toBengaliDigits(Calendar.getInstance().get(Calendar.DATE))+" "
						+BanglaCalendar.getGregorianMonthName()+" "
						+AppUtils.toBengaliDigits(Calendar.getInstance().get(Calendar.YEAR)));



		TextView seasonText = (TextView)findViewById(R.id.text_season_main);
		seasonText.setText(BanglaCalendar.getSeasonName());
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first. Otherwise it passes the interstitial to
		// PromoteActivity through a static field, starts that screen, and finishes this one.
		if(drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawers();
		} else {
			PromoteActivity.interstitialAd = interstitialAd;
			startActivity(new Intent(getApplicationContext(), PromoteActivity.class));

			super.onBackPressed();
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();  // Always call the superclass method first
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * For buy ia
		 */
		if (recyclerAdapter.getBillingHelper() != null && !recyclerAdapter.getBillingHelper().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing every callback ends the self-reposting clock Runnable.
		handler.removeCallbacksAndMessages(null);

		/**
		 * For buy ia
		 */
		if (recyclerAdapter != null) {
			BillingManager billingHelper = recyclerAdapter.getBillingHelper();
			if (billingHelper != null) {
				billingHelper.dispose();
			}
		}
	}

	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		/**
		 * For buy ia
		 */
		if(AppUtils.isPremium() || !AppUtils.isInstalledFromPlayStore() || 
				(AppUtils.isInstalledFromPlayStore() && !AppUtils.ratingShown)) {
			menu.findItem(R.id.action_buy).setVisible(false);
		}

		// Hands the inflated menu to the adapter.
		recyclerAdapter.setMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean handled = true;
		int id = item.getItemId();

		if(id== R.id.action_share) {
			AppUtils.performAction(1);
		}
		/**
		 * For buy ia
		 */
		else if (id== R.id.action_buy) {
			recyclerAdapter.buyPremium();
		}
		else if(id==R.id.action_settings) {
			showSettingsDialog();
		}
		else {
			// Items other than share, buy and settings fall through to the default handling.
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
}
