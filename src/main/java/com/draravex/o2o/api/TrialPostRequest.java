/*
 * Fetches a page of trial posts for one post and delivers them as a list of BasicPost objects. It
 * posts the post id, current count and stored token through ApiTask, and its own Callback turns
 * the Result's data into that list before calling the caller's ListCallback.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;
import java.util.List;

public class TrialPostRequest {


	public static void loadTrialPosts(Activity activity, String postId, int currentCount,
	                                      final ListCallback<BasicPost> asyTaskListInterface) {

		// The count becomes a decimal string, so 10 is sent as "10"; a null postId is sent as the
		// text "null".
		HashMap<String, String> map = RequestParams.create()
			.addParam("postId", postId + "")
			.addParam("currentCount", currentCount + "")
			.addParam("access_token", (String) PrefUtils.get(activity, "token", ""))
			.getParams();

		ApiTask task = new ApiTask(activity, AppConstants.baseUrl + "android/data/post_v2_2/trialPostList",  new Callback<Result>() {
			@Override
			public void onResult(Result result) {
				List<BasicPost> datas = null;
				// Any exception, including a null Result or data that will not parse, leaves the
				// list null; finally still calls the caller with the list or null.
				try {
					datas = FastJsonUtils.parseArray(result.getData(), BasicPost.class);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					asyTaskListInterface.onListResult(datas);
				}
			}
		});

		task.execute(new HashMap[]{map});
	}
}
