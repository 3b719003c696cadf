// Working replacement of the outside battery-time predictor: turns the recorded changes into a rate.
package prediction;

import android.content.Context;

public class PredictionEstimator {
	/** Rates used until a level change in that direction is recorded: 9 min and 1.5 min per level. */
	static final long DEFAULT_DISCHARGING_MILLIS_PER_LEVEL = 9 * 60 * 1000L;
	static final long DEFAULT_CHARGING_MILLIS_PER_LEVEL = 90 * 1000L;
	/** The app's stored default type: the average time per level over the recorded changes. */
	static final String TYPE_RECORDED_AVERAGE = "-3";
	private String type = TYPE_RECORDED_AVERAGE;

	public PredictionEstimator(Context context) {
	}

	public void setPredictionType(String type) {
		this.type = type;
	}

	public void estimate(BatteryRecorder recorder) {
		if (!TYPE_RECORDED_AVERAGE.equals(type))
			return;
		Prediction prediction = recorder.prediction;
		prediction.level = recorder.level;
		prediction.charging = recorder.charging;
		if (recorder.recordedLevels > 0)
			prediction.millisPerLevel = recorder.recordedMillis / recorder.recordedLevels;
		else
			prediction.millisPerLevel = recorder.charging ? DEFAULT_CHARGING_MILLIS_PER_LEVEL
					: DEFAULT_DISCHARGING_MILLIS_PER_LEVEL;
	}
}
