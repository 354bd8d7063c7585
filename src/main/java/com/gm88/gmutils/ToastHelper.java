/*
 * Shows a short toast, silently skipping a null context or a null or empty message.
 */
package com.gm88.gmutils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	public static void toast(Context context, String msg) {
		if (context == null || msg == null || msg.length() == 0)
			return;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
