// Stand-in of Firebase Crashlytics: keeps and logs the keys and user id it is given; sends nothing.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    public final Map<String, String> keys = new HashMap<String, String>();
    public String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        keys.put(key, value);
        Log.d("Crashlytics", key + "=" + value);
    }

    public void setUserId(String id) {
        userId = id;
        Log.d("Crashlytics", "user " + id);
    }
}
