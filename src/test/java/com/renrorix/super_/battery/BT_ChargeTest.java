/*
 * Exercises the charge screen reached from the main screen's charge tile, feeding it battery state
 * through sticky ACTION_BATTERY_CHANGED broadcasts. Each test posts a reading, builds the main
 * activity, clicks the tile and builds the charge screen from the captured intent. Later
 * broadcasts reach the open screen once the main looper is idled. The tests check the wave view's
 * percent, the plug label and icon, the three charging stage labels, the time-left row fed from
 * stored estimates, a popup that closes itself, and the tab and wave clicks that start other
 * screens.
 */
package com.renrorix.super_.battery;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.itangqi.waveloadingview.WaveLoadingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BT_ChargeTest {
	private BT_Charge charge;

	/**
	 * Shared with the details tests. Scale is fixed at 100, so the level is already a percent.
	 * Health, temperature 312 (tenths of a degree), voltage 4100 mV and technology stay constant
	 * so their displays can be asserted. A sticky broadcast is kept, so a receiver an activity
	 * registers later still gets the last reading at once.
	 */
	static void battery(int level, int plugged, int status) {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
		battery.putExtra(BatteryManager.EXTRA_STATUS, status);
		battery.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
		battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
		battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4100);
		battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
		battery.putExtra(BatteryManager.EXTRA_PRESENT, true);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
	}

	// the app's start, then the Charge tab
	private BT_Charge open(int level, int plugged) {
		// Status follows the plug: charging when any plug type is given, and discharging for 0.
		battery(level, plugged, plugged > 0 ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.chargeView).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BT_Charge.class.getName(), intent.getComponent().getClassName());
		charge = Robolectric.buildActivity(BT_Charge.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return charge;
	}

	private String text(int id) {
		return ((TextView) charge.findViewById(id)).getText().toString();
	}

	private int image(int id) {
		// Compares the resource id the drawable was created from, so the test checks which icon
		// was chosen rather than its pixels.
		return shadowOf(((ImageView) charge.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String stages() {
		return text(R.id.txtfastcharge) + "/" + text(R.id.txtfullcharge) + "/" + text(R.id.tricklecharge);
	}

	@Test
	public void showsChargingStateAndPopupAndOpensScreens() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prediction_estimates_charging", "1 h 05 m").commit();
		// Registers a resolver for ACTION_POWER_USAGE_SUMMARY so that clicking the wave view has
		// something to start. The unplugged test leaves it out and expects nothing to start.
		ResolveInfo usage = new ResolveInfo();
		usage.activityInfo = new ActivityInfo();
		usage.activityInfo.packageName = "com.android.settings";
		usage.activityInfo.name = "PowerUsageSummary";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), usage);
		open(50, BatteryManager.BATTERY_PLUGGED_AC);

		WaveLoadingView wave = (WaveLoadingView) charge.findViewById(R.id.wlBatteryView);
		assertEquals("50 %", wave.getCenterTitle());
		assertEquals(50, wave.getProgressValue());
		assertEquals("AC", text(R.id.txtPlugged));
		assertEquals(R.drawable.pluged_ac_icon, image(R.id.imgPlugged));
		assertEquals(View.VISIBLE, charge.findViewById(R.id.llBottom).getVisibility());
		assertEquals("Charging Left :", text(R.id.txtTimeLeft1));
		assertEquals("1 h 05 m", text(R.id.txtTimeLeft));

		View fast = charge.findViewById(R.id.imgfastcharge);
		// An ACTION_DOWN by itself is enough to show the stage popup.
		fast.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(charge.getString(R.string.fast),
				((TextView) popup.getContentView().findViewById(R.id.tvchargehealth)).getText().toString());
		// The popup closes itself after a while, so the test waits 2300 ms and idles the main
		// looper before checking that it is gone.
		Thread.sleep(2300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());

		wave.performClick();
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(charge).getNextStartedActivity().getAction());
		int[] tabs = {R.id.llbattery, R.id.llbattery_setting, R.id.llbatttery_Details, R.id.llTask_Killer};
		Class<?>[] screens = {MainActivity.class, BT_Mode_Setting_List.class, BT_Details.class, BT_Task_Killer.class};
		for (int i = 0; i < tabs.length; i++) {
			charge.findViewById(tabs[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(charge).getNextStartedActivity().getComponent().getClassName());
		}
		// Each tab starts its screen, and leaving through a tab finishes the charge screen.
		assertTrue(charge.isFinishing());
	}

	@Test
	public void stagesFollowTheLevelWhilePlugged() {
		// Stage labels read fast/full/trickle. At 80 % only fast is in progress. At 81 % fast is
		// completed and full is in progress. At 100 % with status full, trickle is in progress.
		open(80, BatteryManager.BATTERY_PLUGGED_USB);
		assertEquals("In progress//", stages());
		assertEquals("USB", text(R.id.txtPlugged));
		assertEquals(R.drawable.pluged_usb_icon, image(R.id.imgPlugged));

		battery(81, BatteryManager.BATTERY_PLUGGED_WIRELESS, BatteryManager.BATTERY_STATUS_CHARGING);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Completed/In progress/", stages());
		assertEquals("Wireless", text(R.id.txtPlugged));
		assertEquals(R.drawable.pluged_wireless_icon, image(R.id.imgPlugged));

		battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Completed/Completed/In progress", stages());
		assertEquals("100 %", ((WaveLoadingView) charge.findViewById(R.id.wlBatteryView)).getCenterTitle());
	}

	@Test
	public void unpluggedShowsNoStageAndTheTimeLeft() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prediction_estimates_discharging", "7 h 30 m").commit();
		open(40, 0);
		// With no plug no stage applies and the bottom row is hidden. The time left then comes
		// from the discharging estimate rather than the charging one.
		assertEquals("Not present/Not present/Not present", stages());
		assertEquals(View.INVISIBLE, charge.findViewById(R.id.llBottom).getVisibility());
		assertEquals("Time Left :", text(R.id.txtTimeLeft1));
		assertEquals("7 h 30 m", text(R.id.txtTimeLeft));
		// no battery usage screen on this device: the wave view opens nothing
		charge.findViewById(R.id.wlBatteryView).performClick();
		assertNull(shadowOf(charge).getNextStartedActivity());
	}
}
