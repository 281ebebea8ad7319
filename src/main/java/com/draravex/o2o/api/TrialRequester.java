/*
 * Submits a trial application or an activity sign-up form. Both methods post a detail id, a
 * payment flag, a form id and value, and a score, plus the stored token, to their own endpoints
 * through a PlainApiTask, whose reply goes straight to the caller's callback.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;

/**
 * 免费试用，活动报名接口
 */
public class TrialRequester {

	/**
	 * 提交免费试用
	 */
	public static void addTrialReceive(Activity activity, String detId ,String isPay,
									   String trailId, String trailValue, String score,
									   final Callback<Result> asyTaskInterface) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Each value is appended to "", so a null argument is sent as the text "null" instead of
		// being left out.
		RequestParams q = RequestParams.create().addParam("detId", detId+"")
				.addParam("isPay", isPay +"")
				.addParam("trailValue", trailValue+"")
				.addParam("trailId",trailId+"")
				.addParam("score",score+"");
		String access_token = (String)PrefUtils.get(activity, "token", "");
		map = q.addParam("access_token",access_token).getParams();

		PlainApiTask taskPost = new PlainApiTask(activity,
				AppConstants.flavorBaseUrl+"android/data/post_v2_2/addTrialReceive", asyTaskInterface);

		taskPost.execute(new HashMap[]{map});
	}

	/**
	 * 提交活动报名信息
	 */
	public static void addActivitySignup(Activity activity, String detId ,String isPay,
									   String regId, String regValue, String score,
									   final Callback<Result> asyTaskInterface) {
		HashMap<String, String> map = new HashMap<String, String>();
		// regId and regValue here take the place of trailId and trailValue in addTrialReceive;
		// only the parameter names and the endpoint differ.
		RequestParams q = RequestParams.create().addParam("detId", detId+"")
				.addParam("isPay", isPay+"")
				.addParam("regValue", regValue+"")
				.addParam("regId",regId+"")
				.addParam("score",score+"");
		String access_token = (String)PrefUtils.get(activity, "token", "");
		map = q.addParam("access_token",access_token).getParams();

		PlainApiTask taskPost = new PlainApiTask(activity,
				AppConstants.flavorBaseUrl+"android/data/post_v2_2/addActivitySignup", asyTaskInterface);

		taskPost.execute(new HashMap[]{map});
	}
}
