/*
 * Returns an upper-case country code from the SIM, then the network, then the default locale,
 * moving to the next source whenever one is null or empty.
 */
package com.renrorix.super_.battery;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The user's country: the SIM's, else the network's, else the locale's.
 */
public class CountryCodeHelper {

	public static String getCountryCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String code = tm.getSimCountryIso();
		if (code == null || code.length() == 0)
			code = tm.getNetworkCountryIso();
		if (code == null || code.length() == 0)
			code = Locale.getDefault().getCountry();
		// Upper-casing with Locale.US keeps the result locale-independent, so "ir" always becomes
		// "IR", as compared in BatteryData.isExemptCountry.
		return code.toUpperCase(Locale.US);
	}
}
