/*
 * Hosts a WebView page that can start app payments, share content, scan codes, pick images and
 * store user data carried in URLs. Payment takes one of two paths. payFromUrl reads signed
 * parameters straight from a URL. requestPayParams posts a map to the server on a worker thread,
 * and the reply comes back through handler message 1 to handlePayResult. Both paths end in an
 * IWXAPI PayReq, and the outcome later arrives as a local broadcast on payResultAction, which
 * PayResultReceiver turns into a callbackUrl load with status 0 or 1. webView is never assigned in
 * this class, and every method that checks it for null does nothing while it is null.
 */
package com.draravex.o2o.usercenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.MainActivity;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.base.BaseFragment;
import com.draravex.o2o.model.PayInfo;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.api.TokenRefresher;
import com.draravex.o2o.util.HttpUtil;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.ToastUtils;
import com.draravex.o2o.widget.LoadingDialog;
import com.draravex.o2o.zxing.activity.CaptureActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public abstract class PayWebFragment extends BaseFragment{

	protected WebView webView;
	
	/**
	 * Action name shared by whoever sends the payment result broadcast and the filter built in
	 * onAttach; it is static and not final, so changing it after onAttach leaves the registered
	 * filter on the old value.
	 */
	public static String payResultAction = "pay.result.action";
	
	private IWXAPI wxApi;
	protected String memberLoginUrl;
	/**
	 * Set only by payFromUrl, always ending in "status=" so the receiver just appends 0 or 1;
	 * requestPayParams leaves it as it was.
	 */
	protected String callbackUrl;
	/**
	 * Stays null when the host activity is not a MainActivity; shareContent needs it, and then
	 * throws inside its try block, where the error is only printed.
	 */
	private MainActivity mainActivity;
	protected Handler handler;
	private LoadingDialog loadingDialog;
	
	public IntentFilter resultFilter;
	public LocalBroadcastManager localBroadcastManager;
	public PayResultReceiver payReceiver = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof MainActivity){
			this.mainActivity =(MainActivity) activity;
		}
		// Built here so it is bound to the main thread's looper, which onAttach runs on;
		// requestPayParams hands its worker-thread reply to it as message 1.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1://支付结果
					handlePayResult(msg);
					break;
				}
			};
		};
		payReceiver = new PayResultReceiver();
		resultFilter = new IntentFilter();
		resultFilter.addAction(payResultAction);
		localBroadcastManager = LocalBroadcastManager.getInstance(this.activity);
		// This receiver is unregistered in onDetach(), which also nulls these fields, so onDetach() must not run
		// twice without another onAttach in between.
		localBroadcastManager.registerReceiver(payReceiver, resultFilter);
	}

	/**
	 * Parses the server reply as JSON with keys result, data and return_msg. On "SUCCESS", data
	 * becomes a PayInfo and is sent as a PayReq; any other result toasts return_msg. A missing
	 * result key or bad JSON is caught and only printed.
	 */
	private void handlePayResult(Message msg) {
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
		if(msg!=null){
			String result =msg.obj.toString();
			Logger.e("result="+result);
			try {
				JSONObject object =JSON.parseObject(result);
				if (object.getString("result").equals("SUCCESS")) {
					PayInfo info = JSON.parseObject(object.getString("data"), PayInfo.class);
					if (info != null) {
						// A fresh IWXAPI is created per payment; registerApp with the reply's
						// appId must return true before sendReq, and if it returns false nothing
						// is sent and nothing is shown.
						wxApi = WXAPIFactory.createWXAPI(activity, null);
						if (!wxApi.isWXAppInstalled()) {
							ToastUtils.show2(activity, getString(R.string.no_wx));
						} else {
							if(wxApi.registerApp(info.getAppId())){
								PayReq req =new PayReq();
								req.appId =info.getAppId();
								req.partnerId =info.getPartnerid();
								req.prepayId = info.getPrepayid();
								req.nonceStr = info.getNoncestr();
								req.timeStamp = info.getTimestamp();
								req.packageValue =info.getPackageInfo();
								req.sign = info.getSign();
								wxApi.sendReq(req);
							}
						}
					}
				} else {
					ToastUtils.show2(activity, object.getString("return_msg"));
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		localBroadcastManager.unregisterReceiver(payReceiver);
		payReceiver = null;
		resultFilter = null;
		localBroadcastManager = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reloadPage();
	}


	/**
	 * Applies to the WebView passed in, not to the webView field, and ignores null; form data is
	 * saved while password saving is turned off.
	 */
	@SuppressWarnings("deprecation")
	public void configureWebView(WebView webView) {
		if (webView != null) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setSaveFormData(true);
			webSettings.setSavePassword(false);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setDomStorageEnabled(true);
			webSettings.setDatabaseEnabled(true);

			webSettings.setAppCacheEnabled(true);

		}
	}
	
	/**
	 * errCode defaults to -100 when the extra is missing, so such a broadcast counts as a failure.
	 * Example: with callbackUrl ending in "?id=7&status=", errCode 0 loads "...?id=7&status=1",
	 * while errCode -2 shows a toast and loads "...status=0". Neither case loads anything unless
	 * callbackUrl is an http(s) URL.
	 */
	public class PayResultReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String info =intent.getStringExtra("type");
			int errCode =intent.getIntExtra("errCode", -100);
			String msg =intent.getStringExtra("errStr");
			// 回调地址末尾追加支付状态: 0 失败, 1 成功
			if(errCode!=0){
				ToastUtils.show2(activity, "支付失败,errCode="+errCode);
				if(webView!=null && isWebUrl(callbackUrl)){
					webView.loadUrl(callbackUrl+"0");
				}
			}else{
				if(webView!=null && isWebUrl(callbackUrl)){
					webView.loadUrl(callbackUrl+"1");
				}
			}
		}
		
	}

	/**
	 * History is cleared before reloadPage, so it happens only while webView exists.
	 */
	public void clearWebHistory() {
		if (webView != null) {
			webView.clearHistory();
			reloadPage();
		}
	}

	public boolean canWebGoBack() {
		if (webView != null) {
			return webView.canGoBack();
		}
		return false;
	}
	
	/**
	 * Saves nothing itself; the user and the activity are passed on to
	 * TokenRefresher.refreshToken.
	 */
	public void saveUserInfo(UserInfo info){
		TokenRefresher refresher =new TokenRefresher();
		refresher.refreshToken(info, activity);
	}

	public void webGoBack() {
		if (webView != null) {
			webView.goBack();
		}
	}

	public abstract void reloadPage();
	
	/**
	 * Everything after the first '?' is treated as the query; with no '?', indexOf gives -1 and +1
	 * gives 0, so the whole string is used. Values are taken as they stand, with no URL decoding.
	 * Keys that are absent leave their fields unset. The result is saved in UserInfoCache before
	 * it is returned.
	 */
	protected UserInfo parseUserInfo(MainActivity fragmentActivity,
			String decodedUrl) {
		HashMap<String, String> keyValue = parseQueryParams(decodedUrl.substring(decodedUrl
				.indexOf("?") + 1));
		UserInfo userInfo = new UserInfo();
		if (keyValue.containsKey("userid")) {
			// "b" 类型用户的 userid 取负值
			if (fragmentActivity.getUserType().equals("b")) {
				userInfo.setUserid(0-Integer.valueOf(
						keyValue.get("userid")).intValue());
			} else {
				userInfo.setUserid(Integer.valueOf(keyValue
						.get("userid")));
			}
		}

		if (keyValue.containsKey("photo")) {
			userInfo.setPhoto(keyValue.get("photo"));
		}

		if (keyValue.containsKey("nickname")) {
			userInfo.setNickname(keyValue.get("nickname"));
		}

		if (keyValue.containsKey("mobile")) {
			userInfo.setMobile(keyValue.get("mobile"));
		}

		if (keyValue.containsKey("name")) {
			userInfo.setName(keyValue.get("name"));
		}

		if (keyValue.containsKey("babies")) {
			userInfo.setBabies(keyValue.get("babies"));
		}
		if (keyValue.containsKey("yd_total")) {
			userInfo.setYd_total(Integer.parseInt(keyValue
					.get("yd_total")));
		}
		if (keyValue.containsKey("yd_left")) {
			userInfo.setYd_left(Integer.parseInt(keyValue
					.get("yd_left")));
		}

		if (keyValue.containsKey("shop_url")) {
			userInfo.setShop_url(keyValue.get("shop_url"));
		}
		if (keyValue.containsKey("top_shop_name")) {
			userInfo.setTop_shop_name(keyValue.get("top_shop_name"));
		}
		if (keyValue.containsKey("top_shop_addr")) {
			userInfo.setTop_shop_addr(keyValue.get("top_shop_addr"));
		}
		if (keyValue.containsKey("shop_owner")) {
			userInfo.setShop_owner(keyValue.get("shop_owner"));
		}
		if (keyValue.containsKey("pshop_id")) {
			// An empty value, as in "pshop_id=", is stored as "0".
			if (TextUtils.isEmpty(keyValue.get("pshop_id"))) {
				userInfo.setPshop_id("0");
			} else {
				userInfo.setPshop_id(keyValue.get("pshop_id"));
			}
		}
		if (keyValue.containsKey("ban_to_post")) {
			userInfo.setBan_to_post(keyValue.get("ban_to_post"));
		}
		LogUtils.i("save-userInfo="+userInfo.toString());
		UserInfoCache.getInstance()
				.saveUser(activity, userInfo);
		return userInfo;
	}

	/**
	 * Splits on '&' and then on '='. Only the text between the first and second '=' is kept, so
	 * "a=b=c" maps a to "b". Both "key=" and a bare "key" map to "", and for duplicate keys the
	 * last one wins.
	 */
	private HashMap<String, String> parseQueryParams(String url) {
		HashMap<String, String> mapRequest = new HashMap<String, String>();
		if (url != null) {
			String[] arrSplit = url.split("[&]");
			for (String strSplit : arrSplit) {
				String[] arrSplitEqual = strSplit.split("[=]");
				if (arrSplitEqual.length > 1) {
					mapRequest
							.put(arrSplitEqual[0], arrSplitEqual[1]);
				} else if (arrSplitEqual[0] != "") {
					mapRequest.put(arrSplitEqual[0], "");
				}
			}
		}
		return mapRequest;
	}
	
	/**
	 * Request code 5 tags the scanner result, and the callBack string travels in the intent extra
	 * "callBack".
	 */
	public void startScan(String callBack){
		Intent intent =new Intent(activity,CaptureActivity.class);
		intent.putExtra("callBack", callBack);
		startActivityForResult(intent, 5);
	}
	
	/**
	 * Request code 0 tells the image picker result apart from the scanner's 5.
	 */
	public void pickImage(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 0);
	}
	
	/**
	 * After destroying the WebView the reference is dropped, so later calls such as canWebGoBack
	 * or webGoBack see null and do nothing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(webView!=null){
			webView.destroy();
			webView =null;
		}
	}
	

	/**
	 * The decoded query must contain "&target_url=". title and text are read from the part before
	 * it. target_url runs up to "&image_url=" if that is present, and image_url takes the rest, so
	 * these two must come last and in that order. The offsets 12 and 11 are the lengths of those
	 * markers. Example: "?title=A&text=&target_url=u&image_url=i" gives title A, text A (an empty
	 * text falls back to the title read before it), target u and image i. If the marker is
	 * missing, substring throws, the error is printed and nothing is shared.
	 */
	public void shareContent(String url){
		try {
			//分享内容参数: ?title=标题&text=描述&target_url=...&image_url=...
			String decoded =URLDecoder.decode(url,"UTF-8");
			String query = "";
			String title= "";
			String text ="";
			String targetUrl ="";
			String imageUrl="";
			query =decoded.substring(decoded.indexOf("?")+1);
			String[] content =query.substring(0,query.indexOf("&target_url=")).split("&");
			for (String value: content) {
				String[] pair =value.split("=");
				if(pair[0].equals("title")){
					title =pair[1];
				}else if(pair[0].equals("text")){
					if(pair.length<=1){
						text =title;
					}else{
						text =pair[1];
					}
				}
			}
			
			if(query.contains("&image_url=")){
				targetUrl =query.substring(query.indexOf("&target_url=")+12,query.indexOf("&image_url="));
				imageUrl =query.substring(query.indexOf("&image_url=")+11);
			}else{
				targetUrl=query.substring(query.indexOf("&target_url=")+12);
			}
			LogUtils.i("title="+title+",text="+text+",targetUrl="+targetUrl+",imageUrl="+imageUrl);
			ShareAction shareAction =new ShareAction(mainActivity);
			mainActivity.openShareBoard(shareAction, title, text, targetUrl, imageUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * The URL is decoded once, then the six signing parameters are read. Everything after
	 * "callback=" becomes the callback, including any later '&' parameters, so callback must come
	 * last. Payment starts only when that callback is an http(s) URL; otherwise nothing happens
	 * and nothing is shown. A callback that already has a '?' gets "&status=" appended, and one
	 * without gets "?status=".
	 */
	public void payFromUrl(String url){
		Logger.e("url="+url);
		try {
			String url1 =URLDecoder.decode(url, "UTF-8");
			Uri uri = Uri.parse(url1);
			String appid = uri.getQueryParameter("appid");
			String partnerid =	uri.getQueryParameter("partnerid");
			String prepayid =	uri.getQueryParameter("prepayid");
			String noncestr =	uri.getQueryParameter("noncestr");
			String timestamp =	uri.getQueryParameter("timestamp");
			String sign =	uri.getQueryParameter("sign");
			PayInfo payInfo =new PayInfo(appid, partnerid, prepayid, noncestr, timestamp, sign);
			callbackUrl =	url1.substring(url1.indexOf("callback=")+9);
			if(!TextUtils.isEmpty(callbackUrl) && isWebUrl(callbackUrl)){
				if(callbackUrl.contains("?")){
					callbackUrl =callbackUrl+"&status=";
				}else{
					callbackUrl =callbackUrl+"?status=";
				}
				Logger.e(payInfo.toString());
				Logger.e("callback="+callbackUrl);
				startWeChatPay(payInfo);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private static boolean isWebUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * A null info shows the parameter error toast; otherwise this follows the same SDK steps as
	 * handlePayResult.
	 */
	private void startWeChatPay(PayInfo info) {
		if(info!=null){
			wxApi = WXAPIFactory.createWXAPI(activity, null);
			if (!wxApi.isWXAppInstalled()) {
				ToastUtils.show2(activity, getString(R.string.no_wx));
			} else {
				if(wxApi.registerApp(info.getAppId())){
					PayReq req =new PayReq();
					req.appId =info.getAppId();
					req.partnerId =info.getPartnerid();
					req.prepayId = info.getPrepayid();
					req.nonceStr = info.getNoncestr();
					req.timeStamp = info.getTimestamp();
					req.packageValue =info.getPackageInfo();
					req.sign = info.getSign();
					wxApi.sendReq(req);
				}
			}
		}else{
			ToastUtils.show2(activity, getString(R.string.wx_params_error));
		}
	}
	
	/**
	 * The base URL comes from the MemberLoginUrl preference, with a built-in default when that is
	 * empty. It is joined directly to the endpoint path, so it must end in '/'. handler is created
	 * in onAttach, so this must run after it.
	 */
	public void requestPayParams(final HashMap<String, String> map){
		memberLoginUrl = (String) PrefUtils.get(activity,"MemberLoginUrl", "");
		if(TextUtils.isEmpty(memberLoginUrl)){
			if("brandone_pro".equals("brandone_pro")){
				memberLoginUrl="https://mall.store-one.example/";
			}else if("brandone_pro".equals("brandone_test")){
				memberLoginUrl="https://bbc-test.store-one.example/";
			}else if("brandone_pro".equals("brandtwo_pro")){
				memberLoginUrl="https://mall.store-two.example/";
			}else if("brandone_pro".equals("brandtwo_test")){
				memberLoginUrl="https://bbc-test.store-two.example/";
			}else if("brandone_pro".equals("qita_pro")){
				memberLoginUrl="https://other.store-one.example/";
			}else if("brandone_pro".equals("qita_test")){
				memberLoginUrl="https://other-test.store-one.example/";
			}
		}

		new Thread(){
			public void run() {
				// The reply, possibly null, is passed to handler because handlePayResult dismisses
				// UI and shows toasts, which must happen on the main thread.
				String result =HttpUtil.post(memberLoginUrl+"community/get_dopay_params.html", map, null);
				Message msg =Message.obtain();
				msg.what=1;
				msg.obj =result;
				handler.sendMessage(msg);
			};
		}.start();
	}
}
