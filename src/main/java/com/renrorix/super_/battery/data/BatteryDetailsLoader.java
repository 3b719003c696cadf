package com.renrorix.super_.battery.data;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.renrorix.super_.battery.util.BatteryData;

/**
 * Works out the hours per use for a battery capacity and stores them in battery_details and
 * BatteryData. Each row is the capacity divided by a typical drain in mA.
 */
public class BatteryDetailsLoader {
    private Context context;

    public BatteryDetailsLoader(Context context) {
        this.context = context;
    }

    /**
     * @param capacity mAh, or null for this device's capacity from the platform (900 if none)
     */
    public void load(String capacity) {
        // A non-numeric string throws NumberFormatException, which is not caught here.
        int mAh = (capacity != null) ? Integer.parseInt(capacity) : getPlatformCapacity();
        BatteryStats stats = new BatteryStats();
        stats.setCapacity("" + mAh);
        // Integer division truncates. 3000 mAh gives 16, 13, 10, 6 and 3 hours, and under 180 mAh
        // every row is 0.
        stats.setFirstRowHours("" + mAh / 180);
        stats.setSecondRowHours("" + mAh / 225);
        stats.setThirdRowHours("" + mAh / 300);
        stats.setFourthRowHours("" + mAh / 450);
        stats.setVideoDisplayHours("" + mAh / 900);

        // The static fields and the stored JSON always receive the same strings.
        BatteryData.batteryCapacity = stats.getCapacity();
        BatteryData.firstRowHours = stats.getFirstRowHours();
        BatteryData.secondRowHours = stats.getSecondRowHours();
        BatteryData.thirdRowHours = stats.getThirdRowHours();
        BatteryData.fourthRowHours = stats.getFourthRowHours();
        BatteryData.videoDisplayHours = stats.getVideoDisplayHours();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("battery_details", new Gson().toJson(stats)).commit();
    }

    private int getPlatformCapacity() {
        try {
            // PowerProfile is a hidden platform class. A missing class or method, or a result that
            // is not a Double, is logged, and 900 is used.
            Class<?> powerProfile = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = powerProfile.getConstructor(Context.class).newInstance(context);
            // The cast truncates, e.g. 2999.9 becomes 2999. A capacity of 0 or below falls back to
            // 900.
            double mAh = (Double) powerProfile.getMethod("getBatteryCapacity").invoke(profile);
            if (mAh > 0)
                return (int) mAh;
        } catch (Exception e) {
            Log.d("BatteryDetailsLoader", "power profile", e);
        }
        return 900;
    }
}
