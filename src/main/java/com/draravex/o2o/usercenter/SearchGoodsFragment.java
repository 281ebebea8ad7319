/*
 * Shows the goods category or item list in a WebView with a title, a back button and a progress
 * bar. mainActivity is taken in onAttach and the base URL in onCreateView, before initViews
 * configures the WebView and sets its clients. Whenever a shop home page starts loading,
 * onPageStarted replaces it with the category page for user type c or the item list for other
 * types. reloadPage loads those same pages. tonative share and wxpay links are intercepted and
 * passed to inherited helpers.
 */
package com.draravex.o2o.usercenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.MainActivity;
import com.draravex.o2o.util.PrefUtils;
import com.lidroid.xutils.util.LogUtils;
import com.orhanobut.logger.Logger;

public class SearchGoodsFragment extends PayWebFragment{
	
	private MainActivity mainActivity;
	private ProgressBar progressBar;
	private View topLayout,backButton;
	private TextView titleView;
	private String baseUrl;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept from onAttach so that reloadPage and onPageStarted can read the user type and
		// toggle the tab bar.
		mainActivity = (MainActivity)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search_goods, container, false);
		// The paths appended later have no leading slash, e.g. baseUrl +
		// wap/categroy.html?devicetype=1.
		baseUrl = (String)PrefUtils.get(activity,"MerchantLoginUrl","http://bbc-test.mallapp.example");
		initViews(v);
		return v;
	}

	public void initViews(View view) {
		
		topLayout = view.findViewById(R.id.top_layout);
		topLayout.setVisibility(View.VISIBLE);
		titleView = (TextView)view.findViewById(R.id.title);
		backButton = view.findViewById(R.id.bt_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView != null && webView.canGoBack()){
					webView.goBack();
				}
			}
		});
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar1);
		progressBar.setMax(100);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
		
		webView = (WebView)view.findViewById(R.id.wv_search_good);
		configureWebView(webView);
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				if (progressBar != null && newProgress != 100){
					progressBar.setVisibility(View.VISIBLE);
				}else if (progressBar != null){
					progressBar.setVisibility(View.GONE);
				}
			}
			
			@Override
	        public void onReceivedTitle(WebView view, String title) {
	            // An empty or null title leaves the previous title in place.
	            if (titleView != null && !TextUtils.isEmpty(title)){
	            	titleView.setText(title);
	            }
	            super.onReceivedTitle(view, title);
	        }
			
		});
		
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书校验失败时取消加载
				super.onReceivedSslError(view, handler, error);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.e("url="+url);
				// True stops the WebView from loading a handled tonative link; unmatched URLs get
				// the default handling.
				boolean isProcessed = false;
				if (url != null && url.contains("tonative://share?")){
					shareContent(url);
					isProcessed = true;
				} else if (url.contains("tonative://wxpay?")){
					payFromUrl(url);
					isProcessed = true;
				}
				
				if(!isProcessed){
					return super.shouldOverrideUrlLoading(view, url);
				}
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger.e("url="+url);
				// The three root pages drop their history, so canGoBack turns false and the back
				// button hides.
				if (url.contains("wap/shopcenter.html")
						|| url.contains("shopm/index.html") || url.contains("wap/categroy.html")){
					view.clearHistory();
				}
				if (view.canGoBack()){
					backButton.setVisibility(View.VISIBLE);
				} else {
					backButton.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A shop home URL is never shown here. Instead the tab bar is shown and the
				// category page (type c) or the item list (other types) is loaded, and
				// clearHistory keeps the home page from being a back target. super runs only for
				// pages that are not redirected.
				if (url.contains("wap/shopcenter.html")
						|| url.contains("shopm/index.html")) {
					LogUtils.d("first 进入商城首页！！！ url = " + url);
					if (topLayout != null) {
						topLayout.setVisibility(View.VISIBLE);
					}
					mainActivity.setTabBarVisible(true);
					if (mainActivity.getUserType().equals("c")) {
						view.loadUrl(baseUrl + "wap/categroy.html?devicetype=1");
					} else {
						view.loadUrl(baseUrl + "shopm/item/itemList.html?devicetype=1");
					}
					
					view.clearHistory();
				}else{
					super.onPageStarted(view, url, favicon);
				}
			}
			
		});
	}

	@Override
	public void reloadPage() {
		if (mainActivity.getUserType().equals("c")){
			webView.loadUrl(baseUrl + "wap/categroy.html?devicetype=1");
		} else {
			webView.loadUrl(baseUrl + "shopm/item/itemList.html?devicetype=1");
		}
	}
	
	
}
