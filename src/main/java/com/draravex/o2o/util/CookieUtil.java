/*
 * Sets up WebViews that show embedded HTML and manages the process-wide CookieManager, which can
 * be cleared or filled from a "k1=v1; k2=v2" string for a URL. configure, clearCookie and
 * setCookie only forward to applyWebSettings, clearCookies and syncCookie.
 */
package com.draravex.o2o.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

/**
 * WebView 设置与 Cookie 同步
 */
public class CookieUtil {

    private CookieUtil() {
    }

    /**
     * 显示内嵌 HTML 的 WebView：启用 JavaScript，utf-8，内容适应宽度
     */
    public static void applyWebSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // A wide viewport combined with overview mode makes the page open zoomed out to the screen
        // width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    public static void configure(WebSettings settings) {
        applyWebSettings(settings);
    }

    /**
     * 清除 WebView 的全部 Cookie
     */
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Removal runs asynchronously with no callback. flush then writes the cookie store to
        // disk.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static void clearCookie(Context context) {
        clearCookies(context);
    }

    /**
     * 把 "k1=v1; k2=v2" 形式的 cookie 逐条写入 url 对应的 CookieManager
     */
    public static void syncCookie(Context context, String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookie != null) {
            // setCookie takes one cookie per call, so each pair gets its own call: "a=1; b=2"
            // becomes "a=1" and "b=2". Empty segments, such as the one after a trailing ";", are
            // skipped.
            for (String pair : cookie.split(";")) {
                if (pair.trim().length() > 0) {
                    cookieManager.setCookie(url, pair.trim());
                }
            }
        }
        cookieManager.flush();
    }

    public static void setCookie(Context context, String url, String cookie) {
        syncCookie(context, url, cookie);
    }
}
