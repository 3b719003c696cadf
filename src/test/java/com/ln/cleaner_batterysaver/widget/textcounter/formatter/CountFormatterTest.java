/*
 * Fixes the output of four CountFormatter implementations under the US locale. It then checks that
 * UsNumberFormatter keeps US separators when the default locale is German.
 */
package com.ln.cleaner_batterysaver.widget.textcounter.formatter;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class CountFormatterTest {
	@Test
	public void formattersFollowTheirDocumentedExamples() {
		// The default locale is process-wide, so it is saved here and restored in finally to keep
		// other tests unaffected.
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			assertEquals("<1,234,567.50>", new GroupedFormatter().format("<", ">", 1234567.5f));
			assertEquals("<3.0>", new PlainFormatter().format("<", ">", 3f));
			// Large values come out in scientific notation, as Float.toString prints them.
			assertEquals("1.0E7", new PlainFormatter().format("", "", 1e7f));
			assertEquals("<.50>", new TwoDecimalFormatter().format("<", ">", 0.5f));
			assertEquals("<1,234.5>", new UsNumberFormatter().format("<", ">", 1234.5f));
			// Germany swaps the separators ("." for grouping, "," for decimals), so an unchanged
			// "1,234.568" shows the formatter ignores the default locale; 1234.5678 rounds to
			// three decimals.
			Locale.setDefault(Locale.GERMANY);
			assertEquals("1,234.568", new UsNumberFormatter().format("", "", 1234.5678f));
		} finally {
			Locale.setDefault(saved);
		}
	}
}
