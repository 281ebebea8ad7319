/*
 * Runs the mall login inside a WebView. initViews picks the member or merchant base URL from the
 * stored login type, and onCreate first loads that site's logout page. The WebView client
 * intercepts each navigation: sign-in pages get a devicetype parameter, and a tonative
 * loginsuccess URL captures the cookie, saves the user info on a background thread and closes the
 * screen with RESULT_OK. Each finished page also refreshes the global cookie, and the chrome
 * client drives the progress bar and the title.
 */
package com.draravex.o2o.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.util.PrefUtils;
import com.orhanobut.logger.Logger;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class LoginActivity extends PostBaseActivity {
	protected String logoutUrl;
	private View backButton;
	private TextView titleView;
	private View topLayout;
	private ProgressBar progressBar;
	private WebView webView;
	protected String baseUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		webView.loadUrl(logoutUrl);
	}
	
	
	/**
	 * 初始化控件，设置返回点击事件
	 */
	public void initViews() {
		topLayout = findViewById(R.id.top_layout);
		topLayout.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.title);
		backButton = findViewById(R.id.bt_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setMax(100);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
		
		String type = (String) PrefUtils.get(this, "login_type", "");
		// Any type other than "c", including the empty default, uses the merchant URL.
		if (type.equals("c")) {
			baseUrl = (String) PrefUtils.get(this, "MemberLoginUrl", "");
			logoutUrl= baseUrl+"wap/passport-logout.html?devicetype=1";
		}else {
			baseUrl = (String) PrefUtils.get(this, "MerchantLoginUrl", "");
			logoutUrl= baseUrl+"shopm/passport/logout.html?devicetype=1";
		}
		
		webView = (WebView) findViewById(R.id.wv_first_fragment);
		configWebView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.i("url=" + url);
				String signinUrl = url;
				if (url.contains("signin")) {
					LogUtils.d("first login url = " + url);
					if (!url.contains("devicetype")) {
						signinUrl = url + "?devicetype=1";
					}
					LogUtils.d("login 重定向登录 url" + url);
					view.loadUrl(signinUrl);
				} else if (url.equals("tonative://loginfailed?errorcode=533")) { // 登录失败
					LogUtils.d("login 登录失败");
				} else {
					// A tonative URL without "loginsuccess?" falls through to view.loadUrl below.
					if (url.contains("tonative")) { // 登录成功
						LogUtils.d("first 登录成功 url = " + url);
						if (url.contains("loginsuccess?")) { // 登录成功后的处理
							// 1、cookie (the mall session's, set on the login page's host)
							AppConstants.cookie = CookieManager.getInstance().getCookie(baseUrl);
							Thread thread = new Thread(){
								@Override
								public void run() {
									try {
										// The URL is decoded first, so escaped characters in its
										// query reach parseUserInfoUrl as plain text. The screen
										// finishes without waiting for this thread.
										String decodedUrl = URLDecoder.decode(url, "UTF-8");
										saveUserInfo(parseUserInfoUrl(LoginActivity.this, decodedUrl));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							};
							// 保存用户
							thread.start();
							setResult(RESULT_OK);
							finish();
							
							return true;
						}
					}
					view.loadUrl(url);
				}
				// Returning true means the WebView never navigates by itself; every page it allows
				// is loaded through view.loadUrl above.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Overwrites the cookie with the one for each finished page's URL, so the last
				// page to finish sets its value.
				AppConstants.cookie = CookieManager.getInstance().getCookie(
						url);
				Logger.e("cookie updated");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (url.contains("wap/shopcenter.html")
						|| url.contains("shopm/index.html")) {
					LogUtils.d("first 进入商城首页！！！ url = " + url);
				}
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar is shown for any progress below 100 and hidden at 100.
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
					// Replaces the site name in page titles with the app's own name string.
					if (title.contains("示例商城")) {
						titleView.setText(title.replace("示例商城", getString(R.string.haomeng_name)));
					}
				}
				super.onReceivedTitle(view, title);
			}
		});
		
	}
	
	
	
}
