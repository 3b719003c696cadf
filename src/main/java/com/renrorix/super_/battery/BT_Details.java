/*
 * Shows battery details on swipeable pages and keeps them current from the system battery
 * broadcast. onCreate builds the layout, a banner ad, a pager with a circle indicator and four tab
 * buttons, then registers batteryReceiver for ACTION_BATTERY_CHANGED, which onDestroy unregisters.
 * Each broadcast copies the battery extras into the static BatteryData.batteryInfo and swaps in a
 * new pager adapter so the pages are rebuilt from those values. Each tab button starts another
 * screen and finishes this one with no transition animation.
 */
package com.renrorix.super_.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renrorix.super_.battery.util.BatteryData;
import com.renrorix.super_.battery.viewpagerdemo.BatteryPageChangeListener;
import com.renrorix.super_.battery.viewpagerdemo.BatteryPagerAdapter;
import com.renrorix.super_.battery.viewpagerdemo.CirclePageIndicator;

public class BT_Details extends FragmentActivity {
	private ImageView headerIcon, batteryIcon;
	private LinearLayout homeButton, chargeButton, taskKillerButton,
			modeSettingButton;
	private LinearLayout highlightLayout;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private CirclePageIndicator indicator;
	private BatteryPageChangeListener pageIndicator;
	private BatteryPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	/**
	 * Read from the "devicesize_flag" preference in onCreate, defaulting to 0 when the key is
	 * absent.
	 */
	private int deviceSizeFlag;
	private LinearLayout animatedLayout;
	private Animation fadeAnimation;
	private ImageView chargeIcon, taskIcon;
	/**
	 * Screen density factor used to turn the indicator's dp-like sizes into pixels.
	 */
	private float density;
	private FragmentManager fragmentManager;
	/**
	 * Last values copied from the battery broadcast; each int falls back to 0 when its extra is
	 * missing, so 0 can mean either absent or actually reported as 0.
	 */
	private int level = 0;
	private int health;
	private int plugged;
	private int iconSmall;
	private boolean present;
	private String technology;
	private int temperature;
	private int voltage;
	private int status;
	private int scale;

	/**
	 * Runs on each ACTION_BATTERY_CHANGED broadcast while registered and uses viewPager and
	 * fragmentManager, so it relies on onCreate having set both before registering it.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			Log.e("health", "" + health);

			iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
			Log.e("icon_small", "" + iconSmall);

			plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			Log.e("plugged", "" + plugged);

			// Read through the extras Bundle, so a missing key yields false for present and null
			// for technology.
			present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
			Log.e("present", "" + present);

			technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
			Log.e("technology", "" + technology);

			temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			Log.e("temperature", "" + temperature);

			voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			Log.e("voltage", "" + voltage);

			// The level only has meaning relative to scale, so both are stored; a level of 45 with
			// a scale of 100 means 45 percent.
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			Log.e("level", "" + level);

			status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			Log.e("status", "" + status);
			
			scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			Log.e("scale", "" + scale);
			
			// Results are published through the shared static BatteryData.batteryInfo so pages built by
			// the adapter can read them. iconSmall and present are read and logged but not stored
			// there.
			BatteryData.batteryInfo.setHealth(health);
			BatteryData.batteryInfo.setLevel(level);
			BatteryData.batteryInfo.setPlugged(plugged);
			BatteryData.batteryInfo.setScale(scale);
			BatteryData.batteryInfo.setStatus(status);
			BatteryData.batteryInfo.setTechnology(technology);
			BatteryData.batteryInfo.setTemperature(temperature);
			BatteryData.batteryInfo.setVoltage(voltage);
			

			// A new adapter is built and attached on every broadcast so the pages are recreated
			// against the fresh BatteryData values. The page being read is kept.
			int page = viewPager.getCurrentItem();
			pagerAdapter = new BatteryPagerAdapter(fragmentManager, BT_Details.this);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(page);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery_details);


		// Ad setup is wrapped so any exception there is only logged and the rest of onCreate still
		// runs.
		try {
			final AdRequest adRequest = new AdRequest.Builder().build();
			// Start loading the ad in the background.
			final AdView adView = (AdView) findViewById(R.id.adView);
			adView.loadAd(adRequest);
			// The banner is made visible only when an ad actually loads; a failed load leaves its
			// visibility as the layout set it.
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception e) {
			Log.e("BT_Details", "Banner Ad Manager Loading failure" + e.toString());
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		animatedLayout = (LinearLayout) findViewById(R.id.animatedLayout);
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.loadingbar_animation);
		animatedLayout.startAnimation(fadeAnimation);

		// No code shown here reads this value again after it is loaded.
		deviceSizeFlag = prefs.getInt("devicesize_flag", 0);
		viewPager = (ViewPager) findViewById(R.id.pager);

		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		density = getResources().getDisplayMetrics().density;

		// Kept in a field because the receiver needs the same manager to rebuild the adapter on
		// every broadcast.
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new BatteryPagerAdapter(fragmentManager, BT_Details.this);
		viewPager.setAdapter(pagerAdapter);
		// Compiles only because CirclePageIndicator is assignable to BatteryPageChangeListener;
		// the field refers to the same object as indicator.
		pageIndicator = indicator;
		indicator.setViewPager(viewPager);

		// Sizes are scaled by density, so on a device with density 2.0 the radius is 20 px and the
		// stroke 4 px.
		indicator.setRadius(10 * density);
		indicator.setPageColor(0x880000FF);
		indicator.setFillColor(0xFF62C7E5);

		indicator.setStrokeColor(0xFFFFFFFF);

		indicator.setStrokeWidth(2 * density);

		headerIcon = (ImageView) findViewById(R.id.homeIcon);
		chargeIcon = (ImageView) findViewById(R.id.chargeStateIcon);
		batteryIcon = (ImageView) findViewById(R.id.stateIcon);
		taskIcon = (ImageView) findViewById(R.id.taskKillerIcon);

		homeButton = (LinearLayout) findViewById(R.id.homeLayoutButton);

		chargeButton = (LinearLayout) findViewById(R.id.chargeLayoutButton);
		modeSettingButton=(LinearLayout)findViewById(R.id.modeSettingButton);
		highlightLayout = (LinearLayout) findViewById(R.id.batteryLayoutButton);
		taskKillerButton = (LinearLayout) findViewById(R.id.taskKillerLayoutButton);
		// Marks the battery tab as the current one in the shared bottom bar.
		highlightLayout.setBackgroundResource(R.drawable.tab_texture);

		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab opens its screen, finishes this activity so screens do not pile up on
				// the back stack, and passes 0, 0 to overridePendingTransition to turn off the
				// switch animation.
				Intent intent = new Intent(BT_Details.this, MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		
		chargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Details.this, BT_Charge.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		
		taskKillerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Details.this, BT_Task_Killer.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		
		modeSettingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Details.this, BT_Mode_Setting_List.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		
		
		// Registered last, once the pager and fragment manager exist; because this broadcast is
		// sticky, the receiver gets the current battery state soon after registering.
		registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered; the catch logs that so
		// super.onDestroy is still reached.
		try {
			if (batteryReceiver != null) {
				unregisterReceiver(batteryReceiver);
			}

		} catch (Exception e) {
			Log.e("BT_Details", "batteryInfoReceiver unregisterReceiver Exception" + e.toString());
		}
		super.onDestroy();
	}
}
