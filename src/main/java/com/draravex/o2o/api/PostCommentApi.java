/*
 * Requests comments for a post by sending isHost, postId, postType, currentCount and the stored
 * token to get_post_comments. The raw Result goes straight to the caller's callback.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;

/**
 * 评论相关api
 */
public class PostCommentApi {
	public static void getPostComments(Activity activity, String isHost,
			String postId, int postType,
			int currentCount, final Callback<Result> asyTaskInterface) {
		// postType and currentCount are turned into decimal text, so 3 becomes "3". isHost and
		// postId are sent as given.
		HashMap<String, String> params = RequestParams.create()
				.addParam("isHost", isHost)
				.addParam("postId", postId)
				.addParam("postType", postType+"")
				.addParam("currentCount",  currentCount + "")
				.addParam("access_token",
						(String) PrefUtils.get(activity, "token", "")).getParams();
		ApiTask task = new ApiTask(activity,AppConstants.BASE_URL
				+ "android/post_v2_2/get_post_comments",
				asyTaskInterface);
		task.execute(params);
	}

}
