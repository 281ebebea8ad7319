/*
 * Lists the logged-in user's own posts, with pull-to-refresh and a tap-to-load-more footer.
 * loadedCount is the paging offset sent to the server. A refresh resets it to zero and replaces
 * the list; the footer requests from the current offset and appends. After each page arrives it is
 * set to the adapter size. Praise and delete on a row are delegated to base-class helpers along
 * with the adapter. Opening a post uses request code 1, and a RESULT_OK return reloads the list
 * from the start.
 */
package com.draravex.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.adapter.PostListAdapter;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.api.UserSpaceApi;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.PostList;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.UserInfo;
import com.orhanobut.logger.Logger;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyPostListActivity extends PostBaseActivity implements AdapterView.OnItemClickListener{
	
	private TextView titleView;
	private ImageButton backButton;
	@ViewInject(R.id.swipeRefresh)
	private SwipeRefreshLayout swipeRefresh;
	private ListView listView;
	private List<BasicPost> posts;
	private SwipeRefreshLayout refreshLayout;
	private PostListAdapter adapter;
	/**
	 * Offset for the next request; after each successful page it equals the adapter's item count,
	 * and it is reset to 0 on refresh or on return from a post.
	 */
	private int loadedCount = 0;
	/**
	 * Taken from the cached user; it stays 0 when nobody is logged in.
	 */
	private int userId;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_post_list);
		// Injection has to happen before initViews, since annotated views are only assigned here.
		ViewUtils.inject(this);
		initViews();
		loadUserPosts();
		bindListeners();
		// The back button is wired separately from bindListeners and only closes the screen.
		backButton = (ImageButton) findViewById(R.id.bt_back);
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private void initViews() {
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText(R.string.my_post);
		emptyView = (TextView) findViewById(R.id.empty_view);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshFils);
		refreshLayout.setColorSchemeResources(R.color.pink);
		listView = (ListView) findViewById(R.id.lv_my_post_list);
		posts = new ArrayList<BasicPost>();
        adapter = new PostListAdapter(posts, this);
        listView.setAdapter(adapter);
        // The load-more footer is added by the base class and stays hidden until
        // updateLoadMoreState decides whether to show it.
        addLoadMoreFooter(listView);
        setFooterVisibility(View.GONE);
		listView.setOnItemClickListener(this);
		adapter.setPraiseListener(new PostListAdapter.ItemPraiseClickListener(){

			@Override
			public void onPraiseClick(int position) {
				BasicPost post = (BasicPost) adapter.getItem(position);
				 // Passes the row's current like state, id, type and like rate together with the
				 // adapter, so the base helper can update that row.
				 likePost(post.getIsLikeInt(), post.getPostId(), position, post.getPostType(), post.getLikeRate(), adapter);
			}
		});
		adapter.setDeleteListener(new PostListAdapter.ItemDeleteListener(){

			@Override
			public void onDelete(int position) {
				showPostOperations(position, adapter);
			}
		});
	}
	
	private void loadUserPosts(){
		UserInfo userInfo = UserInfoCache.getInstance().loadUser(this);
    	// With no cached user only a toast is shown; no request is made and the list stays empty.
    	if(userInfo == null){
    		showToast(getString(R.string.logout_msg));
    	}else{
    	    userId = userInfo.getUserid();
			requestPosts(userId+"", loadedCount, "", false);
    	}
	}
	
	private void bindListeners() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {
				// The spinner is dismissed at once, so the reload runs without a visible refresh
				// indicator.
				if(refreshLayout != null){
	    			refreshLayout.setRefreshing(false);
	    		}
				loadedCount = 0;
				requestPosts(userId+"", loadedCount, "", false);
			}
			
		});
		footerLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Shows progress in the footer and requests the next page starting at loadedCount,
				// appending the results.
				loadMoreProgress.setVisibility(View.VISIBLE);
				loadMoreText.setText("加载中");
			    requestPosts(userId+"", loadedCount, "", true);
			}
			
		});
	}
	
	private void requestPosts(String uId, int currentCount, String time, final boolean isAdd) {
        // The fixed argument 2 and the time string are passed through to UserSpaceApi unchanged.
        UserSpaceApi.getMeBasicPostByPostType(this, uId, 2, currentCount, time ,new Callback<Result>() {

            @Override
            public void onResult(Result result) {
            	if (result != null && result.getResult().equals("success")) {
            		PostList postList = FastJsonUtils.parseObject(result.getData(), PostList.class);
            		if (postList != null) {
            			// A refresh replaces all items; an append adds items only when the page
            			// list is not null.
            			if (!isAdd){
	                    adapter.setItems(postList.getBasicPosts());
            			}else if(postList.getBasicPosts()!=null){
            				adapter.getItems().addAll(postList.getBasicPosts());
            			}
            			adapter.notifyDataSetChanged();
            			if(postList.getBasicPosts()!=null){
	                		// Example: 10 items shown, and an appended page of 7 gives loadedCount
	                		// 17, with updateLoadMoreState(7, 17, 10) deciding the footer.
	                		loadedCount = adapter.getItems().size();
	                    	updateLoadMoreState(postList.getBasicPosts().size(), loadedCount, 10);
            			}
            		}
            	}
            	// Also runs when the result failed, so a failed first load shows the empty view.
            	if(loadedCount ==0 && adapter.getCount()==0){
					emptyView.setVisibility(View.VISIBLE);
				}else{
					emptyView.setVisibility(View.GONE);
				}
            }
        });
    }

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		BasicPost basicPost = (BasicPost) adapterView.getAdapter().getItem(position);
		int currentPostType;
		// The null check comes first so that unboxing getPostType in the last branch cannot fail.
		// Posts with source 4 open as type 5, regardless of their stored type.
		if(basicPost.getPostType() == null){
			currentPostType = 0;
		}
		else if(basicPost.getPostSource() == 4)
        {
       	   currentPostType = 5;
         }
        else
        {
			currentPostType = basicPost.getPostType(); 
		}
		Intent intent = new Intent();
		intent.setClass(this, PostDetailActivity.class);
		intent.putExtra("postType", currentPostType);
		intent.putExtra("postId", basicPost.getPostId());
		intent.putExtra("postUrl", basicPost.getPostUrl());
		// Request code 1 is the one onActivityResult reacts to.
		startActivityForResult(intent, 1);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("requestCode="+requestCode+",resultCode="+resultCode);
        // Only a RESULT_OK return from a post detail reloads the list, from offset 0.
        if (resultCode == RESULT_OK) {
        	if(requestCode == 1){
        		Logger.e("requestCode="+requestCode+",resultCode="+resultCode);
        		loadedCount = 0;
        		requestPosts(userId+"", loadedCount, "", false);
        	}
        }
    }
}
