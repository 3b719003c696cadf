/*
 * Formats the value with grouping separators and exactly two decimals, placed between the given
 * prefix and suffix.
 */
package com.ln.cleaner_batterysaver.widget.textcounter.formatter;

import com.ln.cleaner_batterysaver.widget.textcounter.CountFormatter;

import java.text.DecimalFormat;

public class GroupedFormatter implements CountFormatter {
	/**
	 * For example, 1234567.5 gives "1,234,567.50"; the separator characters follow the default
	 * locale.
	 */
	private final DecimalFormat decimalFormat = new DecimalFormat("##,###,###.00");

	@Override
	public String format(String textToPrepend, String textToAppend, float val) {
		return textToPrepend + decimalFormat.format(val) + textToAppend;
	}
}
