/*
 * Gson bean for the battery_details preference: the capacity and hours per use, all kept as
 * decimal strings. BatteryDetailsLoader fills it with integer quotients, so the hours are always
 * whole numbers. Gson maps JSON keys to these field names, so renaming a field leaves earlier
 * stored JSON unread for that value.
 */
package com.renrorix.super_.battery.data;

/**
 * Hours per use and the capacity in mAh, kept as JSON in the prefs key battery_details.
 */
public class BatteryStats {
    /**
     * With 3000 mAh the loader stores "16", "13", "10", "6" and "3" for the rows and video, each
     * being 3000 divided by 180, 225, 300, 450 or 900 and truncated.
     */
    private String firstRowHours, secondRowHours, thirdRowHours, fourthRowHours, videoDisplayHours, capacity;

    public String getFirstRowHours() {
        return firstRowHours;
    }

    public void setFirstRowHours(String firstRowHours) {
        this.firstRowHours = firstRowHours;
    }

    public String getSecondRowHours() {
        return secondRowHours;
    }

    public void setSecondRowHours(String secondRowHours) {
        this.secondRowHours = secondRowHours;
    }

    public String getThirdRowHours() {
        return thirdRowHours;
    }

    public void setThirdRowHours(String thirdRowHours) {
        this.thirdRowHours = thirdRowHours;
    }

    public String getFourthRowHours() {
        return fourthRowHours;
    }

    public void setFourthRowHours(String fourthRowHours) {
        this.fourthRowHours = fourthRowHours;
    }

    public String getVideoDisplayHours() {
        return videoDisplayHours;
    }

    public void setVideoDisplayHours(String videoDisplayHours) {
        this.videoDisplayHours = videoDisplayHours;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }
}
