// Stand-in of Facebook's app events logger: records and logs the events it is given; sends nothing.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> events = new ArrayList<String>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name, Bundle params) {
        events.add(name);
        Log.d("FbEvents", name + (params == null ? "" : " " + params));
    }
}
