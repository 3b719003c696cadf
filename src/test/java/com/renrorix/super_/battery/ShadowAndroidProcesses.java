/*
 * Robolectric shadow that stands in for the running-process query of AndroidProcesses with a
 * static list that tests fill. run registers a package with the shadow package manager, giving it
 * size stats and an icon, and appends a process for it. getRunningAppProcesses hands out a copy of
 * that list, and reset empties it between tests.
 */
package com.renrorix.super_.battery;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The host's /proc holds no app process: tests list the running apps here. */
@Implements(AndroidProcesses.class)
public class ShadowAndroidProcesses {
	/**
	 * Static, so it is shared by every caller in the JVM until reset clears it.
	 */
	private static final List<AndroidAppProcess> running = new ArrayList<AndroidAppProcess>();

	@Implementation
	protected static List<AndroidAppProcess> getRunningAppProcesses() {
		// Returns a copy, so a caller that edits the result leaves the shadow's list unchanged.
		return new ArrayList<AndroidAppProcess>(running);
	}

	@Resetter
	public static void reset() {
		running.clear();
	}

	/** An installed user app, running as pid, whose size query answers these sizes. */
	static void run(String pkg, int pid, long code, long data, long cache) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// Only FLAG_INSTALLED is set, so the system-app flag stays off.
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(pkg);
		stats.codeSize = code;
		stats.dataSize = data;
		stats.cacheSize = cache;
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Passing stats makes the shadow package manager answer size queries for pkg with these
		// code, data and cache values.
		packages.addPackage(info, stats);
		packages.setApplicationIcon(pkg, new ColorDrawable(0xFF00FF00));
		// The fields are written in the order AndroidAppProcess.CREATOR reads them; writing them
		// in another order makes it misread the parcel.
		Parcel parcel = Parcel.obtain();
		parcel.writeString(pkg);
		parcel.writeInt(pid);
		parcel.writeByte((byte) 0);
		parcel.writeInt(10000 + pid);
		// Rewinds to the start, or createFromParcel would read past the data just written.
		parcel.setDataPosition(0);
		running.add(AndroidAppProcess.CREATOR.createFromParcel(parcel));
	}
}
