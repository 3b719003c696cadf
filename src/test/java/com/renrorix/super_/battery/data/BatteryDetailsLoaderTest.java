/*
 * Checks that BatteryDetailsLoader turns a capacity into row hours and stores them as JSON under
 * "battery_details" in the default preferences. It also checks that the same values land in
 * BatteryData's static fields. NoCapacity makes the platform report zero capacity to drive the
 * fallback.
 */
package com.renrorix.super_.battery.data;

import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.renrorix.super_.battery.util.BatteryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BatteryDetailsLoaderTest {

	/**
	 * PowerProfile is an internal class, so it is named by string and marked as outside the SDK.
	 */
	@Implements(className = "com.android.internal.os.PowerProfile", isInAndroidSdk = false)
	public static class NoCapacity {
		@Implementation
		protected double getBatteryCapacity() {
			return 0;
		}
	}

	/**
	 * Decodes the stored JSON and formats it as capacity:row1,row2,row3,row4,video. It asserts
	 * that BatteryData's statics match, then returns the string.
	 */
	private String stored() {
		BatteryStats stats = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("battery_details", ""), BatteryStats.class);
		String rows = stats.getCapacity() + ":" + stats.getFirstRowHours() + "," + stats.getSecondRowHours() + ","
				+ stats.getThirdRowHours() + "," + stats.getFourthRowHours() + "," + stats.getVideoDisplayHours();
		assertEquals(rows, BatteryData.batteryCapacity + ":" + BatteryData.firstRowHours + "," + BatteryData.secondRowHours + ","
				+ BatteryData.thirdRowHours + "," + BatteryData.fourthRowHours + "," + BatteryData.videoDisplayHours);
		return rows;
	}

	@Test
	public void rowsAreCapacityOverTypicalDrain() {
		new BatteryDetailsLoader(RuntimeEnvironment.getApplication()).load("3000");
		// With 3000 the hours fall from the first row to the video row: 16, 13, 10, 6, 3.
		assertEquals("3000:16,13,10,6,3", stored());
	}

	@Test
	@Config(shadows = NoCapacity.class)
	public void withoutPlatformCapacityUses900() {
		// No capacity is passed and the shadow reports 0, so the loader falls back to 900, which
		// gives 5,4,3,2,1.
		new BatteryDetailsLoader(RuntimeEnvironment.getApplication()).load(null);
		assertEquals("900:5,4,3,2,1", stored());
	}
}
