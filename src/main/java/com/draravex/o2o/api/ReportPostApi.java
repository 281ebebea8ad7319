/*
 * Sends a user's report on a post or comment to the server, and hands the server's reply,
 * unchanged, to the caller's callback.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;

public class ReportPostApi {
	public static void reportPost(Activity activity, String repObjectId, String postId, String commentId, int postType, int reportType, String reportText, Callback<Result> asyTaskInterface){
		// postType and reportType are sent as decimal strings, and the value stored under "token"
		// is sent as access_token, with "" as the fallback default.
		HashMap<String, String> map = RequestParams.create().addParam("repObjectId", repObjectId).addParam("postId", postId).addParam("commentId", commentId).addParam("postType", ""+postType).addParam("reportType", ""+reportType).addParam("reportText", reportText).addParam("access_token", (String) PrefUtils.get(activity, "token", "")).getParams();
		
		PlainApiTask taskPost = new PlainApiTask(activity, AppConstants.BASE_URL + "android/post_v2_2/reportPost", asyTaskInterface);
		taskPost.execute(map);
	}
}
