/*
 * Shows a battery screen. It draws a fill image for the current charge and runs a progress bar.
 * After a short delay it shows toggles for Wi-Fi, Bluetooth, brightness, screen timeout and sound.
 * A Timer starts a one-off background scan that lists running non-system processes with a nonzero
 * package size into appItems. A Handler created on the UI thread pushes that list into the grid. A
 * separate step thread sets the action button's label from whether the scan found anything, and
 * that label decides what a click does. With the Optimize label, the click kills background
 * processes and opens CleanUpDone; with any other label it closes the screen.
 */
package com.renrorix.super_.battery;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.ln.cleaner_batterysaver.ui.CleanUpDone;
import com.renrorix.super_.battery.util.BatteryData;
import com.renrorix.super_.battery.common.AppListAdapter;
import com.renrorix.super_.battery.common.AppEntry;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * The state is shared between the UI thread and three worker threads: the progress thread, the
 * step thread and the scan thread. Nothing here synchronises the fields. Ordering comes only from
 * runOnUiThread, handler.post and the semaphore inside the scan.
 */
public class BT_Optimize_screen extends Activity {

    private ProgressBar progressBar;
    /**
     * Advanced by 10 per pass of the step thread, going 10, 20 and so on up to 110. The toggle
     * panels appear on the passes at 60 and 70, and the action label is set on the passes at 100
     * and 110.
     */
    private int stepCounter = 0;
    /**
     * Counts from 0 to 101 on the progress thread, one step every 45 ms, so the bar fills in
     * roughly 4.5 seconds.
     */
    private int progressValue = 0;
    private Handler handler;
    /**
     * Assigned at the end of onCreate and cancelled by the scan task's first run or by the action
     * button. It is never set back to null here, so the step thread's null check only sees null
     * before that assignment.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Appended to on the scan thread and read on the UI thread by the grid adapter and the step
     * thread's label choice. killRunningApps swaps in a fresh empty list.
     */
    private ArrayList<AppEntry> appItems = new ArrayList<AppEntry>();
    private AppListAdapter appAdapter;
    private GridView appGridView;
    private TextView titleText, countText, percentText;
    private ImageView batteryImage;
    private LinearLayout contentLayout;
    private FrameLayout frameLayout;
    private ActivityManager activityManager;
    private Button btnAction, btnWifi, btnBluetooth;
    private LinearLayout wify, bluetooth, brightness, screentimeout, soundanimation;
    /**
     * Taken from the frame layout's LayoutParams in onCreate. It is only a pixel size when the
     * layout gives the frame a fixed dimension, and drawBatteryLevel scales the fill by it.
     */
    private int layoutHeight, layoutWidth;
    private Animation animation;
    private WifiManager wifiManager;
    private BluetoothAdapter mBluetoothAdapter;
    private ImageButton brightnesssingleset, timeoutSingleSet, soundSet;
    /**
     * BRIGHTNESSLEVEL holds the brightness dialog's row index, 0 to 4. TIMEOUT_LEVEL briefly holds
     * the raw timeout in milliseconds and is then replaced by the timeout dialog's row index, 0 to
     * 5.
     */
    private int BRIGHTNESSLEVEL = 0, TIMEOUT_LEVEL = 0;
    private WindowManager.LayoutParams lp;
    private Window window;
    /**
     * Raw system brightness, from 0 to 255. The fallback of 25 is the same value the dialog writes
     * for its 10% row, so a missing setting maps to row 0.
     */
    private int curBrightnessValue = 25;

    /**
     * Holds either the ringer mode or the music stream volume, depending on deviceSize_Flag. The
     * two uses share this one field.
     */
    private int sound_mode = 0;
    /**
     * Read from the preference "devicesize_flag", defaulting to 0. Values of 3 or more switch the
     * sound toggle from ringer modes to music and notification volume steps.
     */
    private int deviceSize_Flag;

    private AudioManager audio;
    private SharedPreferences prefs;
    /**
     * One editor is created in onCreate and reused for every sound mode commit.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * packageSize is overwritten by each size callback and read by the scan thread only after it
     * acquires the semaphore. cacheSize is only logged.
     */
    private long packageSize = 0, cacheSize = 0;

    /**
     * Requires layoutHeight, batteryImage and percentText to be set. onCreate calls this only when
     * both level and scale are nonzero, which keeps the division by scale safe.
     */
    private void drawBatteryLevel(int level, int scale) {
        Log.e("level", level + "");
        Log.e("scale2", scale + "");
        Log.e("paramsheightvaleu", layoutHeight + "");

        // Scales the charge to pixels of the frame. For example, a height of 200 with level 50 and
        // scale 100 gives 200 * 50 / 100 = 100 px. The multiply comes before the divide so that
        // integer division does not round small fractions down to 0.
        int batlevel = layoutHeight * level / scale;
        Log.e("batlevel", batlevel + "");

        int blanklevel = layoutHeight - batlevel;

        float dpi = getBaseContext().getResources().getDisplayMetrics().xdpi;
        float dpi2 = getBaseContext().getResources().getDisplayMetrics().density;
        Log.e("dp", dpi2 + "");
        Log.e("dpi", dpi + "");
        // we are going to present the battery power with a static image of a battery filled up some percentage
// using the level and scale.
        final int nosePositionPixels = (int) (10 * getBaseContext().getResources().getDisplayMetrics().density + 0.5f);
        Log.e("nosePositionPixels", nosePositionPixels + "");

        Bitmap mutableBitmap = null;

        // At density 1.0 the fill bitmap is made twice as tall as batlevel; at any other density
        // it uses batlevel as it is. Bitmap.createBitmap throws when the height is not positive,
        // so batlevel must be at least 1.
        if (dpi2 == 1.0) {
            mutableBitmap = Bitmap.createBitmap(160, (batlevel * 2), Bitmap.Config.ARGB_8888);
        } else {
            mutableBitmap = Bitmap.createBitmap(160, (batlevel), Bitmap.Config.ARGB_8888);
        }
        // Fills the whole bitmap with the grey shade before the gradient is painted over it.
        mutableBitmap.eraseColor(getResources().getColor(R.color.haz_grey_shade));

        final Canvas canvas = new Canvas(mutableBitmap);

        canvas.drawColor(getResources().getColor(R.color.haz_grey_shade));

        // A vertical gradient from yellow at y 0 to orange at y 300. CLAMP keeps the orange end
        // colour below y 300.
        Shader shader = new LinearGradient(0, 0, 0, 300, getResources()
                .getColor(R.color.yellow), getResources().getColor(R.color.orange), TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(shader);
        // The 300 by 300 rectangle is at least as wide as the 160 px bitmap, so it paints the full
        // width and any height up to 300 px.
        canvas.drawRect(0, 0, 300, 300, paint);

        if (mutableBitmap != null) {
            batteryImage.setImageBitmap(mutableBitmap);
        }

        // Integer percent. For example, level 37 with scale 50 gives 37 * 100 / 50 = 74%.
        if (level != 0 && scale != 0) {
            int levelpercent = (level * 100 / scale);
            percentText.setText(levelpercent + "%");
        }

    }

    /**
     * True when the FLAG_SYSTEM bit is set in the package's application flags.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Runs on the UI thread, through runOnUiThread from the Optimize click. It frees storage,
     * kills processes from the current process list, then clears the grid and opens CleanUpDone.
     */
    private void killRunningApps() {
        PackageManager pm = getPackageManager();

        // Ask the system to free as much cached storage as it can
        Method[] methods = pm.getClass().getDeclaredMethods();
        for (Method m : methods) {

            Log.e("methods", m.getName());
            if (m.getName().equals("freeStorage")) {
                try {
                    long desiredFreeStorage = Long.MAX_VALUE;
                    m.invoke(pm, desiredFreeStorage, null);
                } catch (Exception e) {
                }
                break;
            }
        }

        // Before Lollipop, ActivityManager still lists other apps' processes. From Lollipop on,
        // the list comes from AndroidProcesses instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager.getRunningAppProcesses();

            Log.e("procInfo.size()", procInfo.size() + "");

            for (int i = 0; i < procInfo.size(); i++) {

                ActivityManager.RunningAppProcessInfo info = procInfo.get(i);
                String strProName = info.processName;
                // Strips the suffix after the colon to get the package. For example,
                // "com.example:remote" becomes "com.example".
                String packageName = info.processName.split(":")[0];
                Log.e("packageName", packageName + "");

                // Only the process whose name equals this exact string is skipped. Every other
                // listed process is killed.
                if (!strProName.equals("com.renrorix.super.battery")) {
                    try {
                        // This lookup uses the full process name, so a name with a colon throws
                        // NameNotFoundException. The result is only logged and does not decide
                        // whether the package is killed.
                        PackageInfo pckInfo = pm.getPackageInfo(strProName, 0);
                        boolean isSystemPackage = isSystemPackage(pckInfo);
                        Log.e("pkg_info", isSystemPackage + "");
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Both calls sit outside the try, so they run for every non-skipped process,
                    // including system packages and ones whose lookup failed.
                    activityManager.killBackgroundProcesses(packageName);
                    activityManager.restartPackage(packageName);
                }

            }
        } else {
            List<AndroidAppProcess> procInfo = AndroidProcesses.getRunningAppProcesses();


            Log.e("procInfo.size()", procInfo.size() + "");

            for (int i = 0; i < procInfo.size(); i++) {

                AndroidAppProcess info = procInfo.get(i);
                String strProName = info.name;
                // In this branch the package comes from AndroidAppProcess.getPackageName(), while
                // the name check and the lookup use the raw process name.
                String packageName = info.getPackageName();
                Log.e("packageName", packageName + "");

                if (!strProName.equals("com.renrorix.super.battery")) {
                    try {
                        PackageInfo pckInfo = pm.getPackageInfo(strProName, 0);
                        boolean isSystemPackage = isSystemPackage(pckInfo);
                        Log.e("pkg_info", isSystemPackage + "");
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    activityManager.killBackgroundProcesses(packageName);
                    activityManager.restartPackage(packageName);
                }

            }
        }
        // Replaces the list with a new empty one, rather than clearing the old one. The grid shows
        // nothing and the count reads 0.
        appItems = new ArrayList<AppEntry>();
        appAdapter = new AppListAdapter(BT_Optimize_screen.this, R.layout.layout_list_app_details, appItems, false);
        appGridView.setAdapter(appAdapter);
        // Switches the label to the close text, so the next click on the action button finishes
        // the screen.
        btnAction.setText(getString(R.string.dialog_close));
        countText.setText(appItems.size() + " " + getString(R.string.precess_unused));
        startActivity(new Intent(this, CleanUpDone.class));


    }


    /**
     * Called from the step thread through runOnUiThread. It sets the label from the adapter state
     * and installs a click toggle. STATE_TURNING_ON matches no branch, so the label keeps its
     * previous text.
     */
    private void setupBluetoothToggle() {
        bluetooth.setVisibility(View.VISIBLE);
        bluetooth.setAnimation(animation);
        // A null default adapter means the device has no Bluetooth. The label is then left as it
        // is, and the click shows the not-supported toast.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {

                btnBluetooth.setText(getString(R.string.dialog_turn_off));
            } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                btnBluetooth.setText(getString(R.string.dialog_open));
            } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                btnBluetooth.setText(getString(R.string.dialog_open));
            }
        }


        btnBluetooth.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The adapter state is read again on every click, so the action follows the
                // current radio state rather than the one seen at setup. A click during
                // STATE_TURNING_ON does nothing.
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter == null) {
                    String bluetoothNotSupported = getResources().getString(R.string.MSG_BLUETOOTH_NOT_SUPPORTED);
                    Toast.makeText(BT_Optimize_screen.this, bluetoothNotSupported, Toast.LENGTH_SHORT).show();
                } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    mBluetoothAdapter.disable();
                    btnBluetooth.setText(getString(R.string.dialog_open));
                } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    mBluetoothAdapter.enable();
                    btnBluetooth.setText(getString(R.string.dialog_turn_off));
                } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                    mBluetoothAdapter.enable();
                    btnBluetooth.setText(getString(R.string.dialog_turn_off));
                }
            }
        });
    }

    /**
     * Shows the brightness panel, picks an icon from the system brightness, and on click opens the
     * dialog with the matching row preselected. It also sets the window and lp fields that
     * showbrightnessDialog writes through.
     */
    private void setupBrightness() {

        brightness.setVisibility(View.VISIBLE);
        brightness.setAnimation(animation);

        window = getWindow();
        lp = window.getAttributes();

        // Get current brightness
        try {
            // Reads the 0 to 255 system brightness. If the setting is missing, the fallback value
            // 25 is used and a toast is shown.
            curBrightnessValue = android.provider.Settings.System.getInt(
                    getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
            Log.e("curBrightnessValue", curBrightnessValue + "");
        } catch (SettingNotFoundException e1) {
            e1.printStackTrace();
            curBrightnessValue = 25;
            String brightness_not_supported = getResources().getString(R.string.brightness_not_supported);
            Toast.makeText(this, brightness_not_supported, Toast.LENGTH_SHORT).show();

        }

        // A value of 0 gets the lowest icon but leaves BRIGHTNESSLEVEL unchanged. The ranges after
        // it are 1–25 for row 0, 26–63 for row 1, 64–127 for row 2, 128–191 for row 3 and 192–255
        // for row 4. For example, 100 gives row 2.
        if (curBrightnessValue == 0) {
            brightnesssingleset.setBackgroundResource(R.drawable.brightness_on);
        } else if (curBrightnessValue <= 25) {

            BRIGHTNESSLEVEL = 0;
            brightnesssingleset.setBackgroundResource(R.drawable.brightness_on);

        } else if (curBrightnessValue <= 63) {

            BRIGHTNESSLEVEL = 1;
            brightnesssingleset.setBackgroundResource(R.drawable.brightness_twentyfive);

        } else if (curBrightnessValue <= 127) {

            BRIGHTNESSLEVEL = 2;
            brightnesssingleset.setBackgroundResource(R.drawable.brightness_sfifty);

        } else if (curBrightnessValue <= 191) {

            BRIGHTNESSLEVEL = 3;
            brightnesssingleset.setBackgroundResource(R.drawable.brightness_seventyfive);

        } else if (curBrightnessValue <= 255) {

            BRIGHTNESSLEVEL = 4;
            brightnesssingleset.setBackgroundResource(R.drawable.brightness_threesixty);

        }



        brightnesssingleset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reads the setting again on each click, because the previous dialog choice, or
                // some other change, may have altered it since setup. The same ranges then pick
                // the preselected row.
                window = getWindow();
                lp = window.getAttributes();

                // Get current brightness
                try {
                    curBrightnessValue = android.provider.Settings.System.getInt(
                            getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS);
                    Log.e("curBrightnessValue", curBrightnessValue + "");
                } catch (SettingNotFoundException e1) {
                    e1.printStackTrace();
                    curBrightnessValue = 25;
                    String brightness_not_supported = getResources().getString(R.string.brightness_not_supported);
                    Toast.makeText(BT_Optimize_screen.this, brightness_not_supported, Toast.LENGTH_SHORT).show();

                }
                if (curBrightnessValue == 0) {

                } else if (curBrightnessValue <= 25) {

                    BRIGHTNESSLEVEL = 0;


                } else if (curBrightnessValue <= 63) {

                    BRIGHTNESSLEVEL = 1;


                } else if (curBrightnessValue <= 127) {

                    BRIGHTNESSLEVEL = 2;


                } else if (curBrightnessValue <= 191) {

                    BRIGHTNESSLEVEL = 3;


                } else if (curBrightnessValue <= 255) {

                    BRIGHTNESSLEVEL = 4;


                }

                showbrightnessDialog(BRIGHTNESSLEVEL);
            }
        });

    }

    /**
     * Maps the system screen-off timeout to a dialog row and icon, and on click opens the timeout
     * dialog with that row preselected.
     */
    private void setupScreenTimeout() {

        screentimeout.setVisibility(View.VISIBLE);
        screentimeout.setAnimation(animation);

        // Reads the timeout in milliseconds, with 0 when the setting is missing. Only the six
        // exact values the dialog writes have a row of their own.
        TIMEOUT_LEVEL = android.provider.Settings.System.getInt(
                getContentResolver(),
                android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 0);
        Log.e("setTimeout", TIMEOUT_LEVEL + "");
        if (TIMEOUT_LEVEL == 15000) {
            TIMEOUT_LEVEL = 0;
            timeoutSingleSet.setBackgroundResource(R.drawable.fifteen_sec);
        } else if (TIMEOUT_LEVEL == 30000) {
            TIMEOUT_LEVEL = 1;
            timeoutSingleSet.setBackgroundResource(R.drawable.thirty_second_on);
        } else if (TIMEOUT_LEVEL == 60000) {
            TIMEOUT_LEVEL = 2;
            timeoutSingleSet.setBackgroundResource(R.drawable.one_minates_on);
        } else if (TIMEOUT_LEVEL == 120000) {
            TIMEOUT_LEVEL = 3;
            timeoutSingleSet.setBackgroundResource(R.drawable.two_minates_on);
        } else if (TIMEOUT_LEVEL == 600000) {
            TIMEOUT_LEVEL = 4;
            timeoutSingleSet.setBackgroundResource(R.drawable.ten_minates_on);
        } else if (TIMEOUT_LEVEL == 1800000) {
            TIMEOUT_LEVEL = 5;
            timeoutSingleSet.setBackgroundResource(R.drawable.thirty_minates_on);
        } else {
            TIMEOUT_LEVEL = 0;
            timeoutSingleSet.setBackgroundResource(R.drawable.fifteen_sec);

        }

        timeoutSingleSet.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Recomputed on each click so the dialog starts on the current value, with the
                // same exact-match table and the same fallback to row 0.
                TIMEOUT_LEVEL = android.provider.Settings.System.getInt(
                        getContentResolver(),
                        android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 0);
                Log.e("setTimeout", TIMEOUT_LEVEL + "");
                if (TIMEOUT_LEVEL == 15000) {
                    TIMEOUT_LEVEL = 0;

                } else if (TIMEOUT_LEVEL == 30000) {
                    TIMEOUT_LEVEL = 1;

                } else if (TIMEOUT_LEVEL == 60000) {
                    TIMEOUT_LEVEL = 2;

                } else if (TIMEOUT_LEVEL == 120000) {
                    TIMEOUT_LEVEL = 3;

                } else if (TIMEOUT_LEVEL == 600000) {
                    TIMEOUT_LEVEL = 4;

                } else if (TIMEOUT_LEVEL == 1800000) {
                    TIMEOUT_LEVEL = 5;

                } else {
                    TIMEOUT_LEVEL = 0;

                }

                showTimeoutDialog(TIMEOUT_LEVEL);

            }
        });
    }

    /**
     * Picks an icon from either the ringer mode or the music volume, and installs a click handler
     * that steps the sound through a fixed cycle. The mode depends on deviceSize_Flag.
     */
    private void setupSoundToggle() {
        soundanimation.setVisibility(View.VISIBLE);
        soundanimation.setAnimation(animation);

        sound_mode = audio.getRingerMode();

        Log.e("sound_mode", sound_mode + "");
        Log.e("stream_volume", audio.getStreamVolume(AudioManager.STREAM_MUSIC) + "");
        Log.e("stream_notify_volume", audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION) + "");

        // In volume mode the icon ranges are 0 or below for mute, 1–2 for the vibrate icon, 3–6
        // for the loud icon and 7 or above for the normal icon.
        if (deviceSize_Flag >= 3) {
            sound_mode = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (sound_mode <= 0) {
                soundSet.setBackgroundResource(R.drawable.sound_mute);

            } else if (sound_mode <= 2) {
                soundSet.setBackgroundResource(R.drawable.sound_vibrate);

            } else if (sound_mode <= 4 || sound_mode < 7) {
                soundSet.setBackgroundResource(R.drawable.sound_lound);

            } else {
                if (sound_mode >= 7) {
                    soundSet.setBackgroundResource(R.drawable.sound_normal);
                }

            }
        } else {
            sound_mode = audio.getRingerMode();

            if (sound_mode == AudioManager.RINGER_MODE_SILENT) {
                soundSet.setBackgroundResource(R.drawable.sound_mute);

            } else if (sound_mode == AudioManager.RINGER_MODE_VIBRATE) {
                soundSet.setBackgroundResource(R.drawable.sound_vibrate_on);

            } else if (sound_mode == AudioManager.RINGER_MODE_NORMAL) {
                soundSet.setBackgroundResource(R.drawable.sound_normal);

            }
        }
        soundSet.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deviceSize_Flag >= 3) {
                    sound_mode = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    Log.e("sound_mode", sound_mode + "");
                    // Each click steps the music volume: 7 or more goes to 0, 0 goes to 2, 1–2
                    // goes to 4 and 3–6 goes to 7. The notification stream is set to the same
                    // value. Flag 0 changes the volume without showing the system volume UI.
                    if (sound_mode >= 7) {

                        soundSet.setBackgroundResource(R.drawable.sound_mute);
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);

                    } else if (sound_mode <= 0) {

                        soundSet.setBackgroundResource(R.drawable.sound_vibrate);
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
                        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
                    } else if (sound_mode <= 2) {

                        soundSet.setBackgroundResource(R.drawable.sound_lound);
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
                        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
                    } else if (sound_mode <= 4 || sound_mode < 7) {

                        soundSet.setBackgroundResource(R.drawable.sound_normal);
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
                        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 7, 0);
                    }

                } else {

                    // Cycles the ringer normal → silent → vibrate → normal. The stored sound_mode
                    // follows the new mode.
                    sound_mode = audio.getRingerMode();

                    if (sound_mode == AudioManager.RINGER_MODE_NORMAL) {

                        soundSet.setBackgroundResource(R.drawable.sound_mute);
                        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        // Each ringer change is stored under "sound_mode" and committed
                        // synchronously with commit() right away.
                        prefsEditor.putInt("sound_mode", AudioManager.RINGER_MODE_SILENT);
                        prefsEditor.commit();
                    } else if (sound_mode == AudioManager.RINGER_MODE_SILENT) {

                        soundSet.setBackgroundResource(R.drawable.sound_vibrate_on);
                        prefsEditor.putInt("sound_mode", AudioManager.RINGER_MODE_VIBRATE);
                        prefsEditor.commit();
                        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    } else if (sound_mode == AudioManager.RINGER_MODE_VIBRATE) {

                        soundSet.setBackgroundResource(R.drawable.sound_normal);
                        prefsEditor.putInt("sound_mode", AudioManager.RINGER_MODE_NORMAL);
                        prefsEditor.commit();
                        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }
                }
            }
        });

    }


    /**
     * When this activity is embedded in a parent activity, dialogs are built on the parent's
     * context; otherwise they are built on this one.
     */
    private Context getActivityContext() {
        return this.getParent() != null ? this.getParent() : this;
    }


    /**
     * Sets the label from the current Wi-Fi state and installs a click toggle that reads
     * isWifiEnabled again at click time, so it follows changes made outside this screen.
     */
    public void setupWifiToggle() {
        if (wifiManager.isWifiEnabled()) {
            btnWifi.setText(getString(R.string.dialog_turn_off));
        } else {
            btnWifi.setText(getString(R.string.dialog_open));
        }
        wify.setVisibility(View.VISIBLE);
        wify.setAnimation(animation);
        btnWifi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                    btnWifi.setText(getString(R.string.dialog_open));
                } else {
                    wifiManager.setWifiEnabled(true);
                    btnWifi.setText(getString(R.string.dialog_turn_off));
                }
            }
        });
    }

    /**
     * Requires lp and window from setupBrightness. Each row sets this window's own brightness
     * override and writes the system brightness. Failures while building the dialog are logged,
     * not thrown.
     */
    protected void showbrightnessDialog(int brightnesslevel) {

        try {
            final CharSequence[] items = {getString(R.string.zero_percent), getString(R.string.twentyfive_percent),
                    getString(R.string.fifty_percent),
                    getString(R.string.seventyfive_percent), getString(R.string.hundered_percent)};

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivityContext());
            alertDialog.setIcon(R.drawable.widget_btn);
            alertDialog.setTitle(getString(R.string.brightness));
            alertDialog.setSingleChoiceItems(items, brightnesslevel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    float brightness2 = 0.1f;
                    dialog.dismiss();

                    // BRIGHTNESSLEVEL is stepped here and reset to 0 for the last row, but the
                    // next click on the brightness button recomputes it from the system setting.
                    BRIGHTNESSLEVEL = BRIGHTNESSLEVEL + 1;
                    Log.e("brighnessvalue", BRIGHTNESSLEVEL + "");


                    if (which == 0) {
                        brightnesssingleset.setBackgroundResource(R.drawable.brightness_on);
                        brightness2 = 0.1f;
                        lp.screenBrightness = 0.10f;
                    } else if (which == 1) {
                        brightness2 = .25f;
                        lp.screenBrightness = 0.25f;
                        brightnesssingleset.setBackgroundResource(R.drawable.brightness_twentyfive);
                    } else if (which == 2) {
                        brightness2 = .50f;
                        lp.screenBrightness = 0.50f;
                        brightnesssingleset.setBackgroundResource(R.drawable.brightness_sfifty);
                    } else if (which == 3) {
                        brightness2 = .75f;
                        lp.screenBrightness = 0.75f;
                        brightnesssingleset.setBackgroundResource(R.drawable.brightness_seventyfive);
                    } else if (which == 4) {
                        BRIGHTNESSLEVEL = 0;
                        brightness2 = 1f;
                        lp.screenBrightness = 1.0f;
                        brightnesssingleset.setBackgroundResource(R.drawable.brightness_threesixty);
                    }

                    Log.e("brightness", brightness2 + "");
                    window.setAttributes(lp);
                    // Converts the fraction to the 0 to 255 scale with truncation: 0.10 gives 25,
                    // 0.25 gives 63, 0.50 gives 127, 0.75 gives 191 and 1.0 gives 255. Each value
                    // falls inside the range that setupBrightness maps back to the same row.
                    int brightness = (int) (brightness2 * 255);
                    Log.e("SysBackLightValue", brightness + "");
                    android.provider.Settings.System.putInt(getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS,
                            brightness);
                }
            });

            alertDialog.create().show();
        } catch (Exception e) {
            Log.e("Error playing file:- ", e.toString());
        }

    }

    /**
     * Each row writes one fixed screen-off timeout in milliseconds to the system settings and
     * updates the icon. The rows are in the same order as the table in setupScreenTimeout.
     */
    protected void showTimeoutDialog(int selectedTimeout) {

        try {
            final CharSequence[] items = {getString(R.string.timeout_15sec), getString(R.string.timeout_30sec),
                    getString(R.string.timeout_1min),
                    getString(R.string.timeout_2min),
                    getString(R.string.timeout_10min),
                    getString(R.string.timeout_30min)};

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivityContext());
            alertDialog.setIcon(R.drawable.widget_btn);
            alertDialog.setTitle(getString(R.string.screen_timeout));
            alertDialog.setSingleChoiceItems(items, selectedTimeout, new DialogInterface.OnClickListener() {
                // Field of the anonymous listener and starts at 0. If a row index outside 0 to 5
                // arrived, the previous value would be written again.
                private int timeoutSelected;

                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                    if (which == 0) {
                        timeoutSelected = 15000;
                        timeoutSingleSet.setBackgroundResource(R.drawable.fifteen_sec);
                    } else if (which == 1) {
                        timeoutSelected = 30000;
                        timeoutSingleSet.setBackgroundResource(R.drawable.thirty_second_on);

                    } else if (which == 2) {
                        timeoutSelected = 60000;
                        timeoutSingleSet.setBackgroundResource(R.drawable.one_minates_on);

                    } else if (which == 3) {
                        timeoutSelected = 120000;
                        timeoutSingleSet.setBackgroundResource(R.drawable.two_minates_on);

                    } else if (which == 4) {
                        timeoutSelected = 600000;
                        timeoutSingleSet.setBackgroundResource(R.drawable.ten_minates_on);

                    } else if (which == 5) {
                        timeoutSelected = 1800000;
                        timeoutSingleSet.setBackgroundResource(R.drawable.thirty_minates_on);

                    }
                    // A failed write is ignored; by that point the icon has already changed.
                    try {
                        android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, timeoutSelected);
                    } catch (Exception e) {

                    }

                }
            });

            alertDialog.create().show();
        } catch (Exception e) {
            Log.e("Error playing file:- ", e.toString());
        }

    }


    /**
     * The order of setup matters. prefs and the editor come first, because the sound toggle
     * commits through them. The views and frame size must exist before drawBatteryLevel, and the
     * grid before the timer starts the scan.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bt_optimize_screen);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        Log.d("*************", "Loading Ad...");
        // The ad load is wrapped so that a failure, such as a missing ad view, does not stop the
        // rest of the screen from being set up.
        try {
            NativeExpressAdView mNativeExpressAdView = (NativeExpressAdView) findViewById(R.id.native_express_ad_example);
            AdRequest request = new AdRequest.Builder().build();
            mNativeExpressAdView.loadAd(request);
        } catch (Exception e) {
            Log.e("AndroidProcesses", "Native Ad Manager Loading failure" + e.toString());
        }
        Log.d("*************", "Loading Ad completed");

        ImageView toolbar_left_image = (ImageView) findViewById(R.id.toolbar_left_image);
        TextView toolbar_right_text = (TextView) findViewById(R.id.toolbar_right_text);
        String headerlabel = getString(R.string.screen);

        toolbar_right_text.setText(headerlabel);
        toolbar_left_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        deviceSize_Flag = prefs.getInt("devicesize_flag", 0);
        // Created on the UI thread during onCreate, so the scan thread's posts run on the UI
        // thread where the grid can be touched.
        handler = new Handler();

        animation = AnimationUtils.loadAnimation(BT_Optimize_screen.this, R.anim.slide);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnAction = (Button) findViewById(R.id.btnAction);
        titleText = (TextView) findViewById(R.id.title);
        countText = (TextView) findViewById(R.id.count);
        percentText = (TextView) findViewById(R.id.percentText);
        wify = (LinearLayout) findViewById(R.id.wify);
        bluetooth = (LinearLayout) findViewById(R.id.bluetooth);
        brightness = (LinearLayout) findViewById(R.id.brightness);
        screentimeout = (LinearLayout) findViewById(R.id.screentimeout);
        soundanimation = (LinearLayout) findViewById(R.id.soundanimation);
        btnWifi = (Button) findViewById(R.id.btnWifi);
        btnBluetooth = (Button) findViewById(R.id.btnBluetooth);
        brightnesssingleset = (ImageButton) findViewById(R.id.brightnesssingleset);
        timeoutSingleSet = (ImageButton) findViewById(R.id.timeoutSingleSet);
        soundSet = (ImageButton) findViewById(R.id.soundSet);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progressbar));

        batteryImage = (ImageView) findViewById(R.id.batteryImage);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);


        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        // Height and width come from LayoutParams rather than from a measured view. No layout pass
        // has run yet during onCreate.
        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        layoutHeight = params.height;
        layoutWidth = params.width;

        // Guarding both values keeps drawBatteryLevel away from a division by a zero scale and
        // from a zero-height bitmap.
        if (BatteryData.batteryInfo.getScale() != 0 && BatteryData.batteryInfo.getLevel() != 0) {
            drawBatteryLevel(BatteryData.batteryInfo.getLevel(), BatteryData.batteryInfo.getScale());
        }


        appGridView = (GridView) findViewById(R.id.appGridList);


        // Fills the bar from 1 to 100 with 45 ms sleeps. The loop ends once progressValue reaches
        // 101, which the inner check keeps off the bar.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progressValue <= 100) {
                    progressValue += 1;
                    try {
                        Thread.sleep(45);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (progressValue <= 100) {
                        progressBar.setProgress(progressValue);
                    }


                }
            }
        }).start();

        // Paces the screen by stepCounter. The 20, 40 and 80 steps post nothing but empty
        // runnables. The 60 step reveals the toggles, and the 100 step picks the action label.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (stepCounter <= 100) {
                    stepCounter += 10;
                    // Sleeps 350 ms per step when the timer field is set and 1500 ms before it is
                    // assigned. Because the field is never cleared, in practice most steps take
                    // 350 ms.
                    if (timer != null) {
                        try {
                            Thread.sleep(350);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (stepCounter >= 100) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The label depends on what the scan has found by this point.
                                // Optimize is shown only if at least one app was listed; otherwise
                                // the close label is shown.
                                if (appItems.size() > 0) {
                                    btnAction.setText(getString(R.string.Optimize));
                                } else {
                                    btnAction.setText(getString(R.string.dialog_close));
                                }
                            }
                        });
                    } else if (stepCounter >= 80) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    } else if (stepCounter >= 60) {
                        // With steps of 10 this branch runs at both 60 and 70, so each setup
                        // method runs twice and the second run replaces the click listeners
                        // installed by the first.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                setupWifiToggle();

                                setupBluetoothToggle();
                                setupBrightness();
                                setupScreenTimeout();
                                setupSoundToggle();


                            }
                        });

                    } else if (stepCounter >= 40) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });

                    } else if (stepCounter >= 20) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }


                }


            }
        }).start();


        // Scheduled with a 1500 ms delay and a 100 ms period. Cancelling the timer inside the
        // first run makes that run the last one, so the scan starts only once.
        timerTask = new TimerTask() {
            public void run() {

                if (timer != null) {
                    timer.cancel();
                }


                // The scan runs on a thread of its own, so the UI thread never waits for a size
                // callback. The grid and count are posted to the handler created on the UI thread.
                new Thread(new Runnable() {
                    public void run() {
                        Log.d("*************", "Posting handler code");

                        // The scan repeats the freeStorage call from killRunningApps, then lists
                        // running processes. A process is added to appItems only when it is not
                        // the skipped name, not a system package and reports a total size above
                        // zero.
                        PackageManager pm = getPackageManager();

                        // Ask the system to free as much cached storage as it can
                        Method[] methods = pm.getClass().getDeclaredMethods();
                        for (Method m : methods) {
                            Log.e("methods", m.getName());
                            if (m.getName().equals("freeStorage")) {
                                try {
                                    long desiredFreeStorage = Long.MAX_VALUE;
                                    m.invoke(pm, desiredFreeStorage, null);
                                } catch (Exception e) {
                                }
                                break;
                            }
                        }

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager.getRunningAppProcesses();
                            Log.e("procInfo.size()", procInfo.size() + "");

                            // Each size callback releases a permit that the scan waits for, so only
                            // one package size query runs at a time
                            final Semaphore semaphore = new Semaphore(0, true);

                            for (int i = 0; i < procInfo.size(); i++) {
                                ActivityManager.RunningAppProcessInfo info = procInfo.get(i);
                                String strProName = info.processName;
                                String packageName = info.processName.split(":")[0];
                                Log.e("packageName", packageName + "");
                                Drawable appIcon;

                                if (!strProName.equals("com.renrorix.super.battery")) {
                                    try {
                                        PackageInfo pckInfo = pm.getPackageInfo(strProName, 0);
                                        boolean isSystemPackage = isSystemPackage(pckInfo);
                                        Log.e("pkg_info", isSystemPackage + "");
                                        if (!isSystemPackage) {
                                            try {
                                                // getPackageSizeInfo is reached by reflection with a
                                                // String and an IPackageStatsObserver. Its result
                                                // arrives asynchronously in onGetStatsCompleted.
                                                Method getPackageSizeInfo = pm.getClass().getMethod(
                                                        "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                                                getPackageSizeInfo.invoke(pm, strProName,
                                                        new IPackageStatsObserver.Stub() {
                                                            @Override
                                                            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {

                                                                // The total is code plus cache plus data. For
                                                                // example, 10 MB of code, 2 MB of cache and 3 MB of
                                                                // data give 15 MB, which is above zero, so the app
                                                                // is listed.
                                                                packageSize = pStats.codeSize;
                                                                packageSize = packageSize + pStats.cacheSize;
                                                                Log.e("cacheSize", cacheSize + "");
                                                                Log.e("codeSize", packageSize + "");

                                                                packageSize = packageSize + pStats.dataSize;
                                                                Log.e("dataSize", pStats.dataSize + "");
                                                                semaphore.release();
                                                            }
                                                        });
                                            } catch (Exception ex) {
                                                Log.e("codeSize", ex.toString() + "");
                                                // When the reflective call throws, packageSize
                                                // becomes 0 and a permit is still released. The
                                                // acquire below therefore returns, and the app is
                                                // left out.
                                                packageSize = 0;
                                                semaphore.release();
                                            }
                                            try {
                                                semaphore.acquire();
                                            } catch (InterruptedException ex) {
                                                Log.e("InterruptedException", ex.toString() + "");
                                            }

                                            // packageSize holds the result of the query that just
                                            // finished, because the permit is only released after
                                            // the callback or the catch has written it.
                                            if (packageSize > 0) {
                                                try {
                                                    appIcon = pm.getApplicationIcon(strProName);
                                                    appItems.add(new AppEntry(appIcon, strProName));
                                                } catch (Exception ex) {
                                                }

                                            }
                                        }
                                    } catch (NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A post is made after every process, including skipped ones. Each
                                // post rebuilds the adapter over the shared appItems list, so the
                                // grid and count grow as the scan proceeds, and both are hidden
                                // while the list is empty.
                                handler.post(new Runnable() {
                                    public void run() {
                                        int size = appItems.size();
                                        if (size > 0) {
                                            appGridView.setVisibility(View.VISIBLE);
                                            countText.setVisibility(View.VISIBLE);
                                            countText.setText(size + " " + getString(R.string.precess_list_apps_running));
                                            appAdapter = new AppListAdapter(BT_Optimize_screen.this, R.layout.layout_list_app_details, appItems, false);
                                            appGridView.setAdapter(appAdapter);
                                        } else {
                                            appGridView.setVisibility(View.GONE);
                                            countText.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        } else {

                            // From Lollipop on, the same pass uses AndroidProcesses, with the
                            // process name used for the package lookups.
                            List<AndroidAppProcess> procInfo = AndroidProcesses.getRunningAppProcesses();

                            Log.e("procInfo.size()", procInfo.size() + "");

                            // Each size callback releases a permit that the scan waits for, so only
                            // one package size query runs at a time
                            final Semaphore semaphore = new Semaphore(0, true);

                            for (int i = 0; i < procInfo.size(); i++) {
                                AndroidAppProcess info = procInfo.get(i);
                                String strProName = info.name;
                                // From Lollipop on, packageName is only logged. The name check,
                                // the package lookup, the icon and the list entry all use the
                                // process name.
                                String packageName = info.getPackageName();
                                Log.e("packageName", packageName + "");
                                Drawable appIcon;

                                if (!strProName.equals("com.renrorix.super.battery")) {
                                    try {
                                        PackageInfo pckInfo = pm.getPackageInfo(strProName, 0);
                                        boolean isSystemPackage = isSystemPackage(pckInfo);
                                        Log.e("pkg_info", isSystemPackage + "");
                                        if (!isSystemPackage) {
                                            try {
                                                Method getPackageSizeInfo = pm.getClass().getMethod(
                                                        "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                                                getPackageSizeInfo.invoke(pm, strProName,
                                                        new IPackageStatsObserver.Stub() {
                                                            @Override
                                                            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {

                                                                packageSize = pStats.codeSize;
                                                                packageSize = packageSize + pStats.cacheSize;
                                                                Log.e("cacheSize", cacheSize + "");
                                                                Log.e("codeSize", packageSize + "");

                                                                packageSize = packageSize + pStats.dataSize;
                                                                Log.e("dataSize", pStats.dataSize + "");
                                                                semaphore.release();
                                                            }
                                                        });
                                            } catch (Exception ex) {
                                                Log.e("codeSize", ex.toString() + "");
                                                packageSize = 0;
                                                semaphore.release();
                                            }
                                            try {
                                                semaphore.acquire();
                                            } catch (InterruptedException ex) {
                                                Log.e("InterruptedException", ex.toString() + "");
                                            }

                                            if (packageSize > 0) {

                                                try {
                                                    // info.name is the same string as strProName, so the
                                                    // icon comes from the same package the size was read
                                                    // for.
                                                    appIcon = pm.getApplicationIcon(info.name);
                                                    appItems.add(new AppEntry(appIcon, strProName));
                                                } catch (Exception ex) {
                                                }
                                            }
                                        }
                                    } catch (NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }


                                // Same UI update as the pre-Lollipop branch: show and rebuild
                                // while the list is non-empty, hide while it is empty.
                                handler.post(new Runnable() {
                                    public void run() {
                                        int size = appItems.size();
                                        if (size > 0) {
                                            appGridView.setVisibility(View.VISIBLE);
                                            countText.setVisibility(View.VISIBLE);
                                            countText.setText(size + " " + getString(R.string.precess_list_apps_running));
                                            appAdapter = new AppListAdapter(BT_Optimize_screen.this, R.layout.layout_list_app_details, appItems, false);
                                            appGridView.setAdapter(appAdapter);
                                        } else {
                                            appGridView.setVisibility(View.GONE);
                                            countText.setVisibility(View.GONE);
                                        }
                                    }
                                });


                            }
                        }

                    }
                }).start();
            }
        };

        timer = new Timer();
        // The first run comes 1500 ms after onCreate. The 100 ms period never produces a second
        // run, because that first run cancels the timer.
        timer.schedule(timerTask, 1500, 100);

        // The first click stops the scan timer, so no scan starts once the user acts. Only
        // the Optimize label leads to killing. Every other label closes the screen.
        btnAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                }

                String buttonText = btnAction.getText().toString();

                // The maintain label finishes the screen. Optimize is the only label that leads to
                // killRunningApps; the close label and any other text also finish.
                if (buttonText.equalsIgnoreCase(BT_Optimize_screen.this.getResources().getString(R.string.maintain))) {
                    finish();
                } else if (buttonText.equalsIgnoreCase(BT_Optimize_screen.this.getResources().getString(R.string.Optimize))) {

                    // The adapter is rebuilt over the same list with a last argument of true,
                    // where every other place in this class passes false.
                    appAdapter = new AppListAdapter(BT_Optimize_screen.this, R.layout.layout_list_app_details, appItems, true);
                    appGridView.setAdapter(appAdapter);

                    Thread splash = new Thread() {
                        public void run() {
                            try {

                                // wait must be called while holding the thread's own monitor,
                                // hence the synchronized block. The 3000 ms wait gives the rebuilt
                                // grid time on screen before the kill pass runs on the UI thread.
                                synchronized (this) {
                                    wait(3000);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            killRunningApps();

                                        }
                                    });

                                }
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    };

                    // The worker thread returns right after posting killRunningApps. The post
                    // replaces the list and the label and then starts CleanUpDone.
                    splash.start();
                } else if (buttonText.equalsIgnoreCase(BT_Optimize_screen.this.getResources().getString(R.string.dialog_close))) {
                    finish();
                } else {
                    finish();
                }

            }
        });

    }
}
