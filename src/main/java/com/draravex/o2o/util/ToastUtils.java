/*
 * Static shorthands for Toast.makeText that show nothing while the shared enabled flag is false;
 * each call makes and shows a new Toast.
 */
package com.draravex.o2o.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * 是否显示Toast
     */
    public static boolean enabled = true;

    private ToastUtils() {
        // The throw also stops creation from inside the class or by reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void show2(Context context, CharSequence message) {
        if (enabled) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * show and showText are both the short-duration show2.
     */
    public static void show(Context context, CharSequence message) {
        show2(context, message);
    }

    public static void showText(Context context, CharSequence message) {
        show2(context, message);
    }

    /**
     * Here message is a string resource id, resolved by Toast.makeText.
     */
    public static void showRes(Context context, int message) {
        if (enabled) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLong(Context context, CharSequence message) {
        if (enabled) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showLongRes(Context context, int message) {
        if (enabled) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * duration goes straight to makeText, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showWithDuration(Context context, CharSequence message,
                                        int duration) {
        if (enabled) {
            Toast.makeText(context, message, duration).show();
        }
    }

    public static void showResWithDuration(Context context, int message,
                                           int duration) {
        if (enabled) {
            Toast.makeText(context, message, duration).show();
        }
    }
}
