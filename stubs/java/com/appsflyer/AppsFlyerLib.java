// Stand-in of the AppsFlyer SDK: records and logs the events it is given; sends nothing.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    public final List<String> events = new ArrayList<String>();
    public String customerUserId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        Log.d("AppsFlyer", "customer user id " + id);
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        events.add(name);
        Log.d("AppsFlyer", name + " " + values);
    }
}
