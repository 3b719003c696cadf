/*
 * Drives a home-screen app widget that shows battery level, charging state and the on/off state of
 * Wi-Fi, Bluetooth, GPS, airplane mode, mobile data, sound and brightness. onUpdate reads each
 * system setting, sets the matching icon on a fresh RemoteViews, attaches click broadcasts aimed
 * at AirplaneModeReceiver and pushes the full layout. onEnabled registers this provider for
 * battery-change broadcasts on the application context, and onReceive turns each such broadcast
 * into a partial update of the battery views before handing the intent to the base class. The
 * static remoteViews and receiver fields are shared across provider instances, and
 * updateBatteryLevel writes into remoteViews, so that field must be assigned before it runs.
 */
package com.renrorix.super_.battery.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.renrorix.super_.battery.R;

import java.lang.reflect.Method;

/**
 * Implementation of App Widget functionality.
 */
public class MainWidget extends AppWidgetProvider {

    /**
     * Shared by onUpdate, onReceive and updateBatteryLevel; onUpdate and onReceive each replace it
     * with a freshly inflated layout before writing to it.
     */
    public static RemoteViews remoteViews;
    private int batteryPercent;
    private boolean gpsEnabled = false;
    private boolean airplaneModeOn = false;
    /**
     * Screen size bucket from Configuration, SMALL 1 up to XLARGE 4, cached in preferences under
     * devicesize_flag, where 0 means not yet computed.
     */
    private int deviceSize;
    private AudioManager audioManager;
    private int volumeLevel;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    /**
     * 25 falls in the lowest brightness band, so the fallback value shows the dimmest icon.
     */
    private int brightness = 25;

    /**
     * Static so onDisabled can find the instance that onEnabled registered, since each callback
     * may arrive on a different provider object.
     */
    private static BroadcastReceiver receiver = null;

    /**
     * Maps the system brightness, 0 to 255, to one of five icons: up to 25, 26 to 63, 64 to 127,
     * 128 to 191 and 192 to 255. For example 100 gives brightness2. A value of 0 or above 255 sets
     * no icon, so the layout keeps whatever it already shows.
     */
    private void updateBrightnessIcon(Context context, RemoteViews remoteViews) {
        try {
            brightness = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            Log.e("curBrightnessValue", "" + brightness);
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
            // If the setting cannot be read, fall back to 25 so the dimmest icon is shown.
            brightness = 25;
        }
        if (brightness != 0) {
            if (brightness <= 25) {
                remoteViews.setImageViewResource(R.id.brightness_view,
                        R.drawable.brightness0);
            } else if (brightness <= 63) {
                remoteViews.setImageViewResource(R.id.brightness_view,
                        R.drawable.brightness1);
            } else if (brightness <= 127) {
                remoteViews.setImageViewResource(R.id.brightness_view,
                        R.drawable.brightness2);
            } else if (brightness <= 191) {
                remoteViews.setImageViewResource(R.id.brightness_view,
                        R.drawable.brightness3);
            } else if (brightness <= 255) {
                remoteViews.setImageViewResource(R.id.brightness_view,
                        R.drawable.brightness4);
            }
        }
    }

    /**
     * On large screens, where deviceSize is 3 or more, the icon follows the music stream volume;
     * otherwise it follows the ringer mode. Relies on onUpdate having set deviceSize first.
     */
    private void updateVolumeIcon(Context context, RemoteViews remoteViews) {
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        if (deviceSize >= 3) {
            volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volumeLevel <= 0) {
                remoteViews.setImageViewResource(R.id.sound, R.drawable.mute);
            } else if (volumeLevel <= 2) {
                remoteViews.setImageViewResource(R.id.sound, R.drawable.off);
            } else if (volumeLevel > 4 && volumeLevel >= 7) {
                if (volumeLevel >= 7) {
                    remoteViews.setImageViewResource(R.id.sound, R.drawable.on);
                }
            } else {
                remoteViews.setImageViewResource(R.id.sound, R.drawable.half);
            }
        } else {
            // volumeLevel holds the ringer mode constant here, not a volume.
            volumeLevel = audioManager.getRingerMode();
            if (volumeLevel == AudioManager.RINGER_MODE_SILENT) {
                remoteViews.setImageViewResource(R.id.sound, R.drawable.mute);
            } else if (volumeLevel == AudioManager.RINGER_MODE_VIBRATE) {
                remoteViews.setImageViewResource(R.id.sound, R.drawable.vibrate);
            } else if (volumeLevel == AudioManager.RINGER_MODE_NORMAL) {
                remoteViews.setImageViewResource(R.id.sound, R.drawable.on);
            }
        }
    }

    /**
     * Reads mobile data state by calling getMobileDataEnabled on the ConnectivityManager through
     * reflection, with setAccessible so the call goes through even if the method is not public.
     * Any failure in lookup, access or invocation, including a missing method, shows data_off.
     */
    private void updateMobileDataIcon(Context context, RemoteViews remoteViews) {

        final ConnectivityManager conman = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            final Class conmanClass = Class.forName(conman.getClass().getName());
            final Method getMobileDataEnabledMethod = conmanClass
                    .getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);

            boolean mobileDataEnabled = (Boolean) getMobileDataEnabledMethod
                    .invoke(conman);
            if (mobileDataEnabled) {
                remoteViews.setImageViewResource(R.id.data_network,
                        R.drawable.data_on);
            } else {
                remoteViews.setImageViewResource(R.id.data_network,
                        R.drawable.data_off);
            }
            Log.e("mobileDataEnabled", "" + mobileDataEnabled);
        } catch (Exception e) {
            remoteViews.setImageViewResource(R.id.data_network,
                    R.drawable.data_off);
        }

    }

    private void updateWifiIcon(Context context, RemoteViews remoteViews) {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            remoteViews.setImageViewResource(R.id.wifi, R.drawable.switchproswifion);
        } else {
            remoteViews.setImageViewResource(R.id.wifi, R.drawable.switchproswifioff);
        }
    }

    private void updateBluetoothIcon(Context context, RemoteViews remoteViews) {
        // getDefaultAdapter returns null on devices without Bluetooth, which falls to the off icon
        // below.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                remoteViews.setImageViewResource(R.id.bluetooth, R.drawable.bluetooth_icon_on);
            } else {
                remoteViews.setImageViewResource(R.id.bluetooth, R.drawable.bluetooth_icon_off);
            }
        } else {
            remoteViews.setImageViewResource(R.id.bluetooth, R.drawable.bluetooth_icon_off);
        }
    }

    /**
     * The lint suppression covers Settings.Global, which is only reached on API 17 and later,
     * where the airplane mode setting lives in Settings.Global rather than Settings.System.
     */
    @SuppressLint("NewApi")
    private void updateAirplaneIcon(Context context, RemoteViews remoteViews) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Both lookups default to 0, so an absent setting reads as off.
                airplaneModeOn = Settings.System.getInt(
                        context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0) == 1;
            } else {
                airplaneModeOn = Settings.Global.getInt(
                        context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
            }
            if (airplaneModeOn) {
                remoteViews.setImageViewResource(R.id.airplane,
                        R.drawable.switchproflighton);
            } else {
                remoteViews.setImageViewResource(R.id.airplane,
                        R.drawable.switchproflightoff);
            }
            Log.e("flightmode_enable", "" + airplaneModeOn);
        } catch (Exception e) {
            // Any exception while reading the setting shows the off icon.
            remoteViews.setImageViewResource(R.id.airplane,
                    R.drawable.switchproflightoff);
        }

    }

    /**
     * Only the GPS provider is checked, so network location alone does not turn the icon on.
     */
    private void updateGpsIcon(Context context, RemoteViews remoteViews) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.e("on activity result", "" + gpsEnabled);
        if (gpsEnabled) {
            remoteViews.setImageViewResource(R.id.gps, R.drawable.switch_gps_on);
        } else {
            remoteViews.setImageViewResource(R.id.gps, R.drawable.switch_gps_off);
        }
    }

    /**
     * Gets the sticky battery broadcast by registering a null receiver, which returns the last
     * ACTION_BATTERY_CHANGED intent without subscribing. Writes into the static remoteViews, so it
     * must run after onUpdate has created it.
     */
    public void updateBatteryLevel(Context context) {
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        final int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        final int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        Log.e(" main widget level", "" + level);
        Log.e(" main widget scale", "" + scale);
        // When level or scale is missing or level is 0, every battery view is left as laid out.
        if ((level != -1) && (scale != -1) && !((level == 0) || (level == 0))) {
            // Integer division truncates: level 3 of scale 4 gives 75, level 199 of 200 gives 99.
            this.batteryPercent = level * 100 / scale;

            remoteViews.setTextViewText(R.id.battery_level,
                    this.batteryPercent + "%");

            // a bitmap needs a width of at least one pixel
            Bitmap batteryBitmap = Bitmap.createBitmap(Math.max(1, 97 * batteryPercent / 100),
                    60, Bitmap.Config.ARGB_8888);
            // The bar is 97 pixels wide at 100 percent and 60 high; at 50 percent it is 97*50/100
            // = 48 pixels, filled with the batteryLevel color.
            batteryBitmap.eraseColor(context.getResources().getColor(R.color.batteryLevel));
            remoteViews.setImageViewBitmap(R.id.battery_percent, batteryBitmap);

            // A full status counts like charging, so the charger mark also shows at full.
            if ((status == BatteryManager.BATTERY_STATUS_CHARGING)
                    || (status == BatteryManager.BATTERY_STATUS_FULL)) {
                remoteViews.setViewVisibility(R.id.charger_status, View.VISIBLE);

            } else {
                // INVISIBLE rather than GONE keeps the mark's space, so neighbouring views do not
                // shift.
                remoteViews.setViewVisibility(R.id.charger_status, View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the Configuration size bucket from the screenLayout size bits, defaulting to NORMAL
     * when none matches, as with an undefined size. It never returns 0, so once onUpdate stores
     * the result its cache check finds a value.
     */
    public int getScreenSize(Context context) {
        Log.e("screenLayout", context.getResources().getConfiguration().screenLayout
                + "");
        Log.e("SCREENLAYOUT_SIZE_MASK", Configuration.SCREENLAYOUT_SIZE_MASK + "");

        boolean xlarge = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        Log.e("xlarge", xlarge + "");

        boolean large = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        Log.e("large", large + "");

        boolean normal = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
        Log.e("nrml", normal + "");

        boolean small = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);
        Log.e("small", small + "");

        if (xlarge) {
            return Configuration.SCREENLAYOUT_SIZE_XLARGE;
        } else if (large) {
            return Configuration.SCREENLAYOUT_SIZE_LARGE;
        } else if (normal) {
            return Configuration.SCREENLAYOUT_SIZE_NORMAL;
        } else if (small) {
            return Configuration.SCREENLAYOUT_SIZE_SMALL;
        } else {
            return Configuration.SCREENLAYOUT_SIZE_NORMAL;
        }
    }

    /**
     * Runs when the last widget is removed and unregisters the battery receiver. receiver is
     * cleared in finally so a failed unregister still leaves the field empty for a later
     * onEnabled.
     */
    @Override
    public void onDisabled(Context context) {
        Log.d("MainWidget", "Cleaning up Battery Line...");
        if (receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception ex) {
                Log.d("MainWidget", "Unable to deregister broadcast receiver: " + ex);
            } finally {
                receiver = null;
            }
        }

    }

    /**
     * Runs when the first widget is placed. Registering this provider on the application context
     * makes battery broadcasts arrive in onReceive between regular widget updates.
     */
    @Override
    public void onEnabled(Context context) {
        Log.d("MainWidget", "Registering BatteryLine broadcast receiver...");
        receiver = this;
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new RemoteViews per broadcast replaces the shared static one. It is pushed as a
        // partial update, so the icons and click handlers set in onUpdate stay.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.main_widget);
        // Only ACTION_BATTERY_CHANGED fills in the battery views; any other action changes
        // nothing here.
        final String action = intent.getAction();
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // Same checks and bar drawing as updateBatteryLevel, but reading the delivered intent
            // instead of the sticky one.
            if ((level != -1) && (scale != -1) && !((level == 0) || (level == 0))) {
                this.batteryPercent = level * 100 / scale;

                remoteViews.setTextViewText(R.id.battery_level,
                        this.batteryPercent + "%");

                // a bitmap needs a width of at least one pixel
                Bitmap batteryBitmap = Bitmap.createBitmap(Math.max(1, 97 * batteryPercent / 100),
                        60, Bitmap.Config.ARGB_8888);
                batteryBitmap.eraseColor(context.getResources().getColor(R.color.batteryLevel));
                remoteViews.setImageViewBitmap(R.id.battery_percent, batteryBitmap);

                if ((status == BatteryManager.BATTERY_STATUS_CHARGING)
                        || (status == BatteryManager.BATTERY_STATUS_FULL)) {
                    remoteViews.setViewVisibility(R.id.charger_status, View.VISIBLE);

                } else {
                    remoteViews.setViewVisibility(R.id.charger_status, View.INVISIBLE);
                }
            }
        }
        // Every instance of this widget gets the partial update, even for other actions, in which
        // case the fresh layout is pushed with no view changes.
        ComponentName batteryWidget = new ComponentName(context, MainWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(batteryWidget), remoteViews);

        // The base class dispatches widget actions to onUpdate, onEnabled, onDisabled and the
        // like; because it runs after the partial update, an onUpdate from here replaces
        // remoteViews with a full layout.
        super.onReceive(context, intent);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();
        deviceSize = prefs.getInt("devicesize_flag", 0);
        // getScreenSize never returns 0, so the screen size is measured and committed only once,
        // then read from preferences on later updates.
        if (deviceSize == 0) {
            deviceSize = getScreenSize(context);
            prefsEditor.putInt("devicesize_flag", deviceSize);
            prefsEditor.commit();
        }
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.main_widget);
        /*update state of widget before*/
        updateWifiIcon(context, remoteViews);
        updateBluetoothIcon(context, remoteViews);
        updateGpsIcon(context, remoteViews);
        updateAirplaneIcon(context, remoteViews);
        updateMobileDataIcon(context, remoteViews);
        // Needs deviceSize, which is set just above.
        updateVolumeIcon(context, remoteViews);
        updateBrightnessIcon(context, remoteViews);
        // Must follow the RemoteViews creation, since updateBatteryLevel writes into the static
        // field rather than taking it as a parameter.
        updateBatteryLevel(context);

        /*register onClickListeners*/
        Intent airplaneintent = new Intent(context, AirplaneModeReceiver.class);
        airplaneintent.setAction("ActionReceiverAirplane");
        // All click intents share request code 0 but differ by action, so each yields its own
        // PendingIntent instead of matching and reusing another.
        PendingIntent airplanePending = PendingIntent.getBroadcast(context, 0,
                airplaneintent, 0);
        remoteViews.setOnClickPendingIntent(R.id.airplane, airplanePending);

        // Every control sends its click to AirplaneModeReceiver; the action string is the only
        // thing that differs between these intents.
        Intent wifiintent = new Intent(context, AirplaneModeReceiver.class);
        wifiintent.setAction("ActionReceiverWifi");
        PendingIntent wifiPending = PendingIntent.getBroadcast(context, 0,
                wifiintent, 0);
        remoteViews.setOnClickPendingIntent(R.id.wifi, wifiPending);

        Intent bluetoothintent = new Intent(context, AirplaneModeReceiver.class);
        bluetoothintent.setAction("ActionReceiverBluetooth");
        PendingIntent bluetoothPending = PendingIntent.getBroadcast(context, 0,
                bluetoothintent, 0);
        remoteViews.setOnClickPendingIntent(R.id.bluetooth, bluetoothPending);

        Intent dataintent = new Intent(context, AirplaneModeReceiver.class);
        dataintent.setAction("ActionReceiverData");
        PendingIntent dataPending = PendingIntent.getBroadcast(context, 0, dataintent, 0);
        remoteViews.setOnClickPendingIntent(R.id.data_network, dataPending);

        Intent gpsintent = new Intent(context, AirplaneModeReceiver.class);
        gpsintent.setAction("ActionReceiverGPS");
        PendingIntent gpsPending = PendingIntent.getBroadcast(context, 0,
                gpsintent, 0);
        remoteViews.setOnClickPendingIntent(R.id.gps, gpsPending);

        Intent volumeIntent = new Intent(context, AirplaneModeReceiver.class);
        volumeIntent.setAction("ActionReceiverSound");
        PendingIntent volumePending = PendingIntent.getBroadcast(context, 0, volumeIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.sound, volumePending);

        Intent brightnessIntent = new Intent(context, AirplaneModeReceiver.class);
        brightnessIntent.setAction("ActionReceiverBrightness");
        PendingIntent brightnessPending = PendingIntent.getBroadcast(context, 0, brightnessIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.brightness_view, brightnessPending);

        Intent batteryIntent = new Intent(context, AirplaneModeReceiver.class);
        batteryIntent.setAction("ActionReceiverBatteryStatus");
        PendingIntent batteryPending = PendingIntent.getBroadcast(context, 0, batteryIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.battery_level, batteryPending);
        /*update widgets*/
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }
}
