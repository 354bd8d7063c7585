// Replacement of the driver library's preload settings: where the engine keeps preloaded game files.
package com.modo.driverlibrary.preload;

public class PreloadUtil {
    // the files dir's "preload/", set when JConnectN is created
    public static String preloadPath;
}
