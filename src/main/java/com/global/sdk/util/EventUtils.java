/*
 * Singleton of two session flags: the login status number described below, and the bind flag that
 * GMSDK.bind raises while its register request runs.
 */
package com.global.sdk.util;

public class EventUtils {
	private static final EventUtils INSTANCE = new EventUtils();
	// 1 marks an explicit account-token login; anything else counts as automatic.
	private int gm_login_statue;
	private boolean bind;

	public static EventUtils getIntance() {
		return INSTANCE;
	}

	public int getGm_login_statue() {
		return gm_login_statue;
	}

	public void setGm_login_statue(int statue) {
		gm_login_statue = statue;
	}

	public boolean isBind() {
		return bind;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}
}
