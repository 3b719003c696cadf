/*
 * Screen for editing and applying the custom power mode. onCreate loads an AdConfig from the JSON
 * preference adMode_data, or builds a default with brightness 25, and shows it. The user picks
 * brightness in a child activity, cycles the timeout through six steps and ticks the Wi-Fi and
 * Bluetooth boxes. Save writes the config back as JSON, applies it through
 * BatteryData.enableCustomMode and finishes with flags 1, while Cancel finishes with flags 0. Both
 * buttons return RESULT_OK, so the caller tells them apart only by the intent flags.
 */
package com.renrorix.super_.battery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrorix.super_.battery.util.AdConfig;
import com.renrorix.super_.battery.util.BatteryData;

public class BT_Advance_Customized_Mode extends Activity {

    // names of MainActivity.setScreenTimeout's six steps
    private static final int[] TIMEOUT_NAMES = {R.string.timeout_15sec, R.string.timeout_30sec, R.string.timeout_1min,
            R.string.timeout_2min, R.string.timeout_10min, R.string.timeout_30min};

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private Intent resultIntent;
    private AdConfig config;
    private TextView brightnessText, timeoutText;
    private CheckBox wifiCheck, bluetoothCheck;
    private Button saveButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_customized_mode);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The editor is kept so the save handler can write adMode_data without opening a new one.
        preferencesEditor = preferences.edit();

        // The launching intent is reused as the result, so whatever extras it carried go back to
        // the caller along with the flags set below.
        resultIntent = getIntent();

        // The default has brightness 25, standbyIndex 0 (15 seconds) and both flags false; once
        // anything is saved, the parsed JSON replaces the whole object, including the brightness.
        config = new AdConfig();
        config.setBrightness(25); // where the brightness picker starts
        String savedData = preferences.getString("adMode_data", "");
        if (!savedData.equalsIgnoreCase(""))
            config = new Gson().fromJson(savedData, AdConfig.class);

        brightnessText = (TextView) findViewById(R.id.brightnessText);
        timeoutText = (TextView) findViewById(R.id.timeoutText);
        wifiCheck = (CheckBox) findViewById(R.id.wifiCheck);
        bluetoothCheck = (CheckBox) findViewById(R.id.bluetoothCheck);
        saveButton = (Button) findViewById(R.id.saveButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);

        // Flag one drives the Wi-Fi box and flag two the Bluetooth box, matching the order in
        // which enableCustomMode takes wifiOn and bluetoothOn.
        wifiCheck.setChecked(config.getAdFlagOne());
        bluetoothCheck.setChecked(config.getAdFlagTwo());
        showValues();

        brightnessText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Request code 0; the chosen percent comes back through onActivityResult, which
                // stores it in config.
                startActivityForResult(new Intent(BT_Advance_Customized_Mode.this, BT_Brightness_Progress.class), 0);
            }
        });

        timeoutText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Steps through 0..5 and wraps around: from index 5 (30 minutes), 6 % 6 gives 0
                // (15 seconds). The change lives only in config until Save persists it.
                config.setStandbyIndex((config.getStandbyIndex() + 1) % TIMEOUT_NAMES.length);
                showValues();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The checkbox states are read only here, so toggling a box changes nothing until
                // Save.
                config.setAdFlagOne(wifiCheck.isChecked());
                config.setAdFlagTwo(bluetoothCheck.isChecked());
                preferencesEditor.putString("adMode_data", new Gson().toJson(config));
                // commit writes synchronously, so the stored JSON is in place before the mode is
                // applied and the screen closes.
                preferencesEditor.commit();
                // devicesize_flag defaults to 0 when it has never been stored.
                BatteryData.enableCustomMode(BT_Advance_Customized_Mode.this, config.getAdFlagOne(), config.getAdFlagTwo(),
                        config.getBrightness(), config.getStandbyIndex(), preferences.getInt("devicesize_flag", 0));

                // Flags 1 tells the caller that the mode was saved and applied.
                resultIntent.setFlags(1);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Flags 0 means cancelled; a brightness or timeout changed on this screen is
                // dropped because config was never written.
                resultIntent.setFlags(0);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // the brightness picker hands the percent back in the flags
        if (resultCode == RESULT_OK) {
            // A cancelled picker leaves config untouched; otherwise the intent's flags are taken
            // as a percent, e.g. 40 shows as "40 %".
            config.setBrightness(data.getFlags());
            showValues();
        }
    }

    private void showValues() {
        brightnessText.setText(getString(R.string.brightness) + ": " + config.getBrightness() + " %");
        // standbyIndex must stay within 0..5 to index TIMEOUT_NAMES; the timeout click handler
        // keeps it there with its modulo.
        timeoutText.setText(getString(R.string.screen_timeout) + ": " + getString(TIMEOUT_NAMES[config.getStandbyIndex()]));
    }

}
