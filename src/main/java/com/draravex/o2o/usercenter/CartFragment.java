/*
 * Shows the cart or trade list page in a WebView inside MainActivity, with a title bar, a back
 * button and a progress bar driven by the page. initViews wires the views and the WebView clients
 * and reads the base URL from preferences. reloadPage then picks the page by user type and loads
 * it. tonative share and wxpay links are caught before loading and handed to the inherited
 * shareContent and payFromUrl. History is cleared on the two root pages, so the back button shows
 * only after the user goes deeper.
 */
package com.draravex.o2o.usercenter;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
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

public class CartFragment extends PayWebFragment{

	private ProgressBar progressBar;
	private View topLayout,backButton;
	private TextView titleView;
	private MainActivity mainActivity;
	protected String merchantUrl;
	
	public CartFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// activity is the inherited host, so the cast requires this fragment to sit in a
		// MainActivity; reloadPage depends on mainActivity being set here.
		mainActivity = (MainActivity)activity;
		View v = inflater.inflate(R.layout.fragment__cart, container, false);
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
		
		webView = (WebView)view.findViewById(R.id.wv_first_fragment);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书校验失败时取消加载
				super.onReceivedSslError(view, handler, error);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from trying to load a tonative link itself; any
				// other URL goes to the default handling, which lets the WebView load it.
				boolean isProcessed = false;
				if (url != null && url.contains("tonative://share?")){
					shareContent(url);
					isProcessed = true;
				} else if (url.contains("tonative://wxpay?")){
					payFromUrl(url);
					isProcessed = true;
				}
				if (!isProcessed){
					return super.shouldOverrideUrlLoading(view, url);
				}
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger.e("url="+url);
				// After clearHistory only the current entry remains, so the canGoBack check below
				// is false on these root pages and the back button hides.
				if (url.contains("wap/cart.html") || url.contains("shopm/trade/list.html")){
					view.clearHistory();
				}
				if (view.canGoBack()){
					backButton.setVisibility(View.VISIBLE);
				} else {
					backButton.setVisibility(View.GONE);
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar is visible while progress is below 100 and hidden once it reports 100.
				if (progressBar != null && newProgress != 100){
					progressBar.setVisibility(View.VISIBLE);
				}else if (progressBar != null){
					progressBar.setVisibility(View.GONE);
				}
			}
			
			@Override
	        public void onReceivedTitle(WebView view, String title) {
				LogUtils.i("title="+title);
	            if (titleView != null){
	            	titleView.setText(""+title);
	            }
	            super.onReceivedTitle(view, title);
	        }
			
		});
		
		configureWebView(webView);

		// Falls back to the test host when no MerchantLoginUrl is stored; reloadPage appends paths
		// that begin with a slash.
		merchantUrl = (String)PrefUtils.get(mainActivity, "MerchantLoginUrl", "http://bbc-test.mallapp.example");
		LogUtils.i("webUrl="+merchantUrl);
	}

	@Override
	public void reloadPage() {
		// User type c gets merchantUrl + /wap/cart.html?devicetype=1; every other type gets the
		// trade list page.
		if (mainActivity.getUserType().equals("c")){
			webView.loadUrl(merchantUrl+"/wap/cart.html?devicetype=1");
		} else {
			webView.loadUrl(merchantUrl+"/shopm/trade/list.html?devicetype=1");
		}
	}
	
	
	
	
}
