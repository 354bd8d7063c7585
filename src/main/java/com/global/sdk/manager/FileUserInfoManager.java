/*
 * Persists the User as JSON in gm_user.json under the activity's files directory and reads it back
 * for GMSDK.doLogin. Both directions need GMSDK's activity: with none, saveUser logs and skips,
 * and getUser returns null.
 */
package com.global.sdk.manager;

import android.app.Activity;

import com.global.sdk.GMSDK;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUserInfoManager {
	private static final String TAG = "FileUserInfoManager";
	private static final FileUserInfoManager INSTANCE = new FileUserInfoManager();

	public static FileUserInfoManager getInstance() {
		return INSTANCE;
	}

	private File file() {
		Activity a = GMSDK.getActivity();
		return a == null ? null : new File(a.getFilesDir(), "gm_user.json");
	}

	public void saveUser(User user) {
		File f = file();
		if (f == null) {
			SDKLog.e(TAG, "no activity, user not saved");
			return;
		}
		try {
			OutputStream out = new FileOutputStream(f);
			try {
				// Gson writes every non-null field, token included, as UTF-8. A null user is
				// written as the text null, which reads back as null.
				out.write(new Gson().toJson(user).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			SDKLog.e(TAG, "save failed", e);
		}
	}

	public User getUser() {
		File f = file();
		// A missing file means no saved user, not an error.
		if (f == null || !f.isFile())
			return null;
		try {
			InputStream in = new FileInputStream(f);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try {
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) > 0)
					buf.write(b, 0, n);
			} finally {
				in.close();
			}
			// Any read or parse failure is logged and treated like no saved user, so doLogin falls
			// back to guest login.
			return new Gson().fromJson(buf.toString("UTF-8"), User.class);
		} catch (Exception e) {
			SDKLog.e(TAG, "read failed", e);
			return null;
		}
	}
}
