/*
 * Tells the server that a post was shared on a given platform, and passes the server's result
 * straight to the caller's callback.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;

public class SharePostApi {
	/**
	 * 分享统计
	 */
	public static void sharePost(Activity activity, String postId, int postType, String sharePlatformType, Callback<Result> asyTaskInterface){
		HashMap<String, String> map = RequestParams.create().addParam("postId", postId).addParam("postType", ""+postType).addParam("sharePlatformType", ""+sharePlatformType).addParam("access_token", (String) PrefUtils.get(activity, "token", "")).getParams();
		
		// Uses ApiTask rather than the PlainApiTask used for reporting and searching, and a path
		// under app/data rather than android.
		ApiTask taskGet = new ApiTask(activity, AppConstants.BASE_URL + "app/data/post/sharePost", asyTaskInterface);
		taskGet.execute(map);
	}
}
