/*
 * Loads the home page recommendations: recommended posts by currentCount, and recommended
 * products. Both send the stored token through ApiTask, parse the Result data as a JSON array into
 * models and hand the list to a ListCallback.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.ShopList;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;
import java.util.List;

/**
 * 首页-推荐相关api
 *  
 * 推荐
 */
public class RecommendApi {
	/**
	 * 推荐帖子
	 * 
	 * @param activity
	 * @param currentCount
	 * @param asyTaskListInterface
	 */
	public static void findRecommendPosts(Activity activity,
			int currentCount, final ListCallback<BasicPost> asyTaskListInterface) {
		// currentCount is sent as decimal text, so 20 becomes "20".
		HashMap<String, String> params = RequestParams.create()
				.addParam("currentCount", currentCount + "")
				.addParam("access_token", (String) PrefUtils.get(activity, "token", ""))
				.getParams();
		ApiTask taskGet = new ApiTask(activity, AppConstants.BASE_URL+ "android/post_v2_2/findRecommendPost",
				new Callback<Result>() {
					@Override
					public void onResult(Result result) {
						List<BasicPost> datas = null;
						try {
							 // A null result, or data that isn't a BasicPost array, throws here;
							 // the exception is caught below and datas stays null.
							 datas = FastJsonUtils.parseArray(result.getData(), BasicPost.class);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// The finally block calls back on every path, with null standing for
							// any failure.
							asyTaskListInterface.onListResult(datas);
						}
					}
				});
		taskGet.execute(params);
	}
	
	/*
	 * 商品推荐
	 */
	 public static void getRecommendProducts(Activity activity,final ListCallback<ShopList> asyTaskListInterface) {
			// Only the token is sent for products; no count or position is included.
			HashMap<String, String> params = RequestParams.create()
					.addParam("access_token", (String) PrefUtils.get(activity, "token", ""))
					.getParams();
			ApiTask taskGet = new ApiTask(activity, AppConstants.BASE_URL+ "android/data/user_v2_2/getRecommendProduct",
					new Callback<Result>() {
						@Override
						public void onResult(Result result) {
							List<ShopList> data = null;
							try {
								data = FastJsonUtils.parseArray(result.getData(),ShopList.class);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// As with posts, a failed or unparsable response reaches the
								// caller as a null list.
								asyTaskListInterface.onListResult(data);
							}
						}
					});
			taskGet.execute(params);
		}

}
