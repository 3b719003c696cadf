/*
 * Shows a power-saving confirmation screen. When the user confirms, it records state through
 * BatteryData and then lowers screen brightness and turns off Wi-Fi. It also sets a 30-second
 * screen timeout, clears airplane mode on releases below JELLY_BEAN_MR1, and on smaller devices
 * sets vibrate, mobile data off and Bluetooth off. The "devicesize_flag" preference and the SDK
 * level decide both which rows are visible and which settings the confirm handler changes. Both
 * buttons return RESULT_OK with the launching intent and then finish, so the caller can only tell
 * them apart by the intent's flags: 1 after applying and 0 after cancelling.
 */
package com.renrorix.super_.battery;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renrorix.super_.battery.util.BatteryData;

public class BT_Super_Power_Saving_Mode extends Activity {

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private Intent resultIntent;
    private Window window;
    private WindowManager.LayoutParams windowParams;
    /**
     * savedBrightness holds the system brightness read just before it is lowered, or 0 if that
     * read fails. screenTimeout is read before and after the new timeout is written, so only the
     * post-write value is left in it.
     */
    private int savedBrightness, screenTimeout, newScreenTimeout;

    private WifiManager wifiManager;

    private LinearLayout
            airplaneLayout,
            ringerLayout,
            mobileDataLayout,
            bluetoothLayout;
    private Button powerSaveButton, cancelButton;
    /**
     * A value of 3 or more puts the screen on the large-device path, where the ringer, Bluetooth
     * and mobile-data rows are hidden and their settings are left untouched.
     */
    private int deviceSizeFlag;
    private AudioManager audioManager;
    private boolean airplaneModeOn;
    protected BluetoothAdapter bluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_powersave);

// get saved preferences and intent info
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        // If the preference was never stored, the default 0 selects the small-device path, with
        // every row eligible for display.
        deviceSizeFlag = preferences.getInt("devicesize_flag", 0);

        // The launching intent is reused as the result, so any extras the caller put on it come
        // back unchanged.
        resultIntent = getIntent();

// get window info
        window = getWindow();
        windowParams = window.getAttributes();

// get Audiomanager
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        powerSaveButton = (Button) findViewById(R.id.powerSaveButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        mobileDataLayout = (LinearLayout) findViewById(R.id.mobiledata_Layout);
        airplaneLayout = (LinearLayout) findViewById(R.id.airplane_Layout);
        ringerLayout = (LinearLayout) findViewById(R.id.ringer_Layout);
        bluetoothLayout = (LinearLayout) findViewById(R.id.bluetooth_Layout);

        // Example: flag 3 on API 17 hides the ringer, Bluetooth, mobile-data and airplane rows,
        // while flag 1 on API 21 hides only the airplane and mobile-data rows.
        if (deviceSizeFlag >= 3) {
            //hide ringer, bluetooth and mobile data on large screens

            ringerLayout.setVisibility(View.GONE);
            bluetoothLayout.setVisibility(View.GONE);
            mobileDataLayout.setVisibility(View.GONE);

            // The click handler writes airplane mode only below JELLY_BEAN_MR1, and this check
            // matches that by hiding the airplane row from that level up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                airplaneLayout.setVisibility(View.GONE);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // hide airplanemode
            airplaneLayout.setVisibility(View.GONE);
        }

        // This check applies at every device size, after the size-based hiding above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // hide mobile data
            mobileDataLayout.setVisibility(View.GONE);
        }

// setOnclicklistener

        powerSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This runs before any setting is changed, so whatever it reads is the state
                // before power saving.
                BatteryData.saveState(BT_Super_Power_Saving_Mode.this);


// set brightness
                try {
                    savedBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                    // The window-level value dims this window at once, and the system value
                    // written below applies to the device as a whole. The cast truncates 255 *
                    // 0.25 = 63.75 to 63.
                    windowParams.screenBrightness = 0.25f;
                    window.setAttributes(windowParams);

                    int SysBackLightValue = (int) (255 * 0.25);

                    Log.e("SysBackLightValue", SysBackLightValue + "");

                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);

                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    // A failed read skips both brightness writes, since they come after the read
                    // in the same try. The toast reports the failure, but the remaining steps
                    // still run.
                    savedBrightness = 0;
                    Toast.makeText(BT_Super_Power_Saving_Mode.this,
                            getResources().getString(R.string.activation_failure),
                            Toast.LENGTH_SHORT).show();
                }

                if (deviceSizeFlag < 3) {// below 3, modify ringer and mobile data
// set Ringermode to vibrate
                    try {
                        // Any exception here is swallowed, so the steps that follow still run.
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    } catch (Exception e) {
                    }

// set Mobile Data to off
                    try {
                        // Mobile data is switched off only when it is currently on, and a failure
                        // is logged without stopping the sequence.
                        if (BatteryData.isMobileDataEnabled(BT_Super_Power_Saving_Mode.this))
                            BatteryData.setMobileDataEnabled(false, BT_Super_Power_Saving_Mode.this);
                    } catch (Exception e) {
                        Log.e("mobiledata", e.toString());
                    }

// disable flight mode
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                        try {
                            // The default of 0 treats a missing setting as airplane mode off. When
                            // the mode is on, the ternary writes 0, and the broadcast carries
                            // state false to announce that it was turned off.
                            airplaneModeOn = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                            Log.e("flightmode_enable", airplaneModeOn + "");
                            if (airplaneModeOn) {

                                Settings.System.putInt(getContentResolver(),
                                        Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);

                                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                intent.putExtra("state", !airplaneModeOn);
                                sendBroadcast(intent);
                                Log.e("if", "if");
                            }

                        } catch (Exception e) {
                            Log.e("flightmode_enable", e.toString());
                        }
                } else {// 3 or bigger, just modify flightmode
                    // On the large-device path, airplane mode is the only radio setting changed
                    // here. Wi-Fi and Bluetooth still follow below, but the Bluetooth step checks
                    // the flag again.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                        try {
                            airplaneModeOn = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                            Log.e("flightmode_enable", airplaneModeOn + "");
                            if (airplaneModeOn) {

                                Settings.System.putInt(getContentResolver(),
                                        Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);

                                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                intent.putExtra("state", !airplaneModeOn);
                                sendBroadcast(intent);
                                Log.e("if", "if");
                            }

                        } catch (Exception e) {
                            Log.e("flightmode_enable", e.toString());
                        }
                }

// set wifi to off
                wifiManager =
                        (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Wi-Fi is switched off only when it is currently enabled. The WifiManager is
                // taken from the application context.
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                }

                // get Bluetooth adapter
                try {
                    // getDefaultAdapter returns null on a device without Bluetooth, which the null
                    // check below handles.
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                    // disable bluetooth
                    if (bluetoothAdapter != null && deviceSizeFlag < 3) {
                        // Only below 3, where the row is shown, and only STATE_ON is disabled; adapters that are off or turning on or off
                        // are left alone.
                        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
                            bluetoothAdapter.disable();
                        else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {

                        } else {
                            bluetoothAdapter.getState();

                        }
                    }

                } catch (Exception e) {

                }


// set New Screen timeout time
                newScreenTimeout = 30000;

                try {
                    // The timeout is in milliseconds, so 30000 is 30 seconds. The value is read
                    // once before the write and once after it, and only for logging, so the
                    // earlier timeout is not kept.
                    screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                    Log.e("newTimeoutTime", newScreenTimeout + "");
                    Log.e("screenTimeoutMillis", screenTimeout + "");

                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, newScreenTimeout);

                    screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                    Log.e("screenTimeoutMillis", screenTimeout + "");

                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
// set Flag and finish activity
                resultIntent.setFlags(1);

                // Both buttons use RESULT_OK, so a caller that checks only the result code cannot
                // tell an apply from a cancel.
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Flag 0 tells the caller that no setting was changed.
                resultIntent.setFlags(0);

                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

    }

}
