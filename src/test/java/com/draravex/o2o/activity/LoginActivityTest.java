/*
 * Robolectric test against the BackendTest mock server that drives the login web page by hand: it
 * fakes the mall's redirects through the WebViewClient, sets the session cookie and fires the
 * tonative success link. It then checks that the activity finishes with RESULT_OK and has kept the
 * cookie, the token and the user.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draravex.o2o.R;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.util.PrefUtils;

import org.junit.Test;

import java.net.URLEncoder;

public class LoginActivityTest extends BackendTest {

    @Test
    public void theLoginPageCapturesTheUserTheTokenAndTheCookie() throws Exception {
        // The login page URL is read from prefs, so storing the mock mall path there points the
        // page at the test server.
        String mall = server.url() + "mall/c/";
        PrefUtils.put(app, "login_type", "c");
        PrefUtils.put(app, "MemberLoginUrl", mall);
        LoginActivity a = launch(LoginActivity.class, new Intent());
        WebView web = (WebView) a.findViewById(R.id.wv_first_fragment);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A fresh login first loads the mall's logout page, and devicetype=1 is appended to each
        // mall URL the client loads.
        assertEquals(mall + "wap/passport-logout.html?devicetype=1", shadowOf(web).getLastLoadedUrl());

        // The mall's pages: the logout page sends on to sign-in, which sets the session cookie and
        // then opens the success link.
        client.shouldOverrideUrlLoading(web, mall + "wap/passport-signin.html");
        assertEquals(mall + "wap/passport-signin.html?devicetype=1", shadowOf(web).getLastLoadedUrl());
        // The session cookie is placed where a real page load would leave it, before
        // onPageFinished runs.
        CookieManager.getInstance().setCookie(mall, "sid=c1001");
        client.onPageFinished(web, mall + "wap/passport-signin.html?devicetype=1");
        // The success link carries the user's fields as query parameters; the nickname and the
        // address are URL-encoded because they hold non-ASCII text and a pipe.
        client.shouldOverrideUrlLoading(web, "tonative://loginsuccess?userid=1001&photo=&nickname="
                + URLEncoder.encode("小雨妈妈", "UTF-8") + "&mobile=13800001001&name=&babies=&yd_total=300"
                + "&yd_left=120&shop_url=&top_shop_name=&top_shop_addr=" + URLEncoder.encode("广东省|深圳市", "UTF-8")
                + "&shop_owner=&pshop_id=&ban_to_post=0");

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertTrue(AppConstants.cookie.contains("sid=c1001"));
        // The token arrives asynchronously from the mock server, so the looper is idled until a
        // token starting with tok-1001- is saved.
        idleUntil("the token", () -> ((String) PrefUtils.get(app, "token", "")).startsWith("tok-1001-"));
        UserInfo user = UserInfoCache.getInstance().loadUser(app);
        assertEquals(1001, user.getUserid());
        assertEquals("13800001001", user.getMobile());
    }
}
