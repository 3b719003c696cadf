/*
 * Confirmation screen for sleep mode. Save applies BatteryData.enableNormalMode (brightness 25 of
 * 255, a 15 second timeout, Wi-Fi and Bluetooth off, and a silent ringer below device size 3) and
 * finishes with flags 1. Cancel finishes with flags 0, and both return RESULT_OK.
 */
package com.renrorix.super_.battery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrorix.super_.battery.util.BatteryData;

public class BT_Sleep_Mode extends Activity {

    private SharedPreferences preferences;
    private Intent resultIntent;
    private TextView ringerText;
    private Button saveButton, cancelButton;
    private int deviceSizeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_mode);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Read once here, so the hidden ringer note and the size passed to enableNormalMode always
        // agree.
        deviceSizeFlag = preferences.getInt("devicesize_flag", 0);

        // The launching intent is sent back as the result, carrying flags 1 or 0.
        resultIntent = getIntent();

        saveButton = (Button) findViewById(R.id.saveButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        ringerText = (TextView) findViewById(R.id.ringerText);

        // the ringer is changed below size 3 only
        if (deviceSizeFlag >= 3)
            ringerText.setVisibility(View.GONE);

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // enableNormalMode saves the current settings first, so BatteryData.disableMode
                // can restore them later.
                BatteryData.enableNormalMode(BT_Sleep_Mode.this, deviceSizeFlag);

                resultIntent.setFlags(1);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resultIntent.setFlags(0);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

    }

}
