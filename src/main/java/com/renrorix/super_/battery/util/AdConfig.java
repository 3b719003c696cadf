/*
 * Gson bean for the custom power mode, holding the brightness percent, the timeout step index and
 * two on/off flags. BT_Advance_Customized_Mode edits it, and BatteryData.enableCustomMode applies
 * it.
 */
package com.renrorix.super_.battery.util;

/**
 * The custom power mode, stored as JSON in the preference "adMode_data".
 */
public class AdConfig {

	/**
	 * A percent from 0 to 100; enableCustomMode scales it to the 0..255 system range.
	 */
	private int brightness;
	/**
	 * An index into the six timeout steps; 0 (15 seconds) when never set.
	 */
	private int standbyIndex;
	/**
	 * The first flag is Wi-Fi and the second is Bluetooth, as the customized mode screen uses
	 * them.
	 */
	private boolean adFlagOne, adFlagTwo;

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public int getStandbyIndex() {
		return standbyIndex;
	}

	public void setStandbyIndex(int standbyIndex) {
		this.standbyIndex = standbyIndex;
	}

	public boolean getAdFlagOne() {
		return adFlagOne;
	}

	public void setAdFlagOne(boolean adFlagOne) {
		this.adFlagOne = adFlagOne;
	}

	public boolean getAdFlagTwo() {
		return adFlagTwo;
	}

	public void setAdFlagTwo(boolean adFlagTwo) {
		this.adFlagTwo = adFlagTwo;
	}
}
