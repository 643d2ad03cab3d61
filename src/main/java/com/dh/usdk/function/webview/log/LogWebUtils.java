package com.dh.usdk.function.webview.log;

import android.util.Log;

/**
 * Log output of the web view screens under one tag.
 */
public class LogWebUtils {
    private static final String TAG = "DhWebView";

    public static void d(String msg) { Log.d(TAG, msg); }

    public static void i(String msg) { Log.i(TAG, msg); }

    public static void e(String msg) { Log.e(TAG, msg); }
}
