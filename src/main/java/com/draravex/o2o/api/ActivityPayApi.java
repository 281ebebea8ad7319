/*
 * Builds and sends the two activity payment requests: one asks the server for a pay validate key,
 * the other pays with a caller-supplied key sent as actValidateKey. Both send the activity id, the
 * price and the stored access token to system_v2_2 endpoints through ApiTask, and pass the
 * caller's callback straight through.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;

public class ActivityPayApi {
	/**
	 * 获取活动支付校验码
	 * 
	 * @param activity
	 * @param uid
	 * @param amount
	 * @param asyTaskInterface
	 */
	public static void generateValidateKey(Activity activity, String uid,String amount, 
							  final Callback<Result> asyTaskInterface) {		
		// The amount is parsed and turned back into text, so "10" is sent as "10.0". A non-numeric
		// or null amount throws before any request is built.
		double actPrice=Double.parseDouble(amount);
		HashMap<String, String> params = RequestParams.create()			
				.addParam("actId", uid+"")
				.addParam("actPrice", actPrice+"")
				.addParam("access_token",
						(String) PrefUtils.get(activity, "token", ""))
				.getParams();
		ApiTask taskGet = new ApiTask(activity, AppConstants.BASE_URL
				+ "android/app/system_v2_2/generateActPayValidateKey", asyTaskInterface);
		taskGet.execute(params);

	}
	
/*	actId：活动id
	actPrice：支付的费用
	actValidateKey：支付的随机校验码*/
	public static void payByActivity(Activity activity, String uid,String amount, String randomKey,
									final Callback<Result> asyTaskInterface) {
		// Same parsing as above: "8.5" stays "8.5" and "8" becomes "8.0".
		double actPrice=Double.parseDouble(amount);
		HashMap<String, String> params = RequestParams.create()
				.addParam("actId", uid+"")
				.addParam("actPrice", actPrice+"")
				.addParam("actValidateKey", randomKey+"")
				.addParam("access_token",
						(String) PrefUtils.get(activity, "token", ""))
				.getParams();
		ApiTask taskGet = new ApiTask(activity, AppConstants.BASE_URL+ "android/app/system_v2_2/payByActivity", asyTaskInterface);
		taskGet.execute(params);
	}

}
