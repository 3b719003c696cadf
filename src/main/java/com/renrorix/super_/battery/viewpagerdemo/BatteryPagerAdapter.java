/*
 * Supplies exactly two battery detail pages to a ViewPager. Each request builds a new
 * BatteryPageFragment, hands it the host activity through initPreferences, and passes a 1-based
 * page number.
 */
package com.renrorix.super_.battery.viewpagerdemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrorix.super_.battery.BT_Details;

public class BatteryPagerAdapter extends FragmentPagerAdapter {
    final int pageCount = 2;
    Activity activity;
    public BatteryPagerAdapter(FragmentManager fragmentManager, BT_Details activity) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        BatteryPageFragment fragment = new BatteryPageFragment();
        fragment.initPreferences(activity);
        Bundle args = new Bundle();
        // Position 0 becomes page 1 (usage hours) and position 1 becomes page 2 (battery state).
        args.putInt("current_page", position + 1);
        fragment.setArguments(args);
        return fragment;
    }
}
