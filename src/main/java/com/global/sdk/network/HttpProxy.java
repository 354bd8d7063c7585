/*
 * Sends each SDK request as one form POST to the URL in the gm_server_url resource and turns the
 * outcome into HttpRequestCallback calls. post does the network work on a new thread per request,
 * then deliver runs on the main looper. A non-2xx status goes to onFail, an IO failure goes to
 * onError, and a 2xx reply goes to onSuccess, plus onSuccessObj when a reply class is given. form
 * builds the URL-encoded body and read collects the UTF-8 reply text.
 */
package com.global.sdk.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.util.GsonUtil;
import com.gm88.gmutils.SDKLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpProxy {
	private static final String TAG = "HttpProxy";
	/**
	 * Applies to both connecting and reading, so a stalled server reports through onError after
	 * about 10 s in either phase.
	 */
	private static final int TIMEOUT_MS = 10000;

	// Form POST to gm_server_url on a background thread; the answer comes back on the main looper.
	public static void post(final Map<String, String> params, final Class response,
			final HttpRequestCallback cb) {
		final Handler main = new Handler(Looper.getMainLooper());
		Activity a = GMSDK.getActivity();
		// Even this failure is posted, so the callbacks run on the main thread and only after post
		// has returned.
		if (a == null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					cb.onError("no activity");
				}
			});
			return;
		}
		// Read on the calling thread, before the worker starts, because it needs the activity's
		// resources.
		final String url = a.getString(R.string.gm_server_url);
		SDKLog.d(TAG, "post act=" + params.get("act"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setConnectTimeout(TIMEOUT_MS);
					c.setReadTimeout(TIMEOUT_MS);
					c.setRequestMethod("POST");
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = c.getOutputStream();
					out.write(form(params).getBytes("UTF-8"));
					out.close();
					final int code = c.getResponseCode();
					// A 2xx status reads the body stream and any other status reads the error
					// stream. For example, with a 404 the error stream is read, and deliver then
					// reports "HTTP 404" without the body.
					InputStream in = code / 100 == 2 ? c.getInputStream() : c.getErrorStream();
					// getErrorStream can be null when the server sent no body, and that becomes an
					// empty string.
					final String body = in == null ? "" : read(in);
					c.disconnect();
					main.post(new Runnable() {
						@Override
						public void run() {
							deliver(code, body, response, cb);
						}
					});
				} catch (final IOException e) {
					// Some IOExceptions carry no message; toString then still gives at least the
					// class name.
					final String msg = e.getMessage() == null ? e.toString() : e.getMessage();
					SDKLog.e(TAG, "post failed: " + msg);
					main.post(new Runnable() {
						@Override
						public void run() {
							cb.onError(msg);
						}
					});
				}
			}
		}, "gm-http").start();
	}

	/**
	 * onSuccess gets the raw body first. A parse failure after that still calls onFail, so one
	 * reply can reach both onSuccess and onFail.
	 */
	@SuppressWarnings("unchecked")
	private static void deliver(int code, String body, Class response, HttpRequestCallback cb) {
		if (code / 100 != 2) {
			cb.onFail("HTTP " + code);
			return;
		}
		cb.onSuccess(body);
		if (response != null) {
			Object obj;
			try {
				// Gson returns null for an empty body, which reaches onSuccessObj as null instead
				// of failing.
				obj = GsonUtil.parseJsonWithGson(body, response);
			} catch (RuntimeException e) {
				cb.onFail("bad reply: " + e.getMessage());
				return;
			}
			cb.onSuccessObj(obj);
		}
	}

	/**
	 * Keys and values are URL-encoded as UTF-8 and joined with &, and a null value becomes empty.
	 * For example, act=spot with uid=null gives act=spot&uid=, in the map's iteration order.
	 */
	private static String form(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
			sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// Reads until the end of the stream, then closes the stream itself, so callers must not
		// reuse it.
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		in.close();
		return buf.toString("UTF-8");
	}
}
