/*
 * Reads the versionName of the running app from PackageManager.
 */
package com.draravex.o2o.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    private PackageUtils() {
    }

    /**
     * 已安装的版本名（versionName）
     */
    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        // Flag 0 asks for no extra package data. The checked exception is passed on to the caller.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
