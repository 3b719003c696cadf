/*
 * Tests the battery widget provider and its service against a launcher emulated by the shadow
 * AppWidgetManager. The static helpers are shared with the widget tests in other classes. launcher
 * routes provider-wide and partial updates into the shown views. battery sends a sticky battery
 * broadcast and runs the main looper. text and barWidth read the view that the widget currently
 * shows.
 */
package com.renrorix.super_.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.internal.appwidget.IAppWidgetService;
import com.renrorix.super_.battery.util.BatteryData;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetBatteryProviderTest {
	private Application app;
	private AppWidgetManager manager;

	/** The shadow launcher takes updates sent to a provider, and merges partial ones into the shown widget, as the system does. */
	public static AppWidgetManager launcher(Application app) {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// The proxy replaces the manager's service binder, so calls that would go to the system
		// land here instead and return null.
		ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
				new Class<?>[] {IAppWidgetService.class}, (proxy, method, args) -> {
					if (method.getName().equals("updateAppWidgetProvider"))
						manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
					if (method.getName().equals("partiallyUpdateAppWidgetIds"))
						for (int id : (int[]) args[1])
							((RemoteViews) args[2]).reapply(app, shadowOf(manager).getViewFor(id));
					return null;
				}));
		return manager;
	}

	public static void battery(Application app, int level, int scale, int status) {
		// The broadcast is sticky, so a receiver registered later still gets the last level, scale
		// and status.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
				.putExtra("scale", scale).putExtra(BatteryManager.EXTRA_STATUS, status));
		// Runs the queued deliveries so the widget is redrawn before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	public static int barWidth(View widget, int id) {
		// The bar is a bitmap, so its pixel width is the measure of the level: 48 at 50%, 58 at
		// 60%.
		return ((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		manager = launcher(app);
	}

	private View view(int id) {
		return shadowOf(manager).getViewFor(id);
	}

	@Test
	public void addingStartsServiceThatRedrawsOnBatteryBroadcastsAndTapOpensApp() {
		battery(app, 50, 100, BatteryManager.BATTERY_STATUS_CHARGING);
		int id = shadowOf(manager).createWidget(WidgetBatteryProvider.class, R.layout.widget_battery_layout);
		// Creating the widget starts the service, and the intent it was started with is reused
		// below to build it.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(widget_Battery_Service.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(widget_Battery_Service.class, started).create().startCommand(0, 1);
		// The broadcast was sent before the service existed, yet the sticky 50/100 intent is what
		// gets shown.
		assertEquals("50%", text(view(id), R.id.showInfo));
		assertEquals(48, barWidth(view(id), R.id.battery));
		assertEquals(View.VISIBLE, view(id).findViewById(R.id.chargeImg).getVisibility());

		battery(app, 30, 50, BatteryManager.BATTERY_STATUS_DISCHARGING);
		// 30 out of a scale of 50 shows as 60%, so the level is divided by the scale and not shown
		// raw.
		assertEquals("60%", text(view(id), R.id.showInfo));
		assertEquals(58, barWidth(view(id), R.id.battery));
		assertEquals(View.INVISIBLE, view(id).findViewById(R.id.chargeImg).getVisibility());

		// Two taps are made, so the click intent must still open MainActivity after its first use.
		for (int tap = 0; tap < 2; tap++) {
			view(id).findViewById(R.id.showInfo).performClick();
			assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void fullShowsChargeMarkAndBarNeverEmpty() {
		int id = shadowOf(manager).createWidget(WidgetBatteryProvider.class, R.layout.widget_battery_layout);
		Robolectric.buildService(widget_Battery_Service.class).create().startCommand(0, 1);
		// Level 1 of 100 still gives a 1-pixel bar, and status FULL shows the charge mark just as
		// charging does.
		battery(app, 1, 100, BatteryManager.BATTERY_STATUS_FULL);
		assertEquals(View.VISIBLE, view(id).findViewById(R.id.chargeImg).getVisibility());
		assertEquals(1, barWidth(view(id), R.id.battery));
	}

	@Test
	public void everyUpdateKeepsTheServiceRunning() {
		battery(app, 50, 100, BatteryManager.BATTERY_STATUS_CHARGING);
		shadowOf(manager).createWidget(WidgetBatteryProvider.class, R.layout.widget_battery_layout);
		while (shadowOf(app).getNextStartedService() != null);
		BatteryData.refreshWidgets(app);
		BatteryData.refreshWidgets(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(widget_Battery_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStoppedService());
	}
}
