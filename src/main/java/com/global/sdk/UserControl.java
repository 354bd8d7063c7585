/*
 * Passes a code and its text straight to CallBackManager for delivery on the main looper.
 */
package com.global.sdk;

import com.global.sdk.manager.CallBackManager;

public class UserControl {
	public static void sendMsg(int what, String action) {
		CallBackManager.makeCallBack(what, action);
	}
}
