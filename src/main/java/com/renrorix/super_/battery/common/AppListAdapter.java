/*
 * ArrayAdapter of AppEntry that inflates the given layout for each cell and puts the entry's icon
 * into its appIcon ImageView, with the entry's name as the content description. A killing flag
 * fixed at construction dims every icon to 30% opacity.
 */
package com.renrorix.super_.battery.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.renrorix.super_.battery.R;

import java.util.ArrayList;

/**
 * Shows each entry's icon in the given layout. While killing, the icons are dimmed.
 */
public class AppListAdapter extends ArrayAdapter<AppEntry> {

	private final int layout;
	/**
	 * Fixed for the adapter's lifetime, so switching between dimmed and normal icons needs a new
	 * adapter.
	 */
	private final boolean killing;

	public AppListAdapter(Context context, int layout, ArrayList<AppEntry> entries,
			boolean killing) {
		super(context, layout, entries);
		this.layout = layout;
		this.killing = killing;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are; the layout must contain a view with the id
		// appIcon.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.appIcon);
		iconView.setImageDrawable(getItem(position).icon);
		iconView.setContentDescription(getItem(position).name);
		// Alpha is set on every bind so a recycled view never keeps an earlier value.
		iconView.setAlpha(killing ? 0.3f : 1f);
		return convertView;
	}
}
