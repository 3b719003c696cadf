/*
 * Tests the optimize screen, which scans running apps over time, fills a progress bar and lists
 * apps with a known size in a grid. The action button ends up reading Optimize or Close. Tests
 * wait for the scan with a polling helper, then drive the controls. These are the wifi toggle, the
 * brightness and timeout choice dialogs, and a sound button that cycles ringer modes or, on large
 * devices, media and notification volumes. Optimize dims the listed icons, empties the list and
 * opens CleanUpDone.
 */
package com.renrorix.super_.battery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ln.cleaner_batterysaver.ui.CleanUpDone;
import com.renrorix.super_.battery.common.AppEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BT_Optimize_screenTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Polls up to 400 times, sleeping 25 ms and idling the main looper each round, about 10
	 * seconds in all. The sleep lets work on other threads move on, and idle() runs whatever it
	 * posted back. The final assertion fails the test if the condition never held.
	 */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	// the run ends when the button names its action
	private BT_Optimize_screen startAndFinishRun() throws InterruptedException {
		final BT_Optimize_screen activity = Robolectric.buildActivity(BT_Optimize_screen.class).setup().get();
		final Button action = (Button) activity.findViewById(R.id.btnAction);
		waitUntil(() -> action.getText().length() > 0);
		return activity;
	}

	@Test
	public void memoryButtonOpensItAndAnEmptyScanEndsWithClose() throws Exception {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 50);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		context.sendStickyBroadcast(battery);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.memory).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The memory tile may start other screens first, so started intents are drained until the
		// optimize screen's own intent turns up.
		while (intent != null && !BT_Optimize_screen.class.getName().equals(intent.getComponent().getClassName()))
			intent = shadowOf(main).getNextStartedActivity();
		assertNotNull(intent);

		final BT_Optimize_screen activity = Robolectric.buildActivity(BT_Optimize_screen.class, intent).setup().get();
		final ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressBar);
		final Button action = (Button) activity.findViewById(R.id.btnAction);
		waitUntil(() -> action.getText().length() > 0 && progress.getProgress() == 100);
		// The percent label reflects the 50 % battery reading posted above.
		assertEquals("50%", ((TextView) activity.findViewById(R.id.percentText)).getText().toString());
		// An empty scan hides the grid and the app count and offers Close, while the five setting
		// toggles still show.
		assertEquals(context.getString(R.string.dialog_close), action.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.appGridList).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.count).getVisibility());
		for (int id : new int[] { R.id.wify, R.id.bluetooth, R.id.brightness, R.id.screentimeout, R.id.soundanimation })
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());

		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		boolean wifiOn = wifi.isWifiEnabled();
		activity.findViewById(R.id.btnWifi).performClick();
		assertEquals(!wifiOn, wifi.isWifiEnabled());

		action.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(shadows = ShadowAndroidProcesses.class, instrumentedPackages = "com.jaredrummler.android.processes")
	public void scanListsEachRunningUserAppOnceItsSizeIsKnown() throws Exception {
		// Registers two running processes through ShadowAndroidProcesses, and instrumenting the
		// processes package lets that shadow take effect. The process whose three figures are all
		// zero is left out of the grid, so only one app is counted and the button offers Optimize.
		ShadowAndroidProcesses.run("com.example.big", 7001, 4000000, 2000000, 1000000);
		ShadowAndroidProcesses.run("com.example.empty", 7002, 0, 0, 0);
		BT_Optimize_screen activity = startAndFinishRun();
		GridView grid = (GridView) activity.findViewById(R.id.appGridList);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("1 " + context.getString(R.string.precess_list_apps_running),
				((TextView) activity.findViewById(R.id.count)).getText().toString());
		assertEquals(context.getString(R.string.Optimize), ((Button) activity.findViewById(R.id.btnAction)).getText().toString());
	}

	@Test
	public void optimizeDimsAndKillsTheListedAppsThenOpensCleanUpDone() throws Exception {
		final BT_Optimize_screen activity = startAndFinishRun();
		// appItems is private, so reflection adds one entry directly, and setting the button text
		// to Optimize makes the next click take the optimize path.
		Field field = BT_Optimize_screen.class.getDeclaredField("appItems");
		field.setAccessible(true);
		((ArrayList<AppEntry>) field.get(activity)).add(new AppEntry(new ColorDrawable(0xFF00FF00), "com.example.app"));
		Button action = (Button) activity.findViewById(R.id.btnAction);
		action.setText(R.string.Optimize);

		action.performClick();
		GridView grid = (GridView) activity.findViewById(R.id.appGridList);
		// Right after the click the listed icon is dimmed to alpha 0.3, and the view is inflated
		// fresh from the adapter to read it.
		assertEquals(0.3f, grid.getAdapter().getView(0, null, grid).findViewById(R.id.appIcon).getAlpha(), 0.01f);
		// Once CleanUpDone has started, the list is empty and the button has turned to Close.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(CleanUpDone.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(context.getString(R.string.dialog_close), action.getText().toString());
	}

	@Test
	public void brightnessAndTimeoutDialogsWriteTheSettings() throws Exception {
		BT_Optimize_screen activity = startAndFinishRun();
		activity.findViewById(R.id.brightnesssingleset).performClick();
		// Brightness option 2 writes 127 to the system setting and also sets the window's own
		// brightness to 0.5.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(127, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

		activity.findViewById(R.id.timeoutSingleSet).performClick();
		AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
		// Timeout option 3 is two minutes, 120000 ms, and choosing it closes the dialog.
		shadowOf(timeout).clickOnItem(3);
		assertEquals(120000, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		assertFalse(timeout.isShowing());
	}

	@Test
	public void soundCyclesTheRingerModes() throws Exception {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		View sound = startAndFinishRun().findViewById(R.id.soundSet);
		// Starting from normal, each tap moves on one ringer mode (silent, vibrate, then normal
		// again) and stores the step index 0, 1 or 2 under sound_mode.
		int[] modes = { AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL };
		for (int i = 0; i < modes.length; i++) {
			sound.performClick();
			assertEquals(modes[i], audio.getRingerMode());
			assertEquals(i, PreferenceManager.getDefaultSharedPreferences(context).getInt("sound_mode", -1));
		}
	}

	@Test
	public void soundCyclesTheVolumesOnLargeDevices() throws Exception {
		// devicesize_flag 3 switches the sound button from ringer modes to volume steps.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("devicesize_flag", 3).commit();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		View sound = startAndFinishRun().findViewById(R.id.soundSet);
		// Starting at music volume 7, taps set 0, 2, 4 and then 7 again, and the notification
		// stream is set to the same value each time.
		for (int volume : new int[] { 0, 2, 4, 7 }) {
			sound.performClick();
			assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		}
	}
}
