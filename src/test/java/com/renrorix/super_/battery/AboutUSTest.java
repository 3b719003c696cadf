/*
 * Drives the about screen's preferences through Robolectric and checks what each one launches. The
 * click helper finds a preference's row by identity in the list adapter and clicks it. It then
 * drains the main looper so posted work runs, and returns the next started activity, or null if
 * nothing started. The contact entry carries a mailto SENDTO intent under EXTRA_INTENT, the share
 * entry opens a dialog whose edited text becomes the shared text, and the rate entry views the
 * store page for the app's own package.
 */
package com.renrorix.super_.battery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUSTest {
	/**
	 * Both the position and the id passed to performItemClick are the adapter index, and a key
	 * that matches no row clicks nothing.
	 */
	private static Intent click(AboutUS about, String key) {
		ListView list = about.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (about.findPreference(key) == list.getAdapter().getItem(i)) {
				list.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(about).getNextStartedActivity();
	}

	@Test
	public void preferencesSendTheirIntents() {
		Intent intent = BT_SettingTest.openFromMain(R.id.aboutus);
		assertEquals(AboutUS.class.getName(), intent.getComponent().getClassName());
		AboutUS about = Robolectric.buildActivity(AboutUS.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(about.getListView().getAdapter().getItem(3) instanceof CustomAdmobPreference);

		Intent mail = click(about, "contactus").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("contact@example.com", mail.getData().getSchemeSpecificPart());

		// Share starts no activity by itself: it shows a dialog prefilled with a store link, and
		// only the dialog's positive button starts the share.
		assertEquals(null, click(about, "shareapps"));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText text = (EditText) dialog.findViewById(R.id.userInputDialog);
		assertTrue(text.getText().toString().contains("details?id=" + about.getPackageName()));
		text.setText("edited");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("edited", share.getStringExtra(Intent.EXTRA_TEXT));

		Intent rate = click(about, "RateThisapp");
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=" + about.getPackageName()), rate.getData());
	}
}
