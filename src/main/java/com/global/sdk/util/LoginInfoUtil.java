/*
 * Stores the last login type as an index into TYPES in private preferences and maps it back to a
 * name.
 */
package com.global.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.global.sdk.GMSDK;

public class LoginInfoUtil {
	/**
	 * The stored number is a position in this array: 0 is guest and 3 is facebook. A stored 9 or
	 * -1, or no activity, reads back as guest.
	 */
	private static final String[] TYPES = { "guest", "google", "line", "facebook", "account", "twitter" };
	private static final String KEY = "last_login_type";

	private static SharedPreferences prefs() {
		Activity a = GMSDK.getActivity();
		return a == null ? null : a.getSharedPreferences("gm_login_info", Context.MODE_PRIVATE);
	}

	public static void setLastLoginType(int type) {
		SharedPreferences p = prefs();
		if (p != null)
			p.edit().putInt(KEY, type).apply();
	}

	public static String getLastLoginTypeStr() {
		SharedPreferences p = prefs();
		int type = p == null ? 0 : p.getInt(KEY, 0);
		return type >= 0 && type < TYPES.length ? TYPES[type] : "guest";
	}
}
