/*
 * Loads the pay URL given in the "payUrl" extra in a WebView with JavaScript enabled and reports
 * success to the caller. Each navigation passes through shouldOverrideUrlLoading: a URL containing
 * the success marker sets result code 1 and finishes, which OnLineTrialActivity reads as paid, and
 * any other URL loads in the same view. Pages with certificate errors are cancelled, and onResume
 * and onPause report page start and end to analytics.
 */
package com.draravex.o2o.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class PayWebViewActivity extends PostBaseActivity {

    private WebView webView;
    private TextView titleView;
    private String payUrl;
    /**
     * Serves as the page name in the analytics calls.
     */
    private final String className = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_web_view);
        ViewUtils.inject(this);
        payUrl = getIntent().getStringExtra("payUrl");
        titleView = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webview);
        titleView.setText(R.string.pay);
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LogUtils.d("pay payurl = " + payUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("pay webview url = " + url);
                // Matched anywhere in the URL, so extra query parameters do not prevent it.
                if (url.contains("tonative://purchase?status=success")) {
                    setResult(1);
                    finish();
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView that this method has handled the navigation,
                // either by finishing or by loading the URL itself.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuse pages with invalid certificates
                handler.cancel();
            }
        });
        webView.loadUrl(payUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each page start pairs with the page end reported in onPause under the same name.
        MobclickAgent.onPageStart(className);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(className);
        MobclickAgent.onPause(this);
    }
}
