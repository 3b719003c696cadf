/*
 * Checks the power-saving modes of BatteryData. Each enable call sets brightness, screen-off
 * timeout, Wi-Fi, Bluetooth and ringer. disableMode must bring back the user's settings made in
 * userSettings. A separate test covers the exempt-country check.
 */
package com.renrorix.super_.battery.util;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BatteryDataTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	/**
	 * The default adapter is shadowed by Robolectric, so enable and isEnabled change only emulated
	 * state.
	 */
	private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

	@Before
	public void userSettings() {
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
		wifi.setWifiEnabled(true);
		bluetooth.enable();
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}

	private void assertState(int brightness, int timeout, boolean wifiOn, boolean bluetoothOn, int ringer) {
		// The -1 default makes a missing setting fail the check instead of matching.
		assertEquals(brightness, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals(timeout, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
		assertEquals(wifiOn, wifi.isWifiEnabled());
		assertEquals(bluetoothOn, bluetooth.isEnabled());
		assertEquals(ringer, audio.getRingerMode());
	}

	@Test
	public void extremeModeAndRestore() {
		BatteryData.enableExtremeMode(app, 2);
		// Extreme mode dims to 63, shortens the timeout to 30000 ms, turns both radios off and
		// sets the ringer to vibrate.
		assertState(63, 30000, false, false, AudioManager.RINGER_MODE_VIBRATE);
		BatteryData.disableMode(app, 2);
		assertState(200, 600000, true, true, AudioManager.RINGER_MODE_NORMAL);
	}

	@Test
	public void normalModeSilencesOnlySmallScreens() {
		BatteryData.enableNormalMode(app, 2);
		assertState(25, 15000, false, false, AudioManager.RINGER_MODE_SILENT);
		BatteryData.disableMode(app, 2);
		BatteryData.enableNormalMode(app, 3);
		// With 3 in place of 2 the brightness, timeout and radios are the same but the ringer
		// stays normal.
		assertState(25, 15000, false, false, AudioManager.RINGER_MODE_NORMAL);
		BatteryData.disableMode(app, 3);
		assertState(200, 600000, true, true, AudioManager.RINGER_MODE_NORMAL);
	}

	@Test
	public void customModeFollowsPercentStepAndFlags() {
		BatteryData.enableCustomMode(app, true, false, 40, 3, 2);
		// The two flags set Wi-Fi and Bluetooth. 40% maps to 40 * 255 / 100 = 102, and step 3
		// gives a 120000 ms timeout.
		assertState(102, 120000, true, false, AudioManager.RINGER_MODE_NORMAL);
		BatteryData.disableMode(app, 2);
		BatteryData.enableCustomMode(app, false, true, 100, 6, 2);
		// 100% gives full brightness 255, and step 6 gives 600000 ms.
		assertState(255, 600000, false, true, AudioManager.RINGER_MODE_NORMAL);
	}

	@Test
	public void exemptCountriesIgnoreCaseAndNull() {
		assertTrue(BatteryData.isExemptCountry("cn"));
		assertFalse(BatteryData.isExemptCountry("US"));
		// Lower-case "cn" matches, while null gives false rather than throwing.
		assertFalse(BatteryData.isExemptCountry(null));
	}
}
