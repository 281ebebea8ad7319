package com.draravex.o2o.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.draravex.o2o.model.CommunityMember;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.util.BitmapUtil;
import com.draravex.o2o.util.CookieUtil;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.ToastUtils;
import com.lidroid.xutils.util.LogUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class PersonCenterFragment extends BaseWebFragment {

	public static final int HOME_TAB_INDEX = 0;
	private ProgressBar progressBar;
	private TextView switchUserText, titleText;
	private WebSettings webSettings;
	private WebViewClient webViewClient;

	private View topLayout, backButton;

	private HashMap<String, String> params;

	private MainActivity mainActivity;

	private String merchantUrl;

	private Intent intent;
	/**
	 * The page's pending upload callback, stored by the file chooser and answered later from
	 * onActivityResult or the cancel listener; null until a page first asks for a file.
	 */
	private ValueCallback<Uri> uploadMessage;
	private final static int REQUEST_PICK_IMAGE = 1;
	private FileChooserCallback fileChooserCallback;

	private String homeUrl = "http://bbc-test.shopfront.example/wap/member-index.html";

	private CommunityMember member;

	/**
	 * Set when a logout page is loaded and cleared on login success; while true, the user-center,
	 * message, encyclopedia and user-post links show a toast instead of opening.
	 */
	private boolean loggedOut = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast assumes the host is a MainActivity; any other host throws ClassCastException
		// here.
		mainActivity = (MainActivity) activity;
		View view = inflater.inflate(R.layout.fragment_person_center, container, false);
		topLayout = view.findViewById(R.id.top_layout);
		topLayout.setVisibility(View.VISIBLE);

		titleText = (TextView) view.findViewById(R.id.title);
		switchUserText = (TextView) view.findViewById(R.id.switch_user);
		// Stays hidden until a URL containing signin starts loading, when onPageStarted shows it.
		switchUserText.setVisibility(View.GONE);

		backButton = view.findViewById(R.id.bt_back);
		// onPageFinished shows this only while the WebView has history to go back to.
		backButton.setVisibility(View.GONE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if(webView!=null){
					if(webView.canGoBack()){
						webView.goBack();
					}
				}
			}
		});

		switchUserText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 切换用户时，先将本地保存的用户信息清空
				UserInfoCache.getInstance().clearUser(mainActivity);
				PrefUtils.put(mainActivity, "switch_account", true);
				// The cookie is removed from the WebView store, the shared constant and
				// preferences, so neither reloadPage nor onPageFinished can bring the old session
				// back.
				CookieUtil.clearCookies(activity);
				AppConstants.cookie = "";
				PrefUtils.remove(activity, "cookie");

				Intent intent = new Intent(mainActivity, ChooseCorBActivity.class);
				startActivity(intent);
				// Finishing the main activity keeps back from returning to the previous user's
				// screens.
				mainActivity.finish();
			}
		});

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		progressBar.setMax(100);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
		webView = (WebView) view.findViewById(R.id.wv_person_fragment);
		// setupWebView must run after progressBar and titleText are assigned, because the chrome
		// client keeps the references it is given at construction.
		setupWebView();
		initMerchantUrl();
		return view;
	}

	/**
	 * Reads the stored merchant base URL. A missing or empty value falls back to a hard-coded base
	 * chosen by comparing string literals; with these literals the first comparison matches.
	 * Callers append paths such as wap/member-index.html straight after the base, and the
	 * fallbacks end in a slash.
	 */
	protected void initMerchantUrl() {
		merchantUrl = (String) PrefUtils.get(mainActivity, "MerchantLoginUrl", "");
		if (TextUtils.isEmpty(merchantUrl)) {
			if ("brandone_pro".equals("brandone_pro")) {
				merchantUrl = "https://mall.shopfront.example/";
			} else if ("brandone_pro".equals("brandone_test")) {
				merchantUrl = "https://bbc-test.shopfront.example/";
			} else if ("brandone_pro".equals("brandtwo_pro")) {
				merchantUrl = "https://mall.partnermall.example/";
			} else if ("brandone_pro".equals("brandtwo_test")) {
				merchantUrl = "https://bbc-test.partnermall.example/";
			} else if ("brandone_pro".equals("qita_pro")) {
				merchantUrl = "https://other.shopfront.example/";
			} else if ("brandone_pro".equals("qita_test")) {
				merchantUrl = "https://other-test.shopfront.example/";
			}
		}
	}

	/**
	 * 显示选择图片提示框
	 */
	public void showImagePicker() {
		// The single item, index 0, calls pickImage; backing out of the dialog fires
		// ImagePickerCancelListener, so the page's upload callback still gets an answer.
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setOnCancelListener(new ImagePickerCancelListener());
		builder.setTitle("选择图片");
		String[] items = {"图库"};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						pickImage();
						break;
				}
			}
		});
		builder.show();
	}

	protected void setupWebView() {
		// The chooser callback only records the page's callback and shows the dialog; the chosen
		// file is delivered later.
		fileChooserCallback = new FileChooserCallback() {
			@Override
			public void onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				uploadMessage = uploadMsg;
				showImagePicker();
			}
		};

		webView.setWebChromeClient(new ProgressWebChromeClient(progressBar, titleText, fileChooserCallback));

		webViewClient = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The cookie is copied for every finished page, but it is written to preferences
				// only when it is non-empty, so an empty read leaves the saved session in place.
				AppConstants.cookie = CookieManager.getInstance().getCookie(url);
				if (!TextUtils.isEmpty(AppConstants.cookie)) {
					PrefUtils.put(activity, "cookie", AppConstants.cookie);
				}

				// 不输出cookie内容，只记录是否存在
				Logger.e("cookie=" + (TextUtils.isEmpty(AppConstants.cookie) ? "empty" : "set"));
				// Reaching either home page shows the tab bar and drops history, so back cannot
				// leave home; a signin page also drops its history below.
				if (url.contains("wap/member-index.html") || url.contains("shopm/index.html")) {
					mainActivity.setTabBarVisible(true);
					view.clearHistory();// 跳转至首页时清除历史url

				}
				if (url.contains("signin")) {
					view.clearHistory();
				}
				// This is checked after history is cleared, so on a home page the back button
				// hides.
				if (view.canGoBack()) {
					backButton.setVisibility(View.VISIBLE);
				} else {
					backButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtils.d("start-url=" + url);
				Logger.e("cookie-wode=" + (TextUtils.isEmpty(AppConstants.cookie) ? "empty" : "set"));
				// The login-failure URL is only logged here, and its reload happens in
				// shouldOverrideUrlLoading. Any URL containing signin hides back and the tab bar
				// and shows switch-user. Only the last branch calls super.
				if (url.equals("tonative://loginfailed?errorcode=533")) {
					LogUtils.d(url);
				} else if (url.contains("signin")) {

					switchUserText.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.GONE);

					mainActivity.setTabBarVisible(false);
				} else {
					switchUserText.setVisibility(View.GONE);
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never navigates by itself: each branch
				// either opens native UI or calls loadUrl. Branches are tried in order and mostly
				// match with contains. For example, any URL with message anywhere in it opens
				// MessageCenterActivity unless an earlier branch matched.
				LogUtils.d("loading-url=" + url);
				if (url != null && url.equals("tonative://topage?page=usercenter")) {
					if (loggedOut) {
						ToastUtils.show2(activity, getString(R.string.logout_msg));
					}else{
					Intent intent = new Intent(getActivity(), PersonalSpaceActivity.class);
					startActivity(intent);
					}
				} else if (url != null && url.startsWith("mqqwpa://im/chat?chat_type=wpa&uin=")) {
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
						ToastUtils.show2(activity, getString(R.string.no_qq));
						e.printStackTrace();
					}
				} else if (url != null && url.startsWith("tel:")) {
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (url != null && url.contains("tonative://share?")) {// 共享
					shareContent(url);
				} else if (url != null && url.contains("message")) {

					if (loggedOut) {
						ToastUtils.show2(activity, getString(R.string.logout_msg));
					}else{
						Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
						startActivity(intent);
					}
				} else if (url != null && url.contains("tonative://topage?page=encyclopedia")) {
					if (loggedOut) {
						ToastUtils.show2(activity, getString(R.string.logout_msg));
					}else{
						Fragment circle = mainActivity.getCircleFragment();
						// selectedIndex chooses the circle fragment's inner page (1 here, 0 for
						// circleview) and tab 2 is highlighted before switching; the circle
						// fragment is created and stored on first use.
						mainActivity.selectedIndex = 1;
						mainActivity.selectTab(2);
						if (circle != null) {
							mainActivity.switchFragment(PersonCenterFragment.this, circle);
						} else {
							mainActivity.setCircleFragment(new CircleFragment());
							mainActivity.switchFragment(PersonCenterFragment.this, mainActivity.getCircleFragment());
						}
					}
				} else if (url != null && url.contains("tonative://topage?page=circleview")) {
					Fragment circle = mainActivity.getCircleFragment();
					mainActivity.selectedIndex = 0;
					mainActivity.selectTab(2);
					if (circle != null) {
						mainActivity.switchFragment(PersonCenterFragment.this, circle);
					} else {
						mainActivity.setCircleFragment(new CircleFragment());
						mainActivity.switchFragment(PersonCenterFragment.this, mainActivity.getCircleFragment());
					}
				} else if (url != null && url.contains("tonative://topage?page=userpost")) {
					if (loggedOut) {
						ToastUtils.show2(activity, getString(R.string.logout_msg));
					}else{
					Intent intent = new Intent(getActivity(), MyPostListActivity.class);
					startActivity(intent);
					}
				}  else if (url != null && url.contains("tonative://topage?page=setting")) {
					Intent intent = new Intent(getActivity(), SettingActivity.class);
					startActivity(intent);
				}else if (url.equals("tonative://loginfailed?errorcode=533")) {
					view.loadUrl(merchantUrl + "/wap/member-index.html?devicetype=1");
				}else if (url.contains("tonative://callscanner?callback=")) {// 扫码
					String callBack = url.substring(url.indexOf("=") + 1, url.length());
					startScan(callBack);
					LogUtils.d("callBack = " + callBack);
				} else if (url.contains("tonative://wxpay?")) {
					payFromUrl(url);
				} else {
					LogUtils.d("url from store = " + url);
					// On login success the whole URL is decoded before parseUserInfo reads it.
					// Then user type c loads the member home and any other type loads the shop
					// home.
					if (url.contains("tonative://loginsuccess?")) {
						loggedOut = false;
						try {
							String decodedUrl = URLDecoder.decode(url, "UTF-8");
							UserInfo loginUserInfo = parseUserInfo(mainActivity, decodedUrl);
							saveUserInfo(loginUserInfo);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (mainActivity.getUserType().equals("c")) {
							view.loadUrl(merchantUrl + "wap/member-index.html?devicetype=1");
						} else {
							view.loadUrl(merchantUrl + "shopm/index.html?devicetype=1");
						}
					} else{
						// On logout the flag is set, the cookie constant and cached user are
						// cleared and the tab bar hidden, and the logout page itself still loads
						// below.
						if(url.contains("passport-logout.html")){
							loggedOut = true;
							AppConstants.cookie="";
							UserInfoCache.getInstance().clearUser(activity);
							mainActivity.setTabBarVisible(false);
						}
						// URLs containing /wx/ are neither loaded here nor navigated by the
						// WebView, since true is returned.
						if(!url.contains("/wx/")){
							view.loadUrl(url);
						}
					}
				}
				return true;
			}
		};
		webView.setWebViewClient(webViewClient);

		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 使用原有缓存

		webSettings.setDomStorageEnabled(true); // 开启本地DOM存储
		webSettings.setDatabaseEnabled(true); // 开启数据库存储
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
	}

	@Override
	public void reloadPage() {
		// Pushes the saved cookie into the WebView cookie store for the home URL before loading
		// it, so the page opens in that session; with no saved cookie it loads with whatever the
		// store already holds.
		if (mainActivity.getUserType().equals("c")) {
			if (!TextUtils.isEmpty(AppConstants.cookie)) {
				CookieUtil.syncCookie(activity, merchantUrl + "wap/member-index.html?devicetype=1", AppConstants.cookie);
			}
			webView.loadUrl(merchantUrl + "wap/member-index.html?devicetype=1");
		} else {
			if (!TextUtils.isEmpty(AppConstants.cookie)) {
				CookieUtil.syncCookie(activity, merchantUrl + "shopm/index.html?devicetype=1", AppConstants.cookie);
			}
			webView.loadUrl(merchantUrl + "shopm/index.html?devicetype=1");
		}
	}

	/**
	 * Splits on & and then on =, keeping only the first value part. For example, a=1&b&c=x=y gives
	 * a to 1, b to empty and c to x. The whole string is split, so any scheme and path before the
	 * first pair become part of the first key.
	 */
	private HashMap<String, String> parseQueryParams(String url) {
		HashMap<String, String> mapRequest = new HashMap<String, String>();

		if (url != null) {
			String[] arrSplit = url.split("[&]");
			for (String pair : arrSplit) {
				String[] arrSplitEqual = pair.split("[=]");
				// 解析出键值
				if (arrSplitEqual.length > 1) {
					// 正确解析
					mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

				} else {
					if (arrSplitEqual[0] != "") {
						// 只有参数没有值，值记为空串
						mapRequest.put(arrSplitEqual[0], "");
					}
				}
			}
		}
		return mapRequest;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 5 returns a scan. The escaped result is placed inside a single-quoted
		// JavaScript call, and a null result is concatenated as the text null inside the quotes.
		if (requestCode == 5) {
			if (resultCode == Activity.RESULT_OK) {// 扫码
				String callBack = data.getStringExtra("callBack");
				String scanResult = data.getStringExtra("scanResult");
				if (scanResult != null) {
					// 转义扫码结果，避免其内容作为脚本执行
					scanResult = scanResult.replace("\\", "\\\\").replace("'", "\\'")
							.replace("\n", "\\n").replace("\r", "\\r");
				}
				webView.loadUrl("javascript:" + callBack + "('" + scanResult + "')");
			}
		}else if (requestCode == 0) {
				// A picked image is decoded through BitmapUtil.decodeScaled with 100 and 100 and
				// written as a PNG in the external cache dir, named by the current time. Its file
				// URI is then given to the page. An exception before onReceiveValue leaves
				// uploadMessage unanswered.
				if (resultCode == Activity.RESULT_OK) {// 选择照片文件后调用

					try {
						// Returning here also skips the log line at the end of the method.
						if (uploadMessage == null) return;
						Uri uri = data.getData();
						ContentResolver resolver = mainActivity.getContentResolver();

						Bitmap bitmap = BitmapUtil.decodeScaled(resolver.openInputStream(uri),100,100);
						File cacheDir = mainActivity.getExternalCacheDir();
						long time = System.currentTimeMillis();
						File file = new File(cacheDir, time + ".png");

						FileOutputStream stream = null;
						try {
							stream = new FileOutputStream(file);
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

						uploadMessage.onReceiveValue(Uri.fromFile(file));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (uploadMessage != null) {// 未选图片返回，告知页面
					uploadMessage.onReceiveValue(null);
				}
		}
		LogUtils.i("个人中心回调：requestCode=" + requestCode + ",resultCode=" + resultCode);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Showing the fragment again brings back the tab bar that signin or logout pages hide.
			mainActivity.setTabBarVisible(true);
		}
	}

	/**
	 * Answers a dismissed picker dialog with null, the same as a cancelled pick in
	 * onActivityResult.
	 */
	private class ImagePickerCancelListener implements DialogInterface.OnCancelListener {

		@Override
		public void onCancel(DialogInterface dialogInterface) {
			if (uploadMessage != null) {
				uploadMessage.onReceiveValue(null);
			}
		}
	}

	public interface FileChooserCallback {
		void onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType);
	}

	/**
	 * Static, so it holds no reference to the fragment; it reaches back only through the callback
	 * passed in.
	 */
	public static class ProgressWebChromeClient extends WebChromeClient {
		ProgressBar progressBar;
		TextView titleView;
		FileChooserCallback fileChooserCallback;

		public ProgressWebChromeClient(ProgressBar progressBar, TextView titleView, FileChooserCallback fileChooserCallback) {
			this.progressBar = progressBar;
			this.titleView = titleView;
			this.fileChooserCallback = fileChooserCallback;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// Any progress below 100 keeps the bar visible, and 100 hides it.
			if (progressBar != null && newProgress != 100) {
				progressBar.setVisibility(View.VISIBLE);
			} else if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			LogUtils.i("title=" + title);
			if (titleView != null) {
				titleView.setText("" + title);
			}
			super.onReceivedTitle(view, title);
		}

		/**
		 * The three openFileChooser overloads and onShowFileChooser all funnel into this one
		 * callback; acceptType is passed along, but the picker ignores it.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			if (fileChooserCallback != null) {
				fileChooserCallback.onShowFileChooser(uploadMsg, acceptType);
			}
		}

		@Override
		public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// Adapts the single-Uri callback to the array form the WebView expects, keeping null
			// as null so a cancel is reported as one.
			openFileChooser(new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri value) {
					filePathCallback.onReceiveValue(value == null ? null : new Uri[] {value});
				}
			}, "");
			// Returning false when no callback is set tells the WebView that no chooser was shown.
			return fileChooserCallback != null;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}
	}
}
