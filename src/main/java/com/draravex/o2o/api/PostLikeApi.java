/*
 * Sends a like or unlike for a post to cancelPostLike and hands the raw Result to the caller. When
 * ClickThrottle.isRepeatClick(1500L) reports a repeat, no request is made and the callback is
 * never called.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.ClickThrottle;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;

/**
 * 点赞相关api
 */
public class PostLikeApi {

	/**
	 * 根据帖子id点赞
	 * 
	 * @param activity
	 * @param isLikeRate 为1时传false，否则传true
	 * @param uid  点赞的帖子id
	 * @param postType
	 * @param asyTaskInterface 
	 */
	public static void togglePostLike(Activity activity, int isLikeRate,
			String uid, int postType,final Callback<Result> asyTaskInterface) {
		// 防止快速双击
		if (!ClickThrottle.isRepeatClick(1500L)) {
		// An isLikeRate of 1 is sent as "false"; any other value, such as 0, is sent as "true".
		HashMap<String, String> params = RequestParams.create()
				.addParam("isLikeRate", isLikeRate == 1 ? false + "" : true + "")
				.addParam("postId", uid + "")
				.addParam("postType", postType + "")
				.addParam("access_token",
						(String) PrefUtils.get(activity, "token", ""))
				.getParams();
		ApiTask taskGet = new ApiTask(activity, AppConstants.BASE_URL
				+ "android/post_v2_2/cancelPostLike", asyTaskInterface);
		// This is the only task in these APIs that is created with setNoProgress(true).
		taskGet.setNoProgress(true);
		taskGet.execute(params);
		}
	}

}
