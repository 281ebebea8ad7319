/*
 * Robolectric tests of the side chooser and MainActivity: which tabs each side gets, reloading a
 * web tab on a second tap, back stepping through page history then the double-press exit, login
 * before a message push, and the version check. main points both login URLs at the mock mall,
 * launches and settles; tabLabels and started read state off the launched activity.
 */
package com.draravex.o2o.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.draravex.o2o.R;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.usercenter.CartFragment;
import com.draravex.o2o.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

public class MainTabsTest extends BackendTest {


    /**
     * Both login URLs point at the same mock mall, so either side's web tabs load from the test
     * server; settle runs pending work before any assertion.
     */
    private MainActivity main(Intent intent) {
        PrefUtils.put(app, "MemberLoginUrl", server.url() + "mall/");
        PrefUtils.put(app, "MerchantLoginUrl", server.url() + "mall/");
        MainActivity main = launch(MainActivity.class, intent);
        settle();
        return main;
    }

    /**
     * Reads each child of the tab RadioGroup as a TextView in child order, so the list follows
     * on-screen order.
     */
    private static List<String> tabLabels(MainActivity main) {
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_activity);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            labels.add(((android.widget.TextView) tabs.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /**
     * Returns the class name of the next activity started from the given one, or null when there
     * is none; each call takes that intent off the shadow's queue.
     */
    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void choosingTheMerchantSideOpensTheMerchantTabs() {
        ChooseCorBActivity choose = launch(ChooseCorBActivity.class, new Intent());
        choose.findViewById(R.id.iv_choose_b).performClick();
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Choosing the merchant side records b both in the intent extra and in prefs, and sets the
        // member flag to N.
        assertEquals("b", next.getStringExtra("userType"));
        assertEquals("b", PrefUtils.get(app, "login_type", ""));
        assertEquals("N", AppConstants.memberFlag);
        assertTrue(choose.isFinishing());
        // The chooser's own intent is fed to a new MainActivity, as the real navigation would.
        MainActivity main = main(next);
        assertEquals("b", main.getUserType());
        assertEquals(asList("首页", "店铺", "圈子", "订单", "商家中心"), tabLabels(main));
    }

    @Test
    public void tappingAWebTabAgainReloadsItsPage() {
        signIn(1001);
        MainActivity main = main(new Intent().putExtra("userType", "c"));
        main.findViewById(R.id.rb_shoppingtrolley_fragment).performClick();
        settle();
        CartFragment cart = (CartFragment) main.getCurrentFragment();
        WebView web = (WebView) cart.getView().findViewById(R.id.wv_first_fragment);
        String cartPage = shadowOf(web).getLastLoadedUrl();
        // The double slash comes from the stored URL ending in / joined to a path starting with /;
        // the assertion pins that exact form.
        assertEquals(server.url() + "mall//wap/cart.html?devicetype=1", cartPage);
        // Loading another page first means only a real reload can bring the cart URL back as the
        // last loaded one.
        web.loadUrl(server.url() + "mall/wap/item.html");
        main.findViewById(R.id.rb_shoppingtrolley_fragment).performClick();
        assertEquals(cartPage, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @SuppressWarnings("removal")
    public void backStepsThroughThePageHistoryThenAsksBeforeLeaving() {
        MainActivity main = main(new Intent().putExtra("userType", "c"));
        WebView web = (WebView) main.getCurrentFragment().getView().findViewById(R.id.wv_first_fragment);
        // With history available, back steps the WebView back once instead of leaving.
        shadowOf(web).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // Without history the first back only shows the press-again toast.
        shadowOf(web).setCanGoBack(false);
        main.onBackPressed();
        assertEquals(main.getString(R.string.again_according_to_exit_the_program), ShadowToast.getTextOfLatestToast());
        // A temporary SecurityManager turns System.exit into a catchable SecurityException, so the
        // test JVM keeps running; the empty checkPermission lets the old manager be restored.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            // Reaching this line means the second press did not call System.exit.
            fail("a second press within 2 s exits");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so later tests run without the trap even when this one fails.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void aPushForMessagesAsksForALoginFirst() {
        // With no signed-in user the message push starts LoginActivity for a result, and a
        // RESULT_OK reply then opens the message centre.
        MainActivity main = main(new Intent().putExtra("userType", "c").putExtra("msg", MainActivity.TO_MESSAGE));
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals(MessageCenterActivity.class.getName(), started(main));

        // Already signed in, the same push goes straight to the message centre.
        signIn(1001);
        main = main(new Intent().putExtra("userType", "c").putExtra("msg", MainActivity.TO_MESSAGE));
        assertEquals(MessageCenterActivity.class.getName(), started(main));
    }

    @Test
    public void aSavedTokenChecksForANewerVersion() {
        signIn(1001);
        // An entry marked as coming back from the message centre sends no version request.
        main(new Intent().putExtra("userType", "c").putExtra("msg", MessageCenterActivity.FROM_MSG_CENTER));
        assertNull(server.lastRequest("app/1/version"));

        // A normal launch with a saved token asks app/1/version, and the server's reply shows an
        // update dialog naming 2.3.0.
        main(new Intent().putExtra("userType", "c"));
        assertNotNull(server.lastRequest("app/1/version"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StartRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本2.3.0"));
    }
}
