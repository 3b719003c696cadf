// Working replacement of the outside battery-time predictor: records each level change with its time.
package prediction;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

public class BatteryRecorder {
	public Prediction prediction = new Prediction();
	int level;
	boolean charging;
	long recordedMillis;
	int recordedLevels;

	/**
	 * Adds the time since the last level change to the totals of the current direction (charging or
	 * discharging); a plug change starts a new record without counting.
	 */
	public void update(Intent intent, SharedPreferences prefs) {
		level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
				/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) > 0;
		String key = charging ? "recorder_charging_" : "recorder_discharging_";
		int lastLevel = prefs.getInt("recorder_level", -1);
		boolean sameDirection = prefs.getBoolean("recorder_charging", charging) == charging;
		if (level != lastLevel || !sameDirection) {
			long now = System.currentTimeMillis();
			SharedPreferences.Editor editor = prefs.edit();
			if (lastLevel >= 0 && sameDirection) {
				editor.putLong(key + "millis", prefs.getLong(key + "millis", 0)
						+ now - prefs.getLong("recorder_time", now));
				editor.putInt(key + "levels", prefs.getInt(key + "levels", 0)
						+ Math.abs(level - lastLevel));
			}
			editor.putInt("recorder_level", level).putBoolean("recorder_charging", charging)
					.putLong("recorder_time", now).commit();
		}
		recordedMillis = prefs.getLong(key + "millis", 0);
		recordedLevels = prefs.getInt(key + "levels", 0);
	}
}
