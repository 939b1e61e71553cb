/*
 * Static string and long accessors over the app's default SharedPreferences file; reads return the
 * given default when the key is absent, and writes commit synchronously.
 */
package com.zt.zoa.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences存取，所有值都存在同一个文件里
 */
public class PreferenceUtils {

    public static String getPrefString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // commit同步写入：退出登录后紧接着会结束进程
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static long getPrefLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void setSettingLong(Context context, String key, long value) {
        // Shares the file with the string keys; reading a key stored as a long through
        // getPrefString throws ClassCastException.
        getPreferences(context).edit().putLong(key, value).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
