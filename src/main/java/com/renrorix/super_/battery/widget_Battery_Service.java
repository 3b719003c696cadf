/*
 * Mirrors the battery state onto the home-screen widget. onStart loads preferences, marks the
 * service running and registers for ACTION_BATTERY_CHANGED. Because that broadcast is sticky, the
 * widget is drawn soon after start. Each broadcast records the charge status, recomputes the
 * percentage and redraws the widget through WidgetBatteryProvider's static helpers. Once startflag
 * is set, the static plugged field ends each broadcast true when the status is neither charging
 * nor full, and false otherwise, whatever its previous value.
 */
package com.renrorix.super_.battery;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

public class widget_Battery_Service extends Service {
	public static boolean running;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private int mode;
	private boolean modeEnabled;
	private boolean started;

	private int notificationId = 10000;
	private int batteryPercent = 0;

	/**
	 * Static, so any code in the process can read the outcome of the last broadcast.
	 */
	public static boolean plugged = false;

	/**
	 * Written by the receiver and read by updateWidget to decide whether the charge icon shows. It
	 * must be set before updateWidget runs.
	 */
	private int plugStatus=0;

	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
		String classname=	intent.getClass().getName();
			Log.d("BATTERY_STAT",classname);
			plugStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			Log.e("status", ""+plugStatus);
			Log.e("level", ""+level);
			Log.e("scale", ""+ scale);
			// startflag is the flag BatteryService stores on its first broadcast. Until it is
			// true, plugged is left untouched.
			started = prefs.getBoolean("startflag", false);
			Log.e("startbooleanflag",""+started);
			if (started) {
				if (plugged) {
					if (plugStatus == BatteryManager.BATTERY_STATUS_CHARGING || plugStatus == BatteryManager.BATTERY_STATUS_FULL) {
						Log.e("call if plug_flag", "" + plugged);
						plugged = false;
					} else {
						Log.e("call else plug_flag", "" + plugged);
						plugged = true;
					}

				} else {
					if (plugStatus == BatteryManager.BATTERY_STATUS_CHARGING || plugStatus == BatteryManager.BATTERY_STATUS_FULL) {
						Log.e("if plug_flag", "" + plugged);
						plugged = false;
					} else {
						Log.e("else plug_flag", "" + plugged);
						plugged = true;
					}
				}
			}

			// Same formula as BatteryService. A missing scale defaults to 100, and the result is
			// truncated.
			batteryPercent = level * 100 / scale;
			updateWidget(context);

		}
	};

	private void updateWidget(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget_battery_layout);
		views.setTextViewText(R.id.showInfo, batteryPercent+"%");

		// Bar width scales 0..100% to 0..97 px; 50% gives 48. A width of 0 is replaced by 1
		// because createBitmap rejects a zero width.
		int img_widht = (batteryPercent*97)/100;
		Log.e("img_widht",""+img_widht);
		if(img_widht<=0)
			img_widht=1;
		// The bar is always 60 pixels tall, painted solid in TileDark. Only its width tracks the
		// charge.
		Bitmap img=Bitmap.createBitmap(img_widht, 60,  Bitmap.Config.ARGB_8888);
		img.eraseColor(getResources().getColor(R.color.TileDark));
		views.setImageViewBitmap(R.id.battery, img);

		// The charge icon is shown only for a charging or full status.
		if (plugStatus == BatteryManager.BATTERY_STATUS_CHARGING || plugStatus == BatteryManager.BATTERY_STATUS_FULL) {
			// INVISIBLE, not GONE, so the icon keeps its space when hidden.
			views.setViewVisibility(R.id.chargeImg, View.VISIBLE);
		}
		else{
			views.setViewVisibility(R.id.chargeImg, View.INVISIBLE);
		}
		views.setOnClickPendingIntent(R.id.showInfo,
				WidgetBatteryProvider.createLaunchIntent(context));
		// The application context is passed so the update is not tied to the receiver's context.
		WidgetBatteryProvider.updateWidget(context.getApplicationContext(), views);
	}


	private int getPercent() {
		return batteryPercent;
	}

	private final IBattery.Stub binder = new IBattery.Stub() {

		@Override
		public void clearNotification() {
			refresh();
		}

		@Override
		public int getPercent() {
			// Returns the last percentage computed by the receiver.
			return widget_Battery_Service.this.getPercent();
		}
	};

	public void refresh() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not used
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregistering stops widget redraws once the service is gone.
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
		}
		running = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		mode = prefs.getInt("mode", 1);
		modeEnabled = prefs.getBoolean("modeflag", false);
		started = prefs.getBoolean("startflag", false);
		Log.d("BATTERY_STAT", "battery service onCreate");
		running = true;
		// Registration happens on each start rather than in onCreate, so every start request
		// re-registers this same receiver.
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

	}
}
