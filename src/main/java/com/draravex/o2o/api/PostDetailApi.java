/*
 * Fetches one post's details from getPostDetail through ApiTask and parses the Result data into a
 * PostDetail for the caller. The callback gets null when the result is null, and it is skipped
 * when the callback itself is null.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.PostDetail;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;

public class PostDetailApi {
	/**
	 * 阅读帖子id为postId的单条详情信息
	 * 
	 * @param activity
	 * @param postId  单条帖子id
	 * @param postType  为5时按0传
	 * @param isHost
	 * @param asyTaskInterface
	 */
	public static void getPostDetail(Activity activity, String postId,int postType, int isHost,
			final Callback<PostDetail> asyTaskInterface) {
		// A postType of 5 is sent as "0", as the doc above asks. Any other value is sent
		// unchanged, so 3 goes out as "3".
		HashMap<String, String> params = RequestParams.create()
				.addParam("postId", postId)
				.addParam("isHost", isHost+"")
				.addParam("postType", postType==5?0+"":postType+"")
				.addParam("access_token", (String) PrefUtils.get(activity, "token", "")).getParams();
		ApiTask taskGet = new ApiTask(activity, AppConstants.BASE_URL+ "android/post_v2_2/getPostDetail",
				new Callback<Result>() {
					@Override
					public void onResult(Result result) {
						if (result!=null) {
							LogUtils.i("data="+ FastJsonUtils.toJson(Result.class));
							// Unlike the list APIs, this parsing is not wrapped in try/catch, so
							// an exception from parseObject propagates out of onResult.
							PostDetail postDetail = FastJsonUtils.parseObject(result.getData(), PostDetail.class);
							if (asyTaskInterface != null) {
								asyTaskInterface.onResult(postDetail);
							}
						} else {
							if (asyTaskInterface != null) {
								asyTaskInterface.onResult(null);
							}
						}
					}
				});
		taskGet.execute(params);
	}

}
