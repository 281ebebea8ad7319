/*
 * Static helpers that check for blank strings, show short toasts and turn Unix timestamps in
 * seconds into date text.
 */
package com.draravex.o2o.util;

import android.content.Context;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 商家端通用工具
 */
public class CommonUtil {

    private CommonUtil() {
    }

    public static boolean isNotEmpty(String s) {
        // Whitespace-only strings count as empty, so "  " returns false.
        return s != null && s.trim().length() > 0;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 时间戳（秒）转为 yyyy-MM-dd
     */
    public static String formatDate(long seconds) {
        // Seconds are multiplied by 1000 because Date takes milliseconds. The text uses the
        // device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    /**
     * 时间戳（秒）转为 yyyy-MM-dd HH:mm
     */
    public static String formatTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }
}
