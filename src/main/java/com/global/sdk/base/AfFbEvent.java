/*
 * Fans one analytics event out to three tracking libraries, using GMSDK's current activity as the
 * context for each.
 */
package com.global.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.global.sdk.GMSDK;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AfFbEvent {
	// Sends one event to Facebook, AppsFlyer and Firebase under its three names.
	public static void doEvent(String fb, String af, String fire, Bundle fbParams,
			Map<String, Object> afParams, Bundle fireParams) {
		Activity ctx = GMSDK.getActivity();
		AppEventsLogger.newLogger(ctx).logEvent(fb, fbParams);
		// AppsFlyer gets an empty map in place of null, while the Facebook and Firebase bundles
		// are passed on as given, null included.
		AppsFlyerLib.getInstance().logEvent(ctx, af,
				afParams == null ? new HashMap<String, Object>() : afParams);
		FirebaseAnalytics.getInstance(ctx).logEvent(fire, fireParams);
	}
}
