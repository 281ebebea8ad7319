/*
 * Posts a favourite flag, a post id, a post type and the stored token to the cancelPostFavorite
 * endpoint through an ApiTask, whose reply goes to the caller's callback.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;

/**
 * 收藏接口
 */
public class FavoriteRequester {

	/**
	 * 取消收藏
	 */
	public static void cancelFavorite(Activity activity, int isFavorite, String postId ,int postType,
										 final Callback<Result> asyTaskInterface) {
		HashMap<String, String> map = new HashMap<String, String>();
		// isFavorite 1 is sent as "false" and any other value as "true"; postType 5 is sent as 0,
		// so 5 and 0 reach the server alike, while other types pass unchanged.
		RequestParams requestParams = RequestParams.create().addParam("isFavorite", isFavorite==1?"false":"true")
				.addParam("postId",postId+"")
				.addParam("postType", postType == 5 ? 0+"" :postType+"");
		String access_token = (String)PrefUtils.get(activity, "token", "");
		map = requestParams.addParam("access_token",access_token).getParams();
		ApiTask apiTask = new ApiTask(activity, AppConstants.flavorBaseUrl+"android/post_v2_2/cancelPostFavorite", asyTaskInterface);
		apiTask.execute(new HashMap[]{map});

	}



}
