/*
 * Posts a follow request, made of the followed id, the type and the stored token, to the
 * saveMeFollows endpoint through an ApiTask whose reply goes to the caller's callback.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;

/**
 * 关注某人接口
 */
public class FollowRequester {

	/**
	 * 关注某人
	 */
	public static void saveFollow(Activity activity, String followId ,int type,
										 final Callback<Result> asyTaskInterface) {
		HashMap<String, String> map = new HashMap<String, String>();
		RequestParams requestParams = RequestParams.create().addParam("followId", followId+"")
				.addParam("type",type+"");
		// With no saved token the request still goes out, with an empty access_token.
		String access_token = (String)PrefUtils.get(activity, "token", "");
		map = requestParams.addParam("access_token",access_token).getParams();
		ApiTask apiTask = new ApiTask(activity, AppConstants.flavorBaseUrl+"android/memberfollow_v2_2/saveMeFollows", asyTaskInterface);
		apiTask.execute(new HashMap[]{map});

	}

}
