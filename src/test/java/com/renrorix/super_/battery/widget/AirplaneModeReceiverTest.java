/*
 * Drives AirplaneModeReceiver through taps on MainWidget tiles and through system broadcasts. Each
 * test checks that the device setting changed and that the tile's small icon was redrawn. setUp
 * shows 40% charging before the widget is created and turns on view recreation. Because of that,
 * each check also proves that an update keeps the tiles it did not touch. The launcher proxy and
 * the view helpers come from WidgetBatteryProviderTest.
 */
package com.renrorix.super_.battery.widget;

import static com.renrorix.super_.battery.WidgetBatteryProviderTest.barWidth;
import static com.renrorix.super_.battery.WidgetBatteryProviderTest.battery;
import static com.renrorix.super_.battery.WidgetBatteryProviderTest.launcher;
import static com.renrorix.super_.battery.WidgetBatteryProviderTest.text;
import static com.renrorix.super_.battery.widget.MainWidgetTest.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.renrorix.super_.battery.MainActivity;
import com.renrorix.super_.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AirplaneModeReceiverTest {
	private Application app;
	private AppWidgetManager manager;
	private AudioManager audio;
	private WifiManager wifi;
	/**
	 * Id of the single widget created in setUp; send and tap look its view up again after each
	 * update.
	 */
	private int id;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		manager = launcher(app);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		battery(app, 40, 100, BatteryManager.BATTERY_STATUS_CHARGING);
		id = shadowOf(manager).createWidget(MainWidget.class, R.layout.main_widget);
		// as on a device, a full update redraws the widget from its layout
		shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
	}

	private View send(String action, boolean explicit) {
		Intent intent = new Intent(action);
		// Explicit delivery is used for the widget's own action names. System actions are sent
		// without a class, as the platform sends them.
		if (explicit)
			intent.setClass(app, AirplaneModeReceiver.class);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		// The view is fetched again after idle because a full update replaces it.
		return shadowOf(manager).getViewFor(id);
	}

	// fires the click intent MainWidget put on a tile, as a tap on the placed widget does
	private View tap(int tile) {
		shadowOf(manager).getViewFor(id).findViewById(tile).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(manager).getViewFor(id);
	}

	@Test
	public void widgetTapsSwitchOnEveryTapAndKeepTheOtherTiles() {
		View v = shadowOf(manager).getViewFor(id);
		// Records the other tiles first, so the checks further down show that a tap on one tile
		// leaves the rest as they were.
		int bluetooth = icon(v, R.id.bluetooth), gps = icon(v, R.id.gps), airplane = icon(v, R.id.airplane);
		wifi.setWifiEnabled(true);
		v = tap(R.id.wifi);
		assertFalse(wifi.isWifiEnabled());
		assertEquals(R.drawable.small_wifi_off, icon(v, R.id.wifi));
		// The battery fields from the setUp broadcast survive the redraw caused by the Wi-Fi tap:
		// 40%, a 38-pixel bar and the charge mark.
		assertEquals("40%", text(v, R.id.battery_level));
		assertEquals(38, barWidth(v, R.id.battery_percent));
		assertEquals(View.VISIBLE, v.findViewById(R.id.charger_status).getVisibility());
		v = tap(R.id.wifi);
		assertTrue(wifi.isWifiEnabled());
		assertEquals(R.drawable.small_wifi_on, icon(v, R.id.wifi));
		assertEquals(bluetooth, icon(v, R.id.bluetooth));

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		assertEquals(R.drawable.small_bluetooth_on, icon(tap(R.id.bluetooth), R.id.bluetooth));
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		assertEquals(R.drawable.small_vibrate_button, icon(tap(R.id.sound), R.id.sound));
		// A tap from normal sets silent, and the tile then shows the vibrate icon.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 25);
		v = tap(R.id.brightness_view);
		// A tap from 25 moves brightness to 63.
		assertEquals(63, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals(R.drawable.small_midlow, icon(v, R.id.brightness_view));
		assertEquals(R.drawable.small_wifi_on, icon(v, R.id.wifi));
		assertEquals(gps, icon(v, R.id.gps));
		assertEquals(airplane, icon(v, R.id.airplane));

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Registers the phone manager for the default data subscription, so the data tap reads its
		// state from it.
		shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
		assertEquals(R.drawable.small_data_on, icon(tap(R.id.data_network), R.id.data_network));
		tap(R.id.gps);
		// GPS and airplane taps open the matching settings screen instead of switching the
		// setting.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		tap(R.id.airplane);
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		tap(R.id.battery_level);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dataTapWithNoReadableStateTurnsDataOn() {
		// With no subscription manager registered, the data tap still ends on the data-on icon.
		assertEquals(R.drawable.small_data_on, icon(tap(R.id.data_network), R.id.data_network));
	}

	@Test
	public void systemBroadcastsRefreshTheirIcon() {
		wifi.setWifiEnabled(true);
		assertEquals(R.drawable.small_wifi_on, icon(send(WifiManager.WIFI_STATE_CHANGED_ACTION, false), R.id.wifi));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		assertEquals(R.drawable.small_bluetooth_on, icon(send(BluetoothAdapter.ACTION_STATE_CHANGED, false), R.id.bluetooth));
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertEquals(R.drawable.small_gps_on, icon(send(LocationManager.PROVIDERS_CHANGED_ACTION, false), R.id.gps));
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		assertEquals(R.drawable.small_flight_on, icon(send(Intent.ACTION_AIRPLANE_MODE_CHANGED, false), R.id.airplane));
	}

	@Test
	public void soundStepsThroughRingerOrVolumeCycle() {
		// Sets 1% discharging first; the checks after the ringer loop show that sound updates keep
		// the charge mark hidden and the bar at 1 pixel.
		battery(app, 1, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// From normal, the cycle goes silent, then vibrate, then back to normal, with the icon
		// shown for each step.
		int[][] ringer = {{AudioManager.RINGER_MODE_SILENT, R.drawable.small_vibrate_button},
				{AudioManager.RINGER_MODE_VIBRATE, R.drawable.small_silent}, {AudioManager.RINGER_MODE_NORMAL, R.drawable.small_ring_max_button}};
		for (int[] step : ringer) {
			View v = send("ActionReceiverSound", true);
			assertEquals(step[0], audio.getRingerMode());
			assertEquals(step[1], icon(v, R.id.sound));
		}
		View v = shadowOf(manager).getViewFor(id);
		assertEquals(View.INVISIBLE, v.findViewById(R.id.charger_status).getVisibility());
		assertEquals(1, barWidth(v, R.id.battery_percent));
		// Device size flag 3 makes the sound tile step the music and ring volumes instead of the
		// ringer mode.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("devicesize_flag", 3).commit();
		// from volume: {next volume, icon}
		int[][] volume = {{7, 0, R.drawable.small_vibrate_button}, {0, 2, R.drawable.small_ring_low_button},
				{1, 4, R.drawable.small_ring_mid_button}, {6, 7, R.drawable.small_ring_max_button}};
		for (int[] step : volume) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, step[0], 0);
			v = send("ActionReceiverSound", true);
			assertEquals(step[1], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertEquals(step[1], audio.getStreamVolume(AudioManager.STREAM_RING));
			assertEquals(step[2], icon(v, R.id.sound));
		}
	}

	@Test
	public void brightnessStepsThroughItsCycle() {
		// from brightness: {next brightness, icon}
		int[][] steps = {{25, 63, R.drawable.small_midlow}, {63, 127, R.drawable.small_mid_bright}, {127, 191, R.drawable.small_midhigh},
				{191, 255, R.drawable.small_high}, {255, 25, R.drawable.small_low_bright}, {100, 255, R.drawable.small_high}};
		for (int[] step : steps) {
			Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, step[0]);
			View v = send("ActionReceiverBrightness", true);
			assertEquals(step[1], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
			assertEquals(step[2], icon(v, R.id.brightness_view));
		}
	}
}
