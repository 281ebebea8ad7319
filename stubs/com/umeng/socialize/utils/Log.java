// Stand-in for Umeng share's utils.Log: the share library's own logging, on while LOG is true.
package com.umeng.socialize.utils;

public class Log {

    public static boolean LOG = true;

    private Log() {
    }

    public static void d(String tag, String msg) {
        if (LOG) {
            android.util.Log.d(tag, msg);
        }
    }
}
