/*
 * Checks MainWidget's first draw: each device state picks a tile icon, and the battery broadcast
 * gives text, bar width and charge mark. A later battery change keeps the icons and the tap wiring
 * even with view recreation on. Each of the eight tiles sends its own action to
 * AirplaneModeReceiver. update forces a refresh through BatteryData and returns the new view, so
 * the icon steps for brightness and sound can be read one by one.
 */
package com.renrorix.super_.battery.widget;

import static com.renrorix.super_.battery.WidgetBatteryProviderTest.barWidth;
import static com.renrorix.super_.battery.WidgetBatteryProviderTest.battery;
import static com.renrorix.super_.battery.WidgetBatteryProviderTest.launcher;
import static com.renrorix.super_.battery.WidgetBatteryProviderTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.renrorix.super_.battery.R;
import com.renrorix.super_.battery.util.BatteryData;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainWidgetTest {
	private Application app;
	private AppWidgetManager manager;
	private AudioManager audio;

	/**
	 * getCreatedFromResId gives the resource id the drawable was loaded from, so tests compare
	 * R.drawable ids; AirplaneModeReceiverTest reuses it.
	 */
	static int icon(View widget, int id) {
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		manager = launcher(app);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	}

	@Test
	public void updateShowsEachStateAndBatteryAndWiresTapsToReceiver() {
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
		// Sent before createWidget, so the first draw reads this sticky intent.
		battery(app, 80, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		int id = shadowOf(manager).createWidget(MainWidget.class, R.layout.main_widget);
		View v = shadowOf(manager).getViewFor(id);
		assertEquals(R.drawable.switchproswifion, icon(v, R.id.wifi));
		assertEquals(R.drawable.bluetooth_icon_off, icon(v, R.id.bluetooth));
		assertEquals(R.drawable.switch_gps_on, icon(v, R.id.gps));
		assertEquals(R.drawable.switchproflighton, icon(v, R.id.airplane));
		// Nothing turns mobile data on here, so the tile shows data_off.
		assertEquals(R.drawable.data_off, icon(v, R.id.data_network));
		assertEquals(R.drawable.vibrate, icon(v, R.id.sound));
		// Brightness 100 shares the brightness2 icon with 127.
		assertEquals(R.drawable.brightness2, icon(v, R.id.brightness_view));
		assertEquals("80%", text(v, R.id.battery_level));
		// 80% draws a 77-pixel bar.
		assertEquals(77, barWidth(v, R.id.battery_percent));
		assertEquals(View.INVISIBLE, v.findViewById(R.id.charger_status).getVisibility());

		// a battery change keeps the icons and taps, even where each full update redraws the widget
		shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
		battery(app, 45, 50, BatteryManager.BATTERY_STATUS_FULL);
		v = shadowOf(manager).getViewFor(id);
		assertEquals(R.drawable.switchproswifion, icon(v, R.id.wifi));
		// 45 of 50 is 90%, which draws an 87-pixel bar; status FULL shows the charger mark.
		assertEquals("90%", text(v, R.id.battery_level));
		assertEquals(87, barWidth(v, R.id.battery_percent));
		assertEquals(View.VISIBLE, v.findViewById(R.id.charger_status).getVisibility());

		int[] views = {R.id.wifi, R.id.bluetooth, R.id.gps, R.id.airplane, R.id.data_network, R.id.sound, R.id.brightness_view, R.id.battery_level};
		String[] actions = {"ActionReceiverWifi", "ActionReceiverBluetooth", "ActionReceiverGPS", "ActionReceiverAirplane",
				"ActionReceiverData", "ActionReceiverSound", "ActionReceiverBrightness", "ActionReceiverBatteryStatus"};
		// Each click's latest broadcast must carry that tile's action and name
		// AirplaneModeReceiver as its component.
		for (int i = 0; i < views.length; i++) {
			v.findViewById(views[i]).performClick();
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			assertEquals(actions[i], sent.get(sent.size() - 1).getAction());
			assertEquals(AirplaneModeReceiver.class.getName(), sent.get(sent.size() - 1).getComponent().getClassName());
		}
	}

	@Test
	public void brightnessAndSoundIconSteps() {
		battery(app, 50, 100, BatteryManager.BATTERY_STATUS_CHARGING);
		shadowOf(manager).createWidget(MainWidget.class, R.layout.main_widget);
		int[][] brightness = {{25, R.drawable.brightness0}, {63, R.drawable.brightness1}, {127, R.drawable.brightness2},
				{191, R.drawable.brightness3}, {255, R.drawable.brightness4}, {0, R.drawable.brightness4}};
		for (int[] b : brightness) {
			Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, b[0]);
			assertEquals(b[1], icon(update(), R.id.brightness_view));
		}
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertEquals(R.drawable.mute, icon(update(), R.id.sound));
		// With device size flag 3 the sound icon follows the music volume: 0 mute, 2 off, 6 half,
		// 7 on.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("devicesize_flag", 3).commit();
		int[][] volume = {{0, R.drawable.mute}, {2, R.drawable.off}, {6, R.drawable.half}, {7, R.drawable.on}};
		for (int[] m : volume) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, m[0], 0);
			assertEquals(m[1], icon(update(), R.id.sound));
		}
	}

	private View update() {
		BatteryData.refreshWidgets(app);
		shadowOf(Looper.getMainLooper()).idle();
		// This test creates one MainWidget, so the first id returned is that widget.
		return shadowOf(manager).getViewFor(manager.getAppWidgetIds(new ComponentName(app, MainWidget.class))[0]);
	}
}
