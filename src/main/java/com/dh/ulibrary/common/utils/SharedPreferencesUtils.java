/*
 * Wraps SharedPreferences reads and writes as one static call each, always in private mode. The
 * fixed-file helpers use SP_THIRD (the "3d" methods) or SP_NAME (the "U" and boolean methods). The
 * Sp-prefixed helpers take the file name from the caller, so each distinct spName is its own file.
 * Every write opens an editor and commits synchronously, so it blocks the calling thread until the
 * data is written.
 */
package com.dh.ulibrary.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp读写操作
 */
public class SharedPreferencesUtils {

    // SharedPreferences 文件名
    public static final String SP_THIRD = "usp_third";
    /**
     * The private file shared by putUString/getUString and both boolean helpers; keys here don't
     * collide with the same keys in SP_THIRD.
     */
    public static final String SP_NAME = "usp_private";

    /**
     * 写入String数据
     */
    public static boolean put3dString(Context context, String tag, String content) {
        SharedPreferences sp = context.getSharedPreferences(SP_THIRD, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(tag, content);
        // commit() returns false if writing to storage failed, which lets callers detect a lost
        // write; apply() would give no result.
        return editor.commit();
    }

    /**
     * 获取 String数据
     */
    public static String get3dString(Context context, String tag) {
        SharedPreferences sp = context.getSharedPreferences(SP_THIRD, Context.MODE_PRIVATE);
        // An absent tag reads back as "" rather than null, so callers cannot tell a missing value
        // from a stored empty string.
        return sp.getString(tag, "");
    }

    /**
     * 写入String数据
     */
    public static boolean putUString(Context context, String tag, String content) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(tag, content);
        return editor.commit();
    }

    /**
     * 获取 String数据
     */
    public static String getUString(Context context, String tag) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(tag, "");
    }

    /**
     * 写入boolean数据
     */
    public static boolean putBoolean(Context context, String tag, Boolean content) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The Boolean is unboxed here, so content must not be null or a NullPointerException is
        // thrown.
        editor.putBoolean(tag, content);
        return editor.commit();
    }

    /**
     * 获取 boolean数据
     */
    public static boolean getBoolean(Context context, String tag) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // An absent tag reads as false, the same as a stored false.
        return sp.getBoolean(tag, false);
    }

    /**
     * Like getUString, but against any named file. Reading a name that was never written creates
     * no data and returns "".
     */
    public static String getSpString(Context context, String spName, String tag) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getString(tag, "");
    }

    public static boolean putSpString(Context context, String spName, String tag, String content) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(tag, content);
        return editor.commit();
    }

    public static int getSpInt(Context context, String spName, String tag, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Returns defaultValue when the tag is absent. If the tag holds a non-int value, getInt
        // throws ClassCastException.
        return sp.getInt(tag, defaultValue);
    }

    public static boolean putSpInt(Context context, String spName, String tag, int content) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(tag, content);
        return editor.commit();
    }

    public static boolean removeSpKey(Context context, String spName, String tag) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The return value reflects whether the commit succeeded, not whether the tag existed
        // beforehand.
        editor.remove(tag);
        return editor.commit();
    }
}
