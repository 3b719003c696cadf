/*
 * Empty interface that only extends ViewPager.OnPageChangeListener, adding no methods of its own.
 */
package com.renrorix.super_.battery.viewpagerdemo;

import android.support.v4.view.ViewPager;

public interface BatteryPageChangeListener extends ViewPager.OnPageChangeListener{

}
