/*
 * Checks that the customized mode screen reads its brightness, timeout index and two checkbox
 * flags from the JSON stored under adMode_data. Without that JSON it falls back to 25 % and the
 * first timeout step.
 */
package com.renrorix.super_.battery;

import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BT_Advance_Customized_ModeTest {
	private static String text(BT_Advance_Customized_Mode screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsStoredValuesAndTimeoutStepsWrap() {
		// commit() writes synchronously, so the activity built on the next line already sees the
		// stored config.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("adMode_data", "{\"brightness\":70,\"standbyIndex\":5,\"adFlagOne\":false,\"adFlagTwo\":true}").commit();
		BT_Advance_Customized_Mode screen = Robolectric.buildActivity(BT_Advance_Customized_Mode.class).setup().get();
		assertEquals("Brightness: 70 %", text(screen, R.id.brightnessText));
		// standbyIndex 5 is the last timeout step, so the single tap below wraps back to index 0,
		// which is 15 seconds.
		assertEquals("Screen timeout: 30 minutes", text(screen, R.id.timeoutText));
		// adFlagOne drives the wifi box and adFlagTwo drives the bluetooth box.
		assertFalse(((CheckBox) screen.findViewById(R.id.wifiCheck)).isChecked());
		assertTrue(((CheckBox) screen.findViewById(R.id.bluetoothCheck)).isChecked());
		screen.findViewById(R.id.timeoutText).performClick();
		assertEquals("Screen timeout: 15 seconds", text(screen, R.id.timeoutText));
	}

	@Test
	public void withoutStoredConfigShowsPickerStart() {
		BT_Advance_Customized_Mode screen = Robolectric.buildActivity(BT_Advance_Customized_Mode.class).setup().get();
		assertEquals("Brightness: 25 %", text(screen, R.id.brightnessText));
		assertEquals("Screen timeout: 15 seconds", text(screen, R.id.timeoutText));
	}
}
