/*
 * Holds one GMCallback and delivers each code and payload pair to it on the main thread.
 */
package com.global.sdk.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gm88.gmutils.SDKLog;

public class CallBackManager {
	private static GMCallback callback;

	public static void setCallBack(GMCallback cb) {
		callback = cb;
	}

	/**
	 * Posts instead of calling directly, so even a main-thread caller returns before the callback
	 * runs. The field is read when the post runs, so a callback set after posting still gets the
	 * message, and a missing one only logs.
	 */
	public static void makeCallBack(int what, Object obj) {
		final Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					SDKLog.e("CallBackManager", "no callback for " + msg.what);
					return;
				}
				SDKLog.d("CallBackManager", "callback " + msg.what + ": " + msg.obj);
				callback.onCallBack(msg);
			}
		});
	}
}
