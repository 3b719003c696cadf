/*
 * Robolectric tests for the background battery service. Each battery change is sent as a sticky
 * ACTION_BATTERY_CHANGED broadcast and the main looper is idled, so the running service reacts as
 * it would on a device. Notification 10000 is the ongoing status notification, which shows the
 * time left and stores it in the default preferences. Notification 10001 carries one-off alerts:
 * unused apps, heat, low battery and fast charging. The tests also cover opening the main screen
 * on plug-in, scheduling a restart when the task is removed, and a receiver that refreshes
 * BatteryData on power changes.
 */
package com.renrorix.super_.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrorix.super_.battery.util.BatteryData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
	private Application app;
	private SharedPreferences prefs;
	private NotificationManager nm;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// no unused-apps alert unless a test asks for it
		prefs.edit().putLong("MEMORY_FLAG", Long.MAX_VALUE).putBoolean("startflag", true).commit();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// These flags are static, so they outlive a single test. Resetting them makes each test
		// start as unplugged.
		BatteryService.plugFlag = false;
		BatteryService.connectingPlug = false;
	}

	/**
	 * Status is derived from plugged: any plugged value above 0 reports charging.
	 */
	private void battery(int level, int plugged, int temperature) {
		Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100)
				.putExtra("plugged", plugged).putExtra("temperature", temperature)
				.putExtra(BatteryManager.EXTRA_STATUS, plugged > 0 ? BatteryManager.BATTERY_STATUS_CHARGING
						: BatteryManager.BATTERY_STATUS_DISCHARGING);
		app.sendStickyBroadcast(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private BatteryService start(int level, int plugged, int temperature) {
		battery(level, plugged, temperature);
		// startCommand(0, 1) passes flags 0 and start id 1 after create(). The sticky broadcast
		// already sent gives the service its initial readings.
		return Robolectric.buildService(BatteryService.class).create().startCommand(0, 1).get();
	}

	private String text(Notification n, int id) {
		// contentView is a RemoteViews, so it is inflated into a throwaway FrameLayout to read
		// back its texts.
		return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
	}

	/** Text of the pending alert (cleared afterwards), or null. */
	private String alert() {
		Notification n = shadowOf(nm).getNotification(10001);
		// Cancelling consumes the alert, so a later call returns null unless a new alert was
		// posted in between.
		nm.cancel(10001);
		return n == null ? null : text(n, R.id.notifymode);
	}

	@Test
	public void statusNotificationShowsAndStoresTimeLeft() {
		start(57, 0, 300);
		Notification n = shadowOf(nm).getNotification(10000);
		assertEquals(R.drawable.b_57, n.icon);
		assertEquals("Battery time left", text(n, R.id.notifymode));
		assertEquals("08 h 33 m", text(n, R.id.notifydetail)); // 57 levels x the default 9 min
		assertEquals("57%", text(n, R.id.notify_percent));
		// Battery temperature is in tenths of a degree Celsius, so 300 shows as 30.0.
		assertEquals("30.0℃", text(n, R.id.notify_temp));
		assertEquals("08 h 33 m", prefs.getString("prediction_estimates_discharging", null));

		battery(57, BatteryManager.BATTERY_PLUGGED_AC, 300);
		n = shadowOf(nm).getNotification(10000);
		assertEquals("Charging left", text(n, R.id.notifymode));
		assertEquals("01 h 04 m", prefs.getString("prediction_estimates_charging", null)); // 43 x 1.5 min

		// With the status setting off, the next battery change removes notification 10000.
		prefs.edit().putBoolean("Battery_Status_Notification", false).commit();
		battery(56, 0, 300);
		assertNull(shadowOf(nm).getNotification(10000));
	}

	@Test
	public void estimateAveragesRecordedLevelChanges() {
		// Seeds the recorder in the sp_store file with level 50, discharging, recorded 20 minutes
		// ago.
		app.getSharedPreferences("sp_store", 0).edit().putInt("recorder_level", 50)
				.putBoolean("recorder_charging", false)
				.putLong("recorder_time", System.currentTimeMillis() - 20 * 60000L).commit();
		// 20 minutes over a drop of 2 levels gives 10 minutes per level, and 48 levels x 10 = 480
		// min = 08 h 00 m.
		start(48, 0, 300);
		assertEquals("08 h 00 m", prefs.getString("prediction_estimates_discharging", null)); // 20 min / 2 levels
		// The recorded start time is kept: 20 min / 3 levels is about 6.67 min per level, and x 47
		// that is about 313 min = 05 h 13 m.
		battery(47, 0, 300);
		assertEquals("05 h 13 m", prefs.getString("prediction_estimates_discharging", null)); // 20 min / 3 levels
	}

	@Test
	public void unusedAppsAlertAtMostEverySixHours() {
		// A MEMORY_FLAG of 0 puts the next allowed alert time in the past, so the first update
		// alerts.
		prefs.edit().putLong("MEMORY_FLAG", 0L).commit();
		start(57, 0, 300);
		Notification n = shadowOf(nm).getNotification(10001);
		assertEquals(BT_Optimize_screen.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("Secret power consumption apps detected", alert());
		long next = prefs.getLong("MEMORY_FLAG", 0) - System.currentTimeMillis();
		// After alerting, MEMORY_FLAG holds about now plus 360 minutes, with a tolerance of one
		// minute. The next battery change is therefore silent.
		assertEquals(6 * 60, next / 60000, 1);
		battery(56, 0, 300);
		assertNull(alert());
	}

	@Test
	public void heatAndLowBatteryAlertsLatchUntilRecovered() {
		// 42.0 degrees alerts. Cooling to 39.0 does not re-arm the heat alert but 37.0 does.
		// Likewise, 30% does not re-arm the low-battery alert but 31% does.
		start(57, 0, 420);
		assertEquals("Phone temperature is too high", alert());
		battery(57, 0, 390);
		battery(57, 0, 420);
		assertNull(alert());
		battery(57, 0, 370);
		battery(57, 0, 420);
		assertEquals("Phone temperature is too high", alert());

		battery(29, 0, 300);
		assertEquals("Battery level less than 30%", alert());
		battery(30, 0, 300);
		battery(29, 0, 300);
		assertNull(alert());
		battery(31, 0, 300);
		battery(29, 0, 300);
		assertEquals("Battery level less than 30%", alert());
	}

	@Test
	public void alertPlaysDefaultSoundOnlyWhileSoundIsOn() {
		// Level 25 raises the low-battery alert with the default sound while the sound setting is
		// on.
		start(25, 0, 300);
		assertEquals(Notification.DEFAULT_SOUND, shadowOf(nm).getNotification(10001).defaults & Notification.DEFAULT_SOUND);
		// Clicking the sound row on the settings screen stores sound as off. The next alert, for
		// heat since low battery is still latched, reuses id 10001 without DEFAULT_SOUND.
		Robolectric.buildActivity(BT_Setting.class).setup().get().findViewById(R.id.soundButton).performClick();
		battery(25, 0, 455);
		assertEquals("Phone temperature is too high", text(shadowOf(nm).getNotification(10001), R.id.notifymode));
		assertEquals(0, shadowOf(nm).getNotification(10001).defaults & Notification.DEFAULT_SOUND);
	}

	@Test
	public void fastChargingAlertOncePerPlugIn() {
		// Staying plugged in raises no second alert; unplugging re-arms it for the next plug-in.
		start(57, BatteryManager.BATTERY_PLUGGED_USB, 300);
		assertEquals("Want fast charging?", alert());
		battery(58, BatteryManager.BATTERY_PLUGGED_USB, 300);
		assertNull(alert());
		battery(58, 0, 300);
		battery(58, BatteryManager.BATTERY_PLUGGED_USB, 300);
		assertEquals("Want fast charging?", alert());
	}

	@Test
	public void chargingOpensMainScreenOncePerPlugIn() {
		// Starting unplugged makes the AC broadcast a plug-in transition.
		start(57, 0, 300);
		battery(57, BatteryManager.BATTERY_PLUGGED_AC, 300);
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		battery(58, BatteryManager.BATTERY_PLUGGED_AC, 300);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void chargingOpensNothingWhileOpenExemptOrOff() {
		// Three plug-ins, each after an unplug, open nothing: one while connecting_plug is true,
		// one with SIM country "cn", and one with Start_App_on_Charging false.
		start(57, 0, 300);
		prefs.edit().putBoolean("connecting_plug", true).commit();
		battery(57, BatteryManager.BATTERY_PLUGGED_AC, 300);
		prefs.edit().putBoolean("connecting_plug", false).commit();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
		battery(57, 0, 300);
		battery(57, BatteryManager.BATTERY_PLUGGED_AC, 300);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
		prefs.edit().putBoolean("Start_App_on_Charging", false).commit();
		battery(57, 0, 300);
		battery(57, BatteryManager.BATTERY_PLUGGED_AC, 300);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void taskRemovedSchedulesRestart() {
		// The alarm uses ELAPSED_REALTIME and its PendingIntent targets BatteryService again.
		start(57, 0, 300).onTaskRemoved(null);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
				(AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
		assertEquals(BatteryService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void receiverRefreshesBatteryInfoOnPowerChange() {
		// The power broadcasts carry no battery data. The refreshed level and plugged values match
		// the sticky broadcast sent just before each one.
		battery(42, BatteryManager.BATTERY_PLUGGED_AC, 300);
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(42, BatteryData.batteryInfo.getLevel());
		battery(41, 0, 300);
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, BatteryData.batteryInfo.getPlugged());
	}
}
