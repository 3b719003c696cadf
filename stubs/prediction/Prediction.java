// Working replacement of the outside battery-time predictor: the time left it fills.
package prediction;

public class Prediction {
	public TimeRemaining timeRemaining = new TimeRemaining();
	int level;
	boolean charging;
	long millisPerLevel;

	/** Time left = levels to go (down to 0, or up to 100 when charging) x time per level. */
	public void calculate() {
		long millis = (charging ? 100 - level : level) * millisPerLevel;
		timeRemaining.hours = (int) (millis / 3600000);
		timeRemaining.minutes = (int) (millis / 60000 % 60);
	}

	public static class TimeRemaining {
		public int hours, minutes;
	}
}
