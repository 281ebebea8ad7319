/*
 * Reads Strings from a named private SharedPreferences file and saves the merchant's login tokens
 * into the file "Login".
 */
package com.draravex.o2o.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指定文件名的 SharedPreferences 工具类（商家端登录信息存于 "Login"）
 */
public class PrefsUtil {

    private PrefsUtil() {
    }

    /**
     * 未保存时返回 ""
     */
    public static String getString(Context context, String prefsName, String key) {
        // A missing file and a missing key both give "".
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 商家登录成功后保存令牌
     */
    public static void saveLoginInfo(Context context, String expiresIn, String accessToken,
                                     String refreshToken, String states) {
        // The four token fields are written with one apply, so they are stored together. They can
        // be read back with getString(context, "Login", key).
        SharedPreferences.Editor editor = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
        editor.putString("expires_in", expiresIn);
        editor.putString("access_token", accessToken);
        editor.putString("refresh_token", refreshToken);
        editor.putString("states", states);
        editor.apply();
    }
}
