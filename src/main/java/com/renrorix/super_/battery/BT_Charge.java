/*
 * Shows the device's charging state: a wave gauge with the battery percent, the plug type, three
 * charge stages (fast, full, trickle) and an estimated time. onResume registers batteryReceiver
 * for ACTION_BATTERY_CHANGED, and onPause and onDestroy unregister it. Each broadcast copies its
 * extras into the shared BatteryData.batteryInfo, then updateBatteryView redraws the plug row and
 * stages from that shared object, and the time text is read through ChargeEstimator from the
 * preferences. Touching a stage icon shows a short popup that a Timer removes after two seconds,
 * and the bottom navigation entries start sibling activities and finish this one.
 */
package com.renrorix.super_.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorix.super_.battery.util.BatteryData;
import com.renrorix.super_.battery.util.ChargeEstimator;

import java.util.Timer;
import java.util.TimerTask;

import me.itangqi.waveloadingview.WaveLoadingView;

public class BT_Charge extends Activity {

    private LinearLayout topLayout, firstRowLayout, secondRowLayout;
    LinearLayout chargeInfoLayout;
    private LinearLayout batteryNavLayout, modeNavLayout, detailsNavLayout, taskKillerNavLayout, mainLayout;
    private ImageView topIcon, fastChargeIcon, fullChargeIcon, trickleChargeIcon, pluggedIcon;
    private ImageView firstIcon, secondIcon, thirdIcon, pluggedTypeIcon, batteryIcon, statusIcon;
    private TextView firstStatusText, secondStatusText, thirdStatusText, pluggedText;
    TextView timeLabel, timeValueText;
    private TextView unusedText1, unusedText2, unusedText3, unusedText4;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Values of the last battery broadcast; batteryPercent is also recomputed by updateBatteryView
     * and drives the stage thresholds. deviceSizeFlag comes from the "devicesize_flag" pref and
     * chooses the popup margins.
     */
    private int deviceSizeFlag, health,smallIconId, batteryStatus, level, plugged, temperature, voltage, batteryPercent, batteryScale;
    private boolean present;
    private String technology;

    private Intent powerUsageIntent, serviceIntent ;

    private Handler handler;
    /**
     * Null until onCreate resolves the power usage summary screen; it stays null when no installed
     * activity handles that action.
     */
    ResolveInfo powerUsageInfo;

    /**
     * hideTimer holds the pending popup dismissal, so a new popup can cancel the previous timer
     * before scheduling its own.
     */
    private TimerTask hideTask;
    private Timer hideTimer;

    private WaveLoadingView waveView;
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Supplies the charging or discharging time text from the preferences on each broadcast.
     */
    private ChargeEstimator estimator = new ChargeEstimator();

    private Animation fadeInAnim, pluggedAnim, blinkAnim;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            finish();
        } catch (Exception e) {
            Log.d("BT_CHARGE", "onBackPressed", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_charge);

        // All view lookups share one try: if one throws, the remaining fields stay null, and the
        // listener blocks below then fail inside their own try and are only logged.
        try {
            topLayout = (LinearLayout) findViewById(R.id.llTop);
            fadeInAnim = AnimationUtils.loadAnimation(BT_Charge.this, R.anim.fadein);
            blinkAnim = AnimationUtils.loadAnimation(BT_Charge.this, R.anim.blink_anim);
            topLayout.startAnimation(fadeInAnim);

            handler = new Handler();
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefsEditor = prefs.edit();

            deviceSizeFlag = prefs.getInt("devicesize_flag", 0);

            unusedText4 = (TextView) findViewById(R.id.txtZero2);
            pluggedText = (TextView) findViewById(R.id.txtPlugged);
            pluggedIcon = (ImageView) findViewById(R.id.imgPlugged);

            topIcon = (ImageView) findViewById(R.id.imgFb_like);
            pluggedTypeIcon = (ImageView) findViewById(R.id.pluggedtype);
            batteryIcon = (ImageView) findViewById(R.id.imgbatterypluge);
            statusIcon = (ImageView) findViewById(R.id.pluged_status);
            mainLayout = (LinearLayout) findViewById(R.id.llmain_layout);
            batteryNavLayout = (LinearLayout) findViewById(R.id.llbattery);
            modeNavLayout = (LinearLayout) findViewById(R.id.llbattery_setting);
            detailsNavLayout = (LinearLayout) findViewById(R.id.llbatttery_Details);
            taskKillerNavLayout = (LinearLayout) findViewById(R.id.llTask_Killer);
            mainLayout.setBackgroundResource(R.drawable.main_background_img);

            firstIcon = (ImageView) findViewById(R.id.imgCharge_no1);
            fastChargeIcon = (ImageView) findViewById(R.id.imgfastcharge);
            firstRowLayout = (LinearLayout) findViewById(R.id.llCharge_no1);
            secondIcon = (ImageView) findViewById(R.id.imgCharge_no2);
            fullChargeIcon = (ImageView) findViewById(R.id.imgfullcharge);
            secondRowLayout = (LinearLayout) findViewById(R.id.llCharge_no2);
            thirdIcon = (ImageView) findViewById(R.id.imgCharge_no3);
            trickleChargeIcon = (ImageView) findViewById(R.id.imgtricklecharge);
            unusedText1 = (TextView) findViewById(R.id.txtZero5);
            firstStatusText = (TextView) findViewById(R.id.txtfastcharge);
            unusedText2 = (TextView) findViewById(R.id.txtZero6);
            secondStatusText = (TextView) findViewById(R.id.txtfullcharge);
            unusedText3 = (TextView) findViewById(R.id.txtZero7);
            thirdStatusText = (TextView) findViewById(R.id.tricklecharge);

            timeLabel = (TextView) findViewById(R.id.txtTimeLeft1);
            timeValueText = (TextView) findViewById(R.id.txtTimeLeft);
            chargeInfoLayout = (LinearLayout) findViewById(R.id.llBottom);
        } catch (Exception e) {
            Log.d("onCreate", "initialsing", e);
        }

        try {
            // Touch listeners run for every touch event, not only the first press, so a drag
            // re-creates the popup and restarts its two-second timer; returning false leaves the
            // event unconsumed. The drawable bounds' left and top serve as the dropdown offsets.
            fastChargeIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {

                    Drawable drawable = fastChargeIcon.getDrawable();
                    Rect bounds = drawable.getBounds();

                    int x = bounds.left;
                    int y = bounds.top;
                    showChargePopup(fastChargeIcon, x, y, "fastcharge");
                    return false;
                }
            });
        } catch (Exception e) {
            Log.d("onCreate", "imgfastcharge onclick", e);
        }

        try {
            fullChargeIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {

                    Drawable drawable = fullChargeIcon.getDrawable();
                    Rect bounds = drawable.getBounds();

                    int x = bounds.left;
                    int y = bounds.top;
                    showChargePopup(fullChargeIcon, x, y, "fullcharge");
                    return false;
                }
            });
        } catch (Exception e) {
            Log.d("onCreate", "imgfullcharge", e);
        }

        try {
            trickleChargeIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {

                    Drawable drawable = trickleChargeIcon.getDrawable();
                    Rect bounds = drawable.getBounds();

                    int x = bounds.left;
                    int y = bounds.top;
                    showChargePopup(trickleChargeIcon, x, y, "tricklecharge");
                    return false;
                }
            });
        } catch (Exception e) {
            Log.d("onCreate", "imgtricklecharge", e);
        }


        try {

            // Each navigation entry starts its target and finishes this activity so it does not
            // stay on the back stack, then passes 0, 0 to overridePendingTransition to switch
            // without animation.
            batteryNavLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View views) {
                    Intent i = new Intent(BT_Charge.this, MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
        } catch (Exception e) {
            Log.d("onCreate", "llBattery", e);
        }

        try {

            detailsNavLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View views) {
                    Intent i = new Intent(BT_Charge.this, BT_Details.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
        } catch (Exception e) {
            Log.d("onCreate", "llbatttery_Details", e);
        }

        try {

            taskKillerNavLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View views) {
                    Intent i = new Intent(BT_Charge.this, BT_Task_Killer.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
        } catch (Exception e) {
            Log.d("onCreate", "llTask_Killer", e);
        }

        try {

            modeNavLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View views) {
                    Intent i = new Intent(BT_Charge.this, BT_Mode_Setting_List.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
        } catch (Exception e) {
            Log.d("onCreate", "llMode", e);
        }

        waveView = (WaveLoadingView) findViewById(R.id.wlBatteryView);
        // powerUsageInfo is a fresh instance field here, so the lookup always runs;
        // resolveActivity returns null when nothing handles the action, and then the gauge gets no
        // click listener.
        if (powerUsageInfo == null) {
            powerUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            powerUsageInfo = getPackageManager().resolveActivity(powerUsageIntent, 0);
        }
        if (powerUsageInfo != null) {
            waveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(BT_Charge.this.powerUsageIntent);
                }
            });
        }
    }


    /**
     * Runs on the main thread for each battery change while registered; because the broadcast is
     * sticky, it also delivers the current state right after registration in onResume.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {


                // Missing int extras default to 0: plugged 0 selects the unplugged branches, and
                // level 0 makes updateBatteryView keep the previous percent.
                health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                Log.e("health", "" + health);

                smallIconId = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
                Log.e("icon_small", "" + smallIconId);

                plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                Log.e("plugged", "" + plugged);

                present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
                Log.e("present", "" + present);

                technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
                Log.e("technology", "" + technology);

                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                Log.e("temperature", "" + temperature);

                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                Log.e("voltage", "" + voltage);

                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                Log.e("level", "" + level);

                batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                Log.e("status", "" + batteryStatus);

                batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                Log.e("scale", "" + batteryScale);

                // Percent of full scale; for example level 45 of scale 100 gives 45. A scale of 0
                // throws ArithmeticException here, which jumps to the catch and skips the
                // BatteryData update and the gauge.
                batteryPercent = (level * 100) / batteryScale;

                BatteryData.batteryInfo.setHealth(health);

                BatteryData.batteryInfo.setLevel(level);

                BatteryData.batteryInfo.setPlugged(plugged);

                BatteryData.batteryInfo.setScale(batteryScale);

                BatteryData.batteryInfo.setStatus(batteryStatus);

                BatteryData.batteryInfo.setTechnology(technology);

                BatteryData.batteryInfo.setTemperature(temperature);

                BatteryData.batteryInfo.setVoltage(voltage);

                // Redraws from the shared object rather than the locals, so the view matches what
                // onResume will later read.
                updateBatteryView(BatteryData.batteryInfo.getLevel(), BatteryData.batteryInfo.getScale());

                if (waveView != null) {
                    waveView.setCenterTitle(batteryPercent + " %");
                    waveView.setProgressValue(batteryPercent);
                }
            } catch (Exception e) {

                Log.d("BT_CHARGE", "onReceive", e);
            }


            // Runs even when the try failed; plugged then keeps its value from the previous
            // broadcast, or 0 before any broadcast, which selects the discharging estimate.
            if (plugged > 0) {
                timeLabel.setText("Charging Left :");
                timeValueText.setText(estimator.getString(prefs, "prediction_estimates_charging", "Estimating..."));

            } else {
                timeValueText.setText(estimator.getString(prefs, "prediction_estimates_discharging", "Estimating..."));
                timeLabel.setText("Time Left :");
            }
        }
    };

    /**
     * Rebuilds the plug row and the three stage rows from BatteryData.batteryInfo; level and scl
     * only refresh batteryPercent. A zero level or scale keeps the previous percent, so the stages
     * follow the last valid reading.
     */
    private void updateBatteryView(int level, int scl) {
        Log.e("level", "" + level);
        Log.e("scale2", "" + scl);
        try {
            if ((level != 0) && (scl != 0))
                batteryPercent = (level * 100) / scl;
        } catch (Exception e) {
            Log.d("BT_CHARGE", "baterrylevel", e);

        }
        if ((BatteryData.batteryInfo != null) && (BatteryData.plugMap != null)) {

            // The charging branch runs only for plugged types other than 0 and 3.
            if ((BatteryData.batteryInfo.getPlugged() != 0) && (BatteryData.batteryInfo.getPlugged() != 3)) {
                try {

                    chargeInfoLayout.setVisibility(View.VISIBLE);
                    pluggedText.setVisibility(View.VISIBLE);
                    pluggedIcon.setVisibility(View.VISIBLE);

                    int pluggedType = BatteryData.batteryInfo.getPlugged();
                    // plugMap is keyed by the type number as a string; a null or blank entry
                    // falls back to the entry for "0".
                    String STR_PLUGGED = BatteryData.plugMap.get(pluggedType + "");

                    Log.d("STR_PLUGGED", STR_PLUGGED);
                    if ((STR_PLUGGED == null) || (STR_PLUGGED.trim().length() == 0))
                        STR_PLUGGED = BatteryData.plugMap.get("0");

                    pluggedText.setText(STR_PLUGGED);

                    // A label other than AC, USB or Wireless keeps whatever icon the view already
                    // had.
                    if (STR_PLUGGED.equalsIgnoreCase("AC")) {
                        pluggedIcon.setImageResource(R.drawable.pluged_ac_icon);
                    } else if (STR_PLUGGED.equalsIgnoreCase("USB")) {
                        pluggedIcon.setImageResource(R.drawable.pluged_usb_icon);
                    } else if (STR_PLUGGED.equalsIgnoreCase("Wireless")) {
                        pluggedIcon.setImageResource(R.drawable.pluged_wireless_icon);
                    }

                    // The plug animation is loaded and restarted on each update, so it replays
                    // with every broadcast while charging.
                    pluggedAnim = AnimationUtils.loadAnimation(BT_Charge.this, R.anim.plugged_icon_anim);
                    pluggedIcon.startAnimation(pluggedAnim);

                } catch (Exception e) {
                    Log.d("BT_CHARGE", "baterrylevel", e);
                }
                try {
                    // Stage thresholds on batteryPercent: up to 80 marks fast charging as current;
                    // 81 to 99 marks fast as done and full as current; 100 or more marks both as
                    // done and trickle as current. For example, 85 % takes the second branch and
                    // turns the first row dark green.
                    if (batteryPercent <= 80) {
                        firstStatusText.setText(getString(R.string.Ch_Present));
                        firstIcon.setImageResource(R.drawable.check_mark_imge);
                        firstIcon.setAnimation(blinkAnim);
                        fastChargeIcon.setImageResource(R.drawable.charge_no_check_imge);
                    } else if (batteryPercent < 100) {
                        firstStatusText.setText(getString(R.string.Ch_Completed));
                        secondStatusText.setText(getString(R.string.Ch_Present));
                        firstIcon.setImageResource(R.drawable.check_mark_imge);
                        secondIcon.setImageResource(R.drawable.check_mark_imge);
                        secondIcon.setAnimation(blinkAnim);
                        fastChargeIcon.setImageResource(R.drawable.charge_no_check_imge);
                        fullChargeIcon.setImageResource(R.drawable.charge_no_cross_imge);
                        firstRowLayout.setBackgroundColor(getResources().getColor(R.color.green_color_dark));
                    } else {
                        firstStatusText.setText(getString(R.string.Ch_Completed));
                        secondStatusText.setText(getString(R.string.Ch_Completed));
                        thirdStatusText.setText(getString(R.string.Ch_Present));
                        firstIcon.setImageResource(R.drawable.check_mark_imge);
                        secondIcon.setImageResource(R.drawable.check_mark_imge);
                        thirdIcon.setImageResource(R.drawable.check_mark_imge);
                        thirdIcon.setAnimation(blinkAnim);
                        fastChargeIcon.setImageResource(R.drawable.charge_no_check_imge);
                        fullChargeIcon.setImageResource(R.drawable.charge_no_cross_imge);
                        trickleChargeIcon.setImageResource(R.drawable.charge_no_cross_imge2);
                        firstRowLayout.setBackgroundColor(getResources().getColor(R.color.green_color_dark));
                        secondRowLayout.setBackgroundColor(getResources().getColor(R.color.green_color_dark));
                    }
                } catch (Exception e) {
                    Log.d("BT_CHARGE", "baterrylevel", e);
                }
            } else {
                // For plugged 0 or 3 this hides the plug row and time area, marks all three stages
                // as not present on red rows, and clears the blink animations so no stage keeps
                // flashing.
                try {
                    chargeInfoLayout.setVisibility(View.INVISIBLE);
                    pluggedText.setVisibility(View.INVISIBLE);
                    pluggedIcon.setVisibility(View.INVISIBLE);

                    firstStatusText.setText(getString(R.string.Ch_Not_Preset));
                    secondStatusText.setText(getString(R.string.Ch_Not_Preset));
                    thirdStatusText.setText(getString(R.string.Ch_Not_Preset));
                    firstIcon.setImageResource(R.drawable.check_mark_imge);
                    secondIcon.setImageResource(R.drawable.check_mark_imge);
                    thirdIcon.setImageResource(R.drawable.check_mark_imge);
                    fastChargeIcon.setImageResource(R.drawable.charge_no_check_imge);
                    fullChargeIcon.setImageResource(R.drawable.charge_no_cross_imge);
                    trickleChargeIcon.setImageResource(R.drawable.charge_no_cross_imge2);
                    firstRowLayout.setBackgroundColor(getResources().getColor(R.color.red_color_dark));
                    secondRowLayout.setBackgroundColor(getResources().getColor(R.color.red_color_dark));
                    firstIcon.setAnimation(null);
                    secondIcon.setAnimation(null);
                    thirdIcon.setAnimation(null);
                } catch (Exception e) {
                    Log.d("BT_CHARGE", "baterrylevel", e);
                }
            }


        } else {
            // Without the shared data or plug map, only the plug row and time area are hidden; the
            // stage rows keep their last state.
            chargeInfoLayout.setVisibility(View.INVISIBLE);
            pluggedText.setVisibility(View.INVISIBLE);
            pluggedIcon.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Builds a new popup from popup_layout on each call. from picks the text and where the arrow
     * image sits: left for fast, centre for full, right for trickle, with 55 px side margins when
     * deviceSizeFlag is 3 or more and 30 px otherwise. Any other from leaves the text as inflated
     * and the arrow without gravity.
     */
    @SuppressLint("NewApi")
    public void showChargePopup(View anchorView, int x, int y, String from) {

        try {
            popupView = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_layout, null);
            LinearLayout popupLayout = (LinearLayout) popupView.findViewById(R.id.popuplayout);
            TextView textChargeHealth = (TextView) popupView.findViewById(R.id.tvchargehealth);
            ImageView anchor = (ImageView) popupView.findViewById(R.id.anchor);
            LinearLayout.LayoutParams anchorParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if (from.equalsIgnoreCase("fastcharge")) {
                textChargeHealth.setText(getString(R.string.fast));
                anchorParams.gravity = Gravity.LEFT;
                if (deviceSizeFlag >= 3)
                    anchorParams.setMargins(55, 0, 0, 0);
                else
                    anchorParams.setMargins(30, 0, 0, 0);
            } else if (from.equalsIgnoreCase("fullcharge")) {
                textChargeHealth.setText(getString(R.string.full));
                anchorParams.gravity = Gravity.CENTER;
            } else if (from.equalsIgnoreCase("tricklecharge")) {
                textChargeHealth.setText(getString(R.string.trickle));
                anchorParams.gravity = Gravity.RIGHT;
                if (deviceSizeFlag >= 3)
                    anchorParams.setMargins(0, 0, 55, 0);
                else
                    anchorParams.setMargins(0, 0, 30, 0);
            }

            anchor.setLayoutParams(anchorParams);

            // Dismisses the previous popup first, so at most one is on screen.
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }

            // Full screen width and the height of its content, anchored below the touched icon by
            // showAsDropDown.
            popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            if (popupWindow != null) {
                popupWindow.showAsDropDown(anchorView, x, y);
                //hide pop_up_view after 2 sec
                if (hideTimer != null)
                    hideTimer.cancel();

                // Runs on the Timer's own thread. It cancels its timer on the first run, so the
                // 100 ms period never repeats it, and posts the dismissal to handler because the
                // popup must be touched on the main thread, where handler was created.
                hideTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (hideTimer != null)
                            hideTimer.cancel();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (popupWindow != null) {
                                    if (popupWindow.isShowing())
                                        popupWindow.dismiss();

                                    popupWindow = null;
                                }
                            }
                        });
                    }
                };
                hideTimer = new Timer();
                // First and only run comes after 2000 ms.
                hideTimer.schedule(hideTask, 2 * 1000, 100);
            }
        } catch (Exception e) {
            Log.d("STR_PLUGGED", "pop_up_view", e);
        }
    }

    /**
     * Dismisses a popup that is still showing, so its window does not outlive the activity, before
     * super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (popupWindow != null) {
                if (popupWindow.isShowing())
                    popupWindow.dismiss();

                popupWindow = null;
            }
        } catch (Exception e) {
            Log.d("onDestroy", "popupWindow crashed" + e);
        }


        try {
            if (serviceIntent != null)
                stopService(serviceIntent);
        } catch (Exception e) {

        }

        try {
            // Unregistering throws if onPause already unregistered the receiver; the empty catch
            // ignores that.
            if (batteryReceiver != null)
                unregisterReceiver(batteryReceiver);
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume registers the receiver again. Unregistering throws if onResume failed before
        // registering it; the empty catch ignores that, as in onDestroy.
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Redraws from the shared data left by an earlier broadcast before registering, so the screen
     * is filled before the first new broadcast arrives. If BatteryData.batteryInfo is null, the
     * exception skips registration, and onPause's unregister then throws and is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if ((BatteryData.batteryInfo.getLevel() != 0) && (BatteryData.batteryInfo.getScale() != 0))
                updateBatteryView(BatteryData.batteryInfo.getLevel(), BatteryData.batteryInfo.getScale());

            // The resolved activity is not stored; only powerUsageIntent is replaced with an equal
            // intent, which the gauge's click listener starts.
            powerUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            getPackageManager().resolveActivity(powerUsageIntent, 0);

            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            Log.d("BT_CHARGE", "onResume", e);
        }
    }
}
