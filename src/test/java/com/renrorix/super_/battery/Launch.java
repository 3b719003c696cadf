/*
 * Drives one activity of the app by hand rather than asserting anything. It builds a sticky
 * battery broadcast from system properties, launches the named activity and lets the main looper
 * run for a while. It then renders the decor view to a PNG and writes a text tree of the views,
 * followed by any dialog still showing and the next activity the screen asked to start. A run
 * fails only if a property, the class name or the file writing is bad.
 */
package com.renrorix.super_.battery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: plays the device's part (a sticky battery broadcast), starts an activity and
 * writes target/launch/NAME.png and NAME.txt (the views with their ids, texts and visibility).
 * mvn test -Dtest=Launch -Dactivity=MainActivity [-Dlevel=57 -Dplugged=0 -Dstatus=3 ...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	/**
	 * A missing or empty property yields the default. A non-numeric value throws
	 * NumberFormatException and ends the run.
	 */
	private static int prop(String name, int def) {
		String value = System.getProperty(name);
		return value == null || value.isEmpty() ? def : Integer.parseInt(value);
	}

	@Test
	public void launch() throws Exception {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, prop("level", 57));
		battery.putExtra(BatteryManager.EXTRA_SCALE, prop("scale", 100));
		battery.putExtra(BatteryManager.EXTRA_STATUS, prop("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
		battery.putExtra(BatteryManager.EXTRA_PLUGGED, prop("plugged", 0));
		// The temperature extra is in tenths of a degree Celsius, so the default 310 is 31.0.
		battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, prop("temperature", 310));
		battery.putExtra(BatteryManager.EXTRA_VOLTAGE, prop("voltage", 3900));
		battery.putExtra(BatteryManager.EXTRA_HEALTH, prop("health", BatteryManager.BATTERY_HEALTH_GOOD));
		battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, System.getProperty("technology", "Li-ion"));
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);

		String name = System.getProperty("activity", "MainActivity");
		// A name without a dot is looked up in this test's package, and a dotted name is taken as
		// fully qualified. asSubclass throws ClassCastException for a class that is not an
		// Activity.
		Class<? extends Activity> type = Class.forName(name.contains(".") ? name
				: getClass().getPackage().getName() + "." + name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type).setup().get();
		// Ten rounds each advance the paused main looper by 500 ms of simulated time and sleep 100
		// ms of real time. Delayed posts and background threads get time to settle before the
		// capture.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(100);
		}

		File dir = new File("target/launch");
		dir.mkdirs();
		View root = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so a view that laid out to zero still gets
		// a 1x1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, type.getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try (PrintWriter out = new PrintWriter(new File(dir, type.getSimpleName() + ".txt"))) {
			dump(out, root, "");
			// Only the most recent dialog is listed, and only while it is showing.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				out.println("dialog:");
				dump(out, dialog.getWindow().getDecorView(), "  ");
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			out.println("started: " + (next == null ? "none" : next.getComponent()));
		}
	}

	/**
	 * Walks the tree depth first and indents each level by two more spaces. Each line gives the
	 * class, the id, GONE or INVISIBLE when not visible, and the text of TextViews.
	 */
	private static void dump(PrintWriter out, View view, String indent) {
		String id = "";
		// Non-positive ids, such as View.NO_ID, are left out. When an id has no resource entry
		// name, the lookup throws and the number is printed instead.
		if (view.getId() > 0) {
			try {
				id = " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				id = " #" + view.getId();
			}
		}
		String visibility = view.getVisibility() == View.VISIBLE ? ""
				: view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		out.println(indent + view.getClass().getSimpleName() + id + visibility + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(out, group.getChildAt(i), indent + "  ");
			}
		}
	}
}
