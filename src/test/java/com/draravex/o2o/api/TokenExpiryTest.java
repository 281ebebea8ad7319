/*
 * Checks how SharePostApi.sharePost copes when the server refuses the stored access token. The
 * first test signs in user 1001 and stores tok-old as the token. It then expects the call to renew
 * the token through cig-bin/token, save the new token and resend the share with it, so the server
 * records two share requests and one share. The second test expects the caller's callback to still
 * receive the expired-token error when renewal gives no token, and nothing to be shared.
 * tokensSentTo reads the access_token of each request recorded for a path, in the order the server
 * received them.
 */
package com.draravex.o2o.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.util.PrefUtils;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.StandInServer;

public class TokenExpiryTest extends BackendTest {

    @Test
    public void anExpiredTokenIsRenewedAndTheRequestSentOnceMore() {
        signIn(1001);
        // Overwrites the token preference after signIn, so the first share goes out with tok-old.
        PrefUtils.put(app, "token", "tok-old");
        Activity activity = hostActivity();

        AtomicReference<Result> reply = new AtomicReference<Result>();
        SharePostApi.sharePost(activity, "1", 0, "3", reply::set);
        // reply stays null until the callback runs, so idleUntil keeps the looper going until an
        // answer of any kind arrives.
        idleUntil("the resent share", () -> reply.get() != null);

        assertEquals("success", reply.get().getResult());
        String renewed = (String) PrefUtils.get(app, "token", "");
        assertNotEquals("tok-old", renewed);
        // The renewed token must be a key of the server's tokens object that maps to 1001, so the
        // renewal was made for the signed-in user.
        assertEquals(1001L, server.state.getJSONObject("tokens").getLongValue(renewed));
        assertEquals("1001", lastParams("cig-bin/token").getString("userId"));
        // Exactly two sends, in this order: the refused one with tok-old, then a single retry with
        // the renewed token.
        List<String> sent = tokensSentTo("app/data/post/sharePost");
        assertEquals(2, sent.size());
        assertEquals("tok-old", sent.get(0));
        assertEquals(renewed, sent.get(1));
        assertEquals(1, server.state.getJSONArray("shares").size());
    }

    @Test
    public void aRenewalThatGivesNoTokenStillAnswersTheCaller() {
        // First a cached user the server issues an empty token for (no id), then no cached user.
        UserInfoCache.getInstance().saveUser(app, new UserInfo());
        PrefUtils.put(app, "token", "tok-old");
        Activity activity = hostActivity();
        // Round 0 runs with the id-less cached user, and the clearUser at its end makes round 1
        // run with no cached user at all.
        for (int round = 0; round < 2; round++) {
            AtomicReference<Result> reply = new AtomicReference<Result>();
            SharePostApi.sharePost(activity, "1", 0, "3", reply::set);
            idleUntil("the answer", () -> reply.get() != null);
            assertEquals(StandInServer.TOKEN_EXPIRED, reply.get().getError());
            UserInfoCache.getInstance().clearUser(app);
        }
        // The shares array stays empty, so neither round's share was accepted.
        assertEquals(0, server.state.getJSONArray("shares").size());
    }

    /**
     * A matching request without an access_token parameter adds a null entry, so the list length
     * still counts every request to path.
     */
    private List<String> tokensSentTo(String path) {
        JSONArray tokens = new JSONArray();
        for (JSONObject request : server.requests) {
            if (path.equals(request.getString("path"))) {
                tokens.add(request.getJSONObject("params").getString("access_token"));
            }
        }
        return tokens.toJavaList(String.class);
    }
}
