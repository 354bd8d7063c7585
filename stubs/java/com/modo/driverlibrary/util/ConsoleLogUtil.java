// Replacement of the driver library's console log helper (android.util.Log; the level is not used).
package com.modo.driverlibrary.util;

import android.util.Log;

public class ConsoleLogUtil {
    public static void logI(String msg, String tag, int level) {
        Log.i(tag, msg);
    }

    public static void logE(String msg, String tag, int level) {
        Log.e(tag, msg);
    }
}
