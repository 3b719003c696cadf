/*
 * Lets the user pick a brightness percent on a 0–255 seek bar, shows it as a percent, hands it
 * back to the calling activity as the result, and saves it under "brightness" on back press. The
 * start value comes from the saved pref once BatteryData.brightnessSaved is set, otherwise from
 * the AdConfig parsed from the "adMode_data" JSON; with no JSON it stays at 25 %.
 */
package com.renrorix.super_.battery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrorix.super_.battery.util.AdConfig;
import com.renrorix.super_.battery.util.BatteryData;

public class BT_Brightness_Progress extends Activity {
    private SeekBar brightnessBar;
    private TextView percentText;

    /**
     * Seek bar units (0–255); 63 is the default 25 % scaled: 25 * 255 / 100 = 63.
     */
    private int brightnessProgress = 63;
    private float brightnessValue;
    private int savedPercent = 25;
    private int percent;

    private AdConfig settings;
    private Intent intent;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String savedData;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BatteryData.brightnessSaved = true;
        // Stores the last percent computed by the seek bar listener, or the shown start percent.
        prefsEditor.putInt("brightness", percent);
        prefsEditor.commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_brightness__progress);

        intent = getIntent();
        brightnessBar = (SeekBar) findViewById(R.id.skbBrightness);
        percentText = (TextView) findViewById(R.id.txtPercent);
        percentText.setText(savedPercent + " %");

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        savedData = prefs.getString("adMode_data", "");
        Gson gson = new Gson();
        if (!savedData.equalsIgnoreCase("")) {
            settings = gson.fromJson(savedData, AdConfig.class);

            // After the first back press the saved pref wins over the config value; it reads 0 if
            // nothing was ever stored.
            if (BatteryData.brightnessSaved) {
                savedPercent = prefs.getInt("brightness", 0);
                percentText.setText(savedPercent + " %");
                brightnessProgress = ((savedPercent * 255) / 100);
            } else {
                savedPercent = settings.getBrightness();
                percentText.setText(savedPercent + " %");
                brightnessProgress = ((savedPercent * 255) / 100);
            }
        }
        // Seeds percent so that a back press without touching the bar still saves the start value.
        percent = savedPercent;
        brightnessBar.setProgress(brightnessProgress);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                brightnessProgress = progress;
                // Shifts small readings up by 10 for the label only, while brightnessProgress
                // keeps the raw value; for example progress 5 shows 15 * 100 / 255 = 5 %.
                if (progress <= 10) {
                    progress = progress + 10;
                } else
                    brightnessProgress = progress;

                percent = ((progress * 100) / 255);
                percentText.setText(percent + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // Integer division truncates, so the start value 63 reads back as 63 * 100 / 255 =
                // 24 %, not 25 %.
                percent = ((brightnessProgress * 100) / 255);
                percentText.setText(percent + " %");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Clamps the bar to at least 10; setProgress calls onProgressChanged again with
                // the new value.
                if (brightnessProgress <= 10) {
                    brightnessProgress = 10;
                    seekBar.setProgress(brightnessProgress);
                }

                brightnessValue = ((float) brightnessProgress / 100);

                Log.e("brighnessvalue", "" + brightnessValue);

                percent = ((brightnessProgress * 100) / 255);
                percentText.setText(percent + " %");

                // The percent travels back to the caller in the intent's flags field; for example
                // progress 200 gives 78.
                intent.setFlags(percent);
                setResult(RESULT_OK, intent);
            }
        });

    }

}
