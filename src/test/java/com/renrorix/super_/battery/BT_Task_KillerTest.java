/*
 * Robolectric tests for the task killer screen, which scans running processes on an AsyncTask,
 * lists them with checkboxes and kills the selected ones. Most tests run AsyncTask work inline and
 * then replace the activity's processes list and processAdapter fields by reflection, so the
 * screen's own select-all, row and kill handlers act on known rows. One test uses a real
 * background thread and a shadow of the processes library instead. It checks the sizes the scan
 * reports, that select-all applies to the shown rows while a rescan is in progress, and the toast
 * shown after cleaning. Other tests cover the usage-access redirect, the bottom tabs and the size
 * formatter.
 */
package com.renrorix.super_.battery;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.renrorix.super_.battery.util.AppProcessInfo;
import com.renrorix.super_.battery.util.BatteryData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BT_Task_KillerTest {

	@Before
	public void setUp() {
		// Runs AsyncTask work on the calling thread, so the scan finishes during setup(). The
		// concurrency test overrides this again with a real executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Idling the main looper runs the posted work that follows the scan, such as dismissing the
	 * progress dialog.
	 */
	private BT_Task_Killer start() {
		BT_Task_Killer activity = Robolectric.buildActivity(BT_Task_Killer.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Name, package and label are all the package string. The row starts selected, so a kill
	 * includes it unless a test clears the flag.
	 */
	private static AppProcessInfo row(String pkg, int pid) {
		AppProcessInfo info = new AppProcessInfo();
		info.setName(pkg);
		info.setPackageName(pkg);
		info.setLabel(pkg);
		info.setPid(pid);
		info.setSelected(true);
		return info;
	}

	// what a scan with rows leaves behind (the host's scan finds none)
	private static ArrayList<AppProcessInfo> showRows(BT_Task_Killer activity, AppProcessInfo... rows) throws Exception {
		// The returned list is the same object the activity and the adapter hold, so a test sees
		// selection changes made by the screen's handlers.
		ArrayList<AppProcessInfo> list = new ArrayList<AppProcessInfo>();
		for (AppProcessInfo row : rows)
			list.add(row);
		// ProcessListAdapter is an inner class, so it needs an enclosing activity instance through
		// activity.new.
		BT_Task_Killer.ProcessListAdapter adapter = activity.new ProcessListAdapter(activity, list);
		set(activity, "processes", list);
		set(activity, "processAdapter", adapter);
		((ListView) activity.findViewById(R.id.processList)).setAdapter(adapter);
		return list;
	}

	/**
	 * getDeclaredField searches only the runtime class itself, so the field must be declared
	 * directly on that class and not inherited.
	 */
	private static void set(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	@Test
	public void asksForUsageAccessOnlyWhenMissing() {
		// With usage access at its default, starting the screen starts no other activity.
		assertNull(shadowOf(start()).getNextStartedActivity());

		Context context = RuntimeEnvironment.getApplication();
		// Setting the usage-stats app op to MODE_IGNORED for this uid and package makes
		// hasUsageAccess false, and the next start then opens the usage access settings.
		shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
				AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
		assertFalse(BatteryData.hasUsageAccess(context));
		Intent intent = shadowOf(start()).getNextStartedActivity();
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, intent.getAction());
	}

	@Test
	public void emptyScanDismissesDialogAndKeepsControlsHidden() {
		BT_Task_Killer activity = start();
		// The progress dialog was created for the scan, and an empty scan leaves it dismissed with
		// the count, kill, summary, select-all, header and footer views all GONE.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertFalse(dialog.isShowing());
		for (int id : new int[] { R.id.countText, R.id.killButton, R.id.summaryText, R.id.selectAllIcon })
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tabHeader).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.mainFooter).getVisibility());
	}

	@Test
	public void selectAllTogglesEveryRowAndRowOpensDetails() throws Exception {
		BT_Task_Killer activity = start();
		ArrayList<AppProcessInfo> rows = showRows(activity, row("com.example.one", 7001), row("com.example.two", 7002));
		ImageView selectAll = (ImageView) activity.findViewById(R.id.selectAllIcon);

		// From all selected, the first click clears every row and shows button_checked. The second
		// click selects every row again and shows button_check_all_allapps.
		selectAll.performClick();
		assertFalse(rows.get(0).isSelected() || rows.get(1).isSelected());
		assertEquals(R.drawable.button_checked, shadowOf(selectAll.getDrawable()).getCreatedFromResId());
		selectAll.performClick();
		assertTrue(rows.get(0).isSelected() && rows.get(1).isSelected());
		assertEquals(R.drawable.button_check_all_allapps, shadowOf(selectAll.getDrawable()).getCreatedFromResId());

		ListView list = (ListView) activity.findViewById(R.id.processList);
		// getView(1, ...) builds the row for the second entry. Clicking it opens app details with
		// a package: URI for that entry.
		list.getAdapter().getView(1, null, list).findViewById(R.id.processListItem).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:com.example.two", intent.getDataString());
	}

	@Test
	public void killEndsSelectedProcessesAndRescans() throws Exception {
		BT_Task_Killer activity = start();
		AppProcessInfo skipped = row("com.example.kept", 7004);
		skipped.setSelected(false);
		showRows(activity, row("com.example.gone", 7003), skipped);
		// Clearing the shadow's killed-process record means wasKilled reflects only the click
		// below.
		ShadowProcess.clearKilledProcesses();

		activity.findViewById(R.id.killButton).performClick();
		// Idling runs the main-thread work that follows the kill and the rescan.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(7003));
		assertFalse(ShadowProcess.wasKilled(7004));
		// The shadow records the package last passed to killBackgroundProcesses, so only the
		// selected row's package was killed that way.
		assertEquals("com.example.gone", shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@Config(shadows = ShadowAndroidProcesses.class, instrumentedPackages = "com.jaredrummler.android.processes")
	public void scanShowsSizesAndSelectAllKeepsToTheShownRowsDuringTheRescan() throws Exception {
		final Thread[] scan = new Thread[1];
		// The thread factory stores its single thread in scan[0], so the test can inspect that
		// thread's stack while the rescan runs.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor(r -> scan[0] = new Thread(r)));
		ShadowAndroidProcesses.run("com.example.one", 7001, 5500000, 0, 300000);
		ShadowAndroidProcesses.run("com.example.two", 7002, 500000, 200000, 700000);
		final BT_Task_Killer activity = Robolectric.buildActivity(BT_Task_Killer.class).setup().get();
		// waitUntil polls until the background scan has delivered its result and an adapter is set
		// on the list.
		BT_Optimize_screenTest.waitUntil(() -> ((ListView) activity.findViewById(R.id.processList)).getAdapter() != null);
		Field field = BT_Task_Killer.class.getDeclaredField("processes");
		field.setAccessible(true);
		ArrayList<AppProcessInfo> shown = (ArrayList<AppProcessInfo>) field.get(activity);
		assertEquals(2, shown.size());
		assertEquals("5 MB", shown.get(0).getSize());
		assertEquals("683 KB", shown.get(1).getSize());

		activity.findViewById(R.id.killButton).performClick();
		// Polls every 25 ms for at most 400 rounds, which is about 10 seconds, until the scan
		// thread's stack shows a Semaphore call. Select-all is then clicked while the rescan is
		// still in progress.
		for (int i = 0; i < 400 && !Arrays.toString(scan[0].getStackTrace()).contains("Semaphore"); i++)
			Thread.sleep(25);
		activity.findViewById(R.id.selectAllIcon).performClick();
		// Select-all changed the rows that are still shown, not a list the rescan is building.
		assertFalse(shown.get(0).isSelected() || shown.get(1).isSelected());

		BT_Optimize_screenTest.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The toast joins the freed amount with the two cleaned strings, separated by spaces.
		assertEquals("1.0 MB " + activity.getString(R.string.cleaned) + " " + activity.getString(R.string.app_Data_cleaned),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabsOpenTheOtherScreens() {
		int[] tabs = { R.id.home_layout, R.id.charge_layout, R.id.mode_layout, R.id.details_layout };
		Class<?>[] screens = { MainActivity.class, BT_Charge.class, BT_Mode_Setting_List.class, BT_Details.class };
		// A new activity is built for each tab because each tab click finishes the activity that
		// handled it.
		for (int i = 0; i < tabs.length; i++) {
			BT_Task_Killer activity = start();
			activity.findViewById(tabs[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void formatSizeUsesSiOrBinaryUnits() {
		// SI units use base 1000: 999 stays in bytes and 1500000 becomes 1.5 MB. Binary units use
		// base 1024: 1024 becomes 1.0 KiB, and 1000 is below 1024 so it stays 1000 B.
		assertEquals("999 B", BatteryData.formatSize(999, true));
		assertEquals("1.5 MB", BatteryData.formatSize(1500000, true));
		assertEquals("1.0 KiB", BatteryData.formatSize(1024, false));
		assertEquals("1000 B", BatteryData.formatSize(1000, false));
	}
}
