/*
 * Mutable bean for one row of the process list: the process and package names, a label, date and
 * size as strings, an icon, a selection mark and a pid. It has no logic, so callers fill each
 * field through its setter.
 */
package com.renrorix.super_.battery.util;

import android.graphics.drawable.Drawable;

/**
 * One row of the task killer's process list.
 */
public class AppProcessInfo {

	/**
	 * Date and size are strings, so any formatting, such as BatteryData.formatSize, has to happen
	 * before they are set.
	 */
	private String name, packageName, label, date, size;
	private Drawable icon;
	/**
	 * Starts false, so a new row is unselected until setSelected is called.
	 */
	private boolean selected;
	/**
	 * Stays 0 until setPid is called.
	 */
	private int pid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
