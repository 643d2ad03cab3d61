/*
 * Process-wide key/value store: the string constants name well-known keys, and both static methods
 * read and write one shared HashMap without synchronization.
 */
package com.dh.ulibrary.internal.data;

import java.util.HashMap;
import java.util.Map;

public class DataUtils {
    // 日志的id 字段
    public static final String APPFLYER_ID = "appflyer_id";

    // 日志的谷歌广告标识 字段
    public static final String GOOGLE_ADVERSTRING_ID = "google_adverstring_id";

    // 是否显示退出窗口
    public static final String EXIT_WINDOW_INCLUDED = "exit_window_included";

    public static final String DEEPLINK_URI = "deeplink_uri";
    public static final String IS_CHROME_OS = "is_chrome_os";

    public static final String OAID = "OAID";

    private static final Map<String, Object> keyMap = new HashMap<>();

    public static Object getValue(String key) {
        // Returns null both for an absent key and for a key stored with a null value.
        return keyMap.get(key);
    }

    public static void putValue(String key, Object value) {
        // Replaces any earlier value under the same key.
        keyMap.put(key, value);
    }

}
