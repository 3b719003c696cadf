/*
 * Checks the two-page battery details screen reached from the main screen's details tile. Opening
 * runs the main activity first, which stores a battery_details JSON, and the test reads its
 * capacity back to compute the expected rows. Page one lists five usage estimates. Page two shows
 * health, remaining charge, temperature, voltage, technology, status, a charging bulb and plug
 * type. A later broadcast redraws the pages without moving the pager.
 */
package com.renrorix.super_.battery;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrorix.super_.battery.data.BatteryStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BT_DetailsTest {
	private BT_Details details;

	// the app's start (which loads battery_details once), then the Details tab
	private void open(int level, int plugged, int status) {
		BT_ChargeTest.battery(level, plugged, status);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.batteryDetailsView).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BT_Details.class.getName(), intent.getComponent().getClassName());
		details = Robolectric.buildActivity(BT_Details.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	private int bulb() {
		return shadowOf(((ImageView) details.findViewById(R.id.chargiconimage)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsBothPagesAndOpensScreens() {
		open(50, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING);
		// Gson parses the stored JSON into BatteryStats, where capacity is a string, so it is
		// parsed to an int before use.
		BatteryStats stats = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(details)
				.getString("battery_details", ""), BatteryStats.class);
		int capacity = Integer.parseInt(stats.getCapacity());
		assertTrue(capacity > 0);

		ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		// Each row shows capacity / drain * level / 100 hours, with integer division left to
		// right. For a capacity of 3000 at 50 %: 3000 / 180 = 16, then 16 * 50 = 800, then 800 /
		// 100 = 8, so the row reads "8 h".
		int[] drains = {180, 225, 300, 450, 900};
		int[] rows = {R.id.av_1, R.id.av_2, R.id.av_3, R.id.av_4, R.id.av_5};
		for (int i = 0; i < rows.length; i++)
			assertEquals(capacity / drains[i] * 50 / 100 + " h", text(rows[i]));

		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Good", text(R.id.av_7));
		// Remaining charge is the capacity scaled by the level, and the 312 tenths of a degree
		// sent by the broadcast read as 31.2 degrees Celsius.
		assertEquals(capacity * 50 / 100 + "mAH", text(R.id.av_8));
		assertEquals("31.2\u2103", text(R.id.av_9));
		assertEquals("4100mV", text(R.id.av_10));
		assertEquals("Li-ion", text(R.id.av_11));
		assertEquals("Charging", text(R.id.av_12));
		assertEquals(R.drawable.bulb_on, bulb());
		assertEquals("USB", text(R.id.av_13));
		// a new reading redraws the pages and keeps the one being read
		BT_ChargeTest.battery(60, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING);
		shadowOf(Looper.getMainLooper()).idle();
		// The second page stays selected after the redraw, and the charge row follows the new 60 %
		// level.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(capacity * 60 / 100 + "mAH", text(R.id.av_8));
		assertEquals(View.GONE, details.findViewById(R.id.adView).getVisibility());

		int[] tabs = {R.id.homeLayoutButton, R.id.chargeLayoutButton, R.id.modeSettingButton, R.id.taskKillerLayoutButton};
		Class<?>[] screens = {MainActivity.class, BT_Charge.class, BT_Mode_Setting_List.class, BT_Task_Killer.class};
		for (int i = 0; i < tabs.length; i++) {
			details.findViewById(tabs[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void storedDetailsWithoutCapacityStillShowTheReadings() {
		// An empty JSON object gives BatteryStats no capacity, yet the readings that come from the
		// broadcast must still appear.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("battery_details", "{}").commit();
		open(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
		((ViewPager) details.findViewById(R.id.pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Good", text(R.id.av_7));
		assertEquals("31.2\u2103", text(R.id.av_9));
		assertEquals("Charging", text(R.id.av_12));
		assertEquals("AC", text(R.id.av_13));
	}

	@Test
	public void unpluggedTurnsTheBulbOff() {
		open(80, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals("Discharging", text(R.id.av_12));
		assertEquals(R.drawable.bulb_off, bulb());
		// With plug type 0 the bulb is off and the plug row reads Unknown.
		assertEquals("Unknown", text(R.id.av_13));
	}
}
