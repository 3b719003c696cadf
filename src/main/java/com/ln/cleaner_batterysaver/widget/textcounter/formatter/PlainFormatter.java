/*
 * Joins the prefix, the float's default string form and the suffix, so 3 becomes "3.0" and 1e7
 * becomes "1.0E7".
 */
package com.ln.cleaner_batterysaver.widget.textcounter.formatter;

import com.ln.cleaner_batterysaver.widget.textcounter.CountFormatter;

public class PlainFormatter implements CountFormatter {
	@Override
	public String format(String textToPrepend, String textToAppend, float val) {
		return textToPrepend + val + textToAppend;
	}
}
