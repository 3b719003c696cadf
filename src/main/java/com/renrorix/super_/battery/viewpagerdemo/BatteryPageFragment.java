/*
 * Builds one of two battery detail pages, chosen by the "current_page" argument. Page 1 shows
 * estimated hours for five usage rows, scaled by the current charge level. Page 2 shows health,
 * remaining capacity, temperature, voltage, technology, status and charge source, plus a lit or
 * unlit bulb. Values come from static fields in BatteryData and from a BatteryStats object stored
 * as JSON under "battery_details" in the default shared preferences. onCreateView relies on the
 * host, preferences, Gson and cached JSON that initPreferences sets, so that call must come first.
 */
package com.renrorix.super_.battery.viewpagerdemo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrorix.super_.battery.R;
import com.renrorix.super_.battery.util.BatteryData;
import com.renrorix.super_.battery.data.BatteryDetailsLoader;
import com.renrorix.super_.battery.data.BatteryStats;

public class BatteryPageFragment extends Fragment {
    /**
     * Host activity set by initPreferences; its resources supply the larger font size on big
     * screens.
     */
    Activity activity;
    /**
     * Parsed from detailsJson in onCreateView; on page 1 it may be replaced by reloaded data or by
     * fixed fallback values.
     */
    private BatteryStats batteryStats;
    private SharedPreferences prefs;

    private SharedPreferences.Editor prefsEditor;
    /**
     * 1 or 2 from the "current_page" argument; any other value skips both branches and
     * onCreateView returns null.
     */
    private int pageNumber;
    private Gson gson;
    /**
     * Stored BatteryStats JSON, read once in initPreferences and empty when the key is absent;
     * page 1 rereads it after asking for a reload.
     */
    private String detailsJson = "";
    /**
     * Treated as a percentage: every derived value is multiplied by it and then divided by 100.
     */
    private int batteryLevel;

    /**
     * Caches the host, its default preferences, the stored JSON and a Gson instance; without this
     * call, onCreateView would hit null fields.
     */
    public void initPreferences(Activity activity){
        this.activity = activity;

        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefsEditor = prefs.edit();

        detailsJson = prefs.getString("battery_details", "");

        gson = new Gson();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to page 1 when the key is missing; getArguments() must be non-null, which
        // BatteryPagerAdapter.getItem ensures by setting a Bundle.
        pageNumber = getArguments().getInt("current_page", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout L1, L2, L3, L4, L5, L6, L7;
        TextView Tv1, Tv2, Tv3, Tv4, Tv5, Tv6, Tv7, Av1, Av2, Av3, Av4, Av5, Av6, Av7;
        ImageView Iv;
        View view = null;
        if (pageNumber==1)
        {
            view = inflater.inflate(R.layout.batterydetails_left_fragment, container, false);
            L1 = (LinearLayout) view.findViewById(R.id.ll_1);
            L2 = (LinearLayout) view.findViewById(R.id.ll_2);
            L3 = (LinearLayout) view.findViewById(R.id.ll_3);
            L4 = (LinearLayout) view.findViewById(R.id.ll_4);
            L5 = (LinearLayout) view.findViewById(R.id.ll_5);
            Tv1 = (TextView) view.findViewById(R.id.tv_1);
            Tv2 = (TextView) view.findViewById(R.id.tv_2);
            Tv3 = (TextView) view.findViewById(R.id.tv_3);
            Tv4 = (TextView) view.findViewById(R.id.tv_4);
            Tv5 = (TextView) view.findViewById(R.id.tv_5);
            Av1 = (TextView) view.findViewById(R.id.av_1);
            Av2 = (TextView) view.findViewById(R.id.av_2);
            Av3 = (TextView) view.findViewById(R.id.av_3);
            Av4 = (TextView) view.findViewById(R.id.av_4);
            Av5 = (TextView) view.findViewById(R.id.av_5);

            // Larger screens get extra row padding, the largest also bigger text
            if (BatteryData.deviceSize > 2) {
                // setPadding takes pixels, so these 10 px are not scaled by screen density.
                L1.setPadding(0, 10, 0, 10);
                L2.setPadding(0, 10, 0, 10);
                L3.setPadding(0, 10, 0, 10);
                L4.setPadding(0, 10, 0, 10);
                L5.setPadding(0, 10, 0, 10);
                
                if (BatteryData.deviceSize > 3) {
                    // getDimension already returns pixels, so COMPLEX_UNIT_PX stops setTextSize
                    // from scaling the value a second time as sp.
                    Tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));				
                    Av1.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Av2.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Av3.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Av4.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Av5.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                }
            }
            // Only firstRowHours is checked here; the other four fields must also hold integer
            // strings, or parseInt throws and view creation fails.
            if (BatteryData.firstRowHours != null) {
                batteryLevel = BatteryData.batteryInfo.getLevel();
                Log.e("intLevel", "" + batteryLevel);

                // Integer arithmetic truncates: 5 hours at level 73 gives 5*73 = 365, then 365/100
                // = 3, shown as "3 h".
                Av1.setText((Integer.parseInt(BatteryData.firstRowHours) * batteryLevel) / 100 + " h");
                Av2.setText((Integer.parseInt(BatteryData.secondRowHours) * batteryLevel) / 100 + " h");
                Av3.setText((Integer.parseInt(BatteryData.thirdRowHours) * batteryLevel) / 100 + " h");
                Av4.setText((Integer.parseInt(BatteryData.fourthRowHours) * batteryLevel) / 100 + " h");
                Av5.setText((Integer.parseInt(BatteryData.videoDisplayHours) * batteryLevel) / 100 + " h");
                Log.e("Videodisplay", "" + BatteryData.videoDisplayHours);
                Log.e("intLevel", "" + batteryLevel);
            }
            // Runs unless the stored JSON is exactly empty; when it is empty, the rows keep
            // whatever the BatteryData block above wrote.
            if(detailsJson==null || !detailsJson.equalsIgnoreCase("")){
                this.batteryStats = gson.fromJson(detailsJson, BatteryStats.class);
                // Stats count as missing when parsing yields null or firstRowHours is null or
                // blank; the other fields are not checked.
                if(batteryStats == null || batteryStats.getFirstRowHours()==null || batteryStats.getFirstRowHours().trim().length() == 0) {
                    Log.d("NEW_CODE","Running");
                    // Asks BatteryDetailsLoader to load, then rereads preferences; fresh data
                    // appears only if "battery_details" is written before load returns.
                    new BatteryDetailsLoader(getContext()).load(null);
                    detailsJson = prefs.getString("battery_details", "");
                    this.batteryStats = gson.fromJson(detailsJson, BatteryStats.class);
                    // If the data is still unusable after the reload, the fixed values 5/4/3/2/1
                    // hours and capacity 900 are used so every row below parses.
                    if(batteryStats == null || batteryStats.getFirstRowHours()==null || batteryStats.getFirstRowHours().trim().length() == 0) {
                        Log.d("NEW_CODE", "unable to reset setting fixed values");
                        this.batteryStats = new BatteryStats();
                        this.batteryStats.setFirstRowHours("5");
                        this.batteryStats.setSecondRowHours("4");
                        this.batteryStats.setThirdRowHours("3");
                        this.batteryStats.setFourthRowHours("2");
                        this.batteryStats.setCapacity("900");
                        this.batteryStats.setVideoDisplayHours("1");
                    }else{
                        Log.d("NEW_CODE","no values found resetting");
                    }
                }
                // The level is reread because the BatteryData block above may have been skipped.
                batteryLevel = BatteryData.batteryInfo.getLevel();
                Log.e("intLevel", "" + batteryLevel);

                // These calls overwrite any hours set from BatteryData; with the fallback, 5 hours
                // at level 50 gives 250/100 = 2, shown as "2 h".
                Av1.setText((Integer.parseInt(batteryStats.getFirstRowHours()) * batteryLevel) / 100 + " h");
                Av2.setText((Integer.parseInt(batteryStats.getSecondRowHours()) * batteryLevel) / 100 + " h");
                Av3.setText((Integer.parseInt(batteryStats.getThirdRowHours()) * batteryLevel) / 100 + " h");
                Av4.setText((Integer.parseInt(batteryStats.getFourthRowHours()) * batteryLevel) / 100 + " h");
                Av5.setText((Integer.parseInt(batteryStats.getVideoDisplayHours()) * batteryLevel) / 100 + " h");
                Log.e("Videodisplay", "" + BatteryData.videoDisplayHours);
                Log.e("intLevel", "" + batteryLevel);
            }
        }
        if (pageNumber == 2)
        {
            // Page 2 has seven rows, so L6/L7, Tv6/Tv7 and Av6/Av7 are used only here.
            view = inflater.inflate(R.layout.batterydetails_right_fragment, container, false);
            int Health;
            String Status;
            int Plugged;
            L1 = (LinearLayout) view.findViewById(R.id.ll_7);
            L2 = (LinearLayout) view.findViewById(R.id.ll_8);
            L3 = (LinearLayout) view.findViewById(R.id.ll_9);
            L4 = (LinearLayout) view.findViewById(R.id.ll_10);
            L5 = (LinearLayout) view.findViewById(R.id.ll_11);
            L6 = (LinearLayout) view.findViewById(R.id.ll_12);
            L7 = (LinearLayout) view.findViewById(R.id.ll_13);			
            
            Tv1 = (TextView) view.findViewById(R.id.tv_7);
            Tv2 = (TextView) view.findViewById(R.id.tv_8);
            Tv3 = (TextView) view.findViewById(R.id.tv_9);
            Tv4 = (TextView) view.findViewById(R.id.tv_10);
            Tv5 = (TextView) view.findViewById(R.id.tv_11);
            Tv6 = (TextView) view.findViewById(R.id.tv_12);
            Tv7 = (TextView) view.findViewById(R.id.tv_13);
            
            Av1 = (TextView) view.findViewById(R.id.av_7);
            Av2 = (TextView) view.findViewById(R.id.av_8);
            Av3 = (TextView) view.findViewById(R.id.av_9);
            Av4 = (TextView) view.findViewById(R.id.av_10);
            Av5 = (TextView) view.findViewById(R.id.av_11);
            Av6 = (TextView) view.findViewById(R.id.av_12);
            Av7 = (TextView) view.findViewById(R.id.av_13);
            
            Iv = (ImageView) view.findViewById(R.id.chargiconimage);

            if (BatteryData.deviceSize > 2) {
                L1.setPadding(0, 10, 0, 10);
                L2.setPadding(0, 10, 0, 10);
                L3.setPadding(0, 10, 0, 10);
                L4.setPadding(0, 10, 0, 10);
                L5.setPadding(0, 10, 0, 10);
                L6.setPadding(0, 10, 0, 10);
                L7.setPadding(0, 10, 0, 10);
                if (BatteryData.deviceSize > 3) {
                    Tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));				
                    Tv6.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Tv7.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
					
                    Av1.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Av2.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Av3.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Av4.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Av5.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Av6.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                    Av7.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsize_phone));
                }
            }
            Health = BatteryData.batteryInfo.getHealth();
            // The lookup maps are keyed by the integer code as a string, so the int is appended to
            // "" first; a code with no entry gives null.
            String BT_Health = BatteryData.healthMap.get(Health + "");
            // Temperature is reported in tenths of a degree
            String Temp = BatteryData.batteryInfo.getTemperature() / 10f + "\u2103";				
            String Voltage = BatteryData.batteryInfo.getVoltage() + "mV";
            String Technology = BatteryData.batteryInfo.getTechnology();
            batteryLevel = BatteryData.batteryInfo.getLevel();
            int Stat = BatteryData.batteryInfo.getStatus();
            Status = BatteryData.statusMap.get(Stat + "");
				
            try {
                // A missing or blank status falls back to the entry for "0"; if that is also
                // absent, equalsIgnoreCase throws, the catch logs it, and the bulb keeps its
                // layout image.
                if (Status == null || Status.trim().length() == 0) {
                    Status = BatteryData.statusMap.get("0");
                }
                // The bulb is lit only for statuses named CHARGING or FULL, compared
                // case-insensitively.
                if (Status.equalsIgnoreCase("CHARGING") || Status.equalsIgnoreCase("FULL")) {
                    Iv.setImageResource(R.drawable.bulb_on);
                } else {
                    Iv.setImageResource(R.drawable.bulb_off);
                }
            } catch (Exception e) {
                Log.d("MyFragment", "Status Not Found", e);
            }
            try {
                // All labels are set inside one try block, so an exception stops the later writes
                // and leaves earlier ones in place.
                Plugged = BatteryData.batteryInfo.getPlugged();
                String ChargeSource = BatteryData.plugMap.get(Plugged + "");
                Av1.setText(BT_Health);
                Av3.setText(Temp);
                Av4.setText(Voltage);
                Av5.setText(Technology);
                Av6.setText(Status);
                Av7.setText(ChargeSource);

                // Capacity text is written up to three times, each write replacing the last: a
                // placeholder, then BatteryData capacity scaled by level (3000 at level 40 gives
                // 120000/100 = 1200, shown as "1200mAH"), then the stored stats capacity.
                Av2.setText("Unknown mAH");
                if (BatteryData.batteryCapacity != null) {
                    Av2.setText(((Integer.parseInt(BatteryData.batteryCapacity) * batteryLevel) / 100 + "mAH"));
                }
                // Unlike page 1, there is no reload or fallback here: if the stored capacity does
                // not parse, the catch keeps the previous text.
                if(!detailsJson.equalsIgnoreCase("")) {
                    this.batteryStats = gson.fromJson(detailsJson, BatteryStats.class);
                    Av2.setText(((Integer.parseInt(batteryStats.getCapacity()) * batteryLevel) / 100 + "mAH"));
                }

            } catch (Exception e) {
                Log.d("MyFragment", "Unknown mAH", e);
            }			
        }
        // Null when pageNumber is neither 1 nor 2.
        return view;
    }
}
