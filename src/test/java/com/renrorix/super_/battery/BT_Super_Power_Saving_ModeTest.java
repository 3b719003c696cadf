/*
 * Robolectric tests for the super power saving screen, whose visible rows depend on the stored
 * devicesize_flag and whose save button changes the ringer and Bluetooth. saveWithSize seeds the
 * flag, a normal ringer and Bluetooth on, builds the screen and reads the visibilities of the four
 * rows. It then clicks save and appends the resulting ringer mode and Bluetooth state. Each test
 * compares the whole array as a string.
 */
package com.renrorix.super_.battery;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BT_Super_Power_Saving_ModeTest {
	/**
	 * The order here fixes the order of the first four entries in the array that saveWithSize
	 * returns.
	 */
	private static final int[] ROWS = {R.id.ringer_Layout, R.id.bluetooth_Layout, R.id.mobiledata_Layout, R.id.airplane_Layout};

	// visibility of the rows ringer, bluetooth, mobile data, airplane, then the ringer and Bluetooth (1 on) after save
	private int[] saveWithSize(int size) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("devicesize_flag", size).commit();
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// The ringer and Bluetooth start in the opposite of the states the save is expected to
		// produce, so a change can only come from the click.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		BT_Super_Power_Saving_Mode screen = Robolectric.buildActivity(BT_Super_Power_Saving_Mode.class).setup().get();
		int[] seen = new int[ROWS.length + 2];
		for (int i = 0; i < ROWS.length; i++)
			seen[i] = screen.findViewById(ROWS[i]).getVisibility();
		screen.findViewById(R.id.powerSaveButton).performClick();
		seen[ROWS.length] = audio.getRingerMode();
		seen[ROWS.length + 1] = BluetoothAdapter.getDefaultAdapter().isEnabled() ? 1 : 0;
		return seen;
	}

	@Test
	public void smallScreenShowsRingerAndBluetoothAndSetsVibrateAndBluetoothOff() {
		// API 35: airplane mode (17+) and mobile data (21+) rows are hidden on every size
		assertEquals("[0, 0, 8, 8, 1, 0]", java.util.Arrays.toString(saveWithSize(2)));
	}

	@Test
	public void largeScreenHidesRowsAndLeavesRingerAndBluetooth() {
		// The numbers are Android constants: View.VISIBLE is 0, View.GONE is 8,
		// RINGER_MODE_VIBRATE is 1 and RINGER_MODE_NORMAL is 2. With size 3 all rows are gone and
		// the save leaves the ringer normal and Bluetooth on. With size 2 the ringer and Bluetooth
		// rows show and the save switches to vibrate with Bluetooth off.
		assertEquals("[8, 8, 8, 8, 2, 1]", java.util.Arrays.toString(saveWithSize(3)));
	}
}
