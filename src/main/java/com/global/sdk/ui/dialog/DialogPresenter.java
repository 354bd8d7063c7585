/*
 * Keeps one non-cancelable spinner dialog shared by all callers, rebuilt when a different activity
 * asks for it. GMSDK.onDestroy dismisses it, but the dialog and owner references stay set.
 */
package com.global.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

import com.gm88.gmutils.SDKLog;

public class DialogPresenter {
	// One loading dialog, for the activity that asked last.
	private static Dialog loading;
	private static Activity owner;

	public static Dialog loadingDialog(Activity activity) {
		// A null activity returns whatever dialog exists, possibly null, without creating one.
		if (activity == null)
			return loading;
		// A new owner gets a fresh dialog, because a Dialog is tied to the activity it was built
		// with; the old one is dismissed first.
		if (loading == null || owner != activity) {
			dismissLoadingLogin();
			owner = activity;
			loading = new Dialog(activity);
			loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loading.setContentView(new ProgressBar(activity));
			loading.setCancelable(false);
		}
		return loading;
	}

	public static void showLoadingLogin(Activity activity) {
		Dialog d = loadingDialog(activity);
		if (d != null && !d.isShowing())
			d.show();
	}

	public static void dismissLoadingLogin() {
		try {
			if (loading != null && loading.isShowing())
				loading.dismiss();
		} catch (RuntimeException e) {
			SDKLog.e("DialogPresenter", "dismiss failed", e);
		}
	}
}
