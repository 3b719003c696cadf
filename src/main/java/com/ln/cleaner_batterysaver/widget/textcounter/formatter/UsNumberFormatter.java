/*
 * Formats the value with US-style separators, placed between the given prefix and suffix.
 */
package com.ln.cleaner_batterysaver.widget.textcounter.formatter;

import com.ln.cleaner_batterysaver.widget.textcounter.CountFormatter;

import java.text.NumberFormat;
import java.util.Locale;

public class UsNumberFormatter implements CountFormatter {
	@Override
	public String format(String textToPrepend, String textToAppend, float val) {
		// The US number instance groups by thousands and keeps at most three decimals, so 1234.5
		// gives "1,234.5".
		return textToPrepend + NumberFormat.getNumberInstance(Locale.US).format(val) + textToAppend;
	}
}
