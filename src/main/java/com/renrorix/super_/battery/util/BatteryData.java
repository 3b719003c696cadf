/*
 * Process-wide static state and helpers for the battery app. The three enable modes call saveState
 * and then apply, which writes the brightness and timeout system settings and switches Wi-Fi and
 * Bluetooth; below device size 3 they also change the ringer. disableMode reads the saved values
 * back. Other helpers refresh the two widget providers, read the sticky battery intent into
 * batteryInfo, toggle or read mobile data through hidden APIs via reflection, check usage-stats
 * access and format sizes and numbers.
 */
package com.renrorix.super_.battery.util;

import android.app.AppOpsManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renrorix.super_.battery.WidgetBatteryProvider;
import com.renrorix.super_.battery.widget.MainWidget;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * State shared by the screens, service and widgets, and the power modes.
 */
public class BatteryData {

	/**
	 * These statics live only as long as the app process and return to 0, false or null after a
	 * restart, so readers must cope with unset values.
	 */
	public static int screenWidth, screenHeight, deviceSize, infoCounter;
	public static boolean brightnessSaved;
	/**
	 * Filled by updateBatteryStatus; every field stays 0 or null until it has run at least once.
	 */
	public static BatteryInfo batteryInfo = new BatteryInfo();
	public static HashMap<String, String> healthMap = new HashMap<String, String>();
	public static HashMap<String, String> statusMap = new HashMap<String, String>();
	public static HashMap<String, String> plugMap = new HashMap<String, String>();
	/**
	 * Set by BatteryDetailsLoader.load as decimal strings and null before then.
	 */
	public static String firstRowHours, secondRowHours, thirdRowHours, fourthRowHours, videoDisplayHours, batteryCapacity;

	// Countries the ad service does not serve
	private static final String[] EXEMPT_COUNTRIES = {"CN", "CU", "IR", "KP", "SY"};
	// The six steps of MainActivity.setScreenTimeout
	private static final int[] TIMEOUTS = {15000, 30000, 60000, 120000, 600000, 1800000};

	/**
	 * Raw values from ACTION_BATTERY_CHANGED; the charge is level over scale, so level 45 with
	 * scale 100 is 45%.
	 */
	public static class BatteryInfo {
		private int health, level, plugged, scale, status, temperature, voltage;
		private String technology;

		public int getHealth() { return health; }
		public void setHealth(int health) { this.health = health; }
		public int getLevel() { return level; }
		public void setLevel(int level) { this.level = level; }
		public int getPlugged() { return plugged; }
		public void setPlugged(int plugged) { this.plugged = plugged; }
		public int getScale() { return scale; }
		public void setScale(int scale) { this.scale = scale; }
		public int getStatus() { return status; }
		public void setStatus(int status) { this.status = status; }
		public String getTechnology() { return technology; }
		public void setTechnology(String technology) { this.technology = technology; }
		public int getTemperature() { return temperature; }
		public void setTemperature(int temperature) { this.temperature = temperature; }
		public int getVoltage() { return voltage; }
		public void setVoltage(int voltage) { this.voltage = voltage; }
	}

	/**
	 * Extreme mode sets raw brightness 63 (about 25% of 255), a 30 second timeout, and Wi-Fi and
	 * Bluetooth off. Below device size 3 it also sets the ringer to vibrate and turns mobile data
	 * off when it is on.
	 */
	public static void enableExtremeMode(Context context, int deviceSize) {
		// The settings are saved first so disableMode can restore them. Each enable overwrites the
		// saved set, so running extreme and then normal leaves extreme's settings as the ones
		// restored.
		saveState(context);
		apply(context, 63, 30000, false, false);
		if (deviceSize < 3) {
			setRinger(context, AudioManager.RINGER_MODE_VIBRATE);
			if (isMobileDataEnabled(context))
				setMobileDataEnabled(false, context);
		}
	}

	/**
	 * Normal mode sets raw brightness 25, a 15 second timeout and Wi-Fi and Bluetooth off, and
	 * silences the ringer below device size 3.
	 */
	public static void enableNormalMode(Context context, int deviceSize) {
		saveState(context);
		apply(context, 25, 15000, false, false);
		if (deviceSize < 3)
			setRinger(context, AudioManager.RINGER_MODE_SILENT);
	}

	public static void enableCustomMode(Context context, boolean wifiOn, boolean bluetoothOn, int brightnessPercent, int standbyIndex, int deviceSize) {
		saveState(context);
		// Indices 0..5 map to TIMEOUTS, e.g. 2 gives 60000 ms. Any other index gives -1, which
		// makes apply leave the timeout alone.
		int timeout = standbyIndex >= 0 && standbyIndex < TIMEOUTS.length ? TIMEOUTS[standbyIndex] : -1;
		// Integer scaling from percent to the 0..255 system range: 25 gives 6375 / 100 = 63, and
		// 100 gives 255.
		apply(context, brightnessPercent * 255 / 100, timeout, wifiOn, bluetoothOn);
	}

	/**
	 * Restores what saveState stored. If it never ran, the defaults are 127 brightness, 60
	 * seconds, Wi-Fi on, Bluetooth off and a normal ringer.
	 */
	public static void disableMode(Context context, int deviceSize) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		apply(context, prefs.getInt("saved_brightness", 127), prefs.getInt("saved_timeout", 60000),
				prefs.getBoolean("saved_wifi", true), prefs.getBoolean("saved_bluetooth", false));
		if (deviceSize < 3)
			setRinger(context, prefs.getInt("saved_ringer", AudioManager.RINGER_MODE_NORMAL));
	}

	public static void saveState(Context context) {
		ContentResolver resolver = context.getContentResolver();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// commit writes synchronously, so the saved values are in place before apply changes the
		// live settings.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("saved_brightness", Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 127))
				.putInt("saved_timeout", Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000))
				.putBoolean("saved_wifi", wifi(context).isWifiEnabled())
				.putBoolean("saved_bluetooth", adapter != null && adapter.isEnabled())
				.putInt("saved_ringer", ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode())
				.commit();
	}

	/**
	 * The brightness and timeout share one try block, so if the brightness write throws (for
	 * example without permission to write system settings), the timeout is skipped but Wi-Fi and
	 * Bluetooth still run.
	 */
	private static void apply(Context context, int brightness, int timeout, boolean wifiOn, boolean bluetoothOn) {
		ContentResolver resolver = context.getContentResolver();
		try {
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
			// A timeout of -1 means keep the current one.
			if (timeout != -1)
				Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
		} catch (Exception e) {
			Log.e("BatteryData", "settings", e);
		}
		// This call sits outside any try block, so an exception from it reaches the caller and
		// leaves Bluetooth unchanged.
		wifi(context).setWifiEnabled(wifiOn);
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// Bluetooth is enabled or disabled on every call; a device without an adapter is
			// skipped.
			if (adapter != null && bluetoothOn)
				adapter.enable();
			else if (adapter != null)
				adapter.disable();
		} catch (Exception e) {
			Log.e("BatteryData", "bluetooth", e);
		}
	}

	private static void setRinger(Context context, int mode) {
		try {
			((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
		} catch (Exception e) {
			Log.e("BatteryData", "ringer", e);
		}
	}

	/**
	 * The application context is used when getting the Wi-Fi service.
	 */
	private static WifiManager wifi(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static void refreshWidgets(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// One broadcast for each widget provider, each carrying that provider's current widget
		// ids; the broadcast is sent even when the array of ids is empty.
		for (Class<?> provider : new Class<?>[] {WidgetBatteryProvider.class, MainWidget.class}) {
			Intent intent = new Intent(context, provider).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(new ComponentName(context, provider)));
			context.sendBroadcast(intent);
		}
	}

	public static boolean isExemptCountry(String code) {
		// A null code returns false, and matching ignores case, so "kp" counts as "KP".
		return code != null && Arrays.asList(EXEMPT_COUNTRIES).contains(code.toUpperCase(Locale.US));
	}

	public static void updateBatteryStatus(Context context) {
		// Registering a null receiver returns the last sticky battery intent without keeping any
		// registration, and null when there is none.
		Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (intent == null)
			return;
		// Missing extras become 0 and technology becomes null; temperature comes in tenths of a
		// degree Celsius and voltage in millivolts.
		batteryInfo.setHealth(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0));
		batteryInfo.setLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
		batteryInfo.setPlugged(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
		batteryInfo.setScale(intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0));
		batteryInfo.setStatus(intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0));
		batteryInfo.setTechnology(intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
		batteryInfo.setTemperature(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
		batteryInfo.setVoltage(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
	}

	// Toggles mobile data through hidden platform APIs via reflection
	public static boolean setMobileDataEnabled(boolean enable, Context _context)
	{
		// Returns true only when the reflective call completes without throwing; any failure is
		// printed and returns false.
		boolean success = false;
		try {

			// On API level 8 the toggle goes through the telephony stub's enableDataConnectivity
			// or disableDataConnectivity; on every other level it goes through the connectivity
			// service's setMobileDataEnabled(boolean).
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {

				final TelephonyManager telephonyService = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
				final Class telephonyClass = Class.forName(telephonyService.getClass().getName());
				final Method getITelephony = telephonyClass.getDeclaredMethod("getITelephony");
				getITelephony.setAccessible(true);
				final Object telephonyStub = getITelephony.invoke(telephonyService);
				final Class telephonyStubClass = Class.forName(telephonyStub.getClass().getName());
				final Method setDataConnectivity;
				if (enable) {
					setDataConnectivity = telephonyStubClass.getDeclaredMethod("enableDataConnectivity");
				} else {
					setDataConnectivity = telephonyStubClass.getDeclaredMethod("disableDataConnectivity");
				}
				setDataConnectivity.setAccessible(true);
				setDataConnectivity.invoke(telephonyStub);

			} else {

				final ConnectivityManager connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
				final Class connectivityManagerClass = Class.forName(connectivityManager.getClass().getName());
				// mService is the connectivity manager's private binder field, and its runtime
				// class must declare setMobileDataEnabled(boolean).
				final Field iConnectivityManagerField = connectivityManagerClass.getDeclaredField("mService");
				iConnectivityManagerField.setAccessible(true);
				final Object iConnectivityManager = iConnectivityManagerField.get(connectivityManager);
				final Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
				final Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
				setMobileDataEnabledMethod.setAccessible(true);
				setMobileDataEnabledMethod.invoke(iConnectivityManager, enable);

			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	public static boolean isMobileDataEnabled(Context context) {
		// Any reflection failure keeps this false, so extreme mode then leaves mobile data alone.
		boolean mobileDataEnabled = false; // Assume disabled
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class cmClass = Class.forName(cm.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true); // Make the method callable
			// get the setting for "mobile data"
			mobileDataEnabled = (Boolean) method.invoke(cm);
			Log.e("mobileDataEnabled", "" + mobileDataEnabled);
		} catch (Exception e) {
			// Hidden API not accessible
		}
		return mobileDataEnabled;
	}

	public static boolean hasUsageAccess(Context context) {
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		// Only MODE_ALLOWED counts as access; any other mode, such as MODE_DEFAULT, returns false.
		return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
				== AppOpsManager.MODE_ALLOWED;
	}

	/**
	 * With si false, 1536 gives exp = floor(log 1536 / log 1024) = 1 and prefix "Ki", so "1.5
	 * KiB". With si true, 1500 gives "1.5 kB". Values below the unit stay in bytes, e.g. "999 B".
	 */
	public static String formatSize(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	public static String formatNumber(long value) {
		// Pads to at least two digits, so 5 gives "05" and 123 gives "123".
		return String.format(Locale.US, "%02d", value);
	}
}
