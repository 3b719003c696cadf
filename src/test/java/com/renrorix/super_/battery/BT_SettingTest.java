/*
 * Robolectric tests for the settings screen, which is reached through the main screen's settings
 * button. Each of three rows is a button and an icon bound to one boolean in the default shared
 * preferences. A click flips the stored value and swaps the icon between the all-set and not-set
 * drawables, and the header back icon finishes the screen. A second test seeds a stored false
 * before the screen is built and checks that the icon starts in the off state.
 */
package com.renrorix.super_.battery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BT_SettingTest {
	/**
	 * Sends a sticky battery broadcast (57 of 100) before MainActivity is built, so the activity
	 * finds battery data at startup. It then clicks the given button and returns the intent the
	 * activity asked to start, or null if it started nothing.
	 */
	static Intent openFromMain(int buttonId) {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 57);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(buttonId).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Compares icons by the drawable resource they were inflated from rather than by pixels.
	 */
	private static int icon(BT_Setting screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void togglesFlipStoredValueAndIconThenBackCloses() {
		Intent intent = openFromMain(R.id.settings);
		assertEquals(BT_Setting.class.getName(), intent.getComponent().getClassName());
		BT_Setting screen = Robolectric.buildActivity(BT_Setting.class, intent).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
		int[][] rows = {{R.id.soundButton, R.id.soundIcon}, {R.id.notificationButton, R.id.notificationIcon},
				{R.id.chargeStartButton, R.id.chargeStartIcon}};
		String[] keys = {"sound", "Battery_Status_Notification", "Start_App_on_Charging"};
		// Index i pairs a button and icon in rows with the preference key in keys. Reading with
		// the opposite default proves the value was actually written: after the first click, false
		// is read even though the default is true.
		for (int i = 0; i < rows.length; i++) {
			assertEquals(R.drawable.celltwo_list_icon_all_set, icon(screen, rows[i][1]));
			screen.findViewById(rows[i][0]).performClick();
			assertEquals(false, prefs.getBoolean(keys[i], true));
			assertEquals(R.drawable.cellone_mode_setting_icon_not_set, icon(screen, rows[i][1]));
			screen.findViewById(rows[i][0]).performClick();
			assertEquals(true, prefs.getBoolean(keys[i], false));
			assertEquals(R.drawable.celltwo_list_icon_all_set, icon(screen, rows[i][1]));
		}
		screen.findViewById(R.id.headerBackIcon).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void storedOffShowsNotSetIcon() {
		// commit() writes synchronously before onCreate reads it. The sound key stays unset and
		// still shows the all-set icon, so a missing key reads as on.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("Battery_Status_Notification", false).commit();
		BT_Setting screen = Robolectric.buildActivity(BT_Setting.class).setup().get();
		assertEquals(R.drawable.cellone_mode_setting_icon_not_set, icon(screen, R.id.notificationIcon));
		assertEquals(R.drawable.celltwo_list_icon_all_set, icon(screen, R.id.soundIcon));
	}
}
