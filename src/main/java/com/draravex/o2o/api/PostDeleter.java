/*
 * Posts a post id, a post type and the stored token to the deletePost endpoint through an ApiTask,
 * whose reply goes to the caller's callback.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;

/**
 * 删除帖子接口
 */
public class PostDeleter {

	public static void deletePost(Activity activity, String postId, int postType,
									 final Callback<Result> asyTaskInterface) {
		HashMap<String, String> map = new HashMap<String, String>();
		RequestParams requestParams = RequestParams.create()
				.addParam("postId",postId+"")
				.addParam("postType", postType == 5 ? 0+"" :postType+"");
		String access_token = (String)PrefUtils.get(activity, "token", "");
		map = requestParams.addParam("access_token",access_token).getParams();
		ApiTask apiTask = new ApiTask(activity, AppConstants.flavorBaseUrl+"android/post_v2_2/deletePost", asyTaskInterface);
		apiTask.execute(new HashMap[]{map});

	}



}
