/*
 * Posts a voting sign-up for the given ids through ApiTask, with the stored access token, and
 * passes the Result straight to the caller's callback.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;

public class VotingSignupRequest {
	/**
	 *
	 * 投票报名
	 *
	 */
	public static void signUpVoting(Activity activity, String detId, String votId,
									final Callback<Result> asyTaskInterface) {

		// Appending "" turns a null detId or votId into the text "null" rather than leaving the
		// field out.
		HashMap<String, String> map = RequestParams.create()
				.addParam("detId", detId+"")
				.addParam("votId", votId+"")
				.addParam("access_token", (String) PrefUtils.get(activity, "token", ""))
				.getParams();

		ApiTask taskGet = new ApiTask(activity, AppConstants.baseUrl+"android/data/post_v2_2/votingSignup", asyTaskInterface);
		taskGet.execute(new HashMap[]{map});
	}
}
