/*
 * Tests the brightness picker, which shows a percent label over a seek bar and returns the chosen
 * percent as the result intent's flags. The label and progress pairs it checks (40/102, 80/204 and
 * 25/63) fit progress = percent * 255 / 100 with integer division. Leaving the screen with back
 * stores the pick under the brightness preference. A drag below the low end is raised to progress
 * 10.
 */
package com.renrorix.super_.battery;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrorix.super_.battery.util.BatteryData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BT_Brightness_ProgressTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * BatteryData.brightnessSaved is static and so outlives a single test, so it is cleared after
	 * each one to keep the tests independent.
	 */
	@After
	public void reset() {
		BatteryData.brightnessSaved = false;
	}

	private static BT_Brightness_Progress open(int percent, int progress) {
		BT_Brightness_Progress screen = Robolectric.buildActivity(BT_Brightness_Progress.class).setup().get();
		assertEquals(percent + " %", ((TextView) screen.findViewById(R.id.txtPercent)).getText().toString());
		assertEquals(progress, ((SeekBar) screen.findViewById(R.id.skbBrightness)).getProgress());
		return screen;
	}

	@Test
	public void dragThenBackHandsPercentBackAndStoresIt() {
		prefs.edit().putString("adMode_data", "{\"brightness\":40}").commit();
		BT_Brightness_Progress screen = open(40, 102);
		SeekBar bar = (SeekBar) screen.findViewById(R.id.skbBrightness);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(204);
		listener.onStopTrackingTouch(bar);
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(80, shadowOf(screen).getResultIntent().getFlags());
		assertEquals(80, prefs.getInt("brightness", 0));
		// an unsaved pick shows on the next visit, the stored config does not
		open(80, 204).onBackPressed();
		assertEquals(80, prefs.getInt("brightness", 0));
	}

	@Test
	public void withoutStoredConfigStartsAtQuarterAndLowEndSnapsToTen() {
		BT_Brightness_Progress screen = open(25, 63);
		SeekBar bar = (SeekBar) screen.findViewById(R.id.skbBrightness);
		bar.setProgress(4);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(10, bar.getProgress());
		// Progress 10 reports 3 percent, because 10 * 100 / 255 is 3.92 and is truncated to 3.
		assertEquals(3, shadowOf(screen).getResultIntent().getFlags());
	}
}
