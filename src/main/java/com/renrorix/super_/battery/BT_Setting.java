/*
 * Settings screen with three on/off switches kept in default shared preferences under "sound",
 * "Battery_Status_Notification" and "Start_App_on_Charging", each defaulting to true. onCreate
 * reads them, shows a set or not-set icon for each, and wires each row to flip its value. On each
 * click the value is read again from preferences rather than from the field, the opposite is
 * written with commit, and the icon is swapped. The header back icon simply finishes the screen.
 */
package com.renrorix.super_.battery;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BT_Setting extends  Activity {
	private LinearLayout notificationButton, chargeStartButton, soundButton;
	private ImageView notificationIcon, chargeStartIcon, soundIcon;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Mirror the stored preferences; they are loaded in onCreate and refreshed at the start of
	 * every click.
	 */
	private boolean soundEnabled, batteryNotification, startOnCharging;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.battery_settings);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		// The default of true means a fresh install shows all three switches as on.
		startOnCharging = prefs.getBoolean("Start_App_on_Charging", true);
		batteryNotification = prefs.getBoolean("Battery_Status_Notification", true);
		soundEnabled = prefs.getBoolean("sound", true);

		ImageView headerBackIcon = (ImageView) findViewById(R.id.headerBackIcon);
		TextView headerButtonText = (TextView) findViewById(R.id.headerButtonText);
		headerButtonText.setText(getString(R.string.settings));
		headerBackIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// buttons
		notificationButton = (LinearLayout) findViewById(R.id.notificationButton);
		chargeStartButton = (LinearLayout) findViewById(R.id.chargeStartButton);
		soundButton = (LinearLayout) findViewById(R.id.soundButton);

		// status icons
		chargeStartIcon = (ImageView) findViewById(R.id.chargeStartIcon);
		notificationIcon = (ImageView) findViewById(R.id.notificationIcon);
		soundIcon = (ImageView) findViewById(R.id.soundIcon);

		if (soundEnabled) {
			soundIcon.setImageResource(R.drawable.celltwo_list_icon_all_set);
		} else {
			soundIcon.setImageResource(R.drawable.cellone_mode_setting_icon_not_set);
		}
		if (startOnCharging) {
			chargeStartIcon.setImageResource(R.drawable.celltwo_list_icon_all_set);
		} else {
			chargeStartIcon.setImageResource(R.drawable.cellone_mode_setting_icon_not_set);
		}
		if (batteryNotification) {
			notificationIcon.setImageResource(R.drawable.celltwo_list_icon_all_set);
		} else {
			notificationIcon.setImageResource(R.drawable.cellone_mode_setting_icon_not_set);
		}

		soundButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggling from the stored value keeps icon and preference in step; for example, a
				// stored true shows the not-set icon and writes false, and the next click reads
				// false and writes true.
				soundEnabled = prefs.getBoolean("sound", true);
				if (soundEnabled) {
					soundIcon.setImageResource(R.drawable.cellone_mode_setting_icon_not_set);
					prefsEditor.putBoolean("sound", false);
					// commit writes synchronously, so the new value is stored before the next
					// click reads it.
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("sound", true);
					prefsEditor.commit();
					soundIcon.setImageResource(R.drawable.celltwo_list_icon_all_set);
				}
			}
		});

		notificationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same toggle pattern as sound, applied to the battery status notification
				// preference.
				batteryNotification = prefs.getBoolean("Battery_Status_Notification", true);
				if (batteryNotification) {
					notificationIcon.setImageResource(R.drawable.cellone_mode_setting_icon_not_set);
					prefsEditor.putBoolean("Battery_Status_Notification", false);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("Battery_Status_Notification", true);
					prefsEditor.commit();
					notificationIcon.setImageResource(R.drawable.celltwo_list_icon_all_set);
				}
			}
		});

		chargeStartButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same toggle pattern, applied to the preference for starting the app on charging.
				startOnCharging = prefs.getBoolean("Start_App_on_Charging", true);
				if (startOnCharging) {
					chargeStartIcon.setImageResource(R.drawable.cellone_mode_setting_icon_not_set);
					prefsEditor.putBoolean("Start_App_on_Charging", false);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("Start_App_on_Charging", true);
					prefsEditor.commit();
					chargeStartIcon.setImageResource(R.drawable.celltwo_list_icon_all_set);
				}
			}
		});
	}

}
