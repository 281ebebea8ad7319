/*
 * Posts a follow-list query for one user through ApiTask, sending the user type, user id, current
 * count and stored access token, and passes the Result straight to the caller's callback.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;

public class FollowListRequest {




	public static void loadFollowList(Activity activity, int userType, String userId, int count, String time, final Callback<Result> asyTaskInterface) {

		// Numbers become decimal strings, so a count of 20 is sent as "20"; a null userId is sent
		// as the text "null".
		HashMap<String, String> map = RequestParams.create()
			.addParam("userType", userType+"")
			.addParam("userId", userId+"")
			.addParam("currentCount", count+"")
			.addParam("access_token", (String) PrefUtils.get(activity, "token", ""))
			.getParams();

		ApiTask task = new ApiTask(activity, AppConstants.baseUrl+"android/memberfollow_v2_2/getFollowMesOrMeFollows", asyTaskInterface);
		task.execute(new HashMap[]{map});
	}
}
