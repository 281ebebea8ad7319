/*
 * Reads and writes the private SharedPreferences file "config", treating values as Strings or
 * Booleans. Each call fetches the file through prefs. Every write ends with apply, which updates
 * memory at once and saves to disk in the background.
 */
package com.draravex.o2o.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 默认配置文件的 SharedPreferences 工具类。get 返回值的类型与默认值相同（String 或 Boolean）。
 */
public class PrefUtils {
    private static final String FILE_NAME = "config";

    private PrefUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // The default's type picks the getter, so it must be a Boolean, a String or null. Any
        // other type throws ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value goes through putString, which removes the key.
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * keys[i] 对应 values[i]
     */
    public static void putAll(Context context, String[] keys, String[] values) {
        // All pairs go into one editor and are saved with a single apply. values needs at least as
        // many entries as keys.
        SharedPreferences.Editor editor = prefs(context).edit();
        for (int i = 0; i < keys.length; i++) {
            editor.putString(keys[i], values[i]);
        }
        editor.apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
