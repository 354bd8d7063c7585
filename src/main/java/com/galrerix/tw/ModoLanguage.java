package com.galrerix.tw;

import java.util.Locale;

/**
 * 设备语言, 用于 init 请求
 */
public class ModoLanguage {

    public static String getModoLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
