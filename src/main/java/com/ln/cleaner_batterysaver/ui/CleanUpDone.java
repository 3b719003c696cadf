/*
 * Shows the screen after a cleanup and asks AdMob to fill its native ad slot with a default
 * request, so the screen still opens if the ad cannot be found or loaded.
 */
package com.ln.cleaner_batterysaver.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ln.cleaner_batterysaver.R;

public class CleanUpDone extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleanup_done);
		Log.d("*************", "Loading Ad...");
		try {
			// The layout must be set first, or this lookup finds no view; a missing or wrong view
			// type ends in the catch below.
			NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.cleanup_done_native_ad);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception e) {
			Log.e("AndroidProcesses", "Native Ad Manager Loading failure" + e.toString());
		}
		Log.d("*************", "Loading Ad completed");
	}
}
