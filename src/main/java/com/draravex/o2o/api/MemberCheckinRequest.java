/*
 * Posts a check-in query for the given month through ApiTask, with the stored access token, and
 * passes the Result straight to the caller's callback.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;

public class MemberCheckinRequest {
	/**
	 * @Title: loadMemberCheckin
	 * @Description: 签到
	 */
	public static void loadMemberCheckin(Activity activity, String monthDate,
			final Callback<Result> asyTaskInterface) {

		// An unset token preference defaults to "", so the request still goes out with an empty
		// access_token.
		HashMap<String, String> map = RequestParams.create()
				.addParam("monthDate", monthDate)
				.addParam("access_token", (String) PrefUtils.get(activity, "token", ""))
				.getParams();
		ApiTask taskGet = new ApiTask(activity, AppConstants.baseUrl
				+ "android/data/post_v2_2/getMemberCheckin",
				asyTaskInterface);
		taskGet.execute(new HashMap[]{map});
	}
}
