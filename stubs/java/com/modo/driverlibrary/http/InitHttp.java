// Replacement of the driver library's init request: GET of the modo_init_url resource on a background thread.
package com.modo.driverlibrary.http;

import android.content.Context;

import com.modo.driverlibrary.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class InitHttp {
    private static final String TAG = "InitHttp";

    public interface RequestCallback {
        void success(String result);

        void fail(String message);
    }

    // cb is called on the background thread
    public static void queryInitUrl(Context context, String version, String language, String region,
                                    String env, final RequestCallback cb) {
        String base = context.getString(context.getResources().getIdentifier(
                "modo_init_url", "string", context.getPackageName()));
        final String url;
        try {
            url = base + "?version=" + enc(version) + "&language=" + enc(language)
                    + "&region=" + enc(region) + "&env=" + enc(env);
        } catch (IOException e) {
            cb.fail(e.getMessage());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "request " + url);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    int code = conn.getResponseCode();
                    if (code < 200 || code > 299) {
                        LogUtil.i(TAG, "reply HTTP " + code);
                        cb.fail("HTTP " + code);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    String body = out.toString("UTF-8");
                    LogUtil.i(TAG, "reply " + body);
                    cb.success(body);
                } catch (IOException e) {
                    LogUtil.i(TAG, "failed " + e);
                    cb.fail(e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
