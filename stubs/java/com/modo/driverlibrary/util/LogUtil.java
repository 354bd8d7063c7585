// Replacement of the driver library's log helper (android.util.Log).
package com.modo.driverlibrary.util;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
