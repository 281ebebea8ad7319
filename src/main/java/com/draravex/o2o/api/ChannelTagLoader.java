/*
 * Fetches the channel tags: it posts only the stored access token to the getAllChannel endpoint
 * through a PlainApiTask, then parses the reply's data field into a list of ChannelTag for the
 * list callback.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.ChannelTag;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;
import java.util.List;

public class ChannelTagLoader {

	public static void loadChannelTags(Activity activity, final ListCallback<ChannelTag> asyTaskListInterface){
		HashMap<String, String> map = new HashMap<String, String>();
		RequestParams requestParams = RequestParams.create();
        String access_token = (String)PrefUtils.get(activity, "token", "");
        map = requestParams.addParam("access_token",access_token).getParams();

        PlainApiTask taskPost = new PlainApiTask(activity,
        		AppConstants.flavorBaseUrl+"android/data/post_v2_2/getAllChannel",
        		new Callback<Result>(){

					@Override
					public void onResult(Result rst) {
						List<ChannelTag> list = null;
						try {
							// Any parse failure, including a null rst, is logged, and the finally
							// block still delivers the list, which is then null.
							list = FastJsonUtils.parseArray(rst.getData(), ChannelTag.class);
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							asyTaskListInterface.onListResult(list);
						}
					}

        		});
        taskPost.execute(new HashMap[]{map});
	}
}
