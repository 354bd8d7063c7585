/*
 * Reads the gm_auto_test boolean resource through GMSDK's activity; with no activity the answer is
 * false.
 */
package com.global.sdk.util;

import android.app.Activity;

import com.global.sdk.GMSDK;
import com.global.sdk.R;

public class ConfigManager {
	private static final ConfigManager INSTANCE = new ConfigManager();

	public static ConfigManager getInstance() {
		return INSTANCE;
	}

	public boolean autoTestStatus() {
		Activity a = GMSDK.getActivity();
		return a != null && a.getResources().getBoolean(R.bool.gm_auto_test);
	}
}
