/*
 * Loads the discovery page data for the user's area. The position comes from the cached user, and
 * the request goes through PlainApiTask. The raw Result is parsed into DiscoveryData before the
 * caller's callback is invoked.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.model.DiscoveryData;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;

public class DiscoveryApi {
	public static void loadDiscovery(final Activity activity,
			final Callback<DiscoveryData> asyTaskInterface) {
		UserInfo userInfo = UserInfoCache.getInstance().loadUser(activity);
		// Without a cached user the request asks for "全国". With one, whatever its top shop address
		// holds is sent instead.
		String position = "全国";
		if (userInfo != null) {
			position = userInfo.getTop_shop_addr();
		}
		HashMap<String, String> params = RequestParams.create()
				.addParam("position", position)
				.addParam("access_token",
						(String) PrefUtils.get(activity, "token", "")).getParams();
		PlainApiTask taskPost = new PlainApiTask(activity,
				AppConstants.BASE_URL
						+ "android/post_v2_2/lastActivityInfo",
				new Callback<Result>() {
					@Override
					public void onResult(Result result) {
						DiscoveryData discoveryData = null;
						try {
							discoveryData = FastJsonUtils.parseObject(
									result.getData(), DiscoveryData.class);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// This is in finally, so the caller is called back on every path. It
							// gets null when parsing fails, and also when the result is null,
							// since getData then throws inside the try.
							asyTaskInterface.onResult(discoveryData);
						}
					}
				});
		taskPost.execute(params);
	}
}
