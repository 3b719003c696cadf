/*
 * Lists three battery modes, marks the selected one and saves a new choice reported back by a mode
 * screen. onCreate reads the saved "mode" number from default shared preferences (1 super power
 * saving, 2 sleep, 3 advanced customized, default 1) and sets the three indicator icons. Each mode
 * row opens its screen with startActivityForResult and a "Mode" extra, and onActivityResult
 * accepts a returned mode name whose intent flags equal 1, then updates the icons and writes
 * "mode" and "modeflag". The bottom tabs start other screens and finish this one, and onDestroy
 * strips drawable callbacks and children from the list layout.
 */
package com.renrorix.super_.battery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.renrorix.super_.battery.util.BatteryData;

public class BT_Mode_Setting_List extends Activity {

	private LinearLayout superPowerButton, sleepButton, advancedButton,homeButton, taskKillerButton, chargeButton;
	private ImageView chargeIcon, taskIcon, headerIcon, batteryIcon, superPowerIndicator, advancedIndicator, sleepIndicator;
	private TextView superPowerTitle, superPowerDesc, advancedTitle, advancedDesc, sleepTitle, sleepDesc;
	private LinearLayout highlightLayout, batteryButton;
	private ConnectivityManager connectivityManager;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private InterstitialAd interstitialAd;

	// Releases background callbacks and child views of the whole view tree.
	private void clearViewTree(View parent) {
		if (parent.getBackground() != null)
			parent.getBackground().setCallback(null);

		if (parent instanceof ViewGroup) {
			// getChildCount is re-read every pass, and removeAllViews runs after the loop, so the
			// indices stay valid while recursing.
			for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
				clearViewTree(((ViewGroup) parent).getChildAt(i));
			}

			((ViewGroup) parent).removeAllViews();
		}
	}

	/**
	 * Builds a request that marks the emulator and one listed device as test devices and hands it
	 * to interstitialAd.
	 */
	public void loadInterstitial(View view) {
		// Load an interstitial ad.

		final AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * requestCode is not checked; all three mode rows use request code 0 and the returned "Mode"
	 * string tells them apart.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result with flag 1 changes the mode; any other result leaves the stored mode
		// and indicators unchanged.
		if (resultCode == RESULT_OK) {
			String modeName = data.getStringExtra("Mode");
			Log.e("Mode", "" + modeName);

			// The returned intent's flags act as a confirmation value; only 1 counts as a
			// confirmed choice.
			int flag = data.getFlags();
			Log.e("flag", "" + flag);

			// Names are matched ignoring case against the same strings this screen sends as the
			// "Mode" extra, and each branch sets its own icon as set and the other two as not set.
			if (modeName.equalsIgnoreCase("Super_Power_Saving_Mode") && flag == 1) {
				superPowerIndicator.setBackgroundResource(R.drawable.celltwo_list_icon_all_set);
				advancedIndicator.setBackgroundResource(R.drawable.cellone_mode_setting_icon_not_set);
				sleepIndicator.setBackgroundResource(R.drawable.cellone_mode_setting_icon_not_set);
				// The numbers 1, 2 and 3 written here are the ones onCreate reads back to pick the
				// indicator; commit writes synchronously, and "modeflag" becomes true for any
				// accepted mode.
				prefsEditor.putInt("mode", 1);
				prefsEditor.putBoolean("modeflag", true);
				prefsEditor.commit();
			}

			if (modeName.equalsIgnoreCase("Sleep_Mode") && flag == 1) {
				sleepIndicator.setBackgroundResource(R.drawable.celltwo_list_icon_all_set);
				superPowerIndicator.setBackgroundResource(R.drawable.cellone_mode_setting_icon_not_set);
				advancedIndicator.setBackgroundResource(R.drawable.cellone_mode_setting_icon_not_set);
				prefsEditor.putInt("mode", 2);
				prefsEditor.putBoolean("modeflag", true);
				prefsEditor.commit();

			}

			if (modeName.equalsIgnoreCase("Advance_Customized_Mode") && flag == 1) {
				advancedIndicator.setBackgroundResource(R.drawable.celltwo_list_icon_all_set);
				superPowerIndicator.setBackgroundResource(R.drawable.cellone_mode_setting_icon_not_set);
				sleepIndicator.setBackgroundResource(R.drawable.cellone_mode_setting_icon_not_set);
				prefsEditor.putInt("mode", 3);
				prefsEditor.putBoolean("modeflag", true);
				prefsEditor.commit();

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode_setting);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		headerIcon = (ImageView) findViewById(R.id.homeIcon);
		batteryIcon = (ImageView) findViewById(R.id.chargeStateIcon);
		chargeIcon = (ImageView) findViewById(R.id.batteryStateIcon);
		taskIcon = (ImageView) findViewById(R.id.taskKillerIcon);

		homeButton = (LinearLayout) findViewById(R.id.homeLayoutButton);
		chargeButton = (LinearLayout) findViewById(R.id.chargeLayoutButton);
		highlightLayout = (LinearLayout) findViewById(R.id.modeSettingButton);
		batteryButton = (LinearLayout) findViewById(R.id.batteryLayoutButton);
		taskKillerButton = (LinearLayout) findViewById(R.id.taskKillerLayoutButton);
		highlightLayout.setBackgroundResource(R.drawable.tab_texture);

		superPowerButton = (LinearLayout) findViewById(R.id.superPowerButton);
		sleepButton = (LinearLayout) findViewById(R.id.sleepButton);
		advancedButton = (LinearLayout) findViewById(R.id.advancedButton);

		superPowerIndicator = (ImageView) findViewById(R.id.superPowerIndicator);
		advancedIndicator = (ImageView) findViewById(R.id.advancedIndicator);
		sleepIndicator = (ImageView) findViewById(R.id.sleepIndicator);

		superPowerTitle = (TextView) findViewById(R.id.superPowerTitle);
		superPowerDesc = (TextView) findViewById(R.id.superPowerDesc);
		sleepTitle = (TextView) findViewById(R.id.sleepTitle);
		sleepDesc = (TextView) findViewById(R.id.sleepDesc);
		advancedDesc = (TextView) findViewById(R.id.advancedDesc);
		advancedTitle = (TextView) findViewById(R.id.advancedTitle);

		superPowerTitle.setTypeface(null, Typeface.BOLD);
		sleepTitle.setTypeface(null, Typeface.BOLD);
		advancedTitle.setTypeface(null, Typeface.BOLD);

		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// When a connected network is available, the only effect is a log of
		// BatteryData.infoCounter.
		if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {

			Log.e("BT_Mode_Setting_List", "Constant_Data.infocounter" + BatteryData.infoCounter);

		}

		// Larger devices (deviceSize above 3) get the title and description sizes from dimension
		// resources; getDimension already returns pixels, so the size is applied in
		// COMPLEX_UNIT_PX to avoid scaling it a second time.
		if (BatteryData.deviceSize > 3) {
			superPowerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mode_title_text_size));
			sleepTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mode_title_text_size));
			advancedTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mode_title_text_size));
			superPowerDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mode_desc_text_size));
			sleepDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mode_desc_text_size));
			advancedDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mode_desc_text_size));

		}

		// With nothing saved the default 1 marks super power saving; a stored value other than 1,
		// 2 or 3 matches no branch and leaves the icons as the layout draws them.
		int flag = prefs.getInt("mode", 1);

		if (flag == 1) {
			superPowerIndicator.setBackgroundResource(R.drawable.celltwo_list_icon_all_set);
			advancedIndicator.setBackgroundResource(R.drawable.cellone_mode_setting_icon_not_set);
			sleepIndicator.setBackgroundResource(R.drawable.cellone_mode_setting_icon_not_set);
		}

		if (flag == 2) {
			superPowerIndicator.setBackgroundResource(R.drawable.cellone_mode_setting_icon_not_set);
			advancedIndicator.setBackgroundResource(R.drawable.cellone_mode_setting_icon_not_set);
			sleepIndicator.setBackgroundResource(R.drawable.celltwo_list_icon_all_set);
		}

		if (flag == 3) {
			superPowerIndicator.setBackgroundResource(R.drawable.cellone_mode_setting_icon_not_set);
			advancedIndicator.setBackgroundResource(R.drawable.celltwo_list_icon_all_set);
			sleepIndicator.setBackgroundResource(R.drawable.cellone_mode_setting_icon_not_set);

		}

		// Mode screens are opened for a result and this activity stays alive, so onActivityResult
		// can update the icons when they return.
		superPowerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Mode_Setting_List.this, BT_Super_Power_Saving_Mode.class);
				intent.putExtra("Mode", "Super_Power_Saving_Mode");
				startActivityForResult(intent, 0);
			}
		});

		sleepButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Mode_Setting_List.this, BT_Sleep_Mode.class);
				intent.putExtra("Mode", "Sleep_Mode");
				startActivityForResult(intent, 0);

			}
		});

		advancedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Mode_Setting_List.this, BT_Advance_Customized_Mode.class);
				intent.putExtra("Mode", "Advance_Customized_Mode");
				startActivityForResult(intent, 0);

			}
		});

		// Tab buttons replace this screen: each starts its target, finishes this activity and
		// turns off the transition animation.
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Mode_Setting_List.this, MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});

		batteryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Mode_Setting_List.this, BT_Details.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});

		taskKillerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Mode_Setting_List.this, BT_Task_Killer.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});

		chargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Mode_Setting_List.this, BT_Charge.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});

	}

	@Override
	protected void onDestroy() {
		System.gc();
		Runtime.getRuntime().gc();

		super.onDestroy();
		// Runs after super.onDestroy while the content view is still attached; if the id is not in
		// the layout, findViewById returns null, and the exception that follows is caught and
		// logged.
		try {

			View relativelayout_mode_list = findViewById(R.id.ll_bat_mode_list);
			clearViewTree(relativelayout_mode_list);
		} catch (Exception e) {
			Log.e("BT_Mode_Setting_List", "ll_bat_mode_list scren Error in onDestroy" + e.toString());
		}

		
	}
	
	/**
	 * Shows the interstitial only once it has finished loading; otherwise it just logs a debug
	 * message.
	 */
	public void showInterstitial(View v) {
		// Display advertisement when it's loaded.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			Log.d("InterstitialSample", "Interstitial ad was not ready to be shown.");
		}
	}

}
