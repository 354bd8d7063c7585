// Stand-in of the community forum SDK: records and logs the activity that asked for its home page.
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.util.Log;

public class Glink {
    public static Activity lastHome;

    public static void startHome(Activity activity) {
        lastHome = activity;
        Log.i("Glink", "startHome from " + activity);
    }
}
