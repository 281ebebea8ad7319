/*
 * Tests MainActivity's web tabs for the sides "b" and "c" against the backend server. open stores
 * the login type and the mall login addresses in prefs, launches the activity, clicks a tab and
 * returns the current PayWebFragment. The tests then play the page's part by calling the WebView's
 * clients directly: shouldOverrideUrlLoading for links, and onPageStarted or onPageFinished for
 * loads. Results are read from the last URL loaded, the next started intent, toasts, and the user
 * cache, prefs and cookies. Payments are decided by a static paid flag that is reset after every
 * test.
 */
package com.draravex.o2o.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.draravex.o2o.R;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.activity.ChooseCorBActivity;
import com.draravex.o2o.activity.MainActivity;
import com.draravex.o2o.activity.MessageCenterActivity;
import com.draravex.o2o.activity.MyPostListActivity;
import com.draravex.o2o.activity.PersonalSpaceActivity;
import com.draravex.o2o.activity.SettingActivity;
import com.draravex.o2o.base.circle.CircleFragment;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.wxapi.WXPayEntryActivity;
import com.draravex.o2o.zxing.activity.CaptureActivity;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WebTabsTest extends BackendTest {

    /**
     * Replaced by every call to open; started reads intents from the latest one.
     */
    private MainActivity main;

    @After
    public void unpaid() {
        // The paid flag is static, so leaving it set would make later tests pay.
        StandInWXAPI.setPaid(false);
    }

    /** MainActivity for side, with the mall addresses the server gives saved, on tab index. */
    private PayWebFragment open(String side, int tab) {
        PrefUtils.put(app, "login_type", side);
        PrefUtils.put(app, "MemberLoginUrl", server.url() + "mall/c/");
        PrefUtils.put(app, "MerchantLoginUrl", server.url() + "mall/b/");
        main = launch(MainActivity.class, new Intent().putExtra("userType", side));
        // Tab 0 is what the activity shows on launch. Any other tab is clicked through its radio
        // group child, which only works while the tab bar is shown; it is hidden after a sign-out.
        if (tab > 0) {
            View button = ((ViewGroup) main.findViewById(R.id.rg_main_activity)).getChildAt(tab);
            assertTrue("the tab bar shows", button.isShown());
            button.performClick();
        }
        settle();
        // Every tab index these tests open must show a PayWebFragment, or the cast fails.
        return (PayWebFragment) main.getCurrentFragment();
    }

    private static WebView web(Fragment page) {
        // Chooses the WebView id by fragment type; any other fragment is taken to hold
        // wv_first_fragment.
        return page.getView().findViewById(page instanceof SearchGoodsFragment ? R.id.wv_search_good
                : page instanceof PersonCenterFragment ? R.id.wv_person_fragment : R.id.wv_first_fragment);
    }

    /** Plays the page's part: it navigates to url, which the app's WebViewClient sees first. */
    private static void navigate(Fragment page, String url) {
        WebView web = web(page);
        // The client's decision to handle the URL is not checked; settle then lets any tasks the
        // link started finish.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        settle();
    }

    private static String page(Fragment page) {
        // The last URL passed to loadUrl, which includes javascript: calls made into the page.
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    private String started() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Gives the class name for explicit intents, the action for implicit ones such as the
        // dialer, and null when nothing started. Each call consumes that intent.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void theMerchantTabsLoadTheMerchantPagesWithTheSessionCookie() {
        signIn(-2001);
        AppConstants.cookie = "sid=b2001";
        String mall = server.url() + "mall/b/";
        // Tab 0 on side "b" loads the shop home with devicetype=1, and the cookie in
        // AppConstants.cookie must be set for that URL.
        assertEquals(mall + "shopm?devicetype=1", page(open("b", 0)));
        assertTrue(CookieManager.getInstance().getCookie(mall + "shopm?devicetype=1").contains("sid=b2001"));
        // The page's own session cookie is kept for the next start.
        PayWebFragment home = (PayWebFragment) main.getCurrentFragment();
        // A finished page copies the cookie manager's value for the mall into AppConstants.cookie
        // and stores it under "cookie" in prefs.
        CookieManager.getInstance().setCookie(mall, "sid=b2001-new");
        shadowOf(web(home)).getWebViewClient().onPageFinished(web(home), mall + "shopm/index.html?devicetype=1");
        assertTrue(AppConstants.cookie.contains("sid=b2001-new"));
        assertEquals(AppConstants.cookie, PrefUtils.get(app, "cookie", ""));
        // Tabs 1, 3 and 4 each load their own shop page, exactly as written here; tab 2 is not
        // opened.
        assertEquals(mall + "shopm/item/itemList.html?devicetype=1", page(open("b", 1)));
        assertEquals(mall + "/shopm/trade/list.html?devicetype=1", page(open("b", 3)));
        assertEquals(mall + "shopm/index.html?devicetype=1", page(open("b", 4)));
    }

    @Test
    public void pageLinksOpenTheAppScreens() {
        signIn(1001);
        PayWebFragment person = open("c", 4);
        // topage links map page names to screens: usercenter, userpost and setting each open an
        // activity. The message list page URL opens the message centre, and tel: opens the dialer.
        navigate(person, "tonative://topage?page=usercenter");
        assertEquals(PersonalSpaceActivity.class.getName(), started());
        navigate(person, server.url() + "mall/c/wap/member/message/list.html");
        assertEquals(MessageCenterActivity.class.getName(), started());
        navigate(person, "tonative://topage?page=userpost");
        assertEquals(MyPostListActivity.class.getName(), started());
        navigate(person, "tonative://topage?page=setting");
        assertEquals(SettingActivity.class.getName(), started());
        navigate(person, "tel:4001234567");
        assertEquals(Intent.ACTION_DIAL, started());
        // encyclopedia switches to the circle screen with selectedIndex 1 and its tab checked,
        // while circleview from the home tab gives selectedIndex 0.
        navigate(person, "tonative://topage?page=encyclopedia");
        assertTrue(main.getCurrentFragment() instanceof CircleFragment);
        assertEquals(1, main.selectedIndex);
        assertEquals(R.id.rb_topcircle_fragment, ((android.widget.RadioGroup) main.findViewById(R.id.rg_main_activity)).getCheckedRadioButtonId());

        PayWebFragment home = open("c", 0);
        navigate(home, "tonative://topage?page=circleview");
        assertTrue(main.getCurrentFragment() instanceof CircleFragment);
        assertEquals(0, main.selectedIndex);
    }

    @Test
    public void aSignedOutUserIsAskedToSignInInsteadOfOpeningTheirScreens() {
        signIn(1001);
        PayWebFragment person = open("c", 4);
        // The logout page clears the cached user and hides the tab bar.
        navigate(person, server.url() + "mall/c/wap/passport-logout.html?devicetype=1");
        assertNull(UserInfoCache.getInstance().loadUser(app));
        assertFalse(main.findViewById(R.id.rg_main_activity).isShown());
        // Without a user, a topage link starts nothing and shows the logout message instead.
        navigate(person, "tonative://topage?page=usercenter");
        assertNull(started());
        assertEquals(app.getString(R.string.logout_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWebLoginStoresTheUserFetchesTheTokenAndLoadsTheHomePage() {
        signIn(-2001);
        // The business centre's session has run out; its sign-in page reports the merchant again.
        PayWebFragment person = open("b", 4);
        // The link carries userid 2001, yet the stored user and the token request both carry
        // -2001. The empty pshop_id is stored as "0".
        navigate(person, "tonative://loginsuccess?userid=2001&nickname=%E5%BA%97%E4%B8%BB&yd_total=0&yd_left=0&pshop_id=&ban_to_post=0");
        // The token comes from a separate request, so the test waits until prefs hold one for
        // -2001.
        idleUntil("the token", () -> ((String) PrefUtils.get(app, "token", "")).startsWith("tok--2001-"));
        UserInfo user = UserInfoCache.getInstance().loadUser(app);
        assertEquals(-2001, user.getUserid());
        assertEquals("0", user.getBan_to_post());
        assertEquals("0", user.getPshop_id());
        assertEquals("-2001", lastParams("cig-bin/token").getString("userId"));
        assertEquals(server.url() + "mall/b/shopm/index.html?devicetype=1", page(person));
    }

    @Test
    public void switchingTheUserClearsTheSessionAndReturnsToTheSideChoice() {
        signIn(1001);
        // The session is seeded in all three places it lives (the field, prefs and the cookie
        // manager), and switching the user must clear each one.
        AppConstants.cookie = "sid=c1001";
        PrefUtils.put(app, "cookie", "sid=c1001");
        CookieManager.getInstance().setCookie(server.url(), "sid=c1001");
        PayWebFragment home = open("c", 0);
        View switchUser = home.getView().findViewById(R.id.switch_user);
        // Starting the sign-in page is what shows the switch button here.
        shadowOf(web(home)).getWebViewClient().onPageStarted(web(home), server.url() + "mall/c/wap/signin.html", null);
        assertTrue(switchUser.isShown());
        switchUser.performClick();
        assertNull(UserInfoCache.getInstance().loadUser(app));
        assertEquals("", AppConstants.cookie);
        assertEquals("", PrefUtils.get(app, "cookie", ""));
        // switch_account is stored as true and the side choice starts while main finishes.
        assertEquals(Boolean.TRUE, PrefUtils.get(app, "switch_account", false));
        assertNull(CookieManager.getInstance().getCookie(server.url()));
        Intent choice = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseCorBActivity.class.getName(), choice.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The side choice stays; once a side is chosen, the home tab shows the sign-out page without tabs.
        ChooseCorBActivity choose = launch(ChooseCorBActivity.class, choice);
        settle();
        // The side choice must stay open instead of moving straight on.
        assertFalse(choose.isFinishing());
        choose.findViewById(R.id.iv_choose_c).performClick();
        main = launch(MainActivity.class, shadowOf(choose).getNextStartedActivity());
        settle();
        // After choosing side "c", the home tab loads the sign-out page under mall/wap, without
        // the side segment, and the tab bar stays hidden.
        assertEquals(server.url() + "mall/wap/passport-logout.html?devicetype=1", page(main.getCurrentFragment()));
        assertFalse(main.findViewById(R.id.rg_main_activity).isShown());
    }

    /** The page asks for a WeChat payment; returns what the page then loads. */
    private String pay(PayWebFragment cart) {
        // Sends a payment link whose callback is the result page. The payment entry activity must
        // start, and building it runs the payment. The page is then expected to load the callback
        // with a status.
        navigate(cart, "tonative://wxpay?appid=wx1&partnerid=p1&prepayid=pp1&noncestr=n1&timestamp=1&sign=s1&callback="
                + server.url() + "mall/c/wap/pay-result.html");
        Intent wechat = shadowOf(main).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
        settle();
        return page(cart);
    }

    @Test
    public void aPaymentFromAPageStaysUnpaidUnlessWeChatPays() {
        signIn(1001);
        PayWebFragment cart = open("c", 3);
        // Unpaid, the callback gets status=0 and a toast with errCode -2; once paid, status=1.
        assertEquals(server.url() + "mall/c/wap/pay-result.html?status=0", pay(cart));
        assertEquals("支付失败,errCode=-2", ShadowToast.getTextOfLatestToast());

        StandInWXAPI.setPaid(true);
        assertEquals(server.url() + "mall/c/wap/pay-result.html?status=1", pay(cart));
        StandInWXAPI.setPaid(false);
        pay(open("c", 1));
        assertEquals(server.url() + "mall/c/wap/pay-result.html?status=0", page(cart));
    }

    @Test
    public void aShareFromAPageGoesThroughTheShareBoard() {
        signIn(1001);
        PayWebFragment goods = open("c", 1);
        navigate(goods, "tonative://share?title=%E5%A5%BD%E7%89%A9&text=%E6%8E%A8%E8%8D%90&target_url="
                + server.url() + "mall/c/wap/item.html");
        // The share board's first item is the WeChat target; choosing it must show the success
        // toast and leave the link's decoded title and target URL on the main activity.
        AlertDialog board = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("微信", shadowOf(board).getItems()[0].toString());
        shadowOf(board).clickOnItem(0);
        settle();
        assertEquals("WEIXIN" + app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertEquals("好物", main.shareTitle);
        assertEquals(server.url() + "mall/c/wap/item.html", main.shareTargetUrl);
    }

    @Test
    public void aScanFromAPageAnswersThePageScript() {
        PayWebFragment home = open("c", 0);
        // The callback name from the link is passed to the scanner as its callBack extra.
        navigate(home, "tonative://callscanner?callback=onScan");
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("onScan", scan.getStringExtra("callBack"));
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The scanner's form is taken to be the content view's first child, with the text field
        // and then the button as its first two children.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("CODE-42");
        form.getChildAt(1).performClick();
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Once the scanner's result reaches main, the page gets a javascript: call of the named
        // callback with the code.
        assertEquals("javascript:onScan('CODE-42')", page(home));
    }

    @Test
    public void anImageChosenForAPageIsScaledAndHandedOverAndACancelHandsNothing() throws Exception {
        signIn(1001);
        PayWebFragment person = open("c", 4);
        final List<Uri[]> answers = new ArrayList<Uri[]>();
        // Collects every value handed to the page's upload callback, null included.
        ValueCallback<Uri[]> upload = answers::add;
        WebView web = web(person);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Returning true tells the WebView the app handles the chooser; the first dialog item, the
        // gallery, opens ACTION_GET_CONTENT.
        assertTrue(chrome.onShowFileChooser(web, upload, null));
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("图库", shadowOf(picker).getItems()[0].toString());
        shadowOf(picker).clickOnItem(0);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 400 by 300 image is picked; the file handed back must be scaled to a width of at
            // least 100 and less than 400.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, answers.size());
        Bitmap sent = BitmapFactory.decodeFile(answers.get(0)[0].getPath());
        assertTrue(sent.getWidth() < 400 && sent.getWidth() >= 100);

        // Leaving the gallery without a picture, or cancelling the dialog, answers null once.
        chrome.onShowFileChooser(web, upload, null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        // A cancelled gallery result hands null once.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        chrome.onShowFileChooser(web, upload, null);
        // Cancelling the dialog hands null once more, so three answers in all.
        ShadowAlertDialog.getLatestDialog().cancel();
        settle();
        assertEquals(3, answers.size());
        assertNull(answers.get(1));
        assertNull(answers.get(2));
    }
}
