// Replacement of the driver library's screen helper: whether the screen has a display cutout.
package com.modo.driverlibrary.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public class CommonUtil {
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < 28 || activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor == null ? null : decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
