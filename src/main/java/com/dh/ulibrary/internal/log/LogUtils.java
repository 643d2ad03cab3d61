/*
 * Level-gated wrapper around Android's Log. Five static flags, one per level, decide whether each
 * call prints; by default only info, warn and error are on. init overwrites these flags from the
 * rows of a content provider, so calls made before init use the defaults. Single-argument methods
 * build their tag from the caller's class, method and line, while the tag-taking overloads use the
 * given tag and print nothing when it is empty.
 */
package com.dh.ulibrary.internal.log;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dh.ulibrary.UsdkInfoManager;
import com.dh.ulibrary.common.utils.ToastUtils;

/**
 * Log 打印工具类
 */

public class LogUtils {
    private static final String TAG = "dhu_log_1.4.0";

    private static boolean flagVerbose = false;
    private static boolean flagDebug = false;
    private static boolean flagError = true;
    private static boolean flagInfo = true;
    private static boolean flagWarn = true;

    /**
     * Each row names a level string from LogLevel plus an is_select value; exactly 1 turns that
     * level on and any other value turns it off. Rows with unknown levels are ignored, and levels
     * with no row keep their current flag. A null cursor or any exception leaves every flag as it
     * was.
     */
    public static void init(Context context) {
        try (Cursor cursor = context.getContentResolver().query(LOG_CONTROLLER_URI, null, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String level = cursor.getString(cursor.getColumnIndex("level"));
                    int isSelect = cursor.getInt(cursor.getColumnIndex("is_select"));
                    if (LogLevel.V.level.equals(level)) {
                        flagVerbose = isSelect == 1;
                    } else if (LogLevel.D.level.equals(level)) {
                        flagDebug = isSelect == 1;
                    } else if (LogLevel.I.level.equals(level)) {
                        flagInfo = isSelect == 1;
                    } else if (LogLevel.W.level.equals(level)) {
                        flagWarn = isSelect == 1;
                    } else if (LogLevel.E.level.equals(level)) {
                        flagError = isSelect == 1;
                    }
                }
                // This summary prints only if the info flag, possibly just read from the provider,
                // is on.
                i("log info v => " + flagVerbose + "  d => " + flagDebug + " i => " + flagInfo + " w => " + flagWarn + " e => " + flagError);
            } else {
                w("do not find log app, ignore");
            }
        } catch (Exception e) {
            // Printed only if the warn flag is on at that moment, so a failed init may leave no
            // trace.
            w("init log error ,ignore", e);
        }
    }

    public static void d(String text) {
        if (flagDebug) {
            Log.d(generateTag(), text);
        }
    }

    public static void v(String text) {
        if (flagVerbose) {
            Log.v(generateTag(), text);
        }
    }

    public static void e(String text) {
        if (flagError) {
            // In sandbox mode an error is also shown as a toast on the current activity before it
            // is logged; the overload taking a Throwable shows no toast.
            if (UsdkInfoManager.getInstance().isSandBox()) {
                ToastUtils.show(UsdkInfoManager.getInstance().getActivity(), text);
            }
            Log.e(generateTag(), text);
        }
    }

    public static void e(String text, Throwable tr) {
        if (flagError) {
            Log.e(generateTag(), text, tr);
        }
    }

    public static void i(String text) {
        if (flagInfo) {
            Log.i(generateTag(), text);
        }
    }

    public static void w(String text) {
        if (flagWarn) {
            Log.w(generateTag(), text);
        }
    }

    public static void w(String text, Throwable tr) {
        if (flagWarn) {
            Log.w(generateTag(), text, tr);
        }
    }

    public static void d(String tag, String text) {
        if (flagDebug && !TextUtils.isEmpty(tag)) {
            Log.d(tag, text);
        }
    }

    public static void v(String tag, String text) {
        if (flagVerbose && !TextUtils.isEmpty(tag)) {
            Log.v(tag, text);
        }
    }

    public static void e(String tag, String text) {
        if (flagError && !TextUtils.isEmpty(tag)) {
            Log.e(tag, text);
        }
    }

    public static void e(String tag, String text, Throwable tr) {
        if (flagError && !TextUtils.isEmpty(tag)) {
            Log.e(tag, text, tr);
        }
    }

    public static void i(String tag, String text) {
        if (flagInfo && !TextUtils.isEmpty(tag)) {
            Log.i(tag, text);
        }
    }

    public static void w(String tag, String text) {
        if (flagWarn && !TextUtils.isEmpty(tag)) {
            Log.w(tag, text);
        }
    }

    public static void w(String tag, String text, Throwable tr) {
        if (flagWarn && !TextUtils.isEmpty(tag)) {
            Log.w(tag, text, tr);
        }
    }

    // 构建 tag
    private static String generateTag() {
        // Index 4 depends on a fixed call depth from getStackTrace through generateTag and the
        // public log method to that method's caller. Putting another method between them would tag
        // the wrong frame.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String tag = "%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        // Keeps only the simple class name: for a.b.Foo the text after the last dot gives
        // "Foo.method(L:12)". With no dot, lastIndexOf is -1 and the whole name is kept.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        tag = String.format(tag, callerClazzName, caller.getMethodName(), caller
                .getLineNumber());
        tag = TAG + " " + tag;
        return tag;
    }

    public static boolean isDebug() {
        return flagDebug;
    }

    /**
     * Changes only the debug flag at runtime; a later init call can overwrite it.
     */
    public static void setDebug(boolean flagDebug) {
        LogUtils.flagDebug = flagDebug;
    }

    private static final Uri LOG_CONTROLLER_URI = Uri.parse("content://com.dh.usdk.logcontroller.logcontroller/log");

    /**
     * 日志等级
     */
    public enum LogLevel {
        /**
         * level
         */
        V("verbose"), D("debug"), I("info"), W("warning"), E("error");

        /**
         * Compared with the level column of each provider row in init.
         */
        String level;

        LogLevel(String level) {
            this.level = level;
        }
    }
}
