/*
 * Requests a user's space data: basic space info, posts by type, the user's activities, and the
 * activities of those they follow. All four send the stored token, and three also send the cached
 * user's top shop address as position. getMeBasicSpace parses its Result into PersonalSpace, while
 * the others pass the raw Result to the caller.
 */
package com.draravex.o2o.api;

import android.app.Activity;
import android.text.TextUtils;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.model.PersonalSpace;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;

public class UserSpaceApi {
	
	/**
	 * 基础个人空间信息+自己动态转发内容信息
	 * 
	 * @param activity
	 */
	public static void getMeBasicSpace(Activity activity, long userId,int seachType,int type,
			int activityType,final Callback<PersonalSpace> asyTaskInterface) {
		String position = "";
		// loadUser is called up to three times here. position stays empty when there is no cached
		// user or the top shop address is null.
		if(UserInfoCache.getInstance().loadUser(activity)==null){
			position = "";
		}else{
		if (UserInfoCache.getInstance().loadUser(activity).getTop_shop_addr()!=null) {
			position = UserInfoCache.getInstance().loadUser(activity).getTop_shop_addr();
		} else {
			position = "";
		}
		}
		// Numbers go as decimal text, so userId 42 becomes "42". seachType and type are sent as
		// separate parameters.
		HashMap<String, String> params = RequestParams.create()
				.addParam("userId", userId + "")
				.addParam("seachType", seachType+"")
				.addParam("type", type + "")
				.addParam("activityType", activityType + "")
				.addParam("position", position + "")
				.addParam("access_token", (String) PrefUtils.get(activity, "token", ""))
				.getParams();
		ApiTask taskGet = new ApiTask(activity, AppConstants.BASE_URL
				+ "android/post_v2_2/getMeBasicSpace",
				new Callback<Result>() {
					@Override
					public void onResult(Result result) {
						// A null result gives the caller null, and a null callback is skipped on
						// both paths.
						if (result!=null) {
							LogUtils.i("data="+ FastJsonUtils.toJson(result));
							// This parsing is outside any try, so an exception from parseObject
							// propagates out of onResult.
							PersonalSpace userMsg = FastJsonUtils.parseObject(result.getData(), PersonalSpace.class);
							if (asyTaskInterface != null) {
								asyTaskInterface.onResult(userMsg);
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
	
/*	android/post_v2_2/getMeBasicPostByPostType
	currentCount : 当前返回数据的数目
	userId: 用户id   
	access_token 鉴权凭证
	*/
	public static void getMeBasicPostByPostType(Activity activity,String userId, int postType,
			int currentCount,String latitude,final Callback<Result> asyTaskInterface) {
		// Same position fallback as getMeBasicSpace: empty unless the cached user has a non-null
		// top shop address.
		String position = "";
		if(UserInfoCache.getInstance().loadUser(activity)==null){
			position = "";
		}else{
		if (UserInfoCache.getInstance().loadUser(activity).getTop_shop_addr()!=null) {
			position = UserInfoCache.getInstance().loadUser(activity).getTop_shop_addr();
		
		} else {
			position = "";
		}
		}
		// The postType argument is sent under the name seachType.
		HashMap<String, String> params = RequestParams.create()
				.addParam("seachType", postType+"")
				.addParam("userId", userId)
				.addParam("currentCount", currentCount + "")
				.addParam("position", position)
				.addParam("access_token", (String) PrefUtils.get(activity, "token", ""))
				.getParams();
		ApiTask taskGet = new ApiTask(activity, AppConstants.BASE_URL
				+ "android/post_v2_2/getMeBasicPostByPostType",
						asyTaskInterface);
		taskGet.execute(params);
	}
	
	/*
	 * 我的活动（参与的活动、我的发布活动、历史通知活动）
	 */
	public static void getMyActivity(Activity activity,String userId, int activityType,
			int currentCount,String time,final Callback<Result> asyTaskInterface) {
		// No position is sent here; the activityType value is sent as text along with userId and
		// currentCount.
		HashMap<String, String> params = RequestParams.create()
				.addParam("activityType", activityType+"")
				.addParam("userId", userId + "")
				.addParam("currentCount", currentCount + "")
				.addParam("access_token", (String) PrefUtils.get(activity, "token", ""))
				.getParams();
		ApiTask taskGet = new ApiTask(activity, AppConstants.BASE_URL
				+ "android/post_v2_2/myActivity",
						asyTaskInterface);
		taskGet.execute(params);
	}
	/**
	 * 用户“gang”的活动列表
	 * 
	 * @param activity
	 */
	public static void getMeFollowsActivity(Activity activity,String userId,
			int currentCount, String time, final Callback<Result> asyTaskInterface) {
		// Here an empty top shop address also falls back to "", because TextUtils.isEmpty is
		// checked rather than null alone.
		String position = "";
		UserInfo userInfo = UserInfoCache.getInstance().loadUser(activity);
		if (userInfo != null) {
			if (!TextUtils.isEmpty(userInfo.getTop_shop_addr())) {
				position = userInfo.getTop_shop_addr();
			} else {
				position = "";
			}
		}
		// The concatenation userId + "" turns a null userId into the text "null".
		HashMap<String, String> params = RequestParams.create()
				.addParam("userId", userId + "")
				.addParam("currentCount", currentCount + "")
				.addParam("position", "" + position)
				.addParam("access_token",
						(String) PrefUtils.get(activity, "token", "")).getParams();
		ApiTask taskGet = new ApiTask(activity, AppConstants.BASE_URL
				+ "android/post_v2_2/getMeFollowsActivity",
				asyTaskInterface);
		taskGet.execute(params);
	}
	 
}
