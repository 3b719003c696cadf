/*
 * Turns a counter value into display text placed between a prefix string and a suffix string.
 */
package com.ln.cleaner_batterysaver.widget.textcounter;

public interface CountFormatter {
	String format(String textToPrepend, String textToAppend, float val);
}
