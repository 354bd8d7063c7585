// Replacement of the driver library's engine settings model (Gson), same types as the engine's config.
package com.modo.driverlibrary.bean;

public class NativeConfig {
    public boolean showFPS;
    public int fpsLogTime;
    public boolean disableNativeRender;
    public boolean clearCache;
    public long loadingTimeout;
}
