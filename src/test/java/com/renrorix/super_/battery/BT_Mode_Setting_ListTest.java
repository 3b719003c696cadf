/*
 * Tests the mode list, which marks the active power mode and opens one editor screen per mode for
 * a result. The helpers set a known system brightness and timeout, post a battery reading and open
 * the list from the main screen's tile. They then tap a row, build the requested editor, press one
 * of its buttons and hand its result back to the list as the framework would. A Save result with
 * flags 1 applies that mode's brightness, timeout, wifi and bluetooth, stores its number under
 * mode with modeflag set, and moves the mark. Cancel returns flags 0 and leaves the settings and
 * preferences alone.
 */
package com.renrorix.super_.battery;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorix.super_.battery.util.AdConfig;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BT_Mode_Setting_ListTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private BT_Mode_Setting_List list;

	private BT_Mode_Setting_List openList() {
		// Fixed starting system values give every test the same screen brightness and timeout to
		// begin from.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127);
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 57);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.modeSettingsView).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BT_Mode_Setting_List.class.getName(), intent.getComponent().getClassName());
		// Keeps the built list in a field so the other helpers can find its views and the
		// activities it started.
		return list = Robolectric.buildActivity(BT_Mode_Setting_List.class, intent).setup().get();
	}

	/**
	 * Returns the 1-based position of the indicator showing the all-set drawable, or 0 if none
	 * does. Finding a second marked indicator fails the assertion inside the loop, so at most one
	 * mode may be marked.
	 */
	private int marked() {
		int[] ids = {R.id.superPowerIndicator, R.id.sleepIndicator, R.id.advancedIndicator};
		int mode = 0;
		for (int i = 0; i < ids.length; i++)
			if (shadowOf(((ImageView) list.findViewById(ids[i])).getBackground()).getCreatedFromResId() == R.drawable.celltwo_list_icon_all_set) {
				assertEquals(0, mode);
				mode = i + 1;
			}
		return mode;
	}

	// taps a row and starts the screen it asked for
	private <T extends Activity> T tapRow(int row, Class<T> screen, String mode) {
		list.findViewById(row).performClick();
		// Peeks rather than takes the request, so it stays queued for finish() to pair with the
		// result.
		Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(mode, intent.getStringExtra("Mode"));
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	// presses a button of the screen and hands its result back to the list
	private Intent finish(Activity screen, int button) {
		screen.findViewById(button).performClick();
		assertTrue(screen.isFinishing());
		ShadowActivity shadow = shadowOf(screen);
		// Removes the request the list made and delivers the editor's result code and intent to
		// it, so the list's result handling runs as it would after the editor closed.
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		shadowOf(list).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
		return shadow.getResultIntent();
	}

	private int setting(String name) {
		return Settings.System.getInt(list.getContentResolver(), name, -1);
	}

	// the user's own settings before a Save
	private void own(int brightness, int timeout, boolean wifi, boolean bluetooth) {
		Settings.System.putInt(list.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
		Settings.System.putInt(list.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
		((WifiManager) list.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifi);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
	}

	private void assertSettings(int brightness, int timeout, boolean wifi, boolean bluetooth) {
		assertEquals(brightness, setting(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(timeout, setting(Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(wifi, ((WifiManager) list.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
		assertEquals(bluetooth, BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	// one tap of the main screen's mode button switches the saved mode off
	private void tapMainModeButton() {
		Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.modeSwitch).performClick();
	}

	@Test
	public void marksStoredModeAndTabsOpenScreens() {
		// With no stored mode the first mode, super power saving, is marked, and a stored mode of
		// 3 marks the third, advanced.
		openList();
		assertEquals(1, marked());
		prefs.edit().putInt("mode", 3).commit();
		openList();
		assertEquals(3, marked());
		int[] tabs = {R.id.homeLayoutButton, R.id.chargeLayoutButton, R.id.batteryLayoutButton, R.id.taskKillerLayoutButton};
		Class<?>[] screens = {MainActivity.class, BT_Charge.class, BT_Details.class, BT_Task_Killer.class};
		for (int i = 0; i < tabs.length; i++) {
			list.findViewById(tabs[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	@Config(qualifiers = "xlarge-xhdpi")
	public void largestScreensSizeTheModeTextsByTheirDimensions() {
		openList();
		assertEquals(list.getResources().getDimension(R.dimen.mode_title_text_size),
				((TextView) list.findViewById(R.id.superPowerTitle)).getTextSize(), 0.01f);
	}

	@Test
	public void superPowerSavingSaveAppliesAndMarksMode() {
		prefs.edit().putInt("mode", 2).commit();
		openList();
		// These settings, set before Save, are what the main screen's mode button puts back later
		// in this test.
		own(200, 600000, false, true);
		Intent result = finish(tapRow(R.id.superPowerButton, BT_Super_Power_Saving_Mode.class, "Super_Power_Saving_Mode"), R.id.powerSaveButton);
		assertEquals(1, result.getFlags());
		// Super power saving applies brightness 63 and a 30-second timeout, and turns wifi and
		// bluetooth off.
		assertSettings(63, 30000, false, false);
		assertEquals(1, prefs.getInt("mode", 0));
		assertTrue(prefs.getBoolean("modeflag", false));
		assertEquals(1, marked());
		tapMainModeButton();
		// Turning the mode off restores exactly the brightness, timeout, wifi and bluetooth that
		// were in place before Save.
		assertSettings(200, 600000, false, true);
	}

	@Test
	public void sleepSaveAppliesNormalModeAndMarksMode() {
		openList();
		Intent result = finish(tapRow(R.id.sleepButton, BT_Sleep_Mode.class, "Sleep_Mode"), R.id.saveButton);
		assertEquals(1, result.getFlags());
		assertEquals("Sleep_Mode", result.getStringExtra("Mode"));
		// Sleep applies brightness 25 and a 15-second timeout, and its result also echoes the Mode
		// extra it was started with.
		assertEquals(25, setting(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(2, prefs.getInt("mode", 0));
		assertTrue(prefs.getBoolean("modeflag", false));
		assertEquals(2, marked());
	}

	@Test
	public void advancedSaveStoresAndAppliesCustomConfigAndMarksMode() {
		openList();
		own(200, 600000, false, true);
		BT_Advance_Customized_Mode screen = tapRow(R.id.advancedButton, BT_Advance_Customized_Mode.class, "Advance_Customized_Mode");
		screen.findViewById(R.id.brightnessText).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(BT_Brightness_Progress.class.getName(), picker.intent.getComponent().getClassName());
		// Delivers the picker's reply directly: RESULT_OK, with the percent (40) carried in the
		// intent flags.
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setFlags(40));
		assertEquals("Brightness: 40 %", ((TextView) screen.findViewById(R.id.brightnessText)).getText().toString());
		// Each tap advances the timeout one step from index 0, so three taps reach index 3, two
		// minutes, which is stored as standbyIndex 3.
		for (int i = 0; i < 3; i++)
			screen.findViewById(R.id.timeoutText).performClick();
		assertEquals("Screen timeout: 2 minutes", ((TextView) screen.findViewById(R.id.timeoutText)).getText().toString());
		((CheckBox) screen.findViewById(R.id.wifiCheck)).setChecked(true);
		assertEquals(1, finish(screen, R.id.saveButton).getFlags());
		AdConfig config = new Gson().fromJson(prefs.getString("adMode_data", ""), AdConfig.class);
		assertEquals(40, config.getBrightness());
		assertEquals(3, config.getStandbyIndex());
		// The wifi box is stored as adFlagOne and the bluetooth box as adFlagTwo.
		assertTrue(config.getAdFlagOne());
		assertFalse(config.getAdFlagTwo());
		assertEquals(3, prefs.getInt("mode", 0));
		assertEquals(3, marked());
		// Applying 40 % writes brightness 102, which is 40 * 255 / 100. Index 3 writes 120000 ms,
		// adFlagOne turns wifi on and adFlagTwo leaves bluetooth off.
		assertSettings(102, 120000, true, false);
		tapMainModeButton();
		assertSettings(200, 600000, false, true);
	}

	@Test
	public void cancelReturnsFlagZeroAndChangesNothing() {
		prefs.edit().putInt("mode", 2).commit();
		openList();
		int brightness = setting(Settings.System.SCREEN_BRIGHTNESS);
		assertEquals(0, finish(tapRow(R.id.superPowerButton, BT_Super_Power_Saving_Mode.class, "Super_Power_Saving_Mode"), R.id.cancelButton).getFlags());
		assertEquals(0, finish(tapRow(R.id.sleepButton, BT_Sleep_Mode.class, "Sleep_Mode"), R.id.cancelButton).getFlags());
		assertEquals(0, finish(tapRow(R.id.advancedButton, BT_Advance_Customized_Mode.class, "Advance_Customized_Mode"), R.id.cancelButton).getFlags());
		assertEquals(brightness, setting(Settings.System.SCREEN_BRIGHTNESS));
		// A cancelled advanced editor stores no config, the stored mode stays 2, and modeflag is
		// never written.
		assertEquals("", prefs.getString("adMode_data", ""));
		assertEquals(2, prefs.getInt("mode", 0));
		assertFalse(prefs.contains("modeflag"));
		assertEquals(2, marked());
	}
}
