package com.renrorix.super_.battery.common;

import android.graphics.drawable.Drawable;

/**
 * One app of the optimize grid: its icon and its process name.
 */
public class AppEntry {

	/**
	 * Package-private, so AppListAdapter reads these fields directly.
	 */
	final Drawable icon;
	final String name;

	public AppEntry(Drawable icon, String name) {
		this.icon = icon;
		this.name = name;
	}
}
