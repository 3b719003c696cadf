/*
 * Runs the app's main battery screen: an arc gauge with the charge percentage, quick-setting tiles
 * that read and change Wi-Fi, Bluetooth, GPS, airplane mode, mobile data, sound, screen timeout
 * and brightness, and a switch that applies the power mode stored under "mode" through
 * BatteryData. onCreate binds the fixed views, may show a rating dialog and an ad gated by stored
 * dates, asks for write-settings access and starts BatteryService. onResume registers receivers;
 * each one reacts to a system broadcast, then calls updateBatteryLevel and refreshLayout, which
 * re-inflates the tiles and has initViews rebind them from live state. BatteryData statics and
 * default preferences carry state between these steps.
 */
package com.renrorix.super_.battery;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ln.cleaner_batterysaver.widget.circleprogress.ArcProgress;
import com.renrorix.super_.battery.data.BatteryDetailsLoader;
import com.renrorix.super_.battery.util.AdConfig;
import com.renrorix.super_.battery.util.BatteryData;
import com.renrorix.super_.battery.util.ChargeEstimator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import rating.dialog.lib.NegativeReviewListener;
import rating.dialog.lib.RatingDialog;
import rating.dialog.lib.ReviewListener;

public class MainActivity extends FragmentActivity {

    private ImageButton modeButton, settingsButton, aboutButton;
    /**
     * Static and public, so it can be reached without an instance of this activity; both onCreate
     * and onResume reassign it.
     */
    public static ConnectivityManager connectivityManager;
    private ImageView soundIcon, timeoutIcon;
    private LinearLayout animatedLayout;
    public NotificationManager notificationManager;
    private AudioManager audioManager;
    private LinearLayout contentLayout;
    private TextView modeLabel, memoryCleanButton;
    private ImageView infoIconOne, infoIconTwo, infoIconThree, infoIconFour;
    private Timer timer;
    ProgressDialog progressDialog;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private TextView percentText;

    private ArcProgress batteryProgress;
    private Animation loadingAnimation;
    private WifiStateReceiver wifiReceiver;
    private BluetoothStateReceiver bluetoothReceiver;
    /**
     * Power mode read from the "mode" preference in onCreate and onResume: 1 selects extreme, 2
     * normal and 3 custom, with 1 as the default when the key is missing.
     */
    private int mode;
    private String adModeData;
    TextView timeLeftValue, timeLeftLabel;
    /**
     * modeFlag mirrors the "modeflag" preference; the two ad flags are copied from the stored
     * custom AdConfig and passed on to BatteryData.enableCustomMode.
     */
    private boolean modeFlag, adFlagOne, adFlagTwo;
    /**
     * Whether the power mode switch is on. onResume seeds it from modeFlag, and each tap on the
     * switch flips it and writes the new value to "modeflag".
     */
    private boolean modeActive;
    /**
     * Byte-bounded bitmap cache built in onCreate; its capacity comes from cacheSize and each
     * entry is weighed by the size of its pixel buffer.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    private BroadcastReceiver batteryReceiver;
    private int cacheSize;
    private int memoryClass;
    private AirplaneModeReceiver airplaneReceiver;
    private GpsModeReceiver gpsReceiver;
    private int screenWidth;
    /**
     * deviceSize holds a Configuration.SCREENLAYOUT_SIZE_* value. The code compares it with 3,
     * which is LARGE, so ">= 3" means large or extra-large screens and "> 3" means extra-large
     * only.
     */
    private int screenHeight, deviceSize;
    /**
     * Launch counter persisted under "ad_counter"; onCreate reads it, adds one and stores it back.
     */
    private int adCounter = 1;
    /**
     * Passed to RatingDialog.showAfter in onCreate.
     */
    private int appLaunchCount = 1;
    private int standByEndIndex = 6;
    private int progressWidth;
    private int brightnessLevel = 63;

    /**
     * Filled from the extras of each battery broadcast and then copied into
     * BatteryData.batteryInfo.
     */
    private int iconSmall, plugged, health, batteryStatus, batteryScale, temperature, voltage;
    private boolean present;
    private String technology;

    /**
     * batteryPercent is recomputed as level * 100 / scale on every battery update; standbyIndex
     * comes from the stored custom AdConfig.
     */
    private int batteryPercent = 0, standbyIndex = 0;

    /**
     * Holds the music stream volume on large screens and a ringer mode constant on other screens,
     * so its meaning depends on deviceSize.
     */
    private int soundLevel;
    private boolean gpsEnabled = false;
    private Intent usageIntent;
    /**
     * Holds a timeout in milliseconds after a settings read, but a step index from 0 to 5 after a
     * tap on the timeout tile.
     */
    private int screenTimeout = 0;
    /**
     * Current brightness step from 0 to 4. Steps 1 to 4 map to 10, 25, 50 and 75 percent and 0 is
     * full brightness, so the tile's next step after 0 is the dimmest.
     */
    private int brightnessIndex = 0;
    /**
     * System brightness in the 0 to 255 range, defaulting to 25 when the setting cannot be read.
     */
    private int screenBrightness = 25;
    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter;
    private boolean mobileDataEnabled = false;
    private boolean airplaneModeOn;
    private LocationManager locationManager;
    private ImageView wifiIcon, bluetoothIcon, gpsIcon, airplaneIcon, brightnessIcon, mobileDataIcon;
    private Window window;
    private WindowManager.LayoutParams windowParams;
    private int batteryLevelValue = 0;
    private int idleThreshold = 143;

    private AdConfig config;
    private TextView tileText1, tileText2, tileText3, tileText4, tileText5, tileText6, tileText7, tileText8;
    private LinearLayout wifiToggle, bluetoothToggle, gpsToggle, airplaneToggle, mobileDataToggle, soundToggle,
            timeoutToggle, brightnessToggle;
    private LinearLayout batteryInfoLayout, chargeLayout, modeSettingsLayout, detailsLayout, taskKillerLayout;

    /**
     * Source of the stored charging and discharging time estimates shown under the gauge.
     */
    private ChargeEstimator estimator = new ChargeEstimator();

    InterstitialAd interstitialAd;

    // Maps the timeout index (0-5) to milliseconds and writes it to the system setting
    private void setScreenTimeout(int timeout)
    {
        // The value -1 marks an index with no mapping, so an index outside 0 to 5 leaves the
        // system setting untouched instead of writing anything.
        int screenTimeout = -1;
        switch (timeout)
        {
            case 0:
                screenTimeout = 15000;
                break;
            case 1:
                screenTimeout = 30000;
                break;
            case 2:
                screenTimeout = 60000;
                break;
            case 3:
                screenTimeout = 120000;
                break;
            case 4:
                screenTimeout = 600000;
                break;
            case 5:
                screenTimeout = 1800000;
                break;
        }

        // Writing SCREEN_OFF_TIMEOUT needs the write-settings grant on API 23 and above, which
        // requestWriteSettings asks for. For example, index 3 writes 120000 ms, which is two
        // minutes.
        if (screenTimeout != -1)
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout);
    }

    /**
     * Turns a raw level and scale into a whole percent and shows it in both the text and the arc
     * gauge. Integer division truncates: level 45 with scale 50 gives 90, and level 2 with scale 3
     * gives 66.
     */
    private void updateBatteryLevel(int level, int scale) {
        Log.e("level", "" + level);
        Log.e("scale2", "" + scale);
        Log.e("params width", "" + progressWidth);
        Log.e("batlevel", "" + progressWidth * level / scale);
        // A zero level or zero scale leaves the text and gauge as they were. This happens before
        // the first battery broadcast fills BatteryData.batteryInfo.
        if (level != 0 && scale != 0) {
            batteryPercent = (level * 100) / scale;
            percentText.setText("" + batteryPercent);
            // The gauge is set to 0 twice before the real percent is applied. The timer is created
            // only once and is kept for onDestroy to cancel.
            batteryProgress.setProgress(0);
            if (timer == null)
                timer = new Timer();
            batteryProgress.setProgress(0);
            batteryProgress.setProgress(batteryPercent);
        }
    }

    // Detaches background callbacks and removes all children recursively
    private void recycleView(View view) {
        // Clearing the drawable callback drops the background's reference back to its view, so the
        // drawable no longer holds the view it was attached to.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // Children are visited before removeAllViews runs, because once they are removed they can
        // no longer be reached through getChildAt.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleView(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @SuppressLint("NewApi")
    private void initViews()
    {
        // These views are looked up on every call because refreshLayout inflates a fresh tile
        // layout first. References kept from a previous call would point at views that have
        // already been removed.
        tileText1 = (TextView) findViewById(R.id.tilesText1);
        tileText2 = (TextView) findViewById(R.id.tilesText2);
        tileText3 = (TextView) findViewById(R.id.tilesText3);
        tileText4 = (TextView) findViewById(R.id.tilesText4);
        tileText5 = (TextView) findViewById(R.id.tilesText5);
        tileText6 = (TextView) findViewById(R.id.tilesText6);
        tileText7 = (TextView) findViewById(R.id.tilesText7);
        tileText8 = (TextView) findViewById(R.id.tilesText8);
        wifiIcon = (ImageView) findViewById(R.id.imgbtnwifi);
        bluetoothIcon = (ImageView) findViewById(R.id.imgbtnbluetooth);
        gpsIcon = (ImageView) findViewById(R.id.imgbtngps);
        airplaneIcon = (ImageView) findViewById(R.id.imgbtnFlight);
        brightnessIcon = (ImageView) findViewById(R.id.imgBrightness);
        mobileDataIcon = (ImageView) findViewById(R.id.imgbtnData);
        soundIcon = (ImageView) findViewById(R.id.imgSound);
        timeoutIcon = (ImageView) findViewById(R.id.imgTimeout);
        wifiToggle = (LinearLayout) findViewById(R.id.wifiToggle);
        bluetoothToggle = (LinearLayout) findViewById(R.id.bluetoothToggle);
        gpsToggle = (LinearLayout) findViewById(R.id.gpsToggle);
        airplaneToggle = (LinearLayout) findViewById(R.id.flightToggle);
        mobileDataToggle = (LinearLayout) findViewById(R.id.mobileDataToggle);
        soundToggle = (LinearLayout) findViewById(R.id.soundToggle);
        timeoutToggle = (LinearLayout) findViewById(R.id.timeoutToggle);
        brightnessToggle = (LinearLayout) findViewById(R.id.brightnessToggle);

        // Extra-large screens get bigger tile labels. On other screens that are at most 480 pixels
        // wide, all eight labels are hidden so only the icons remain. Screens wider than 480
        // pixels that are not extra-large keep the sizes from the layout.
        if (BatteryData.deviceSize > 3)
        {
            tileText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.extra_large_text_size));
            tileText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.extra_large_text_size));
            tileText3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.extra_large_text_size));
            tileText4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.extra_large_text_size));
            tileText5.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.extra_large_text_size));
            tileText6.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.extra_large_text_size));
            tileText7.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.extra_large_text_size));
            tileText8.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.extra_large_text_size));
        }
        else {
            if (BatteryData.screenWidth <= 480)
            {
                tileText1.setVisibility(View.GONE);
                tileText2.setVisibility(View.GONE);
                tileText4.setVisibility(View.GONE);
                tileText5.setVisibility(View.GONE);

                tileText3.setVisibility(View.GONE);
                tileText6.setVisibility(View.GONE);
                tileText7.setVisibility(View.GONE);
                tileText8.setVisibility(View.GONE);
            }
        }

        if (deviceSize >= 3) {
        }
        // The read defaults to 0 when the setting is missing. Each of the six known timeouts has
        // its own icon, and any other value, including 0, shows the same icon as 15000 ms.
        screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
        Log.e("getTimeout", "" + screenTimeout);
        if (screenTimeout == 15000)
        {
            timeoutIcon.setImageResource(R.drawable.five_sec_icon);
        }
        else if (screenTimeout == 30000)
        {
            timeoutIcon.setImageResource(R.drawable.ten_sec_icon);
        }
        else if (screenTimeout == 60000)
        {
            timeoutIcon.setImageResource(R.drawable.thirty_sec_icon);
        }
        else if (screenTimeout == 120000)
        {
            timeoutIcon.setImageResource(R.drawable.one_min_icon);
        }
        else if (screenTimeout == 600000)
        {
            timeoutIcon.setImageResource(R.drawable.two_min_icon);
        }
        else if (screenTimeout == 1800000)
        {
            timeoutIcon.setImageResource(R.drawable.ten_min_icon);
        }
        else
        {
            timeoutIcon.setImageResource(R.drawable.five_sec_icon);
        }
        // Large screens show the music stream volume in four bands, each with its own icon: 0 or
        // below, 1 to 2, 3 to 6, and 7 or more. Other screens show the ringer mode instead, and an
        // unknown ringer value leaves the icon unchanged.
        if (deviceSize >= 3) {
            soundLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (soundLevel <= 0)
                soundIcon.setImageResource(R.drawable.mute2);
            else {
                if (soundLevel <= 2)
                    soundIcon.setImageResource(R.drawable.vibrate_mode_icon);
                else if (soundLevel > 4 && soundLevel >= 7) {
                    if (soundLevel >= 7)
                        soundIcon.setImageResource(R.drawable.loud2);
                } else
                    soundIcon.setImageResource(R.drawable.mid_volume);
            }
        }
        else {
            soundLevel = audioManager.getRingerMode();
            if (soundLevel == AudioManager.RINGER_MODE_SILENT)
                soundIcon.setImageResource(R.drawable.mute2);
            else if (soundLevel == AudioManager.RINGER_MODE_VIBRATE)
                soundIcon.setImageResource(R.drawable.vibrate_mode_icon2);
            else if (soundLevel == AudioManager.RINGER_MODE_NORMAL)
                soundIcon.setImageResource(R.drawable.loud2);
        }

        // The window and its attributes are kept so the brightness tile can edit screenBrightness
        // and reapply them without fetching them again.
        window = getWindow();
        windowParams = window.getAttributes();

        try {
            // This overload has no default value and throws SettingNotFoundException when the key
            // is absent. The catch block falls back to 25 and shows a notice.
            screenBrightness = Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
            Log.e("curBrightnessValue", "" + screenBrightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            Log.e("MainActivity", "SettingNotFoundException" + e.toString());
            screenBrightness = 25;
            Toast.makeText(MainActivity.this, getResources().getString(R.string.not_supported_device), Toast.LENGTH_SHORT).show();
        }
        // A stored brightness of 0 leaves brightnessIndex and the icon unchanged. Values between
        // thresholds fall into the next band up.
        if (screenBrightness != 0) {

            // These bands match the values the brightness tile writes (25, 63, 127, 191 and 255),
            // so a value written by the tile reads back as the same step. For example, 100 falls
            // in the 64 to 127 band, giving step 3, and the next tap moves to 75 percent.
            if (screenBrightness <= 25) {
                brightnessIndex = 1;
                brightnessIcon.setImageResource(R.drawable.brightness_icon_2);
            } else if (screenBrightness <= 63) {
                brightnessIndex = 2;
                brightnessIcon.setImageResource(R.drawable.brightness_icon_3);
            } else if (screenBrightness <= 127) {
                brightnessIndex = 3;
                brightnessIcon.setImageResource(R.drawable.brightness_icon_4);
            } else if (screenBrightness <= 191) {
                brightnessIndex = 4;
                brightnessIcon.setImageResource(R.drawable.brightness_icon_5);
            } else if (screenBrightness <= 255) {
                brightnessIndex = 0;
                brightnessIcon.setImageResource(R.drawable.brightness_icon);
            }
        }

        // getDefaultAdapter returns null on hardware without Bluetooth, and this branch then shows
        // a toast on every initViews call, which means on each refresh. The turning-on and
        // turning-off states leave the layout's icon in place.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {

            Toast.makeText(MainActivity.this, "Device does not support Bluetooth", Toast.LENGTH_SHORT).show();
        }

        else {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
                bluetoothIcon.setImageResource(R.drawable.blutooth_all_setting_icon_enabled_h);
            else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF)
                bluetoothIcon.setImageResource(R.drawable.blutooth_all_setting_icon_disabled_h);
        }
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled() == true)
            wifiIcon.setImageResource(R.drawable.wifi_all_setting_icon_enabled_h);
        else
            wifiIcon.setImageResource(R.drawable.wifi_all_setting_icon_disabled_h);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The GPS icon reflects only the GPS provider, not network location.
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.e("gps_enabled", "" + gpsEnabled);
        if (gpsEnabled) {
            gpsIcon.setImageResource(R.drawable.gps_all_setting_icon_enabled_h);
        }
        else
            gpsIcon.setImageResource(R.drawable.gps_all_setting_icon_disabled_h);

        try {
            // The airplane mode setting lives in Settings.System before API 17 and in
            // Settings.Global from API 17 on, so the table is chosen by version. A missing value
            // reads as 0, meaning off.
            airplaneModeOn = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                    Settings.System.getInt(MainActivity.this.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1
                    : Settings.Global.getInt(MainActivity.this.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
            if (airplaneModeOn) {
                airplaneIcon.setImageResource(R.drawable.flightmode_all_setting_icon_enabled_h);
            } else
                airplaneIcon.setImageResource(R.drawable.flightmode_all_setting_icon_disabled_h);

            Log.e("flightmode_enable", "" + airplaneModeOn);
        } catch (Exception ex)
        {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.not_supported_device), Toast.LENGTH_SHORT).show();
        }

        // The tile's icon follows whatever BatteryData reports for mobile data.
        mobileDataEnabled = isMobileDataEnabled();
        if (mobileDataEnabled)
            mobileDataIcon.setImageResource(R.drawable.mobiledata_all_setting_icon_enabled_h);
        else
            mobileDataIcon.setImageResource(R.drawable.mobiledata_all_setting_icon_disabled_h);

        mobileDataToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // The state is read again on each tap instead of trusting the field, since it
                    // may have changed outside the app.
                    mobileDataEnabled = isMobileDataEnabled();

                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                        if (mobileDataEnabled) {
                            Log.d(MainActivity.class.getName(), "mobile data is enabled already disabling");

                            // Below Lollipop the icon only changes when BatteryData reports that
                            // the switch succeeded, so a failed attempt keeps the old icon.
                            if (setMobileDataEnabled(false, MainActivity.this) == true)
                                mobileDataIcon.setImageResource(R.drawable.mobiledata_all_setting_icon_disabled_h);
                        } else {
                            Log.d(MainActivity.class.getName(), "mobile data is disabled.. enabling...");

                            if (setMobileDataEnabled(true, MainActivity.this) == true)
                                mobileDataIcon.setImageResource(R.drawable.mobiledata_all_setting_icon_enabled_h);
                        }
                    } else {
                        // Newer platforms only allow the change from the data usage settings screen
                        Log.d(MainActivity.class.getName(), "Not Applicable");
                        Intent settingsIntent = new Intent();
                        settingsIntent.setComponent(new ComponentName(
                                "com.android.settings",
                                "com.android.settings.Settings$DataUsageSummaryActivity"));
                        // Request code 0 routes the return to the branch of onActivityResult that
                        // re-reads the GPS and mobile data state and updates both icons.
                        startActivityForResult(settingsIntent, 0);
                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        timeoutToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting is read fresh because the field may still hold a step index left by
                // the previous tap rather than milliseconds.
                screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
                Log.e("setTimeout", "" + screenTimeout);
                // Advance to the next timeout step; screenTimeout then holds its index
                if (screenTimeout == 15000)
                {
                    screenTimeout = 1;
                    timeoutIcon.setImageResource(R.drawable.ten_sec_icon);
                }
                else if (screenTimeout == 30000)
                {
                    screenTimeout = 2;
                    timeoutIcon.setImageResource(R.drawable.thirty_sec_icon);
                }
                else if (screenTimeout == 60000)
                {
                    screenTimeout = 3;
                    timeoutIcon.setImageResource(R.drawable.one_min_icon);
                }
                else if (screenTimeout == 120000)
                {
                    screenTimeout = 4;
                    timeoutIcon.setImageResource(R.drawable.two_min_icon);
                }
                else if (screenTimeout == 600000)
                {
                    screenTimeout = 5;
                    timeoutIcon.setImageResource(R.drawable.ten_min_icon);
                }
                else if (screenTimeout == 1800000)
                {
                    screenTimeout = 0;
                    timeoutIcon.setImageResource(R.drawable.five_sec_icon);
                }
                else {
                    screenTimeout = 0;
                    timeoutIcon.setImageResource(R.drawable.five_sec_icon);
                }

                // Each tap moves one step along the cycle 15 s, 30 s, 1 min, 2 min, 10 min, 30 min
                // and back to the start. For example, a current 60000 becomes index 3, which
                // setScreenTimeout writes as 120000. A value of 1800000, or any unlisted value,
                // becomes index 0 and is written as 15000.
                setScreenTimeout(screenTimeout);
            }
        });

        //---SOUND TOGGLE---
        soundToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // From API 24, changing the ringer mode can need Do Not Disturb access.
                    // Without it, the access screen opens and the same long toast is queued twice.
                    // The sound change below is still attempted, and any exception is only
                    // printed.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N &&
                            !notificationManager.isNotificationPolicyAccessGranted()) {

                        Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        MainActivity.this.startActivity(intent);

                        for (int i = 0; i < 2; i++) {
                            Toast.makeText(MainActivity.this, "To use this feature please turn on Access for Battery Saver", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                try {
                    // On large screens each tap cycles the music and notification volumes through
                    // 0, 2, 4 and 7. A level of 7 or more goes to 0, a level of 0 or below goes to
                    // 2, 1 to 2 goes to 4, and 3 to 6 goes to 7. Flag 0 changes the volume without
                    // showing the system volume panel.
                    if (deviceSize >= 3) {
                        soundLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        Log.e("sound_mode", "" + soundLevel);
                        if (soundLevel >= 7) {
                            soundIcon.setImageResource(R.drawable.mute2);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                        } else if (soundLevel <= 0) {
                            soundIcon.setImageResource(R.drawable.vibrate_mode_icon);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
                            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
                        } else if (soundLevel <= 2) {
                            soundIcon.setImageResource(R.drawable.mid_volume);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
                            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
                        } else if (soundLevel <= 4 || soundLevel < 7) {
                            soundIcon.setImageResource(R.drawable.loud2);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
                            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 7, 0);
                        }
                    }
                    else {
                        // On other screens the ringer cycles from normal to silent to vibrate and
                        // back to normal. The chosen mode is also stored under "sound_mode" in the
                        // default preferences.
                        soundLevel = audioManager.getRingerMode();
                        if (soundLevel == AudioManager.RINGER_MODE_NORMAL) {
                            soundIcon.setImageResource(R.drawable.mute2);
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            prefsEditor.putInt("sound_mode", AudioManager.RINGER_MODE_SILENT);
                            prefsEditor.commit();

                        } else if (soundLevel == AudioManager.RINGER_MODE_SILENT) {
                            soundIcon.setImageResource(R.drawable.vibrate_mode_icon2);
                            prefsEditor.putInt("sound_mode", AudioManager.RINGER_MODE_VIBRATE);
                            prefsEditor.commit();
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } else if (soundLevel == AudioManager.RINGER_MODE_VIBRATE) {
                            soundIcon.setImageResource(R.drawable.loud2);
                            prefsEditor.putInt("sound_mode", AudioManager.RINGER_MODE_NORMAL);
                            prefsEditor.commit();
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        }
                    }

                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        wifiToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is set right after the request rather than after the radio actually
                // changes. The Wi-Fi state receiver's refresh later redraws it from the real
                // state.
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                    wifiIcon.setImageResource(R.drawable.wifi_all_setting_icon_disabled_h);
                } else {
                    wifiManager.setWifiEnabled(true);
                    wifiIcon.setImageResource(R.drawable.wifi_all_setting_icon_enabled_h);
                }
            }
        });
        bluetoothToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The adapter is fetched again on each tap. A radio that is turning off is
                    // switched back on, and one that is turning on is left alone with its icon
                    // unchanged. Any exception is swallowed.
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter == null) {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.no_bluetooth_device_detected), Toast.LENGTH_SHORT).show();
                    } else {
                        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                            bluetoothAdapter.disable();
                            bluetoothIcon.setImageResource(R.drawable.blutooth_all_setting_icon_disabled_h);
                        } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                            bluetoothAdapter.enable();
                            bluetoothIcon.setImageResource(R.drawable.blutooth_all_setting_icon_enabled_h);
                        } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                            bluetoothAdapter.enable();
                            bluetoothIcon.setImageResource(R.drawable.blutooth_all_setting_icon_enabled_h);
                        }
                    }
                } catch (Exception ex)
                {

                }
            }
        });

        gpsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches open the same location settings screen and differ only in request
                // code. Both codes 0 and 1 reach the icon refresh in onActivityResult.
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                Log.e("MainActivity", "setOnClickListener gps_enabled" + gpsEnabled);

                if (!gpsEnabled) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(myIntent, 1);
                } else {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(myIntent, 0);
                }
            }
        });

        airplaneToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again on each tap. Below API 17, the opposite value is written
                // to Settings.System and an ACTION_AIRPLANE_MODE_CHANGED broadcast carries the new
                // state. From API 17, the airplane settings screen opens with request code 1.
                airplaneModeOn = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                        Settings.System.getInt(MainActivity.this.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1
                        : Settings.Global.getInt(MainActivity.this.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                if (airplaneModeOn) {
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Settings.System.putInt(MainActivity.this.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                        airplaneIcon.setImageResource(R.drawable.flightmode_all_setting_icon_disabled_h);
                        Log.e("MainActivity", "true state flightmode_enable" + airplaneModeOn);
                        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        intent.putExtra("state", !airplaneModeOn);
                        MainActivity.this.sendBroadcast(intent);
                    }
                    else {
                        // From API 17 the setting can only be changed by the user
                        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        startActivityForResult(intent, 1);
                    }

                } else {

                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Settings.System.putInt(MainActivity.this.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                        airplaneIcon.setImageResource(R.drawable.flightmode_all_setting_icon_enabled_h);
                        Log.e("MainActivity", "false state flightmode_enable" + airplaneModeOn);
                        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        intent.putExtra("state", !airplaneModeOn);
                        MainActivity.this.sendBroadcast(intent);

                    } else {
                        // If no activity handles the airplane settings action, the general
                        // settings screen is tried next, and a failure there is ignored.
                        try {
                            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                            startActivityForResult(intent, 1);
                        } catch (Exception ex) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivityForResult(intent, 1);
                            } catch (Exception exception) {

                            }
                        }
                    }
                }
            }
        });
        brightnessToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap advances one step. Steps 1 to 4 set 0.1, 0.25, 0.5 and 0.75, and step 5
                // wraps to 0 at full brightness. The window value applies to this screen at once.
                brightnessIndex = brightnessIndex + 1;
                Log.e("brighnessvalue", "" + brightnessIndex);
                float brightness = 0.1f;
                if (brightnessIndex == 1) {
                    brightnessIcon.setImageResource(R.drawable.brightness_icon_2);
                    windowParams.screenBrightness = 0.1f;
                    brightness = 0.1f;

                } else if (brightnessIndex == 2) {
                    windowParams.screenBrightness = 0.25f;
                    brightnessIcon.setImageResource(R.drawable.brightness_icon_3);
                    brightness = 0.25f;
                } else if (brightnessIndex == 3) {
                    windowParams.screenBrightness = 0.5f;
                    brightnessIcon.setImageResource(R.drawable.brightness_icon_4);
                    brightness = 0.5f;
                } else if (brightnessIndex == 4) {
                    windowParams.screenBrightness = 0.75f;
                    brightnessIcon.setImageResource(R.drawable.brightness_icon_5);
                    brightness = 0.75f;
                } else if (brightnessIndex == 5) {
                    brightnessIndex = 0;
                    windowParams.screenBrightness = 1;
                    brightnessIcon.setImageResource(R.drawable.brightness_icon);
                    brightness = 1.0f;
                }
                Log.e("brightness", "" + brightness);
                window.setAttributes(windowParams);
                // The same fraction times 255, truncated, goes to the system setting: 0.1 gives
                // 25, 0.25 gives 63, 0.5 gives 127, 0.75 gives 191 and 1.0 gives 255. These values
                // sit exactly on the band edges initViews uses, so the next read restores the same
                // step. The write needs the write-settings grant on API 23 and above.
                int SysBackLightValue = ((int) (brightness * 255f));
                Log.e("SysBackLightValue", "" + SysBackLightValue);
                android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);
            }
        });
    }

    // Applies the power mode selected in the preferences
    private void enableSelectedMode()
    {
        // Modes 1 and 2 apply fixed profiles. Mode 3 parses a JSON AdConfig from "adMode_data"
        // with Gson and applies its brightness, standby index and two flags. An empty or missing
        // string applies nothing, and any mode value other than 1 to 3 does nothing at all.
        if (mode == 1)
        {
            BatteryData.enableExtremeMode(this, deviceSize);
        }
        if (mode == 2)
        {
            BatteryData.enableNormalMode(this, deviceSize);
        }
        if (mode == 3)
        {
            adModeData = prefs.getString("adMode_data", "");
            Gson objGson = new Gson();
            config = new AdConfig();
            if (!adModeData.equalsIgnoreCase(""))
            {
                // The parsed values are also kept in fields, replacing defaults such as
                // brightnessLevel 63.
                config = objGson.fromJson(adModeData, AdConfig.class);
                brightnessLevel = config.getBrightness();
                standbyIndex = config.getStandbyIndex();
                adFlagOne = config.getAdFlagOne();
                adFlagTwo = config.getAdFlagTwo();
                Log.e("standbyindex", "" + standbyIndex);
                Log.e("brighness", "" + brightnessLevel);
                BatteryData.enableCustomMode(this, adFlagOne, adFlagTwo, brightnessLevel, standbyIndex, deviceSize);
            }
        }
    }

    //---LOGS WIFI STATE CHANGES AND REFRESHES THE LAYOUT---
    public class WifiStateReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(android.content.Context context, Intent intent)
        {
            try {
                // The Wi-Fi state extra is only logged. The refresh below reads the Wi-Fi state
                // itself, so the extra does not decide the icon. A missing extra defaults to
                // WIFI_STATE_UNKNOWN, and any exception while logging is swallowed.
                int wifiStateExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

                switch (wifiStateExtra) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        Log.e("WIFI STATE state: ", "WIFI_STATE_ENABLED");
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        Log.e("WIFI STATE state: ", "WIFI STATE DISABLED");
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        Log.e("WIFI STATE state: ", "WIFI STATE IS DISABLED");
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        Log.e("WIFI STATE state: ", "WIFI_STATE_ENABLING");
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        Log.e("WIFI STATE state: ", "WIFI_STATE_UNKNOWN");
                        break;
                }

            }
            catch (Exception e)
            {
            }

            // Redraws the gauge from the last stored battery values and rebuilds all the tiles, so
            // one Wi-Fi change refreshes every tile, not only the Wi-Fi tile.
            updateBatteryLevel(BatteryData.batteryInfo.getLevel(), BatteryData.batteryInfo.getScale());
            refreshLayout();
        }
    }

    //---LOGS BLUETOOTH STATE CHANGES AND REFRESHES THE LAYOUT---
    public class BluetoothStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(android.content.Context context, Intent intent)
        {
            // Only this action is logged, but the refresh below runs for any intent delivered
            // here. onResume registers this receiver for ACTION_STATE_CHANGED alone.
            if (intent.getAction().equals(
                    BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state)
                {
                    case BluetoothAdapter.STATE_OFF:
                        Log.e("Bluetooth state: ", "STATE_OFF");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.e("Bluetooth state: ", "STATE_TURNING_OFF");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.e("Bluetooth state: ", "STATE_ON");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.e("Bluetooth state: ", "STATE_TURNING_ON");
                        break;
                }
            }
            updateBatteryLevel(BatteryData.batteryInfo.getLevel(), BatteryData.batteryInfo.getScale());
            refreshLayout();
        }

    }

    public class AirplaneModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("AirplaneMode", "Service state changed");
            // Fires on the airplane mode broadcast registered in onResume and rebuilds the tiles,
            // so the airplane icon catches up after the user returns from the system screen.
            updateBatteryLevel(BatteryData.batteryInfo.getLevel(), BatteryData.batteryInfo.getScale());
            refreshLayout();
        }
    }

    public class GpsModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("GPSMode", "GPSMode state changed");
            // Fires on PROVIDERS_CHANGED_ACTION, so turning a location provider on or off rebuilds
            // the tiles, including the GPS icon.
            updateBatteryLevel(BatteryData.batteryInfo.getLevel(), BatteryData.batteryInfo.getScale());
            refreshLayout();
        }
    }

    // Re-inflates the quick settings tiles and rebinds them
    public void refreshLayout()
    {
        // Old tiles are removed first so the new inflation does not stack a second grid. Inflating
        // with a null parent ignores the root's layout parameters from the XML. initViews must
        // follow, because every tile view and listener belongs to the new inflation. The receivers
        // here call this on the main thread, which view changes require.
        contentLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.tiles_layout, null);
        contentLayout.addView(layout);
        initViews();
    }

    /**
     * Decides whether the rating prompt may show, using REVIEW_DATE in MM-dd-yyyy form from the
     * given preferences. With no stored date, it saves tomorrow as REVIEW_DATE and the day after
     * as ADD_DATE, then returns false. Later calls return true once the current time is past
     * midnight of the stored day. A date that fails to parse leaves the result true.
     */
    public boolean isReviewDue(SharedPreferences prefs)
    {
        boolean result = true;
        String disableDate = prefs.getString("REVIEW_DATE", null);
        try {
            if (disableDate == null)
            {
                // First run: the review is due tomorrow, the ad the day after
                Date dNow = new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(dNow);
                cal.add(Calendar.DATE, 1);
                dNow = cal.getTime();
                SimpleDateFormat ft =
                        new SimpleDateFormat("MM-dd-yyyy");
                String strFinalDate = ft.format(dNow);

                // commit writes synchronously, so a second call in the same onCreate already sees
                // the date stored here.
                prefs.edit().putString("REVIEW_DATE", strFinalDate).commit();

                dNow = new Date();
                cal = Calendar.getInstance();
                cal.setTime(dNow);
                cal.add(Calendar.DATE, 2);
                dNow = cal.getTime();

                strFinalDate = ft.format(dNow);

                prefs.edit().putString("ADD_DATE", strFinalDate).commit();

                result = false;
                return result;
            }
            // Example: a first run on some day stores the next day, so the prompt becomes due from
            // the start of the next day, and the ad date falls one day after that.
            Date dNow = new Date();
            SimpleDateFormat ftParser =
                    new SimpleDateFormat("MM-dd-yyyy");
            Date endDate = ftParser.parse(disableDate);
            result = dNow.after(endDate);
        }
        catch (Exception ex)
        {
            Log.e("ErrorDateParsing",
                    "Error while parsing date", ex);
        }
        return result;
    }

    // Toggles mobile data through hidden platform APIs via reflection
    boolean setMobileDataEnabled(boolean enable, Context _context)
    {
        // Delegates to BatteryData and returns its success flag. The mobile data tile uses this
        // flag to decide whether to swap its icon.
        return BatteryData.setMobileDataEnabled(enable, _context);
    }

    public boolean isMobileDataEnabled() {
        // onCreate shows the rating dialog and the ad only when this method or the Wi-Fi check
        // reports enabled.
        return BatteryData.isMobileDataEnabled(this);
    }

    /**
     * Returns true when ADD_DATE is missing or cannot be parsed; otherwise it returns whether the
     * current time is past midnight of that stored day. onCreate calls it only after isReviewDue
     * has returned true.
     */
    public boolean isAddDue(SharedPreferences prefs)
    {
        String disableDate = prefs.getString("ADD_DATE", null);
        if (disableDate != null)
        {
            try {
                Date dNow = new Date();
                SimpleDateFormat ftParser =
                        new SimpleDateFormat("MM-dd-yyyy");
                Date endDate = ftParser.parse(disableDate);
                return dNow.after(endDate);
            } catch (Exception ex) {
                Log.e("ErrorDateParsing",
                        "Error while parsing date", ex);
            }
        }
        return true;
    }

    public void requestWriteSettings() {
        // From API 23, writing system settings needs a per-app grant that the user gives in a
        // settings screen. The package URI opens this app's page, and request code 9001 brings the
        // result back to onActivityResult for a recheck. Nothing happens below API 23 or when
        // access is already granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            boolean settingsCanWrite = Settings.System.canWrite(this);
            if (!settingsCanWrite) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri
                        .parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 9001);
            }
        }
    }

    public void setupHooks()
    {
        // BatteryService is started on every launch. The battery details loader runs only while
        // the "battery_details" preference is empty, and it receives a null argument.
        startService(new Intent(this, BatteryService.class));
        if (prefs.getString("battery_details", "").equals(""))
            new BatteryDetailsLoader(this).load(null);
    }

    public void loadAd() {

        try {
            // A blocking dialog covers the wait for the ad. Exceptions while creating it are
            // ignored, which can leave progressDialog null; every dismiss path checks for that.
            progressDialog = ProgressDialog.show(MainActivity.this, "", "Loading..", true);
        } catch (Exception e) {

        }
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // Each callback that ends the wait dismisses the dialog and nulls the field. Whichever
            // of close, failure, open or the timeout runs first does the dismissal, and the rest
            // find null. A loaded ad is shown immediately.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.d("ADMOB", "ON Ad Closed");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("MainActivity", "Failed to load admob ad");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.d("ADMOB", "ON Ad Opened");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

            });
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            // Dismiss the loading dialog even if the ad never reports back
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Log.d("ADMOB", "ON Ad Handler");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }, 4000);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 9001 is the write-settings request. If access is still missing on return, the warning
        // toast is queued twice. All other request codes come from a tile's settings screen.
        if (requestCode == 9001) {
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    boolean settingsCanWrite = Settings.System.canWrite(this);
                    if (!settingsCanWrite)
                    {
                        for (int i = 0; i < 2; i++) {
                            Toast.makeText(MainActivity.this, "This permission is required to run the application, Please turn on settings for Battery Saver", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception ex)
            {
                Log.d("MainActivity", "onActivityResult", ex);
            }
        }
        else {
            Log.e("resultCode", "" + resultCode);
            Log.e("RESULT_OK", "" + RESULT_OK);
            try {
                // GPS and mobile data may have changed while the settings screen was open, so both
                // are re-read. Views are looked up again when initViews has not bound them yet.
                // Each part has its own try block, so a failure in one does not skip the other.
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                Log.e("on activity result", "" + gpsEnabled);
                if (gpsIcon == null) {
                    gpsIcon = (ImageView) findViewById(R.id.imgbtngps);
                }
                if (gpsEnabled) {
                    gpsIcon.setImageResource(R.drawable.gps_all_setting_icon_enabled_h);
                } else
                    gpsIcon.setImageResource(R.drawable.gps_all_setting_icon_disabled_h);

            } catch (Exception ex) {
                Log.d("MainActivity", "onActivityResult:imgbtngps", ex);
            }
            try {
                mobileDataEnabled = isMobileDataEnabled();
                if (mobileDataIcon == null) {
                    mobileDataIcon = (ImageView) findViewById(R.id.imgbtnData);
                }
                if (mobileDataEnabled)
                    mobileDataIcon.setImageResource(R.drawable.mobiledata_all_setting_icon_enabled_h);
                else
                    mobileDataIcon.setImageResource(R.drawable.mobiledata_all_setting_icon_disabled_h);

            } catch (Exception ex) {
                Log.d("MainActivity", "onActivityResult:imgbtnData", ex);
            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mains);

        try {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("disabled", false);
            getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("numOfAccess", 0);
            // This log call runs isReviewDue itself. On a first run, this is the call that writes
            // REVIEW_DATE and ADD_DATE and returns false. The check below then sees tomorrow's
            // date and also gets false.
            Log.d("DateIsShowADD1", "" + isReviewDue(getSharedPreferences(getPackageName(), MODE_PRIVATE)));
            // The review and ad logic use the package-named preference file, not the default
            // preferences used elsewhere in this class.
            if (isReviewDue(getSharedPreferences(getPackageName(), MODE_PRIVATE))) {

                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // The rating dialog is built only when mobile data or Wi-Fi reports enabled.
                // showAfter receives appLaunchCount, which is 1.
                if (isMobileDataEnabled() || wifiManager.isWifiEnabled()) {
                    RatingDialog ratingDialog = new RatingDialog(this, "feedback@mail.example");

                    ratingDialog.setRateText("Please rate this app")
                            .setTitle("Battery Saver")
                            .setForceMode(false)
                            .setUpperBound(5)
                            .setNegativeReviewListener((NegativeReviewListener) null)
                            .setReviewListener((ReviewListener) null)
                            .showAfter(appLaunchCount);
                }
                String countryCode;
                try {
                    // If getting the country code fails, null is passed to
                    // BatteryData.isExemptCountry.
                    countryCode = CountryCodeHelper.getCountryCode(this);
                } catch (Exception ex) {
                    Log.e("MainActivity", "Unable to get country code ", ex);
                    countryCode = null;
                }
                // Showing the ad needs a non-exempt country, a passed ADD_DATE and a fixed start
                // date already reached. After those checks, mobile data or Wi-Fi must again report
                // enabled.
                if (!BatteryData.isExemptCountry(countryCode) && isAddDue(getSharedPreferences(getPackageName(), MODE_PRIVATE))) {

                    java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");

                    Date adStartDate = dateFormat.parse("2017-05-15");
                    Date nowTime = new Date();
                    if (nowTime.after(adStartDate)) {

                        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (isMobileDataEnabled() || wifiManager.isWifiEnabled()) {
                            loadAd();
                        }
                    }
                } else {
                    Log.d("SHOW_COUNTRY", "User is exempted");
                }
            }
        } catch (Exception ex)
        {
            // Any exception in the review and ad block is only logged, and onCreate continues with
            // the screen setup.
            Log.d("FiveStarReview", "Failed to show Review", ex);

        }
        // Default preferences hold the mode, flags, device size and counters. The editor is reused
        // by the listeners created below.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // "connecting_plug" is true and "startflag" is false while this activity exists; onDestroy
        // reverses both.
        prefsEditor.putBoolean("connecting_plug", true);
        prefsEditor.commit();

        animatedLayout = (LinearLayout) findViewById(R.id.animatedlayout);
        batteryProgress = (ArcProgress) findViewById(R.id.progress_bar);
        loadingAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.alpha_action);

        animatedLayout.startAnimation(loadingAnimation);

        ActivityManager mngr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        memoryClass = mngr.getMemoryClass();
        // The capacity in bytes is a tenth of the app's memory class. For example, a 128 MB class
        // gives 134217728 / 10 = 13421772 bytes. sizeOf reports height times row bytes, which is
        // the bitmap's pixel buffer, so entries are weighed in the same unit.
        cacheSize = 1024 * 1024 * memoryClass / 10;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bmp) {
                return sizeOfBitmap(key, bmp);
            }

            protected int sizeOfBitmap(String key, Bitmap bmap) {

                return bmap.getHeight() * bmap.getRowBytes();
            }
        };
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        // getWidth and getHeight give pixels. The values are copied to BatteryData, where
        // initViews reads the width for its 480-pixel check.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        BatteryData.screenWidth = screenWidth;
        BatteryData.screenHeight = screenHeight;

        Log.e("MainActivity width", "" + screenWidth);
        Log.e("MainActivity height", "" + screenHeight);
        Log.e("Build.VERSION.SDK_INT", "" + Build.VERSION.SDK_INT);

        // The category is stored in both BatteryData and "devicesize_flag". The field is then read
        // back from the preference, which at that point holds the same value.
        deviceSize = getScreenSizeCategory(this);
        BatteryData.deviceSize = deviceSize;
        prefsEditor.putInt("devicesize_flag", deviceSize);
        prefsEditor.commit();

        // Example: a stored counter of 4 becomes 5, is committed and is read back.
        adCounter = prefs.getInt("ad_counter", 0);
        deviceSize = prefs.getInt("devicesize_flag", 0);
        adCounter = adCounter + 1;
        prefsEditor.putInt("ad_counter", adCounter);
        prefsEditor.commit();
        adCounter = prefs.getInt("ad_counter", 0);

        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        modeLabel = (TextView) findViewById(R.id.imagemode);
        timeLeftLabel = (TextView) findViewById(R.id.timeLeft);
        timeLeftValue = (TextView) findViewById(R.id.percentageValue);
        percentText = (TextView) findViewById(R.id.percentageText);
        memoryCleanButton = (TextView) findViewById(R.id.memory);
        // Extra-large screens get a larger mode label.
        if (BatteryData.deviceSize > 3)
        {
            modeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.large_text_size));
        }
        memoryCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, BT_Optimize_screen.class);
                startActivity(intent);
            }
        });

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        contentLayout = (LinearLayout) findViewById(R.id.remainLayout);
        prefsEditor.putBoolean("startflag", false);
        prefsEditor.commit();

        // With no stored mode, the default 1 shows the extreme label. Values outside 1 to 3 keep
        // the label from the layout.
        mode = prefs.getInt("mode", 1);
        modeFlag = prefs.getBoolean("modeflag", false);
        if (mode == 1)
            modeLabel.setText(R.string.extreme);
        if (mode == 2)
            modeLabel.setText(R.string.normal);
        if (mode == 3)
            modeLabel.setText(R.string.custom_mode);
        modeButton = (ImageButton) findViewById(R.id.modeSwitch);
        settingsButton = (ImageButton) findViewById(R.id.settings);
        aboutButton = (ImageButton) findViewById(R.id.aboutus);

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AboutUS.class);
                startActivity(intent);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, BT_Setting.class);
                startActivity(intent);
            }
        });
        // The button image follows the stored flag, but modeActive is not set here. onResume sets
        // it before the user can tap.
        if (modeFlag == true)
            modeButton.setImageResource(R.drawable.bt_main_button_active);
        else
            modeButton.setImageResource(R.drawable.bt_main_button_disable);

        // Rereads the device size from preferences and flips the switch. It commits "modeflag"
        // before applying or clearing the mode, then rebuilds the tiles and asks BatteryData to
        // refresh the widgets. onResume runs after onCreate and sets a new listener on the same
        // button, which replaces this one.
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deviceSize = prefs.getInt("devicesize_flag", 0);
                if (modeActive) {
                    modeButton.setImageResource(R.drawable.bt_main_button_disable);
                    modeActive = false;
                    prefsEditor.putBoolean("modeflag", false);
                    prefsEditor.commit();
                    BatteryData.disableMode(MainActivity.this, deviceSize);
                }
                else
                {
                    prefsEditor.putBoolean("modeflag", true);
                    prefsEditor.commit();
                    modeButton.setImageResource(R.drawable.bt_main_button_active);
                    modeActive = true;
                    enableSelectedMode();
                }
                refreshLayout();
                BatteryData.refreshWidgets(MainActivity.this);
            }
        });

        // Keys are the string forms of BatteryManager's integer codes. For example, health 2 is
        // BATTERY_HEALTH_GOOD and health 7 is BATTERY_HEALTH_COLD, so callers must convert the int
        // to a string before looking it up.
        BatteryData.healthMap.put("0", "Unknown");
        BatteryData.healthMap.put("1", "Unknown");
        BatteryData.healthMap.put("2", "Good");
        BatteryData.healthMap.put("3", "Over Heat");
        BatteryData.healthMap.put("4", "Dead");
        BatteryData.healthMap.put("5", "Over Voltage");
        BatteryData.healthMap.put("6", "Unspecified Failure");
        BatteryData.healthMap.put("7", "Cold");

        // Status keys 2 to 5 match the BATTERY_STATUS_* constants for charging, discharging, not
        // charging and full. Both 0 and 1 read as "Unknown".
        BatteryData.statusMap.put("0", "Unknown");
        BatteryData.statusMap.put("1", "Unknown");
        BatteryData.statusMap.put("2", "Charging");
        BatteryData.statusMap.put("3", "Discharging");
        BatteryData.statusMap.put("4", "Not Charging");
        BatteryData.statusMap.put("5", "Full");

        // Plug key 1 is AC, 2 is USB and 4 is wireless, matching the BATTERY_PLUGGED_* constants.
        // Codes 0 and 3 read as "Unknown".
        BatteryData.plugMap.put("0", "Unknown");
        BatteryData.plugMap.put("1", "AC");
        BatteryData.plugMap.put("2", "USB");
        BatteryData.plugMap.put("3", "Unknown");
        BatteryData.plugMap.put("4", "Wireless");

        infoIconOne = (ImageView) findViewById(R.id.infoIconOne);
        infoIconTwo = (ImageView) findViewById(R.id.infoIconTwo);
        infoIconThree = (ImageView) findViewById(R.id.infoIconThree);
        infoIconFour = (ImageView) findViewById(R.id.infoIconFour);

        batteryInfoLayout = (LinearLayout) findViewById(R.id.batteryInfoLayout);
        chargeLayout = (LinearLayout) findViewById(R.id.chargeView);
        modeSettingsLayout = (LinearLayout) findViewById(R.id.modeSettingsView);
        detailsLayout = (LinearLayout) findViewById(R.id.batteryDetailsView);
        taskKillerLayout = (LinearLayout) findViewById(R.id.taskKillerView);

        // overridePendingTransition(0, 0) right after startActivity turns off the open animation
        // for these four panels.
        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, BT_Charge.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, BT_Details.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        taskKillerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, BT_Task_Killer.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        modeSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, BT_Mode_Setting_List.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        // Runs after all views are bound. The permission screen can open over this activity while
        // BatteryService is being started.
        requestWriteSettings();
        setupHooks();

    }

    /**
     * Returns a Configuration.SCREENLAYOUT_SIZE_* constant from the masked screenLayout bits, for
     * example 3 for a large screen. The four checks are mutually exclusive, so their order does
     * not matter. An undefined size falls back to NORMAL, which is 2.
     */
    public int getScreenSizeCategory(Context context) {
        Log.e("screenLayout", "" + context.getResources().getConfiguration().screenLayout);
        Log.e("SCREENLAYOUT_SIZE_MASK", "" + Configuration.SCREENLAYOUT_SIZE_MASK);
        boolean xLarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        Log.e("xlarge", "" + xLarge);
        boolean large = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE;
        Log.e("large", "" + large);
        boolean normal = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_NORMAL;
        Log.e("nrml", "" + normal);
        boolean small = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_SMALL;
        Log.e("small", "" + small);
        if (xLarge) {
            return Configuration.SCREENLAYOUT_SIZE_XLARGE;
        }
        if (large) {
            return Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        if (normal) {
            return Configuration.SCREENLAYOUT_SIZE_NORMAL;
        }
        if (small) {
            return Configuration.SCREENLAYOUT_SIZE_SMALL;
        }
        // Undefined size category
        return Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    @Override/* Called before the activity is destroyed */
    protected void onDestroy() {
        // Reverses the two flags set in onCreate, committing each one at once.
        prefsEditor.putBoolean("startflag", true);
        prefsEditor.commit();

        prefsEditor.putBoolean("connecting_plug", false);
        prefsEditor.commit();

        // A dialog still showing when the activity goes away leaks its window, so it is dismissed
        // here and the field is cleared. The timer is cancelled as well.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (timer != null)
            timer.cancel();

        // unregisterReceiver throws for a receiver that is not registered. Each receiver has its
        // own try block, so one failure does not leave the others registered.
        try {
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
        }
        catch (Exception ex) {

        }
        try {
            if (wifiReceiver != null) {
                unregisterReceiver(wifiReceiver);
            }
        }
        catch (Exception ex) {

        }

        try {
            if (bluetoothReceiver != null) {
                unregisterReceiver(bluetoothReceiver);
            }
        }
        catch (Exception ex) {

        }

        try {
            if (airplaneReceiver != null) {
                unregisterReceiver(airplaneReceiver);
            }
        }
        catch (Exception ex) {

        }
        try {
            if (gpsReceiver != null) {
                unregisterReceiver(gpsReceiver);
            }
        }
        catch (Exception ex) {

        }

        System.gc();
        Runtime.getRuntime().gc();

        // The view tree is torn down after the superclass call, and any exception there is
        // ignored.
        super.onDestroy();

        try
        {
            recycleView(findViewById(R.id.parentLayout));
        } catch (Exception ex)
        {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only codes 9000 and 9002 are handled. Both treat an empty result, or a first entry other
        // than granted, as a denial and show a toast. Any other code falls through without action.
        switch (requestCode) {
            case 9000: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0 || !(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    // permission denied
                    Toast.makeText(MainActivity.this, "Until you grant the permission, you can't use some of the application's features!", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 9002: {
                if (grantResults.length == 0 || !(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    // permission denied
                    Toast.makeText(MainActivity.this, "Until you grant the MODIFY_PHONE_STATE  permission, you can't use some of the application's features!", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views, preferences and services are fetched again on each resume, so state changed by
        // other screens, such as the "mode" preference, is picked up.
        contentLayout = (LinearLayout) findViewById(R.id.remainLayout);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        // Shows the last known charge straight away, before the battery receiver below delivers a
        // fresh reading.
        if (BatteryData.batteryInfo.getLevel() != 0 && BatteryData.batteryInfo.getScale() != 0) {
            updateBatteryLevel(BatteryData.batteryInfo.getLevel(), BatteryData.batteryInfo.getScale());
        }

        // Checks that some activity answers the power usage summary action and warns when none
        // does. The intent itself is not started here.
        usageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        if (getPackageManager().resolveActivity(usageIntent, 0) == null) {
            Toast.makeText(MainActivity.this, "Not Support!", Toast.LENGTH_LONG).show();
        }

        mode = prefs.getInt("mode", 1);
        modeFlag = prefs.getBoolean("modeflag", false);
        // Seeding modeActive from the stored flag keeps the first tap after a resume consistent
        // with the button image drawn below.
        modeActive = modeFlag;
        if (mode == 1)
            modeLabel.setText(R.string.extreme);
        if (mode == 2)
            modeLabel.setText(R.string.normal);
        if (mode == 3)
            modeLabel.setText(R.string.custom_mode);
        modeButton = (ImageButton) findViewById(R.id.modeSwitch);
        settingsButton = (ImageButton) findViewById(R.id.settings);
        aboutButton = (ImageButton) findViewById(R.id.aboutus);

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AboutUS.class);
                startActivity(intent);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, BT_Setting.class);
                startActivity(intent);
            }
        });
        if (modeFlag == true)
            modeButton.setImageResource(R.drawable.bt_main_button_active);
        else
            modeButton.setImageResource(R.drawable.bt_main_button_disable);

        // Replaces the listener set in onCreate. Unlike that one, it uses the deviceSize field as
        // it stands. It applies the mode inline with the same three branches as
        // enableSelectedMode, reading the custom AdConfig fresh from "adMode_data" on every tap.
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (modeActive) {
                    modeButton.setImageResource(R.drawable.bt_main_button_disable);
                    modeActive = false;
                    prefsEditor.putBoolean("modeflag", false);
                    prefsEditor.commit();
                    BatteryData.disableMode(MainActivity.this, deviceSize);
                }
                else
                {

                    prefsEditor.putBoolean("modeflag", true);
                    prefsEditor.commit();
                    modeButton.setImageResource(R.drawable.bt_main_button_active);
                    modeActive = true;
                    if (mode == 1)
                    {
                        BatteryData.enableExtremeMode(MainActivity.this, deviceSize);
                    }
                    if (mode == 2)
                    {
                        BatteryData.enableNormalMode(MainActivity.this, deviceSize);
                    }
                    if (mode == 3)
                    {

                        adModeData = prefs.getString("adMode_data", "");
                        Gson objGson = new Gson();
                        config = new AdConfig();
                        if (!adModeData.equalsIgnoreCase(""))
                        {
                            config = objGson.fromJson(adModeData, AdConfig.class);
                            brightnessLevel = config.getBrightness();
                            standbyIndex = config.getStandbyIndex();
                            adFlagOne = config.getAdFlagOne();
                            adFlagTwo = config.getAdFlagTwo();
                            Log.e("standbyindex", "" + standbyIndex);
                            Log.e("brighness", "" + brightnessLevel);
                            BatteryData.enableCustomMode(MainActivity.this, adFlagOne, adFlagTwo, brightnessLevel, standbyIndex, deviceSize);

                        }

                    }

                }
                refreshLayout();
                BatteryData.refreshWidgets(MainActivity.this);
            }
        });

        // Receivers registered here are unregistered only here and in onDestroy, so each resume
        // first drops the previous instance. Without this step, a resume after a pause would
        // register a second copy, and every broadcast would trigger two refreshes.
        try {
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
        }
        catch (Exception ex) {
            Log.e("MainActivity", "batteryInfoReceiver unregisterReceiver Exception" + ex.toString());

        }
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                // Runs for every ACTION_BATTERY_CHANGED broadcast. It logs the Wi-Fi supplicant
                // state, reads each battery extra with 0 as the default, and stores the values in
                // BatteryData.batteryInfo, which the other receivers and onResume read for the
                // gauge.
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                Log.e("supplicant state: ", "" + wifiInfo.getSupplicantState());
                health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                Log.e("health", "" + health);
                iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
                Log.e("icon_small", "" + iconSmall);
                plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                Log.e("plugged", "" + plugged);
                present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
                Log.e("present", "" + present);
                technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
                Log.e("technology", "" + technology);
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                Log.e("temperature", "" + temperature);
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                Log.e("voltage", "" + voltage);
                batteryLevelValue = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                Log.e("level", "" + batteryLevelValue);
                batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                Log.e("status", "" + batteryStatus);
                batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

                Log.e("scale", "" + batteryScale);
                // Integer division truncates. For example, level 37 with scale 100 gives 37, and
                // level 150 with scale 200 gives 75.
                batteryPercent = batteryLevelValue * 100 / batteryScale;

                BatteryData.batteryInfo.setHealth(health);
                BatteryData.batteryInfo.setLevel(batteryLevelValue);
                BatteryData.batteryInfo.setPlugged(plugged);
                BatteryData.batteryInfo.setScale(batteryScale);
                BatteryData.batteryInfo.setStatus(batteryStatus);
                BatteryData.batteryInfo.setTechnology(technology);
                BatteryData.batteryInfo.setTemperature(temperature);
                BatteryData.batteryInfo.setVoltage(voltage);
                // updateBatteryLevel reads the values just stored, and then the tiles are rebuilt,
                // so a battery change also redraws every tile.
                updateBatteryLevel(BatteryData.batteryInfo.getLevel(), BatteryData.batteryInfo.getScale());
                refreshLayout();

                // Any nonzero plugged value, whether AC, USB or wireless, counts as charging and
                // shows the stored charging estimate; otherwise the discharging estimate is shown.
                // "Estimating..." is passed as the default text.
                if (plugged > 0) {
                    timeLeftLabel.setText("Charging Left :");
                    timeLeftValue.setText(estimator.getString(prefs,
                            "prediction_estimates_charging", "Estimating..."));
                }
                else
                {

                    timeLeftValue.setText(estimator.getString(prefs,
                            "prediction_estimates_discharging", "Estimating..."));

                    timeLeftLabel.setText("Time Left :");

                }
            }
        };
        // Widgets are refreshed on every resume, using the base context rather than the activity.
        BatteryData.refreshWidgets(getBaseContext());

        try {
            if (wifiReceiver != null) {
                unregisterReceiver(wifiReceiver);
            }
        }
        catch (Exception ex) {
            Log.e("MainActivity", "wifireceiver unregisterReceiver Exception" + ex.toString());

        }
        try {
            if (bluetoothReceiver != null) {
                unregisterReceiver(bluetoothReceiver);
            }
        }
        catch (Exception ex) {
            Log.e("MainActivity", "bluetoothreceiver unregisterReceiver Exception");

        }
        try {
            if (airplaneReceiver != null) {
                unregisterReceiver(airplaneReceiver);
            }
        }
        catch (Exception ex) {
            Log.e("MainActivity", "flightmodereceiver unregisterReceiver Exception" + ex.toString());

        }
        try {
            if (gpsReceiver != null) {
                unregisterReceiver(gpsReceiver);
            }
        }
        catch (Exception ex) {
            Log.e("MainActivity", "gpsmodereceiver unregisterReceiver Exception" + ex.toString());

        }
        // ACTION_BATTERY_CHANGED is sticky, so registration delivers the current battery state to
        // the receiver right away. That first delivery runs refreshLayout, which first inflates
        // and binds the tiles after launch.
        registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        wifiReceiver = new WifiStateReceiver();
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

        bluetoothReceiver = new BluetoothStateReceiver();
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        airplaneReceiver = new AirplaneModeReceiver();
        // This literal is the action string of Intent.ACTION_AIRPLANE_MODE_CHANGED.
        registerReceiver(airplaneReceiver, new IntentFilter("android.intent.action.AIRPLANE_MODE"));
        gpsReceiver = new GpsModeReceiver();
        // PROVIDERS_CHANGED_ACTION is broadcast when location providers are switched on or off.
        registerReceiver(gpsReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }
}
