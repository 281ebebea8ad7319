package com.draravex.o2o.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.draravex.o2o.WBShareActivity;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.util.PrefUtils;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class StartChainTest extends BackendTest {

    /**
     * Collects everything the runs print so assertions can search it; the stream flushes on every
     * line.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private StartRun run() {
        return new StartRun(new PrintStream(printed, true));
    }

    @Test
    public void firstStartShowsTheGuideThenTheSideChoiceThenTheFiveTabs() {
        StartRun first = run();
        MainActivity main = first.launch("c");
        assertEquals(asList("LaunchActivity", "WelcomeActivity", "ChooseCorBActivity", "MainActivity/WebHomeFragment"),
                first.screens);
        String out = printed.toString();
        assertTrue(out, out.contains("== WelcomeActivity (page 3/3): [立即体验]"));
        assertTrue(out, out.contains("== ChooseCorBActivity: [我是会员, 我是会员, 我是商家, 我是商家]"));
        // One mall serves both sides (wap/ pages for members, shopm/ for merchants).
        assertEquals(server.url() + "mall/", PrefUtils.get(app, "MemberLoginUrl", ""));
        assertEquals(server.url() + "mall/", PrefUtils.get(app, "MerchantLoginUrl", ""));
        assertEquals(server.url() + "share/", PrefUtils.get(app, "PostShareUrl", ""));
        assertEquals("c", PrefUtils.get(app, "login_type", ""));
        // The first start records that the guide has been seen, which lets the second start pass
        // through it.
        assertEquals(Boolean.FALSE, PrefUtils.get(app, "isFirst", true));
        // No user yet: the mall's sign-in page without the tab bar.
        assertTrue(out, out.contains("(side c): [] (tab bar hidden)\n   page: " + server.url()
                + "mall/wap/passport-logout.html?devicetype=1"));

        first.webLogin(main, 1001);
        first.tabs(main);
        // The first four screens come from launch; webLogin adds the fifth, and the five tab taps
        // add the rest, the first tab bringing the home page again.
        assertEquals(asList("MainActivity/WebHomeFragment", "MainActivity/WebHomeFragment", "MainActivity/SearchGoodsFragment",
                "MainActivity/CircleFragment", "MainActivity/CartFragment", "MainActivity/PersonCenterFragment"),
                first.screens.subList(4, 10));
        out = printed.toString();
        assertTrue(out, out.contains("tabs [商城, 分类, 圈子, 购物车, 我的]\n   page: " + server.url()
                + "mall/wap/shopcenter.html?devicetype=1"));
        assertTrue(out, out.contains("== MainActivity/CircleFragment (side c): [圈子, 发现, 推荐"));
    }

    @Test
    public void secondStartGoesStraightOnWithTheSavedSide() {
        // This first run only sets up saved state; its screens are not checked.
        run().launch("c");
        StartRun second = run();
        second.launch("c");
        assertEquals(asList("LaunchActivity", "WelcomeActivity (passed through)", "ChooseCorBActivity (passed through)",
                "MainActivity/WebHomeFragment"), second.screens);
        // The default true makes this assertion fail if the key was never written.
        assertFalse((Boolean) PrefUtils.get(app, "switch_account", true));
    }

    @Test
    public void theTestScreenAndTheWeiboReturnScreenOpen() {
        assertFalse(launch(TestActivity.class, new Intent()).isFinishing());
        assertFalse(launch(WBShareActivity.class, new Intent()).isFinishing());
    }
}
