/*
 * Robolectric test that brings CleanUpDone through its start-up lifecycle. It checks that the
 * native ad view is in the layout, that nothing was logged under the tag AndroidProcesses, and
 * that the activity is not finishing.
 */
package com.ln.cleaner_batterysaver.ui;

import com.google.android.gms.ads.NativeExpressAdView;
import com.ln.cleaner_batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CleanUpDoneTest {

	@Test
	public void opensWithItsLayoutAndAsksForTheNativeAd() {
		// setup() runs create, start, postCreate, resume and visible, so the layout and its views
		// exist.
		CleanUpDone activity = Robolectric.buildActivity(CleanUpDone.class).setup().get();
		// The instanceof check also fails when the view is missing, because findViewById then
		// returns null.
		assertTrue(activity.findViewById(R.id.cleanup_done_native_ad) instanceof NativeExpressAdView);
		// Any log line under this tag during start-up fails the test.
		assertTrue(ShadowLog.getLogsForTag("AndroidProcesses").isEmpty());
		assertFalse(activity.isFinishing());
	}
}
