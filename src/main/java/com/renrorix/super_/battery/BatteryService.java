/*
 * Keeps a status notification and one-off alert notifications in step with the battery, and opens
 * MainActivity when charging starts. onCreate loads the preference stores, builds the prediction
 * objects and registers batteryReceiver for ACTION_BATTERY_CHANGED. Each broadcast first runs a
 * plug-state machine held in the static plugFlag and connectingPlug fields. It then raises alerts
 * for heat, low charge, a connected charger or a six-hourly reminder, each remembered in
 * preferences through prefHelper. Last, it rebuilds the ongoing notification with a time-remaining
 * estimate from BatteryRecorder and PredictionEstimator. onTaskRemoved arms an alarm that restarts
 * the service.
 */
package com.renrorix.super_.battery;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.renrorix.super_.battery.util.BatteryData;
import com.renrorix.super_.battery.util.ChargeEstimator;
import prediction.BatteryRecorder;
import prediction.PredictionEstimator;

public class BatteryService extends Service {
	/**
	 * Set true in onCreate and false in onDestroy, so other code can test whether an instance is
	 * live.
	 */
	public static boolean running;
	private SharedPreferences prefs;

	private PredictionEstimator estimator;
	BatteryRecorder predictor;

	private SharedPreferences.Editor prefsEditor;
	private int mode;
	/**
	 * Static, so plugFlag and connectingPlug are shared with any other code in the process and
	 * outlive one service instance. A non-charging broadcast sets both true, and the next charging
	 * broadcast clears them and opens MainActivity.
	 */
	public static boolean plugFlag=false;
	public static boolean connectingPlug=false;
	private boolean modeEnabled;
	private boolean started;
	private boolean soundEnabled;
	private int batteryPercent=0;
	/**
	 * The status notification and the alerts use different ids, so an alert never replaces the
	 * ongoing status entry. A newer alert does replace an older one, because all alerts share
	 * alertNotificationId.
	 */
	private int notificationId = 10000;
	private int alertNotificationId = 10001;
	private String modeState;
	private String modeLabel;
	private NotificationManager notificationManager;
	/**
	 * Reloaded from preferences before each use, so the persisted value decides and not these
	 * static copies.
	 */
	private static boolean lowBatteryNotified = false;
	private static boolean temperatureNotified = false;
	private static boolean unusedFlag = false;
	private static int unusedCounter = 0;
	private ChargeEstimator prefHelper = new ChargeEstimator();

	/**
	 * Next time the reminder alert may fire. The starting value only serves as the default when
	 * MEMORY_FLAG has never been stored.
	 */
	private static long nextMemoryCheck = System.currentTimeMillis() + 100;

	private static SharedPreferences.Editor sharedPrefsEditor;
	private static SharedPreferences sharedPrefs;
	private static SharedPreferences predictionPrefs;
	/**
	 * Resolves the drawable named "b_" plus the level, such as b_57 for 57. getIdentifier returns
	 * 0 for an unknown name instead of throwing, so b_100 comes back only when the lookup itself
	 * throws.
	 */
	public static int getIconForLevel(Context context, int level) {
		try {
			return context.getResources().getIdentifier(
					"b_" + level, "drawable", context.getPackageName());
		} catch (Exception e) {
		}
		return R.drawable.b_100;
	}

	private RemoteViews createStatusViews(Context context,
			PendingIntent launchIntent, String mode, int icon) {
		RemoteViews cv = new RemoteViews(context.getPackageName(),
				R.layout.notify_layout);
		cv.setImageViewResource(R.id.image, icon);
		cv.setTextViewText(R.id.notifymode, mode);
		// The charger alert (charge1) shows its title in blue. Every other alert shows it in red.
		if(icon == R.drawable.charge1)
		{
			cv.setTextColor(R.id.notifymode, Color.BLUE);
		}
		else
		{
			cv.setTextColor(R.id.notifymode, Color.RED);
		}
		cv.setTextViewText(R.id.notifydetail, "Tap to optimize");
		cv.setTextColor(R.id.notifydetail, Color.GRAY);
		cv.setTextColor(R.id.tv_text, Color.WHITE);
		return cv;
	}

	private RemoteViews createDetailedViews(Context context,
			PendingIntent launchIntent, String mode, String detail,
			int percent, int temperature, int icon) {
		RemoteViews cv = new RemoteViews(context.getPackageName(),
				R.layout.notify_detail_layout);
		cv.setImageViewResource(R.id.image, icon);
		cv.setTextViewText(R.id.notifymode, mode);

		cv.setTextColor(R.id.notifymode, Color.BLACK);
		cv.setTextViewText(R.id.notifydetail, detail);
		cv.setTextColor(R.id.notifydetail, Color.BLACK);
		cv.setTextViewText(R.id.notify_percent, percent + "%");
		cv.setTextColor(R.id.notify_percent, Color.GRAY);
		// the battery reports tenths of a degree
		cv.setTextViewText(R.id.notify_temp, temperature / 10.0 + "℃");
		cv.setTextColor(R.id.notify_temp, Color.GRAY);
		return cv;
	}

	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		// These three fields are reread from preferences on every broadcast, so their initial
		// values are overwritten before use.
		private boolean statusNotification;
		private boolean startOnCharging = true;
		private boolean mainActivityOpen = false;

		@Override
		public void onReceive(Context context, Intent intent) {

			int level = intent.getIntExtra("level", 0);
			// Scale defaults to 100, so a broadcast without a scale extra still divides safely
			// when the percentage is computed.
			int scale = intent.getIntExtra("scale", 100);
			Log.d("BATTERY_STAT",intent.getClass().getName());
			int plugged;
			int plugStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			Log.e("status", "" + plugStatus);

			int temperature = intent.getIntExtra("temperature", 0);
			plugged = intent.getIntExtra("plugged", 0);
			Log.e("plugged", ""+plugged);
			// Preferences are read per broadcast, so a settings change takes effect on the next
			// battery event without restarting the service.
			soundEnabled = prefs.getBoolean("sound", true);
			// to know country code
			String code = null;
			statusNotification = prefs.getBoolean(
					"Battery_Status_Notification", true);
			started = prefs.getBoolean("startflag", false);
			startOnCharging = prefs.getBoolean("Start_App_on_Charging",
					true);
			mainActivityOpen = prefs.getBoolean("connecting_plug", false);
			try {
				// If this lookup throws, code stays null and is passed to isExemptCountry as is.
				code = CountryCodeHelper.getCountryCode(context);
			} catch (Exception e1) {
				Log.e("MainActivity", "Unable to get country code", e1);
			}
			if (startOnCharging) {
				// The first broadcast with startflag unset only stores startflag. No launch can
				// happen on that event.
				if (started) {
					if (plugFlag) {
						// Reached after a non-charging broadcast set plugFlag. A charging or full
						// status now means a charger was just connected.
						if (plugStatus == BatteryManager.BATTERY_STATUS_CHARGING || plugStatus == BatteryManager.BATTERY_STATUS_FULL) {
							Log.e("call if plug_flag", "" + plugFlag);
							plugFlag = false;
							connectingPlug = false;

							// This path also requires the connecting_plug preference to be false.
							// The connectingPlug path below does not check it.
							if (!mainActivityOpen && !BatteryData.isExemptCountry(code)) {
								try {
									Intent startMenuIntent = new Intent(context,
											MainActivity.class);
									startMenuIntent
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(startMenuIntent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							Log.e("call else plug_flag", "" + plugFlag);
							plugFlag = true;
						}

					} else {
						if (plugStatus == BatteryManager.BATTERY_STATUS_CHARGING || plugStatus == BatteryManager.BATTERY_STATUS_FULL) {
							Log.e("if plug_flag", "" + plugFlag);
							if (connectingPlug) {
								if (!BatteryData.isExemptCountry(code)) {
									try {
										Intent startMenuIntent = new Intent(context, MainActivity.class);
										startMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(startMenuIntent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								connectingPlug = false;
							}
							plugFlag = false;
						} else {
							Log.e("else plug_flag", "" + plugFlag);
							// Arms both flags. Whichever branch sees the next charging broadcast
							// performs the launch.
							plugFlag = true;
							connectingPlug = true;
						}
					}
				} else {
					prefsEditor.putBoolean("startflag", true);
					// commit writes synchronously, so startflag is stored before the next
					// broadcast reads it.
					prefsEditor.commit();
				}

			}
			mode = prefs.getInt("mode", 1);
			modeEnabled = prefs.getBoolean("modeflag", false);
			if (modeEnabled) {
				modeState = "On";
			} else {
				modeState = "Off";
			}
			// A mode other than 1, 2 or 3 leaves modeLabel unchanged, which is null until a valid
			// mode has been seen.
			if (mode == 1) {
				modeLabel = context.getResources().getString(
						R.string.default_app);
			} else if (mode == 2) {
				modeLabel = context.getResources().getString(
						R.string.modest_mode);
			} else if (mode == 3) {
				modeLabel = context.getResources().getString(
						R.string.mieser_mode);
			}
			// Integer division truncates. For example, level 33 on scale 70 gives 3300 / 70 = 47.
			batteryPercent = level * 100 / scale;
			try {
				// 410 is 41.0 degrees, in the tenths the battery reports. The reminder branch runs
				// only when the phone is cool enough and at least 30% charged. Otherwise the heat
				// and low-charge checks run.
				if (temperature <= 410 && level >= 30) {
					// The next due time is kept in preferences, so the six-hour spacing survives
					// service restarts.
					nextMemoryCheck = (long) prefHelper.getValue(prefs, "MEMORY_FLAG", nextMemoryCheck);

					if (nextMemoryCheck < System.currentTimeMillis()) {
						// notify again at most every six hours
						nextMemoryCheck = System.currentTimeMillis() + 6 * 60 * 60 * 1000L;
						prefHelper.putValue(prefs, "MEMORY_FLAG", nextMemoryCheck);
						showAlert(context,"Secret power consumption apps detected",R.drawable.unused_apps);
					}
				}
				else
				{
					temperatureNotified = (boolean) prefHelper.getValue(prefs, "TEMPERATURE_FLAG", false);
					lowBatteryNotified = (boolean) prefHelper.getValue(prefs, "LOW_BATTERY_FLAG",false);
					// Heat wins over low charge. At 420 and level 20 with neither flag set, this
					// broadcast alerts for heat, and a later broadcast, now seeing
					// TEMPERATURE_FLAG, alerts for low charge.
					if (temperature > 410&& !temperatureNotified ) {
						prefHelper.putValue(prefs, "TEMPERATURE_FLAG", true);
						showAlert(context,"Phone temperature is too high",R.drawable.temperature);

					} else if (level < 30 && !lowBatteryNotified) {
						prefHelper.putValue(prefs, "LOW_BATTERY_FLAG", true);

						showAlert(context, "Battery level less than 30%",R.drawable.powserconsumption);
					}
				}

				// One charger alert per plug-in. The flag is set when power appears and cleared
				// once plugged drops to 0.
				boolean isPhoneCharging = (boolean) prefHelper.getValue(prefs, "IS_PHONE_CHARGING", false);
				Log.d("isPhoneCharging",""+isPhoneCharging);
				if (plugged > 0 && !isPhoneCharging) {
					prefHelper.putValue(prefs, "IS_PHONE_CHARGING",true);
					showAlert(context,"Want fast charging?",R.drawable.charge1);
				}

				if (plugged <= 0 && isPhoneCharging) {
					prefHelper.putValue(prefs, "IS_PHONE_CHARGING",false);
				}

				// The heat flag clears only below 380 (38.0 degrees). Between 380 and 410 no
				// repeat alert fires, so a reading hovering near 41 degrees does not alert again
				// and again.
				if (temperature < 380) {
					prefHelper.putValue(prefs, "TEMPERATURE_FLAG", false);
				}

				// The low-charge flag clears only above 30. At exactly 30% it neither alerts nor
				// resets.
				if (level > 30) {
					prefHelper.putValue(prefs, "LOW_BATTERY_FLAG", false);
				}

			} catch (Exception e) {
				Log.d("NOTIFICATION", "Error", e);
			}
			if (statusNotification) {
				try {
					Intent startMenuIntent = new Intent(context,
							MainActivity.class);
					startMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent launchIntent = PendingIntent.getActivity(
							context, 0, startMenuIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					// setOngoing(true) keeps the status entry from being swiped away.
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
							.setSmallIcon(getIconForLevel(context, level))
							.setContentIntent(launchIntent)
							.setLargeIcon(
									BitmapFactory.decodeResource(
											getResources(),
											R.drawable.ic_viewer))
							.setDefaults(
									Notification.FLAG_NO_CLEAR)
							.setOngoing(true);

					if (intent != null) {
						// The recorder is fed this broadcast together with the sp_store
						// preferences before the estimate is computed.
						predictor.update(intent, sharedPrefs);
					}

					// Prediction type comes from the separate BatteryIndicatorPro_preferences
					// store and defaults to "-3".
					estimator.setPredictionType(predictionPrefs.getString("prediction_type", "-3"));
					estimator.estimate(predictor);

					// calculate fills timeRemaining, and the formatted text below reads it.
					predictor.prediction.calculate();

					String text = BatteryData.formatNumber(predictor.prediction.timeRemaining.hours) + " h " + BatteryData.formatNumber(predictor.prediction.timeRemaining.minutes) + " m";

					String text2;
					// The estimate is saved under a charging or a discharging key, chosen by
					// whether any power source is reported.
					if (plugged > 0) {
						prefHelper.putValue(prefs, "prediction_estimates_charging", text);
						text2 = context.getResources().getString(R.string.chargedinfo);


					} else {
						prefHelper.putValue(prefs, "prediction_estimates_discharging", text);
						text2 = context.getResources().getString(R.string.dischargedinfo);
					}

					builder.setContent(createDetailedViews(context,
							launchIntent, text2, text, level,
							temperature, R.drawable.ic_stat_battery));

					// Reusing notificationId replaces the previous status entry instead of
					// stacking a new one.
					notificationManager.notify(notificationId,
							builder.build());
				} catch (Exception e) {
				}

			} else {
				notificationManager.cancel(notificationId);
			}
		}
	};

	/**
	 * getPercent returns the last percentage computed by the receiver, and clearNotification
	 * cancels the status entry.
	 */
	private final IBattery.Stub binder = new IBattery.Stub() {
		@Override
		public int getPercent() {
			return getBatteryPercent();
		}

		@Override
		public void clearNotification() {
			cancelNotification();
		}
	};

	/**
	 * Sound is added only when the sound preference was true at the last broadcast. setAutoCancel
	 * removes the alert once it is tapped.
	 */
	private void showAlert(Context context, String mode, int icon) {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = buildAlertNotification(context, mode, icon);
		builder.setAutoCancel(true);
		if (soundEnabled)
			builder.setDefaults(Notification.DEFAULT_SOUND);
		notificationManager.notify(alertNotificationId, builder.build());
	}

	private int getBatteryPercent() {
		return batteryPercent;
	}


	protected NotificationCompat.Builder buildAlertNotification(Context context,String mode,int icon) {
		Intent startMenuIntent = new Intent(context,
				BT_Optimize_screen.class);

		startMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_CANCEL_CURRENT discards any earlier PendingIntent with request code 0 for this
		// screen before making a new one.
		PendingIntent launchIntent = PendingIntent.getActivity(context, 0,
				startMenuIntent, PendingIntent.FLAG_CANCEL_CURRENT);



		return new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.white_stat_notify)
				.setAutoCancel(true)
				.setContentIntent(launchIntent)
				.setContent(createStatusViews(context, launchIntent, mode, icon));
	}
	/**
	 * Cancels only the status notification. Alerts posted under alertNotificationId stay.
	 */
	public void cancelNotification() {
		notificationManager.cancel(notificationId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not used
		return null;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Every field the receiver reads is set before registerReceiver, which is the last step in
		// onCreate. ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state soon
		// after registering.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		mode = prefs.getInt("mode", 1);
		modeEnabled = prefs.getBoolean("modeflag", false);
		started = prefs.getBoolean("startflag", false);
		Log.d("BATTERY_STAT", "battery service onCreate");

		// MODE_MULTI_PROCESS makes each getSharedPreferences call reload the file if another
		// process has changed it.
		sharedPrefs = getSharedPreferences("sp_store", Context.MODE_MULTI_PROCESS);
		predictionPrefs = getSharedPreferences("BatteryIndicatorPro_preferences", Context.MODE_MULTI_PROCESS);

		sharedPrefsEditor = sharedPrefs.edit();

		estimator = new PredictionEstimator(this);
		predictor = new BatteryRecorder();

		running = true;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (batteryReceiver != null) {
			// Unregistering first stops broadcasts from posting a new status entry after it is
			// cancelled below.
			unregisterReceiver(batteryReceiver);
		}

		running = false;
		cancelNotification();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		mode = prefs.getInt("mode", 1);
		modeEnabled = prefs.getBoolean("modeflag", false);
		Log.d("BATTERY_STAT", "battery service onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

	// schedules a restart of the service one second after the app's task is removed
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Cleared so that no launch is pending from before the task was removed.
		BatteryService.connectingPlug = false;
		Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
		restartServiceIntent.setPackage(getPackageName());
		PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake a sleeping device, so the restart can wait until the
		// device wakes.
		alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);
	}
}
