/*
 * Hosts a web view that opens a login page chosen by the stored login type and steers its
 * navigation. onCreate reads a base URL from preferences and derives loginUrl and logoutUrl from
 * it. It then inflates the layout, wires the views through initView and loads loginUrl. The
 * WebViewClient adds devicetype to sign-in URLs, loads no URL containing tonative, and loads every
 * other URL itself. After each page it copies that page's cookies into the shared
 * AppConstants.cookie and shows the back button only when there is history, while the
 * WebChromeClient drives the progress bar and the title text.
 */
package com.draravex.o2o.activity.discovery;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.activity.PostBaseActivity;
import com.draravex.o2o.util.PrefUtils;
import com.orhanobut.logger.Logger;
import com.lidroid.xutils.util.LogUtils;

/**
 * 发现
 */
public class DiscoveryWebActivity extends PostBaseActivity {
    private View topLayout;
    private TextView titleView;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Set in onCreate from the stored base URL, with a path that depends on the login type.
     */
    protected String logoutUrl;
    /**
     * Base URL read from preferences; it is also the first page loaded.
     */
    protected String loginUrl;

    private View backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing login_type defaults to "c", which picks the member URLs; any other stored
        // value picks the merchant URLs.
        String loginType = (String) PrefUtils.get(this, "login_type",
                "c");
        if (loginType.equals("c")) {
            loginUrl = (String) PrefUtils.get(this, "MemberLoginUrl",
                    "");

            // The path is appended with no separator, so a base of B gives
            // Bwap/passport-logout.html?devicetype=1.
            logoutUrl = loginUrl + "wap/passport-logout.html?devicetype=1";
        } else {
            loginUrl = (String) PrefUtils.get(this, "MerchantLoginUrl",
                    "");

            logoutUrl = loginUrl + "shopm/passport/logout.html?devicetype=1";
        }
        setContentView(R.layout.activity_login);
        // Passes the window's decor view so lookups search the whole content. This must come
        // before loadUrl because initView assigns webView and installs its clients.
        initView(getWindow().getDecorView());
        webView.loadUrl(loginUrl);
    }


    public void initView(View view) {
        topLayout = view.findViewById(R.id.top_layout);
        topLayout.setVisibility(View.VISIBLE);
        titleView = (TextView) view.findViewById(R.id.title);
        backButton = view.findViewById(R.id.bt_back);
        // Steps back in web history only and never finishes the activity; onPageFinished hides
        // this button whenever there is no history.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView!=null&&webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(
                R.drawable.color_progressbar));
        webView = (WebView) view.findViewById(R.id.wv_first_fragment);

        configWebView(webView);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i("url="+url);
                // Every branch returns true, so the web view never follows a link on its own: the
                // URL is either loaded again through loadUrl, possibly changed, or dropped.
                String signinUrl = url;
                if (url.contains("signin")) {
                    LogUtils.d("first login url = " + url);
                    // A sign-in URL ending in "signin" is loaded as "...signin?devicetype=1", one
                    // with a query as "...&devicetype=1". One that already names devicetype is
                    // loaded unchanged.
                    if (!url.contains("devicetype")) {
                        signinUrl = url + (url.contains("?") ? "&" : "?") + "devicetype=1";
                    }
                    LogUtils.d("first 重定向登录 url" + url);
                    view.loadUrl(signinUrl);
                } else if (url.equals("tonative://loginfailed?errorcode=533")) {
                    LogUtils.d("first 登录失败");
                } else if (url.contains("tonative")) {
                    LogUtils.d("first 登录成功 url = " + url);
                    if (url.contains("loginsuccess?")) {
                    }
                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose certificate fails validation, so
                // such a page is not shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, so AppConstants.cookie holds the cookies for the
                // URL of the most recently finished page.
                AppConstants.cookie = CookieManager.getInstance().getCookie(url);
                Logger.e("cook updated");
                // Clearing history on either shop-center page makes canGoBack below false, so the
                // back button is hidden there and earlier pages such as the login page can't be
                // reached by going back.
                if (url.contains("wap/shopcenter.html") || url.contains("shopm/index.html")) {
                    view.clearHistory();
                    titleView.setText(R.string.shop_name);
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
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar runs from 0 to 100 against setMax(100); it stays visible while progress
                // is below 100 and is hidden once loading reaches 100.
                progressBar.setProgress(newProgress);
                if (progressBar != null && newProgress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are ignored and the previous title stays. A title containing 示例商城
                // has every occurrence replaced by a string resource before it is shown.
                if (titleView != null && !TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                    if (title.contains("示例商城")) {
                        titleView.setText(title.replace("示例商城", getString(R.string.haomeng_name)));
                    }
                }
                super.onReceivedTitle(view, title);
            }
        });


    }

    @Override
    public void configWebView(WebView webView) {
        if (webView != null) {
            // settings are always applied to this activity's own web view
            WebSettings webSettings = this.webView.getSettings();
            // JavaScript and DOM storage are on for the loaded pages, and a wide viewport with
            // overview mode scales pages to the screen width.
            webSettings.setJavaScriptEnabled(true);
            webSettings
                    .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSaveFormData(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
        }
    }
}
