/*
 * Loads the post feeds and the adverts. loadHomePage and loadPostList send the same filter
 * parameters, built from a BasicPost, the cached user's city and the paging values, to two
 * endpoints through PlainApiTask, and parse the reply's data into CircleData. loadAdverts puts the
 * token in the URL and parses an Advert array. Each parse sits in try/finally, so the caller's
 * callback is invoked even when parsing fails, and then gets null.
 */
package com.draravex.o2o.api;

import android.app.Activity;
import android.text.TextUtils;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.model.Advert;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.CircleData;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;
import java.util.List;

public class PostRepository {

	public static void loadHomePage(Activity activity, BasicPost post, int cityFlag , int type,
									boolean loadProgress,  final Callback<CircleData> callback) {
		//用户地址
		String currentCity = "全国";
		UserInfo userInfo = UserInfoCache.getInstance().loadUser(activity);
		if (userInfo != null) {
			currentCity = userInfo.getTop_shop_addr();
		}

		HashMap<String, String> map = new HashMap<String, String>();
		// Empty filter fields fall back to defaults: tagsId to an empty string, and isHighlight,
		// isHot and isTrialReport to "0". The type argument is sent as currentCount, and post must
		// not be null or this line throws.
		RequestParams requestParams = RequestParams.create()
				.addParam("tagsId", TextUtils.isEmpty(post.getTagsId()) ? "" : post.getTagsId())
				.addParam("isHighlight", TextUtils.isEmpty(post.getIsHighlight()) ? "0" : post.getIsHighlight())
				.addParam("isHot", TextUtils.isEmpty(post.getIsHot()) ? "0" : post.getIsHot())
				.addParam("isTrialReport",TextUtils.isEmpty(post.getIsTrialReport()) ? "0" : post.getIsTrialReport())
				.addParam("postPosition", TextUtils.isEmpty(currentCity) ? "" : currentCity)
				.addParam("cityFlag", cityFlag+"")
				.addParam("currentCount",type+"");
		String access_token = (String)PrefUtils.get(activity, "token", "");
		map = requestParams.addParam("access_token",access_token).getParams();

		PlainApiTask apiTask = new PlainApiTask(activity, AppConstants.flavorBaseUrl+"android/post_v2_2/getHomePage", new Callback<Result>() {
			@Override
			public void onResult(Result result) {
				CircleData circleData = null;
				try {
					// A null result or data that does not parse leaves circleData null, which the
					// finally block still passes on.
					circleData = FastJsonUtils.parseObject(result.getData(), CircleData.class);
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					callback.onResult(circleData);
				}
			}
		});
		apiTask.setNoProgress(loadProgress);
		apiTask.execute(new HashMap[]{map});

	}

	public static void loadPostList(Activity activity, BasicPost post, int cityFlag , int type,
									boolean loadProgress, final ListCallback<BasicPost> asyTaskListInterface) {
		//地址
		UserInfo userInfo = UserInfoCache.getInstance().loadUser(activity);
		//用户地址
		String currentCity = "全国";
		if (userInfo != null) {
			currentCity = userInfo.getTop_shop_addr();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		RequestParams requestParams = RequestParams.create()
				.addParam("tagsId", TextUtils.isEmpty(post.getTagsId()) ? "" : post.getTagsId())
				.addParam("isHighlight", TextUtils.isEmpty(post.getIsHighlight()) ? "0" : post.getIsHighlight())
				.addParam("isHot", TextUtils.isEmpty(post.getIsHot()) ? "0" : post.getIsHot())
				.addParam("isTrialReport",TextUtils.isEmpty(post.getIsTrialReport()) ? "0" : post.getIsTrialReport())
				.addParam("postPosition", TextUtils.isEmpty(currentCity) ? "" : currentCity)
				.addParam("cityFlag", cityFlag+"")
				.addParam("currentCount",type+"");
		String access_token = (String)PrefUtils.get(activity, "token", "");
		map = requestParams.addParam("access_token",access_token).getParams();

		// Same parameters as loadHomePage, but only the reply's post list is passed on.
		PlainApiTask apiTask = new PlainApiTask(activity, AppConstants.flavorBaseUrl+"android/post_v2_2/getList", new Callback<Result>() {
			@Override
			public void onResult(Result result) {
				List<BasicPost> posts = null;
				try {
					CircleData circleData = FastJsonUtils.parseObject(result.getData(), CircleData.class);
					// If the data parses to null, this call throws and the list callback gets null
					// rather than an empty list.
					posts = circleData.getPostList();
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					asyTaskListInterface.onListResult(posts);
				}
			}
		});
		apiTask.setNoProgress(loadProgress);
		apiTask.execute(new HashMap[]{map});

	}




	/**
	 * 获取广告列表
	 */
	public static void loadAdverts(Activity activity, final ListCallback<Advert> asyTaskListInterface) {
		String token = (String)PrefUtils.get(activity, "token", "");
		// The token travels in the query string rather than in a parameter map, so execute below
		// is called with no arguments.
		ApiTask apiTask = new ApiTask(activity, AppConstants.flavorBaseUrl+"android/post_v2_2/getAdvertList?" +
				"access_token=" + token, new Callback<Result>() {
			@Override
			public void onResult(Result result) {
				List<Advert> adverts = null;
				try {
					// Any failure, a null result included, ends with adverts delivered as null.
					adverts = FastJsonUtils.parseArray(result.getData(), Advert.class);
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					asyTaskListInterface.onListResult(adverts);
				}
			}
		});
		apiTask.execute();
	}
}
