/*
 * Calls TokenRefresher.refreshToken directly for a cached user 1002 and checks three results. The
 * token handed to the listener is also saved under the token preference. The cig-bin/token request
 * carried the device key, user id and shop id. The cached user is replaced by the server's profile
 * for that id. restartCache clears UserInfoCache's static instance field, so the next
 * getInstance().loadUser reads what was persisted rather than an object already held in memory.
 */
package com.draravex.o2o.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.util.PrefUtils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

public class TokenRefresherTest extends BackendTest {

    @Test
    public void refreshStoresTheTokenAndUpdatesTheCachedUser() {
        UserInfo user = new UserInfo();
        user.setUserid(1002);
        user.setPshop_id("88");
        user.setName("旧名字");
        UserInfoCache.getInstance().saveUser(app, user);
        // Resetting before loading makes the user passed to refreshToken the copy read back from
        // storage.
        restartCache();
        UserInfo cached = UserInfoCache.getInstance().loadUser(app);
        // toString is the only view of the stored fields used here, and passing it as the message
        // shows the whole user when the check fails.
        assertTrue(cached.toString(), cached.toString().contains("name=旧名字"));

        AtomicReference<String> received = new AtomicReference<String>();
        TokenRefresher refresher = new TokenRefresher();
        refresher.setTokenListener(received::set);
        refresher.refreshToken(cached, app);
        idleUntil("the new token", () -> received.get() != null);

        assertEquals(received.get(), PrefUtils.get(app, "token", ""));
        JSONObject sent = lastParams("cig-bin/token");
        assertEquals("1", sent.getString("deviceKey"));
        assertEquals("1002", sent.getString("userId"));
        assertEquals("88", sent.getString("storeId"));

        // Reloading after the refresh shows that the server's profile was written to storage and
        // not only handed to the listener.
        restartCache();
        String stored = UserInfoCache.getInstance().loadUser(app).toString();
        // The seed's user 1002, with the day's check-in beans (+5) added by the server.
        assertTrue(stored, stored.contains("name=乐乐爸爸"));
        assertTrue(stored, stored.contains("photo=" + server.url() + "img/u1002.png"));
        assertTrue(stored, stored.contains("level=2"));
        assertTrue(stored, stored.contains("yd_left=20"));
        assertTrue(stored, stored.contains("yd_total=45"));

        // After clearUser, a fresh cache instance finds no stored user and loadUser returns null.
        UserInfoCache.getInstance().clearUser(app);
        restartCache();
        assertNull(UserInfoCache.getInstance().loadUser(app));
    }

    private static void restartCache() {
        ReflectionHelpers.setStaticField(UserInfoCache.class, "instance", null);
    }
}
