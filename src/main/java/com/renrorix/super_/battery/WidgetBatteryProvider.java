/*
 * Keeps widget_Battery_Service running and supplies the widget's layout and tap action. onEnabled
 * and every broadcast this provider receives start the service. onUpdate draws a full-width
 * placeholder bar before any battery data exists. The static helpers let the service build the
 * same launch intent and push redrawn views to every widget instance.
 */
package com.renrorix.super_.battery;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public class WidgetBatteryProvider extends AppWidgetProvider {

	private Intent serviceIntent = null;

	@Override
	public void onDisabled(Context context) {
		if (serviceIntent != null) {
			context.stopService(serviceIntent);
			serviceIntent = null;
		}
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		if (serviceIntent == null) {
			serviceIntent = new Intent(context, widget_Battery_Service.class);
			context.startService(serviceIntent);
		}
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Runs for every widget broadcast, before the base class dispatches it. startService on a
		// running service delivers a new start request without creating a second instance.
		serviceIntent = new Intent(context, widget_Battery_Service.class);
		context.startService(serviceIntent);

		super.onReceive(context, intent);
	}
	RemoteViews views;
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		views = new RemoteViews(context.getPackageName(),R.layout.widget_battery_layout);
		// 112 by 60 pixels fills the whole bar area. The service later draws at most 97 pixels
		// wide.
		Bitmap img=Bitmap.createBitmap(112, 60,  Bitmap.Config.ARGB_8888);
		img.eraseColor(context.getResources().getColor(R.color.TileDark));
		views.setImageViewBitmap(R.id.battery, img);
		views.setOnClickPendingIntent(R.id.showInfo,createLaunchIntent(context));
		
		updateWidget(context, views);
	}
	
	public static PendingIntent createLaunchIntent(Context context) {
		Intent startMenuIntent = new Intent(context, MainActivity.class);
		startMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 2 keeps this separate from the notification's intent.
		return PendingIntent.getActivity(context, 2,
				startMenuIntent, 0);
	}
	public static void updateWidget(Context context, RemoteViews cv) {
		ComponentName thisWidget = new ComponentName(context,
				WidgetBatteryProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Updating by ComponentName applies the same views to every placed instance of this
		// widget.
		manager.updateAppWidget(thisWidget, cv);
	}
}
