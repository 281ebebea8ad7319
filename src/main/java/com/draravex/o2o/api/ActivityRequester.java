/*
 * Sends activity and trial requests for one post. Each of the three methods builds the same two
 * parameters, postId and access_token, and posts them to its own path under
 * AppConstants.flavorBaseUrl through an ApiTask, whose reply goes to the caller's Callback. The
 * token is read from preferences under the key "token" at call time, so a token saved by a later
 * refresh is picked up by the next call.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;

/**
 * 活动，试用
 */
public class ActivityRequester {

	/**
	 * 活动详情
	 */
	public static void getActivityReportDetail(Activity activity, String postId,
												 final Callback<Result> asyTaskInterface) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Appending "" turns a null postId into the text "null" instead of throwing.
		RequestParams requestParams = RequestParams.create()
				.addParam("postId",postId+"");
		// An empty string is sent when no token has been stored yet.
		String access_token = (String)PrefUtils.get(activity, "token", "");
		map = requestParams.addParam("access_token",access_token).getParams();
		ApiTask apiTask = new ApiTask(activity, AppConstants.flavorBaseUrl+"android/post_v2_2/activityReportDetail", asyTaskInterface);
		// The single map is the task's only argument.
		apiTask.execute(new HashMap[]{map});

	}

	/**
	 * 活动报名
	 */
	public static void registerActivity(Activity activity, String postId,
												 final Callback<Result> asyTaskInterface) {
		HashMap<String, String> map = new HashMap<String, String>();
		RequestParams requestParams = RequestParams.create()
				.addParam("postId",postId+"");
		String access_token = (String)PrefUtils.get(activity, "token", "");
		map = requestParams.addParam("access_token",access_token).getParams();
		ApiTask apiTask = new ApiTask(activity, AppConstants.flavorBaseUrl+"android/post_v2_2/registerActivity", asyTaskInterface);
		apiTask.execute(new HashMap[]{map});

	}



	/**
	 * 申请试用
	 */
	public static void startTrialActivity(Activity activity, String postId,
												final Callback<Result> asyTaskInterface) {
		HashMap<String, String> map = new HashMap<String, String>();
		RequestParams requestParams = RequestParams.create()
				.addParam("postId",postId+"");
		String access_token = (String)PrefUtils.get(activity, "token", "");
		map = requestParams.addParam("access_token",access_token).getParams();
		ApiTask apiTask = new ApiTask(activity, AppConstants.flavorBaseUrl+"android/post_v2_2/trialActivity", asyTaskInterface);
		apiTask.execute(new HashMap[]{map});

	}


}
