// Stand-in for the ad service's native ad (the ad service is not rebuilt): no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends BaseAdView {
	/**
	 * Ad attributes in attrs go unread, unlike the library.
	 */
	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
