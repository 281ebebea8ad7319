/*
 * Runs the web login and shop home inside MainActivity's first tab. onCreateView reads the
 * switch_account flag and the cached user, then picks loginUrl: the site root when a user is
 * cached and no switch was requested, otherwise the logout page with the tab bar hidden.
 * reloadPage loads that URL after restoring the saved cookie. shouldOverrideUrlLoading consumes
 * every navigation and routes it: sign-in pages are reloaded with devicetype; tonative links open
 * native screens or tabs, start the scanner or finish the login; other URLs are loaded by hand.
 * onPageFinished captures the page cookie, and onActivityResult returns scan results to the page
 * through JavaScript.
 */
package com.draravex.o2o.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.ChooseCorBActivity;
import com.draravex.o2o.activity.MainActivity;
import com.draravex.o2o.activity.MessageCenterActivity;
import com.draravex.o2o.activity.MyPostListActivity;
import com.draravex.o2o.activity.PersonalSpaceActivity;
import com.draravex.o2o.activity.SettingActivity;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.base.circle.CircleFragment;
import com.draravex.o2o.util.CookieUtil;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.model.UserInfo;
import com.lidroid.xutils.util.LogUtils;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebHomeFragment extends PayWebFragment {

    private ProgressBar progressBar;
    private View topLayout, backButton;
    private TextView titleView;
    /**
     * Read from preferences in onCreateView. The switch-user button sets it true, which makes the
     * next onCreateView choose the logout URL.
     */
    private Boolean switchAccount;
    private UserInfo userInfo;
    /**
     * Set when a sign-in URL is intercepted.
     */
    protected boolean redirectedToLogin;
    protected String loginBaseUrl;
    protected String loginUrl;
    private MainActivity mainActivity;
    /**
     * Set true from the login-success thread just before saveUserInfo, and false whenever an
     * ordinary URL is loaded.
     */
    protected boolean loginSuccessPending;
    private TextView switchUserView;

    public WebHomeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // activity is the inherited host, so the cast needs a MainActivity. initViews runs before
        // loginUrl is chosen, but nothing in it reads loginUrl.
        mainActivity = (MainActivity) activity;
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        initViews(view);
        switchAccount = (Boolean) PrefUtils.get(mainActivity, "switch_account", false);

        userInfo = UserInfoCache.getInstance().loadUser(activity);
        if (userInfo == null) {
            Logger.e("userInfo=null");
        } else {
            Logger.e(userInfo.toString());
        }

        // User type c uses MemberLoginUrl and the wap paths; any other type uses MerchantLoginUrl
        // and the shopm paths.
        if (mainActivity.getUserType().equals("c")) {
            loginBaseUrl = (String) PrefUtils.get(mainActivity, "MemberLoginUrl", "");
            if (TextUtils.isEmpty(loginBaseUrl)) {
                // Reached only when no base URL is stored. The compared string is the same literal
                // as the first case, so the first branch supplies the value.
                if ("alpha_pro".equals("alpha_pro")) {
                    loginBaseUrl = "https://mall.mallapp.example/";
                } else if ("alpha_pro".equals("alpha_test")) {
                    loginBaseUrl = "https://bbc-test.mallapp.example/";
                } else if ("alpha_pro".equals("beta_pro")) {
                    loginBaseUrl = "https://mall.partnermall.example/";
                } else if ("alpha_pro".equals("beta_test")) {
                    loginBaseUrl = "https://bbc-test.partnermall.example/";
                } else if ("alpha_pro".equals("qita_pro")) {
                    loginBaseUrl = "https://other.mallapp.example/";
                } else if ("alpha_pro".equals("qita_test")) {
                    loginBaseUrl = "https://other-test.mallapp.example/";
                }
            }

            // Example: a cached user with switch_account false gets loginBaseUrl +
            // wap?devicetype=1. After a switch, or with no cached user, the logout page is used
            // and the tab bar stays hidden until a shop home page starts.
            if (!switchAccount && userInfo != null) {
                loginUrl = loginBaseUrl + "wap?devicetype=1";
            } else {
                loginUrl = loginBaseUrl + "wap/passport-logout.html?devicetype=1";
                mainActivity.setTabBarVisible(false);
            }
        } else {
            loginBaseUrl = (String) PrefUtils.get(mainActivity, "MerchantLoginUrl", "");
            if (TextUtils.isEmpty(loginBaseUrl)) {
                if ("alpha_pro".equals("alpha_pro")) {
                    loginBaseUrl = "https://mall.mallapp.example/";
                } else if ("alpha_pro".equals("alpha_test")) {
                    loginBaseUrl = "https://bbc-test.mallapp.example/";
                } else if ("alpha_pro".equals("beta_pro")) {
                    loginBaseUrl = "https://mall.partnermall.example/";
                } else if ("alpha_pro".equals("beta_test")) {
                    loginBaseUrl = "https://bbc-test.partnermall.example/";
                } else if ("alpha_pro".equals("qita_pro")) {
                    loginBaseUrl = "https://other.mallapp.example/";
                } else if ("alpha_pro".equals("qita_test")) {
                    loginBaseUrl = "https://other-test.mallapp.example/";
                }
            }
            if (!switchAccount && userInfo != null) {
                loginUrl = loginBaseUrl + "shopm?devicetype=1";
            } else {
                loginUrl = loginBaseUrl + "shopm/passport/logout.html?devicetype=1";
                mainActivity.setTabBarVisible(false);
            }
        }
        return view;
    }


    @SuppressWarnings("deprecation")
    public void initViews(View view) {
        topLayout = view.findViewById(R.id.top_layout);
        topLayout.setVisibility(View.VISIBLE);
        titleView = (TextView) view.findViewById(R.id.title);
        backButton = view.findViewById(R.id.bt_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
        switchUserView = (TextView) view.findViewById(R.id.switch_user);
        switchUserView.setVisibility(View.GONE);
        // Switching users clears the cached user and each cookie copy (the WebView store,
        // AppConstants.cookie and the cookie preference). It then restarts from ChooseCorBActivity
        // with switch_account set.
        switchUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoCache.getInstance().clearUser(mainActivity);
                PrefUtils.put(mainActivity, "switch_account", true);
                CookieUtil.clearCookies(activity);
                AppConstants.cookie = "";
                PrefUtils.remove(activity,"cookie");
                startActivity(new Intent(mainActivity, ChooseCorBActivity.class));
                mainActivity.finish();
            }
        });

        webView = (WebView) view.findViewById(R.id.wv_first_fragment);
        configureWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every path ends at return true, so the WebView never follows a link by itself;
                // each navigation is either loaded here with loadUrl or turned into a native
                // action.
                LogUtils.i("url=" + url);
                String signinUrl = url;
                // Sign-in URLs are checked first and get devicetype appended when it is missing;
                // e.g. a path ending in /signin becomes /signin?devicetype=1. The tab bar is
                // hidden during login.
                if (url.contains("signin")) {
                    LogUtils.d("first login url = " + url);
                    if (!url.contains("devicetype")) {
                        signinUrl = url + "?devicetype=1";
                    }
                    LogUtils.d("first 重定向登录 url" + url);
                    view.loadUrl(signinUrl);
                    mainActivity.setTabBarVisible(false);
                    redirectedToLogin = true;
                } else if (url.contains("tonative://wxpay?")) {
                    payFromUrl(url);
                } else if (url.equals("tonative://loginfailed?errorcode=533")) {
                    LogUtils.d("first 登录失败");
                } else if (url != null && url.contains("tonative://share?")) {
                    shareContent(url);
                } else if (url != null && url.equals("tonative://topage?page=usercenter")) {
                    startActivity(new Intent(getActivity(), PersonalSpaceActivity.class));
                } else {
                    // A logout page clears the cached user but still goes through the checks
                    // below, so it ends up loaded as a normal URL.
                    if (url != null && url.contains("logout.html")) {
                        UserInfoCache.getInstance().clearUser(activity);
                    }
                    // Any URL containing message, not only tonative ones, opens
                    // MessageCenterActivity instead of loading.
                    if (url != null && url.contains("message")) {
                        startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                    } else if (url.contains("tonative")) {
                        LogUtils.d("first 登录成功 url = " + url);
                        // Both circle links call selectTab(2); selectedIndex is set to 1 here and
                        // 0 for circleview. A CircleFragment is created on first use and stored in
                        // the activity, so later links reuse it.
                        if (url != null && url.contains("tonative://topage?page=encyclopedia")) {    //百科
                            Fragment circle = mainActivity.getCircleFragment();
                            mainActivity.selectedIndex = 1;
                            mainActivity.selectTab(2);
                            if (circle != null) {
                                mainActivity.switchFragment(WebHomeFragment.this, circle);
                            } else {
                                mainActivity.setCircleFragment(new CircleFragment());
                                mainActivity.switchFragment(WebHomeFragment.this, mainActivity.getCircleFragment());
                            }
                        } else if (url != null
                                && url.contains("tonative://topage?page=circleview")) { // 圈子
                            Fragment circle = mainActivity.getCircleFragment();
                            mainActivity.selectedIndex = 0;
                            mainActivity.selectTab(2);
                            if (circle != null) {
                                mainActivity.switchFragment(WebHomeFragment.this, circle);
                            } else {
                                mainActivity.setCircleFragment(new CircleFragment());
                                mainActivity.switchFragment(WebHomeFragment.this, mainActivity.getCircleFragment());
                            }
                        } else if (url != null
                                && url.contains("tonative://topage?page=userpost")) { // 我的帖子页面
                            startActivity(new Intent(getActivity(), MyPostListActivity.class));
                        } else if (url != null
                                && url.contains("tonative://topage?page=setting")) { // 设置
                            startActivity(new Intent(getActivity(), SettingActivity.class));
                        } else if (url.contains("tonative://callscanner?callback=")) {
                            String callBack = url.substring(url.indexOf("=") + 1,url.length());
                            startScan(callBack);
                            LogUtils.d( "callBack = " + callBack);
                        } else if (url.contains("loginsuccess?")) {//登录成功
                            // Login success shows the tab bar and loads the shop home for the user
                            // type at once. Meanwhile a background thread decodes the URL, then
                            // parses and saves the user; the page load does not wait for that
                            // thread.
                            mainActivity.setTabLabels(mainActivity.getUserType());
                            mainActivity.setTabBarVisible(true);
                            new Thread() {  //开启子线程，执行更新userinfo 的操作
                                @Override
                                public void run() {
                                    try {
                                        // UTF-8 is always supported in Java, so the catch only
                                        // satisfies the checked exception.
                                        String decodedUrl = URLDecoder.decode(url, "UTF-8");    //给url解码
                                        UserInfo loginUserInfo = parseUserInfo(mainActivity, decodedUrl);
                                        loginSuccessPending = true;
                                        saveUserInfo(loginUserInfo);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();

                            if (mainActivity.getUserType().equals("c")) {
                                view.loadUrl(loginBaseUrl + "wap/shopcenter.html?devicetype=1");
                            } else {
                                view.loadUrl(loginBaseUrl + "shopm/index.html?devicetype=1");
                            }
                        }
                    } else {
                        // Ordinary URLs are loaded explicitly because this method always returns
                        // true.
                        loginSuccessPending = false;
                        view.loadUrl(url);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The cookie for each finished page replaces AppConstants.cookie, which reloadPage
                // reuses. An empty result leaves the stored preference unchanged, and the log
                // prints *** instead of the value.
                AppConstants.cookie = CookieManager.getInstance().getCookie(url);
                if (!TextUtils.isEmpty(AppConstants.cookie)) {
                    PrefUtils.put(activity, "cookie", AppConstants.cookie);    //保存cookie到sp中
                }
                Logger.e("cookie=" + (TextUtils.isEmpty(AppConstants.cookie) ? "" : "***"));
                // Clearing history on the shop home makes canGoBack false there, so the back
                // button hides.
                if (url.contains("wap/shopcenter.html") || url.contains("shopm/index.html")) {
                    view.clearHistory();
                }
                if (view.canGoBack()) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);


                // Entering a shop home page restores the top bar and the tab bar that were hidden
                // during login.
                if (url.contains("wap/shopcenter.html")
                        || url.contains("shopm/index.html")) {
                    LogUtils.d("first 进入商城首页！！！ url = " + url);
                    if (topLayout != null) {
                        topLayout.setVisibility(View.VISIBLE);
                    }
                    mainActivity.setTabBarVisible(true);
                }

                // The switch-user button is shown only while a sign-in page is loading or open.
                if (url.contains("signin")) {
                    switchUserView.setVisibility(View.VISIBLE);
                } else {
                    switchUserView.setVisibility(View.GONE);
                }

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress below 100 shows the bar; 100 hides it.
                if (progressBar != null && newProgress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleView != null && !TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                super.onReceivedTitle(view, title);
            }

        });
    }

    @Override
    public void reloadPage() {
        Logger.e("cookie-first=" + (TextUtils.isEmpty(AppConstants.cookie) ? "" : "***"));

        // The captured cookie is handed to CookieUtil.setCookie for loginUrl before loading; when
        // none has been captured, the page loads without it.
        if (!TextUtils.isEmpty(AppConstants.cookie)) {
            CookieUtil.setCookie(activity, loginUrl, AppConstants.cookie);
        }
        webView.loadUrl(loginUrl);
    }

    // 捕获扫一扫返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 with RESULT_OK is handled. Example: callBack onScan and result
        // O'Neil produce javascript:onScan('O\'Neil'), because quotes, backslashes and line breaks
        // are escaped before the result goes inside the single-quoted argument.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK){
            String callBack = data.getStringExtra("callBack");
            String scanResult = data.getStringExtra("scanResult");
            if (scanResult != null) {
                // 转义扫描结果，避免注入脚本
                scanResult = scanResult.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
            }

            webView.loadUrl("javascript:"+callBack+"('"+scanResult+"')");

        }
    }


}
