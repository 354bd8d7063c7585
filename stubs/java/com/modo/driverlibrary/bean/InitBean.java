// Replacement of the driver library's init reply model (Gson).
package com.modo.driverlibrary.bean;

public class InitBean {
    public String status;
    public String gameUrl;
    public ConfigUrl configUrl;
    public boolean androidBtnBack;
    public NativeConfig nativeConfig;

    public static class ConfigUrl {
        public String mode;
    }
}
