package com.ln.cleaner_batterysaver.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.c_2;
import com.ln.cleaner_batterysaver.R;

/**
 * The only work this screen does is try to load one native ad.
 */
public class CleanUpDone extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("*************", "Loading Ad...");
		// Any exception while loading the ad is only logged, so a failed ad never keeps this
		// screen from opening.
		try {
			NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.cleanup_done_native_ad);
			c_2.a_2 adRequestBuilder = new c_2.a_2();
			c_2 adRequest = adRequestBuilder.a();
			adView.a(adRequest);
		} catch (Exception e) {
			Log.e("AndroidProcesses", "Native Ad Manager Loading failure" + e.toString());
		}
		Log.d("*************", "Loading Ad completed");
	}
}
