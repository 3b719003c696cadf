/*
 * Typed helpers over SharedPreferences. getValue picks the getter from the runtime type of the
 * default, and putValue picks the putter from the value's type and commits synchronously. Any
 * other type, null included, goes through the String path.
 */
package com.renrorix.super_.battery.util;

import android.content.SharedPreferences;

/**
 * Reads and writes single preference values.
 */
public class ChargeEstimator {

	public Object getValue(SharedPreferences prefs, String key, Object def) {
		if (def instanceof Boolean)
			return prefs.getBoolean(key, (Boolean) def);
		if (def instanceof Integer)
			return prefs.getInt(key, (Integer) def);
		if (def instanceof Long)
			return prefs.getLong(key, (Long) def);
		if (def instanceof Float)
			return prefs.getFloat(key, (Float) def);
		// A null default lands here and reads a string; a default of any other unlisted type
		// throws ClassCastException when cast to String.
		return prefs.getString(key, (String) def);
	}

	public void putValue(SharedPreferences prefs, String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		// One editor is used per call, so each value costs its own synchronous commit.
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if (value instanceof Long)
			editor.putLong(key, (Long) value);
		else if (value instanceof Float)
			editor.putFloat(key, (Float) value);
		else
			editor.putString(key, (String) value);
		editor.commit();
	}

	public String getString(SharedPreferences prefs, String key, String def) {
		return prefs.getString(key, def);
	}
}
