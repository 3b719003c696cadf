/*
 * Forwards every broadcast it receives, whatever its action, to BatteryData.updateBatteryStatus
 * with the receiving context, and does nothing else.
 */
package com.renrorix.super_.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrorix.super_.battery.util.BatteryData;

public class BatteryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BatteryData.updateBatteryStatus(context);
	}

}
