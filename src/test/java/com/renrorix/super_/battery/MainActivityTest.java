/*
 * Robolectric tests for the main screen. The screen shows the battery percentage and the time
 * left, and offers quick tiles for Wi-Fi, Bluetooth, timeout, brightness, sound, GPS, airplane
 * mode and mobile data. It also has a mode switch, navigation to the other screens, and date-gated
 * rating and ad prompts. start() fixes GPS off, Bluetooth off and battery 57 unplugged, then
 * builds a fresh activity into main. The text, icon and tap helpers always act on that latest
 * instance. Tile tests set system settings through the content resolver and read them back through
 * system() to check the step each tap takes.
 */
package com.renrorix.super_.battery;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ln.cleaner_batterysaver.widget.circleprogress.ArcProgress;
import com.renrorix.super_.battery.widget.MainWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Reassigned by every start(), so helpers called after a second start() act on the newer
	 * activity.
	 */
	private MainActivity main;

	private void battery(int level, int plugged) {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
		app.sendStickyBroadcast(battery);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MainActivity start() {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		BluetoothAdapter.getDefaultAdapter().disable();
		battery(57, 0);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private int icon(int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Returns and consumes the next started activity, or null when the click only changed a
	 * setting.
	 */
	private Intent tap(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Returns -1 when the setting has never been written.
	 */
	private int system(String name) {
		return Settings.System.getInt(app.getContentResolver(), name, -1);
	}

	private static String day(int offset) {
		// Formats the day offset days from now as MM-dd-yyyy, using 86400000 ms per day, to
		// compare with the dates the activity stores.
		return new SimpleDateFormat("MM-dd-yyyy").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	@Test
	public void showsPercentEstimateModeAndTileStates() {
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		start();
		assertEquals("57", text(R.id.percentageText));
		assertEquals(57, ((ArcProgress) main.findViewById(R.id.progress_bar)).getProgress());
		assertEquals("Time Left :", text(R.id.timeLeft));
		// No estimate is stored yet, so the value shows a placeholder. The mode label starts at
		// extreme.
		assertEquals("Estimating...", text(R.id.percentageValue));
		assertEquals(main.getString(R.string.extreme), text(R.id.imagemode));
		assertEquals(R.drawable.wifi_all_setting_icon_enabled_h, icon(R.id.imgbtnwifi));
		assertEquals(R.drawable.gps_all_setting_icon_disabled_h, icon(R.id.imgbtngps));
		assertEquals(R.drawable.blutooth_all_setting_icon_disabled_h, icon(R.id.imgbtnbluetooth));
		assertEquals(R.drawable.flightmode_all_setting_icon_disabled_h, icon(R.id.imgbtnFlight));
		assertEquals(R.drawable.mobiledata_all_setting_icon_disabled_h, icon(R.id.imgbtnData));
		assertEquals(R.drawable.loud2, icon(R.id.imgSound));

		// The seeded charging estimate appears once a broadcast reports AC power, and the label
		// switches to charging.
		prefs.edit().putString("prediction_estimates_charging", "01 h 30 m").commit();
		battery(60, BatteryManager.BATTERY_PLUGGED_AC);
		assertEquals("60", text(R.id.percentageText));
		assertEquals("Charging Left :", text(R.id.timeLeft));
		assertEquals("01 h 30 m", text(R.id.percentageValue));
	}

	@Test
	public void tilesToggleStepOrOpenSettings() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		start();
		tap(R.id.wifiToggle);
		assertFalse(wifi.isWifiEnabled());
		assertEquals(R.drawable.wifi_all_setting_icon_disabled_h, icon(R.id.imgbtnwifi));

		tap(R.id.bluetoothToggle);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(R.drawable.blutooth_all_setting_icon_enabled_h, icon(R.id.imgbtnbluetooth));

		// Timeout steps from 15000 to 30000, and brightness steps from 255 to 25.
		// tileCyclesWrapAround checks the rest of both cycles.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		start();
		tap(R.id.timeoutToggle);
		assertEquals(30000, system(Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(R.drawable.ten_sec_icon, icon(R.id.imgTimeout));

		tap(R.id.brightnessToggle);
		assertEquals(25, system(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(R.drawable.brightness_icon_2, icon(R.id.imgBrightness));

		// The sound tap both opens the notification policy access settings and steps the ringer
		// from normal to silent.
		assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, tap(R.id.soundToggle).getAction());
		assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
		assertEquals(R.drawable.mute2, icon(R.id.imgSound));

		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, tap(R.id.gpsToggle).getAction());
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, tap(R.id.flightToggle).getAction());
		// Mobile data opens an explicit component in the system settings app rather than an
		// action.
		assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
				tap(R.id.mobileDataToggle).getComponent().getClassName());
	}

	@Test
	public void modeButtonEnablesSelectedModeThenRestoresAndRefreshesWidgets() {
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		start();
		// Turning the mode on stores modeflag and applies brightness 63, timeout 30000 and Wi-Fi
		// off. It also broadcasts APPWIDGET_UPDATE to both widget providers.
		tap(R.id.modeSwitch);
		assertTrue(prefs.getBoolean("modeflag", false));
		assertEquals(63, system(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(30000, system(Settings.System.SCREEN_OFF_TIMEOUT));
		assertFalse(wifi.isWifiEnabled());
		List<String> updated = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()))
				updated.add(intent.getComponent().getClassName());
		assertTrue(updated.contains(WidgetBatteryProvider.class.getName()));
		assertTrue(updated.contains(MainWidget.class.getName()));

		// Turning it off restores the brightness, timeout and Wi-Fi state that were in place
		// before the first tap.
		tap(R.id.modeSwitch);
		assertFalse(prefs.getBoolean("modeflag", true));
		assertEquals(200, system(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(600000, system(Settings.System.SCREEN_OFF_TIMEOUT));
		assertTrue(wifi.isWifiEnabled());

		// Mode 3 takes its values from the adMode_data JSON. The label becomes custom, and the
		// switch sets brightness 102 and timeout 120000.
		prefs.edit().putInt("mode", 3).putString("adMode_data",
				"{\"brightness\":40,\"standbyIndex\":3,\"adFlagOne\":true,\"adFlagTwo\":false}").commit();
		start();
		tap(R.id.modeSwitch);
		assertEquals(main.getString(R.string.custom_mode), text(R.id.imagemode));
		assertEquals(102, system(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(120000, system(Settings.System.SCREEN_OFF_TIMEOUT));
		// A new activity still finds the mode on, and its tap restores brightness 200 saved by the
		// earlier instance, so the saved state outlives the activity.
		start();
		tap(R.id.modeSwitch);
		assertFalse(prefs.getBoolean("modeflag", true));
		assertEquals(200, system(Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void tabBarAndButtonsOpenTheirScreens() {
		start();
		// ids and screens are parallel: each button must open the class at the same index.
		int[] ids = {R.id.chargeView, R.id.batteryDetailsView, R.id.taskKillerView, R.id.modeSettingsView,
				R.id.settings, R.id.aboutus, R.id.memory};
		Class<?>[] screens = {BT_Charge.class, BT_Details.class, BT_Task_Killer.class, BT_Mode_Setting_List.class,
				BT_Setting.class, AboutUS.class, BT_Optimize_screen.class};
		for (int i = 0; i < ids.length; i++)
			assertEquals(screens[i].getName(), tap(ids[i]).getComponent().getClassName());
	}

	@Test
	public void fromTheDayAfterFirstStartRatingDialogAndInterstitialRun() {
		// The activity keeps these dates and counters in a preferences file named after the
		// package.
		SharedPreferences own = app.getSharedPreferences(app.getPackageName(), 0);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		start();
		// On first start the review date is set to tomorrow, the ad date to the day after, and the
		// access count stays 0.
		assertEquals(day(1), own.getString("REVIEW_DATE", null));
		assertEquals(day(2), own.getString("ADD_DATE", null));
		assertEquals(0, own.getInt("numOfAccess", 0));

		// Backdating both dates to yesterday makes the next start count an access and show the
		// rating dialog. The progress dialog it created is no longer showing.
		own.edit().putString("REVIEW_DATE", day(-1)).putString("ADD_DATE", day(-1)).commit();
		start();
		assertEquals(1, own.getInt("numOfAccess", 0));
		AlertDialog rating = null, progress = null;
		// Dialogs are told apart by the ProgressDialog subclass, and every other shown dialog is
		// taken as the rating one.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog)
				progress = (AlertDialog) dialog;
			else
				rating = (AlertDialog) dialog;
		assertFalse(progress.isShowing());
		assertTrue(rating.isShowing());
		((RatingBar) shadowOf(rating).getView()).setRating(5);
		assertEquals("market://details?id=" + app.getPackageName(),
				shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(own.getBoolean("disabled", false));
	}

	@Test
	public void reviewAndAdDateGates() {
		start();
		SharedPreferences own = app.getSharedPreferences("gates", 0);
		// With no review date stored, isReviewDue writes tomorrow's date and returns false. A past
		// date and an unparsable value both count as due.
		assertFalse(main.isReviewDue(own));
		assertEquals(day(1), own.getString("REVIEW_DATE", null));
		assertFalse(main.isAddDue(own));
		own.edit().putString("REVIEW_DATE", day(-1)).putString("ADD_DATE", day(-1)).commit();
		assertTrue(main.isReviewDue(own));
		assertTrue(main.isAddDue(own));
		own.edit().putString("REVIEW_DATE", "bad").putString("ADD_DATE", "bad").commit();
		assertTrue(main.isReviewDue(own));
		assertTrue(main.isAddDue(own));
		// A store with nothing in it makes the ad due at once.
		assertTrue(main.isAddDue(app.getSharedPreferences("empty", 0)));
	}

	@Test
	public void tileCyclesWrapAround() {
		start();
		// Timeout values outside the cycle, such as 1800000 or 45000, step to 15000.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 1800000);
		tap(R.id.timeoutToggle);
		assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 45000);
		tap(R.id.timeoutToggle);
		assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));

		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
		start();
		// Brightness 100 is not in the cycle and steps to 191. From there the cycle runs 255, 25,
		// 63.
		tap(R.id.brightnessToggle);
		assertEquals(191, system(Settings.System.SCREEN_BRIGHTNESS));
		int[] brightness = {255, 25, 63};
		for (int value : brightness) {
			tap(R.id.brightnessToggle);
			assertEquals(value, system(Settings.System.SCREEN_BRIGHTNESS));
		}

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int[] ringer = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
		// From normal the ringer cycles silent, vibrate, normal, and each step is also stored
		// under sound_mode.
		for (int mode : ringer) {
			tap(R.id.soundToggle);
			assertEquals(mode, audio.getRingerMode());
			assertEquals(mode, prefs.getInt("sound_mode", -1));
		}
	}
}
