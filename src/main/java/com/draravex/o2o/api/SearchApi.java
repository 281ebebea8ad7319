/*
 * Runs three kinds of search against the server and turns each reply into a list for the caller.
 * Each method builds a parameter map from the search text and the token stored under "token", then
 * starts a PlainApiTask on its own path. The task's callback parses the result data into model
 * objects. The list callback is called from a finally block, so it still runs, with null, when
 * reading or parsing the reply throws.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.BasicPostsData;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.User;
import com.draravex.o2o.model.UserList;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;
import java.util.List;

public class SearchApi {
	/**
	 * Users come wrapped in a UserList object, and its getUsers list is what the callback
	 * receives.
	 */
	public static void searchUsers(Activity activity, String searchText, final ListCallback<User> userAsyTaskListInterface){
		HashMap<String, String> map = RequestParams.create()
				.addParam("searchText", searchText)
				.addParam("access_token", (String)PrefUtils.get(activity, "token", ""))
				.getParams();

		PlainApiTask taskPost = new PlainApiTask(activity, AppConstants.BASE_URL + "android/data/user_v2_2/searchUser", new Callback<Result>() {
			@Override
			public void onResult(Result result) {
				// Stays null unless parsing succeeds, so every ListCallback given here must accept
				// a null list.
				List<User> users = null;
				try{
					UserList userList = FastJsonUtils.parseObject(result.getData(), UserList.class);
					users = userList.getUsers();
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					// Runs whether or not parsing worked. A null result makes getData throw, the
					// catch prints it, and the callback still gets null.
					userAsyTaskListInterface.onListResult(users);
				}
			}
		});
		taskPost.execute(map);
	}
	
	public static void searchPosts(Activity activity, String searchText, final ListCallback<BasicPost> asyTaskListInterface){
		HashMap<String, String> map = RequestParams.create()
				.addParam("searchText", searchText)
				.addParam("access_token", (String)PrefUtils.get(activity, "token", ""))
				.getParams();

		PlainApiTask taskPost = new PlainApiTask(activity, AppConstants.BASE_URL + "android/post_v2_2/search", new Callback<Result>() {
			@Override
			public void onResult(Result result) {
				List<BasicPost> basicPosts = null;
				try{
					// Posts come wrapped in a BasicPostsData object here, while getChannelPosts
					// below reads a bare JSON array.
					BasicPostsData basicPostsData = FastJsonUtils.parseObject(result.getData(), BasicPostsData.class);
					basicPosts = basicPostsData.getBasicPosts();
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					asyTaskListInterface.onListResult(basicPosts);
				}
			}
		});
		taskPost.execute(map);
	}
	

	/**
	 * Searches within one channel. Concatenating with "" leaves a String id as it is, except that
	 * a null id becomes the text "null".
	 */
	public static void getChannelPosts(Activity activity, String channelId, String searchText, final ListCallback<BasicPost> asyTaskListInterface){
		HashMap<String, String> map = RequestParams.create()
				.addParam("channelId", ""+channelId)
				.addParam("searchText", searchText)
				.addParam("access_token", (String)PrefUtils.get(activity, "token", ""))
				.getParams();

		PlainApiTask taskPost = new PlainApiTask(activity, AppConstants.BASE_URL + "android/data/post_v2_2/getChannelPostList", new Callback<Result>() {
			@Override
			public void onResult(Result result) {
				List<BasicPost> basicPosts = null;
				try{
					// The data is parsed as a top-level array of posts, with no wrapping object to
					// unwrap first.
					basicPosts = FastJsonUtils.parseArray(result.getData(), BasicPost.class);
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					asyTaskListInterface.onListResult(basicPosts);
				}
			}
		});
		taskPost.execute(map);
	}
	
}
