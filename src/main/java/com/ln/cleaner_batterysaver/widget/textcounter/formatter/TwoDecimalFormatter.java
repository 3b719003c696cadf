/*
 * Formats the value with exactly two decimals and no grouping, placed between the given prefix and
 * suffix.
 */
package com.ln.cleaner_batterysaver.widget.textcounter.formatter;

import com.ln.cleaner_batterysaver.widget.textcounter.CountFormatter;

import java.text.DecimalFormat;

public class TwoDecimalFormatter implements CountFormatter {
	/**
	 * No integer digit is required, so 0.5 gives ".50", while 3 gives "3.00".
	 */
	private final DecimalFormat decimalFormat = new DecimalFormat("#.00");

	@Override
	public String format(String textToPrepend, String textToAppend, float val) {
		return textToPrepend + decimalFormat.format(val) + textToAppend;
	}
}
