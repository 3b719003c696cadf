// Stand-in for the ad service's banner (the ad service is not rebuilt): no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class AdView extends BaseAdView {
	/**
	 * Ad attributes in attrs go unread, unlike the library.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
