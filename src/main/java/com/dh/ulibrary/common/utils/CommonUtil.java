package com.dh.ulibrary.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * Handler on the main looper: results are posted here to reach the main thread.
     */
    public static final Handler getMainHandler = new Handler(Looper.getMainLooper());

    public static boolean isNullOrEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Names the frame two above this method: the caller of the helper that asked, e.g.
     * "DhUSdk.onCreate(L:128)", in LogUtils' tag format.
     */
    public static String getUpFuncMessage() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int i = 0;
        while (i < stack.length && !"getUpFuncMessage".equals(stack[i].getMethodName())) {
            i++;
        }
        if (i + 2 >= stack.length) {
            return "";
        }
        StackTraceElement caller = stack[i + 2];
        String clazz = caller.getClassName();
        return String.format("%s.%s(L:%d)", clazz.substring(clazz.lastIndexOf('.') + 1), caller.getMethodName(), caller.getLineNumber());
    }
}
