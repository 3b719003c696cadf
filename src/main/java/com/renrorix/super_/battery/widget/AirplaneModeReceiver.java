/*
 * Keeps a home-screen widget's quick-setting icons (Wi-Fi, Bluetooth, GPS, airplane mode, mobile
 * data, sound, brightness and battery) in step with the device, and acts on the widget's own
 * button actions. onReceive first stores the context, a device-size flag from preferences and a
 * fresh RemoteViews in fields. It then refreshes icons for the system action received, applies a
 * toggle for a custom action, and finally pushes the RemoteViews to every MainWidget instance. The
 * helpers write into that shared remoteViews field, and most also read the context field, so they
 * rely on onReceive having set both first. Mobile data is read and switched through reflection on
 * ConnectivityManager, while sound and brightness are changed through AudioManager and system
 * settings.
 */
package com.renrorix.super_.battery.widget;

import static android.provider.Settings.System.SCREEN_BRIGHTNESS;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.renrorix.super_.battery.MainActivity;
import com.renrorix.super_.battery.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AirplaneModeReceiver extends BroadcastReceiver {

	/**
	 * Shared scratch flag for the Wi-Fi, Bluetooth and mobile-data methods; each one overwrites it
	 * before reading it, so no value carries over from one of them to another.
	 */
	private boolean radioEnabled = false;
	private boolean gpsEnabled = false;
	private boolean airplaneModeOn = false;
	private RemoteViews remoteViews;
	private Context context;
	/**
	 * Defaults to 25, and the brightness methods reset it to 25 when the setting can't be read,
	 * which puts that case in their lowest band.
	 */
	private int brightness = 25;
	private SharedPreferences prefs;
	/**
	 * Read from the "devicesize_flag" preference on every broadcast, defaulting to 0; 3 or more
	 * selects the music-stream volume path in the sound methods, and lower values select the
	 * ringer-mode path.
	 */
	private int deviceSizeFlag;
	private AudioManager audioManager;
	/**
	 * Holds either a music-stream volume or a ringer-mode constant, depending on deviceSizeFlag.
	 */
	private int currentVolume;
	private int batteryPercent;

	/**
	 * Shows the current sound state without changing it. On the volume path, music volume 0 or
	 * less maps to the vibrate drawable, 1 to 2 to low, 7 or more to max, and 3 to 6 to mid. On
	 * the ringer path, silent mode shows the vibrate drawable and vibrate mode shows the silent
	 * drawable, the same pairing that toggleSound uses.
	 */
	private void updateSoundIcon() {

		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		if (deviceSizeFlag >= 3) {
			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume <= 0) {

				remoteViews.setImageViewResource(R.id.sound,
						R.drawable.small_vibrate_button);
			} else if (currentVolume <= 2) {
				remoteViews.setImageViewResource(R.id.sound,
						R.drawable.small_ring_low_button);
			} else if (currentVolume >= 7) {
				remoteViews.setImageViewResource(R.id.sound,
						R.drawable.small_ring_max_button);
			} else {
				remoteViews.setImageViewResource(R.id.sound,
						R.drawable.small_ring_mid_button);
			}
		} else {
			currentVolume = audioManager.getRingerMode();
			if (currentVolume == AudioManager.RINGER_MODE_SILENT) {
				remoteViews.setImageViewResource(R.id.sound,
						R.drawable.small_vibrate_button);

			} else if (currentVolume == AudioManager.RINGER_MODE_VIBRATE) {
				remoteViews.setImageViewResource(R.id.sound,
						R.drawable.small_silent);

			} else if (currentVolume == AudioManager.RINGER_MODE_NORMAL) {
				remoteViews.setImageViewResource(R.id.sound,
						R.drawable.small_ring_max_button);
			}
		}
	}

	/**
	 * Picks the Wi-Fi drawable from the WifiManager's enabled flag.
	 */
	private void updateWifiIcon() {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		radioEnabled = wm.isWifiEnabled();
		if (radioEnabled) {
			remoteViews.setImageViewResource(R.id.wifi,
					R.drawable.small_wifi_on);

		} else {
			remoteViews.setImageViewResource(R.id.wifi,
					R.drawable.small_wifi_off);

		}
	}

	/**
	 * Draws the battery text and bar from the broadcast's level and scale. The percent uses
	 * integer division: level 45 with scale 50 gives 90%. The bar is a bitmap 60 pixels high and
	 * percent*97/100 pixels wide, with a minimum of 1, so 90% gives 87 pixels, filled with the
	 * green colour resource.
	 */
	private void updateBatteryView(Context context, int level, int scale,
			int status) {
		// A reported level of 0 redraws nothing, so the widget keeps whatever battery text and bar
		// it showed before, since the update is partial.
		if (level != 0 || level != 0) {
			batteryPercent = level * 100 / scale;
			remoteViews.setTextViewText(R.id.battery_level, batteryPercent
					+ "%");
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, batteryPercent * 97 / 100), 60,
					Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(context.getResources().getColor(R.color.green));
			remoteViews.setImageViewBitmap(R.id.battery_percent, bitmap);
			// The charger indicator stays visible for both charging and full, so a full battery
			// still on the charger keeps it shown.
			if (status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL) {
				remoteViews.setViewVisibility(R.id.charger_status,
						View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.charger_status,
						View.INVISIBLE);
			}
		}

	}

	/**
	 * Picks the GPS drawable from whether the GPS location provider is enabled.
	 */
	private void updateGpsIcon() {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		Log.e("on activity result", "" + gpsEnabled);
		if (gpsEnabled) {
			remoteViews.setImageViewResource(R.id.gps,
					R.drawable.small_gps_on);
		} else {
			remoteViews.setImageViewResource(R.id.gps,
					R.drawable.small_gps_off);
		}
	}

	/**
	 * A device with no Bluetooth adapter gets the off icon as well.
	 */
	private void updateBluetoothIcon() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		if (adapter != null) {
			if (adapter.isEnabled()) {
				remoteViews.setImageViewResource(R.id.bluetooth,
						R.drawable.small_bluetooth_on);

			} else {
				remoteViews.setImageViewResource(R.id.bluetooth,
						R.drawable.small_bluetooth_off);
			}
		} else {
			remoteViews.setImageViewResource(R.id.bluetooth,
					R.drawable.small_bluetooth_off);
		}
	}

	/**
	 * Calls the hidden getMobileDataEnabled method by reflection on the ConnectivityManager's
	 * runtime class; any failure, including the method not being there, shows the off icon.
	 */
	private void updateMobileDataIcon() {
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// getDeclaredMethod only sees methods declared on this exact class, not inherited
			// ones, which is why the lookup uses the runtime class.
			Class<?> conmanClass = Class
					.forName(conManager.getClass().getName());
			Method getMobileDataEnabledMethod = conmanClass
					.getDeclaredMethod("getMobileDataEnabled");
			getMobileDataEnabledMethod.setAccessible(true);
			boolean mobileDataEnabled = (Boolean) getMobileDataEnabledMethod
					.invoke(conManager);
			if (mobileDataEnabled) {
				remoteViews.setImageViewResource(R.id.data_network,
						R.drawable.small_data_on);
			} else {
				remoteViews.setImageViewResource(R.id.data_network,
						R.drawable.small_data_off);
			}
			Log.e("mobileDataEnabled", "" + mobileDataEnabled);

		} catch (Exception e) {
			remoteViews.setImageViewResource(R.id.data_network,
					R.drawable.small_data_off);
		}

	}

	/**
	 * Maps the system brightness (0–255) to an icon: 1–25 low, 26–63 mid-low, exactly 127 mid,
	 * other values up to 191 mid-high, and 192–255 high. For example, 100 gives mid-high. A
	 * reading of 0 leaves the icon unchanged.
	 */
	private void updateBrightnessIcon(Context context) {

		try {
			brightness = android.provider.Settings.System.getInt(
					context.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
			Log.e("curBrightnessValue", "" + brightness);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			brightness = 25;
		}
		if (brightness != 0) {
			if (brightness <= 25) {
				remoteViews.setImageViewResource(R.id.brightness_view,
						R.drawable.small_low_bright);

			} else if (brightness <= 63) {
				remoteViews.setImageViewResource(R.id.brightness_view,
						R.drawable.small_midlow);

			} else if (brightness == 127) {
				remoteViews.setImageViewResource(R.id.brightness_view,
						R.drawable.small_mid_bright);
			} else if (brightness <= 191) {
				remoteViews.setImageViewResource(R.id.brightness_view,
						R.drawable.small_midhigh);

			} else if (brightness <= 255) {
				remoteViews.setImageViewResource(R.id.brightness_view,
						R.drawable.small_high);

			}
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context has no activity task to start
	 * into; any failure is only logged.
	 */
	private void openMainActivity(Context context) {
		try {
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("widget MainActivity", e.toString());
		}
	}
	
	/**
	 * Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
	 * intent without registering anything. If level or scale is missing (-1), nothing is drawn;
	 * otherwise the same text, bar and charger drawing as updateBatteryView is applied.
	 */
	public void refreshBatteryLevel(Context context) {
		Intent batteryIntent = context
				.getApplicationContext()
				.registerReceiver(null,
						new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int rawlevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);	
		if (rawlevel != -1 && scale != -1) {
			if (rawlevel != 0 || rawlevel != 0) {
				batteryPercent = rawlevel * 100 / scale;
				remoteViews.setTextViewText(R.id.battery_level,
						batteryPercent + "%");
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, batteryPercent * 97 / 100),
						60, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(context.getResources().getColor(R.color.green));
				remoteViews.setImageViewBitmap(R.id.battery_percent,
						bitmap);

				if (status == BatteryManager.BATTERY_STATUS_CHARGING
						|| status == BatteryManager.BATTERY_STATUS_FULL) {
					remoteViews.setViewVisibility(R.id.charger_status,
							View.VISIBLE);
				} else {
					remoteViews.setViewVisibility(R.id.charger_status,
							View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Steps the screen to the next brightness level and writes it into system settings, with the
	 * icon showing the new level. The bands map 25 or less to 63, 26–63 to 127, exactly 127 to
	 * 191, other values up to 191 to 255, and above 191 back to 25. Repeated taps therefore cycle
	 * 25→63→127→191→255→25. Writing SCREEN_BRIGHTNESS needs the platform's write-settings
	 * permission.
	 */
	private void cycleBrightness(Context context) {
		try {
			brightness = android.provider.Settings.System.getInt(
					context.getContentResolver(), SCREEN_BRIGHTNESS);
			Log.e("curBrightnessValue", "" + brightness);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			brightness = 25;
		}
		// Stays at 0.1 for readings above 191, so 0.1×255 = 25.5, truncated to 25, wraps the cycle
		// back to its lowest step.
		float per = 0.1f;
		if (brightness <= 25) {
			remoteViews.setImageViewResource(R.id.brightness_view,
					R.drawable.small_midlow);
			per = 25f / 100f;
		} else if (brightness <= 63) {
			per = 50f / 100f;
			remoteViews.setImageViewResource(R.id.brightness_view,
					R.drawable.small_mid_bright);
		} else if (brightness == 127) {
			per = 75f / 100f;
			remoteViews.setImageViewResource(R.id.brightness_view,
					R.drawable.small_midhigh);
		} else if (brightness <= 191) {
			per = 100f / 100f;
			remoteViews.setImageViewResource(R.id.brightness_view,
					R.drawable.small_high);
		} else if (brightness <= 255) {
			remoteViews.setImageViewResource(R.id.brightness_view,
					R.drawable.small_low_bright);
		} else {
			remoteViews.setImageViewResource(R.id.brightness_view,
					R.drawable.small_low_bright);
		}

		Log.e("brightness", "" + per);
		// The cast truncates: 0.25 gives 63, 0.5 gives 127, 0.75 gives 191 and 1.0 gives 255. The
		// first three land on the band edges that the next tap reads back.
		int sysBrightnessvalue = (int) (per * 255f);
		Log.e("SysBackLightValue", "" + sysBrightnessvalue);

		android.provider.Settings.System.putInt(context.getContentResolver(),
				SCREEN_BRIGHTNESS, sysBrightnessvalue);
	}

	/**
	 * Advances the sound state one step, with the icon showing the new state. On the volume path,
	 * music volume 7 or more goes to 0, 0 goes to 2, 1–2 goes to 4, and 3–6 goes to 7, and the
	 * ring stream is set to the same value. On the ringer path, the cycle is normal → silent →
	 * vibrate → normal.
	 */
	private void toggleSound(Context context) {
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (deviceSizeFlag >= 3) {
			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			Log.e("sound_mode", "" + currentVolume);

			if (currentVolume >= 7) {
				remoteViews.setImageViewResource(R.id.sound,
						R.drawable.small_vibrate_button);
				// A flags argument of 0 sets the volume without showing the system volume UI or
				// playing a sound.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
			} else if (currentVolume <= 0) {
				remoteViews.setImageViewResource(R.id.sound,
						R.drawable.small_ring_low_button);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
				audioManager.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
			} else if (currentVolume <= 2) {
				remoteViews.setImageViewResource(R.id.sound,
						R.drawable.small_ring_mid_button);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
				audioManager.setStreamVolume(AudioManager.STREAM_RING, 4, 0);
			} else if (currentVolume <= 4 || currentVolume < 7) {
				remoteViews.setImageViewResource(R.id.sound,
						R.drawable.small_ring_max_button);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
				audioManager.setStreamVolume(AudioManager.STREAM_RING, 7, 0);
			}
		} else {

			currentVolume = audioManager.getRingerMode();
			if (currentVolume == AudioManager.RINGER_MODE_NORMAL) {
				remoteViews.setImageViewResource(R.id.sound,
						R.drawable.small_vibrate_button);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

			} else if (currentVolume == AudioManager.RINGER_MODE_SILENT) {
				remoteViews.setImageViewResource(R.id.sound,
						R.drawable.small_silent);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

			} else if (currentVolume == AudioManager.RINGER_MODE_VIBRATE) {
				remoteViews.setImageViewResource(R.id.sound,
						R.drawable.small_ring_max_button);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
		}

	}

	/**
	 * Flips the Bluetooth adapter and sets the icon from the requested state, not a confirmed one,
	 * since enable and disable return before the radio has changed. A later Bluetooth
	 * STATE_CHANGED broadcast repaints from the adapter in onReceive. With no adapter, nothing
	 * changes.
	 */
	private void toggleBluetooth() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isEnabled()) {
				radioEnabled = false;
				mBluetoothAdapter.disable();
			} else {
				mBluetoothAdapter.enable();
				radioEnabled = true;
			}
			if (radioEnabled) {
				remoteViews.setImageViewResource(R.id.bluetooth,
						R.drawable.small_bluetooth_on);

			} else {
				remoteViews.setImageViewResource(R.id.bluetooth,
						R.drawable.small_bluetooth_off);
			}
		}

	}

	private void toggleWifi() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(context.WIFI_SERVICE);

		// The current state is read first; setWifiEnabled gets its inverse, and the lines below
		// invert radioEnabled so the icon shows the requested state.
		radioEnabled = wifiManager.isWifiEnabled();
		wifiManager.setWifiEnabled(radioEnabled ? false : true);
		if (!radioEnabled) {
			radioEnabled = true;
		} else {
			radioEnabled = false;
		}
		if (radioEnabled) {
			remoteViews.setImageViewResource(R.id.wifi,
					R.drawable.small_wifi_on);

		} else {
			remoteViews.setImageViewResource(R.id.wifi,
					R.drawable.small_wifi_off);

		}
	}

	/**
	 * Before API 17, airplane mode is read from Settings.System, and from API 17 on from
	 * Settings.Global. A missing setting reads as 0, so it counts as off, and any exception also
	 * shows the off icon.
	 */
	@SuppressLint("NewApi")
	private void updateAirplaneIcon(Context context) {

		try {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Settings.Global.AIRPLANE_MODE_ON is a compile-time String constant, so this
				// pre-API-17 branch only uses its text as a System key and does not load
				// Settings.Global at run time.
				airplaneModeOn = Settings.System.getInt(
						context.getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
			} else {
				airplaneModeOn = Settings.Global.getInt(
						context.getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
			}

			if (airplaneModeOn) {
				remoteViews.setImageViewResource(R.id.airplane,
						R.drawable.small_flight_on);

			} else {
				remoteViews.setImageViewResource(R.id.airplane,
						R.drawable.small_flight_off);
			}

			Log.e("flightmode_enable", "" + airplaneModeOn);
		} catch (Exception e) {
			remoteViews.setImageViewResource(R.id.airplane,
					R.drawable.small_flight_off);
		}
	}

	/**
	 * The wanted state is the inverse of the current reflective reading; a failed reading counts
	 * as off. The call then goes through the private mService binder's setMobileDataEnabled. The
	 * icon below shows the wanted state whether or not the invoke succeeded.
	 */
	private void toggleMobileData() {
		System.out.println("Set data enabled");
		// The mobile-data state is queried before ConnectivityManager is fetched below, so the
		// wanted state is fixed before any of the reflective steps can fail.
		radioEnabled = Boolean.TRUE.equals(queryMobileDataEnabled()) ? false : true;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			System.out.println("in try method");
			final Class<?> conmanClass = Class.forName(conManager.getClass()
					.getName());
			// ConnectivityManager's private mService field holds the service object, and
			// setMobileDataEnabled(boolean) is looked up on that object's runtime class.
			final Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			final Object iConnectivityManager = iConnectivityManagerField
					.get(conManager);
			final Class<?> iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);

			setMobileDataEnabledMethod.invoke(iConnectivityManager,
					radioEnabled);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		if (radioEnabled) {
			remoteViews.setImageViewResource(R.id.data_network,
					R.drawable.small_data_on);

		} else {
			remoteViews.setImageViewResource(R.id.data_network,
					R.drawable.small_data_off);
		}

	}

	/**
	 * Returns null rather than false when the reflective call fails, so callers can tell an
	 * unknown state from off. toggleMobileData treats null as off through Boolean.TRUE.equals.
	 */
	private Boolean queryMobileDataEnabled() {
		Boolean data = null;

		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class<?> conmanClass = Class
					.forName(conManager.getClass().getName());
			Method getMobileDataEnabledMethod = conmanClass
					.getDeclaredMethod("getMobileDataEnabled");
			getMobileDataEnabledMethod.setAccessible(true);
			data = (Boolean) getMobileDataEnabledMethod.invoke(conManager);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * Before API 17, writes the inverted airplane value into Settings.System, sets the icon to
	 * match, and broadcasts ACTION_AIRPLANE_MODE_CHANGED with "state" set to the new value. From
	 * API 17 on, it changes nothing itself: it opens the airplane-mode settings screen, falls back
	 * to the general settings screen, and silently gives up if both fail. The icon is then left to
	 * the airplane-mode broadcast handled in onReceive.
	 */
	@SuppressLint("NewApi")
	private void toggleAirplaneMode(Context context) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			airplaneModeOn = Settings.System.getInt(
					context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
		} else {
			airplaneModeOn = Settings.Global.getInt(
					context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
		}
		if (airplaneModeOn) {// if on true to false
			if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Within this branch airplaneModeOn is true, so the conditional writes 0 and the
				// broadcast state is false.
				Settings.System.putInt(context.getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, airplaneModeOn ? 0
								: 1);
				remoteViews.setImageViewResource(R.id.airplane,
						R.drawable.small_flight_off);

				Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				intent.putExtra("state", airplaneModeOn ? false : true);
				context.sendBroadcast(intent);
			} else {
				try {
					Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
					intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

				} catch (Exception e) {

					try {

						Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
						intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);

					} catch (Exception e3) {
					}
				}
			}
		} else {// if false to true

			if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Within this branch airplaneModeOn is false, so the conditional writes 1 and the
				// broadcast state is true.
				Settings.System.putInt(context.getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, airplaneModeOn ? 0
								: 1);
				remoteViews.setImageViewResource(R.id.airplane,
						R.drawable.small_flight_on);

				Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				intent.putExtra("state", airplaneModeOn ? false : true);
				context.sendBroadcast(intent);
			} else {
				try {

					Intent i = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
					i.addFlags(i.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);

				} catch (Exception eh) {

					try {

						Intent goToSettings = new Intent(android.provider.Settings.ACTION_SETTINGS);
						goToSettings.addFlags(goToSettings.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(goToSettings);

					} catch (Exception e3) {

					}
				}
			}
		}
	}

	/**
	 * Opens the location-source settings screen so the user can switch GPS; the same screen opens
	 * whatever the reading, which is only stored in gpsEnabled.
	 */
	public void openLocationSettings(Context c) {
		LocationManager locationManager = (LocationManager) c
				.getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsEnabled) {
			Intent myIntent = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			myIntent.addFlags(myIntent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(myIntent);
		} else {
			Intent myIntent = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			myIntent.addFlags(myIntent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(myIntent);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.main_widget);
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The flag is read again on each broadcast, so a preference change takes effect on the
		// next event.
		deviceSizeFlag = prefs.getInt("devicesize_flag", 0);
		// Each broadcast builds a fresh RemoteViews from the layout. Only the views set during
		// this call are changed when the partial update at the end pushes it to every MainWidget
		// instance.
		if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")) {
			// This first chain repaints icons for the system action that arrived; any action it
			// does not name falls through to the general refresh in the last branch.
			updateWifiIcon();
		} else if (intent.getAction().equals(
				"android.bluetooth.adapter.action.STATE_CHANGED")) {
			updateBluetoothIcon();
		} else if (intent.getAction().equals(
				"android.location.PROVIDERS_CHANGED")) {
			updateGpsIcon();
		} else if (intent.getAction().equals(
				"android.intent.action.AIRPLANE_MODE")) {
			updateAirplaneIcon(context);
		} else if (intent.getAction().equals(
				"android.intent.action.BATTERY_CHANGED")) {
			// The two battery paths draw the same views in order, and the later updateBatteryView
			// call wins because RemoteViews applies its actions in sequence. When this intent's
			// level is 0, updateBatteryView draws nothing and the sticky reading stays.
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			Log.e(" option widget level", "" + level);
			Log.e(" option widget scale", "" + scale);
			refreshBatteryLevel(context);
			updateBatteryView(context, level, scale, status);
		} else {
			// Every custom button action lands here, so the current mobile-data, sound, brightness
			// and battery state is drawn first. The matching toggle below then sets the same view
			// again, and its later action wins.
			updateMobileDataIcon();
			updateSoundIcon();
			updateBrightnessIcon(context);
			refreshBatteryLevel(context);
		}

		// This second chain runs after the first one for every broadcast. Its strings must match
		// the custom actions carried by the widget's button intents, and an unmatched action does
		// nothing here.
		if (intent.getAction().equals("ActionReceiverAirplane")) {
			System.out.println("Aiplane");
			toggleAirplaneMode(context);
		} else if (intent.getAction().equals("ActionReceiverBluetooth")) {
			System.out.println("bluetooth");
			toggleBluetooth();
		} else if (intent.getAction().equals("ActionReceiverData")) {
			System.out.println("data");
			toggleMobileData();
		} else if (intent.getAction().equals("ActionReceiverHotspot")) {
			// The hotspot action is only logged; no state or icon changes.
			System.out.println("hotspot");

		} else if (intent.getAction().equals("ActionReceiverWifi")) {
			System.out.println("wifi");
			toggleWifi();
		} else if (intent.getAction().equals("ActionReceiverGPS")) {
			System.out.println("GPS");
			openLocationSettings(context);
		} else if (intent.getAction().equals("ActionReceiverSound")) {
			System.out.println("Sound");
			toggleSound(context);
		} else if (intent.getAction().equals("ActionReceiverBrightness")) {
			System.out.println("BRIGHTNESS");
			cycleBrightness(context);
		} else if(intent.getAction().equals("ActionReceiverBatteryStatus")){
			System.out.println("BATTERYSTATUS");
			openMainActivity(context);
		}

		// The ids are looked up for the MainWidget provider, not for this receiver, so every
		// placed instance of that widget gets the changes.
		ComponentName name = new ComponentName(context, MainWidget.class);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);

		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(name), remoteViews);
	}

}
