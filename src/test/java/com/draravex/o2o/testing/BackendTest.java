package com.draravex.o2o.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.account.ApiPaths;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.api.PostSender;
import com.draravex.o2o.api.TokenRefresher;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.util.ClickThrottle;
import com.draravex.o2o.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

/**
 * Base of the tests that talk to the backend stand-in: each test gets a fresh server started from
 * stubs/backend/seed.json on a free loopback port, with the started app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    public static final File SEED = new File("stubs/backend/seed.json");
    private static final long WAIT_MS = 10000;
    private static final AtomicInteger pendingTasks = new AtomicInteger();

    protected Application app;
    protected StandInServer server;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Singletons outlive a test in the shared sandbox; each test starts them afresh.
        ReflectionHelpers.setStaticField(UserInfoCache.class, "instance", null);
        ReflectionHelpers.setStaticField(PostSender.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        // AsyncTask.execute runs one task at a time, as on Android, counted so settle() can wait.
        final ExecutorService serial = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            pendingTasks.incrementAndGet();
            serial.execute(() -> {
                try {
                    command.run();
                } finally {
                    pendingTasks.decrementAndGet();
                }
            });
        });
        server = StandInServer.start(SEED);
        pointAppAt(server.url());
    }

    @After
    public void stopBackend() {
        // What a token refresh still delivers (its own thread) belongs to this test.
        idleUntil("the token refresh", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(TokenRefresher.class.getName())));
        settle();
        server.stop();
    }

    /** Points every host the app reads (community, mall login, share page, merchant) at url. */
    public static void pointAppAt(String url) {
        AppConstants.flavorBaseUrl = AppConstants.BASE_URL = AppConstants.baseUrl = AppConstants.serverUrl = url;
        AppConstants.flavorShareUrl = AppConstants.SHARE_URL = url + "wx/changeUrl/tiez_1/";
        ApiPaths.baseUrlOverride = ApiPaths.ROOT = url;
    }

    /**
     * Caches a user as the web login does and stores the token the seed gives that user, which
     * it returns.
     */
    protected String signIn(int userId) {
        UserInfo user = new UserInfo();
        user.setUserid(userId);
        UserInfoCache.getInstance().saveUser(app, user);
        String token = seedToken(userId);
        PrefUtils.put(app, "token", token);
        return token;
    }

    /** The seed's token for userId, or null. */
    protected String seedToken(long userId) {
        for (Map.Entry<String, Object> e : server.state.getJSONObject("tokens").entrySet()) {
            if (((Number) e.getValue()).longValue() == userId) {
                return e.getKey();
            }
        }
        return null;
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A plain activity to hand to the api helpers, as the screens do. */
    protected Activity hostActivity() {
        return launch(Activity.class, null);
    }

    /** The params of the last request the server got on path (asserts there was one). */
    protected JSONObject lastParams(String path) {
        JSONObject request = server.lastRequest(path);
        if (request == null) {
            throw new AssertionError("no request on " + path);
        }
        return request.getJSONObject("params");
    }

    /**
     * Runs the main looper until done holds, waiting for background threads (AsyncTask, worker
     * threads, the server) in between; fails after 10 s.
     */
    public static void idleUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + WAIT_MS;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            looper.idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every AsyncTask started (also by the answers of earlier ones) is done and delivered. */
    public static void settle() {
        do {
            idleUntil("the background tasks", () -> pendingTasks.get() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (pendingTasks.get() > 0);
    }
}
