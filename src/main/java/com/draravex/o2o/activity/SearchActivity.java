/*
 * Searches users, posts and channel posts by keyword, each on its own page of a swipeable tab
 * pager. Pages 0 and 1 hold the user and post lists; the channel loader then adds one page per
 * level-0 channel, and page n from 2 up maps to channelTags entry n-2, so pageViews, pageTitles
 * and channelTags stay aligned. A search runs against whichever page is selected, and once one has
 * run, switching pages repeats it for the new page with the current text. Like, follow and item
 * clicks update the lists in place or open the detail and profile screens.
 */
package com.draravex.o2o.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.draravex.o2o.R;
import com.draravex.o2o.adapter.PostListAdapter;
import com.draravex.o2o.adapter.ChannelPostListAdapter;
import com.draravex.o2o.adapter.UserListAdapter;
import com.draravex.o2o.adapter.ViewPagerAdapter2;
import com.draravex.o2o.api.ChannelTagLoader;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.api.FollowRequester;
import com.draravex.o2o.api.ListCallback;
import com.draravex.o2o.api.PostLikeApi;
import com.draravex.o2o.api.SearchApi;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.ChannelTag;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.User;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends PostBaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.bt_back)
	private ImageButton backButton;
	
	@ViewInject(R.id.indicator_search)
	private TabPageIndicator tabIndicator;
	@ViewInject(R.id.vp_search)
	ViewPager viewPager;
	@ViewInject(R.id.lv_search_user)
	ListView userListView;
	@ViewInject(R.id.lv_search_post)
	ListView postListView;
	
	private List<User> userList;
	private UserListAdapter userAdapter;
	
	private List<BasicPost> postList;
	private PostListAdapter postAdapter;
	private List<BasicPost> filteredPosts;
	private Map<Integer,List<BasicPost>> postsByPage;
	
	@ViewInject(R.id.et_search)
	private EditText searchEdit;
	@ViewInject(R.id.iv_search)
	private ImageView searchButton;
	
	private PageChangeListener pageListener;
	/**
	 * Index of the selected pager page, set by PageChangeListener; it starts at 0, so a search
	 * before any swipe targets users.
	 */
	private int currentPage;
	private String keyword;//本次搜索使用的关键字
	private String lastKeyword;//上次使用的关键字
	private boolean isSearching = false;//是否执行过搜索
	
	private List<ChannelTag> channelTags = new ArrayList<ChannelTag>();
	/**
	 * Pager pages in tab order, parallel to pageTitles; channel pages start at index 2.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	private List<String> pageTitles = new ArrayList<String>();
	private ViewPagerAdapter2 pagerAdapter;
	private ChannelPostListAdapter channelAdapter;
	private InputMethodManager inputMethodManager;
	@ViewInject(R.id.circle_loader)
	private SearchActivity context;
	/**
	 * Points at the list inside the most recently built channel page: loadChannels leaves it on
	 * the last one, and each non-empty channel result moves it to the new page.
	 */
	private ListView channelListView;
	private String channelName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
		// Set before initViews because the inflaters and adapters below use it.
		context = this;
		// initViews must come before initAdapters: it replaces the list fields with the lists
		// inside the inflated page layouts, and those are the lists that get adapters.
		initViews();
		initAdapters();
		// Sets the same search click behavior again, replacing the listener initSearchBar
		// attached.
		bindSearchClick();
	}
	
	
	private void initAdapters(){
		userList = new ArrayList<User>();
		userAdapter = new UserListAdapter(userList, context);
		userListView.setAdapter(userAdapter);
		
		postList = new ArrayList<BasicPost>();
		postAdapter = new PostListAdapter(postList, context);
		postListView.setAdapter(postAdapter);
		postListView.setOnItemClickListener(this);
		
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the tapped user's profile, passing their id as "userId".
				User user = (User) parent.getAdapter().getItem(position);
				Intent i = new Intent();
				i.setClass(SearchActivity.this, PersonalSpaceActivity.class);
				LogUtils.d("userId--------------"+user.getUserId());
				i.putExtra("userId", user.getUserId());
				startActivity(i);
			}
		});
		
		userAdapter.setFollowListener(new UserListAdapter.FollowListener() {
			@Override
			public void onFollowChanged(boolean isAttention,
					long followId, int position, int type) {
				followUser(isAttention, followId, position, type);
			}
		});
		
		//设置赞的点击事件监听器
		postAdapter.setPraiseListener(new PostListAdapter.ItemPraiseClickListener() {
			@Override
			public void onPraiseClick(int position) {
				BasicPost post = (BasicPost) postAdapter.getItem(position);
				// Hands the item's current like flag, id, type and like count to likePost, along
				// with this adapter.
				likePost(post.getIsLikeInt(),post.getPostId(), position, post.getPostType(), post.getLikeRate(), postAdapter);
			}
		});
		//设置删除的点击事件监听器
		postAdapter.setDeleteListener(new PostListAdapter.ItemDeleteListener() {
			@Override
			public void onDelete(int position) {
				showPostOperations(position,postAdapter);
			}
		});
	}
	/**
	 * 初始化页面
	 */
	private void initViews() {
		initSearchBar();
		// These inflated lists, not the injected ones, become pages 0 and 1 of the pager.
		View viewSearchUser = LayoutInflater.from(context).inflate(R.layout.layout_list_search_user, null);
		userListView = (ListView) viewSearchUser.findViewById(R.id.lv_search_user);
		
		View viewSearchPost = LayoutInflater.from(context).inflate(R.layout.layout_list_search_post, null);
		postListView = (ListView) viewSearchPost.findViewById(R.id.lv_search_post);
		
		pageViews.add(viewSearchUser);
		pageViews.add(viewSearchPost);
		pageTitles.add(getString(R.string.user));
		pageTitles.add(getString(R.string.post));
		
		loadChannels();
	}
	/**
	 * 加载频道信息
	 */
	private void loadChannels() {
		// The pager gets its adapter only when the channel callback arrives, so the tabs appear
		// after channels load, with or without channels.
		ChannelTagLoader.loadChannelTags(context, new ListCallback<ChannelTag>() {
			@Override
			public void onListResult(List<ChannelTag> result) {
				// A null or empty channel result leaves only the users and posts pages.
				if(result!=null && result.size()>0){
					for(int i=0;i<result.size();i++){
						//level 为 0 的频道
						if(result.get(i).getLevel() == 0){
							pageTitles.add(result.get(i).getName());
							// Each level-0 channel gets a new empty list page and a tab title,
							// appended in result order.
							View channelPage = LayoutInflater.from(context).inflate(R.layout.layout_list_search_view, null);
							channelListView = (ListView) channelPage.findViewById(R.id.lv_search_view);
							pageViews.add(channelPage);
							channelTags.add(result.get(i));
						}
					}
				}
				pagerAdapter = new ViewPagerAdapter2(pageViews,pageTitles,context);
				viewPager.setAdapter(pagerAdapter);
				tabIndicator.setViewPager(viewPager);
			}
		});
	}
	
	/**
	 * 初始化搜索栏
	 */
	private void initSearchBar(){
		pageListener = new PageChangeListener();
		tabIndicator.setOnPageChangeListener(pageListener);//设置页码变化事件监听器
		
		// Enter on key-down hides the keyboard and searches; returning false lets the key event go
		// on to normal handling.
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					performSearch();
				}
				return false;
			}
		});
		// Assigned after the listeners are set, which works because they use it only when invoked
		// later.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				performSearch();
				inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}
	
	/**
	 * 搜索数据
	 */
	private void bindSearchClick(){	
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performSearch();
				inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}
	
	/**
	 * The first search always runs, even on empty text. After that, a repeat of the last keyword
	 * only shows a toast: "cat" then "cat" gives the toast, then "dog" searches. isSearching is
	 * set either way, so page changes search from then on.
	 */
	private void performSearch(){
		isSearching = true;
		keyword = searchEdit.getText().toString().trim();
		if(lastKeyword==null){
			lastKeyword = keyword;
			doSearch();
		}else if(keyword.equals(lastKeyword)){
			ToastUtils.showRes(context, R.string.search_content_the_shame);
		}else{
			keyword = searchEdit.getText().toString().trim();
			lastKeyword = keyword;
			doSearch();
		}
	}
	
	private void doSearch(){
		// page captures the index now, since currentPage may change before the channel reply
		// arrives; it picks the channel name and the view slot to replace.
		final int page = currentPage>0 ? currentPage:0;
		switch (currentPage) {
		case 0:
			SearchApi.searchUsers(context, keyword, new ListCallback<User>() {

				@Override
				public void onListResult(List<User> result) {
					// Old results are cleared first; a null reply leaves the list empty with a
					// toast, while an empty list shows no toast.
					userList.clear();
					if (result != null){
						userList.addAll(result);
					} else {
						ToastUtils.showRes(context, R.string.search_no_content);
					}
					userAdapter.notifyDataSetChanged();
				}
			});
			break;
		case 1:
			SearchApi.searchPosts(context, keyword, new ListCallback<BasicPost>() {

				@Override
				public void onListResult(List<BasicPost> result) {
					postList.clear();
					if (result != null) {
						postList.addAll(result);
					} else {
						ToastUtils.showRes(context, R.string.search_no_content);
					}
					postAdapter.notifyDataSetChanged();
					
				}
			});
			break;
		default:
			long currentChannelId = 0;
			// Page n (n >= 2) uses channelTags.get(n - 2).
			if (currentPage >= 2) {
				currentChannelId = channelTags.get(currentPage - 2).getId();
			}
			// Clears the adapter of whichever list channelListView points at before the request.
			channelListView.setAdapter(null);
			SearchApi.getChannelPosts(context, ""+currentChannelId, keyword,
					new ListCallback<BasicPost>() {
						private List<BasicPost> posts;

						@Override
						public void onListResult(List<BasicPost> result) {
							if (result != null && result.size()>0) {
								// A fresh page view replaces pageViews at the page searched,
								// even if the user has moved on, and channelListView moves to
								// that view's list.
								View channelPage = LayoutInflater.from(context).inflate(R.layout.layout_list_search_view, null);
								channelListView = (ListView) channelPage.findViewById(R.id.lv_search_view);
								// The searched channel's name is saved under "channel_name" in
								// preferences.
								channelName = channelTags.get(page-2).getName();
								PrefUtils.putString(SearchActivity.this, "channel_name", channelName);
								pageViews.set(page, channelPage);
								channelAdapter = new ChannelPostListAdapter(result, context);
								channelListView.setAdapter(channelAdapter);
								channelAdapter.notifyDataSetChanged();
								// posts keeps the reply so the click and like handlers index into
								// it by list position.
								posts = result;
								//listView点击事件监听器，查看帖子详情
								channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> adapterView,
											View view, int position, long id) {
										Intent intent = new Intent(context,PostDetailActivity.class);
										intent.putExtra("postId", posts.get(position).getCpId());		
										// Channel posts always open as type 5, keyed by their cpId
										// rather than postId.
										intent.putExtra("postType", 5);
										intent.putExtra("postUrl", posts.get(position).getPostUrl());
										startActivity(intent);
									}
								});
								// Lets the pager pick up the replacement view set in pageViews.
								pagerAdapter.notifyDataSetChanged();
								//设置赞的点击事件监听器
								channelAdapter.setOnPraiseClickListener(new ChannelPostListAdapter.OnPraiseClickListener() {
									@Override
									public void onPraiseClick(final int position) {
										// The string flag "true" maps to 1 and anything else to 0;
										// that value and the like count captured below decide the
										// update once the server replies.
										int liked = 0;
										if (posts.get(position).getIsLike().equals("true")) {
											liked = 1;
										}
										final int isLike = liked;
										final Integer likeRate = posts.get(position).getLikeRate();
										PostLikeApi.togglePostLike(SearchActivity.this, isLike, ""+posts.get(position).getCpId(), posts.get(position).getPostType(), new Callback<Result>() {

											@Override
											public void onResult(Result result) {
												// On success a liked post becomes unliked with one
												// less, so liked at 10 gives "false" and 9; an
												// unliked post with a count of 0 or more becomes
												// liked with one more. The updated post is written
												// back into the adapter's items at the same
												// position.
												if(result!=null&&result.getResult().equals("success")){
													if(isLike==1){
														posts.get(position).setIsLike("false");
														posts.get(position).setLikeRate(likeRate-1);
													}else{
														if(likeRate >= 0){
															posts.get(position).setIsLike("true");
															posts.get(position).setLikeRate(likeRate+1);
														}
													}
													//设置数据源
													channelAdapter.items
															.set(position,
																	posts.get(position));
													//更新adapter
													channelAdapter.notifyDataSetChanged();
												}
											}
										});
									}
								});
							}else{
								// Null or empty channel results keep the existing page and only
								// show a toast.
								ToastUtils.showRes(context, R.string.search_no_content);
							}
						}
					});
			break;
		}
	}
	
	@OnClick({ R.id.bt_back })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_back:
			inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			onBackPressed();
			break;
		}
	}
	private void followUser(final boolean isAttention,long followId,final int position,int type){
		FollowRequester.saveFollow(this, followId+"",type, new Callback<Result>() {
			@Override
			public void onResult(Result result) {
				if(result!=null){
					if(result.getResult().equals("success")){
						// On success the user is read by position when the reply arrives and set
						// to the requested follow state; a failure or null reply changes nothing.
						User user = (User) userAdapter.getItem(position);
						if (isAttention) {
							user.setIsAttention(true);
						} else {
							user.setIsAttention(false);
						}
						userAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		int pageIndex;

		@Override
		public void onPageScrolled(int page, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			LogUtils.d("state:" + state);
		}

		@Override
		public void onPageSelected(int page) {
			LogUtils.d("scroll----- " + page);
			// Re-searching here reads the current text and calls doSearch directly, so it skips
			// the same-keyword check and leaves lastKeyword unchanged.
			currentPage = page;
			//如果已执行搜索，页码变化后要执行搜索
			if(isSearching){
				keyword = searchEdit.getText().toString().trim();
				doSearch();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BasicPost post = (BasicPost) parent.getAdapter().getItem(position);
		// A null type gives 0; otherwise a post with source 4 gives 5; otherwise the post keeps
		// its own type, so source 4 with type 2 opens as 5.
		int postType = 0;
		if (post.getPostType() == null) {
			postType = 0;
		}else if(post.getPostSource() == 4 ){
			postType = 5;//帖子是舆论
		}else{
			postType = post.getPostType();
		}
		Intent i = new Intent();
		i.setClass(this, PostDetailActivity.class);
		i.putExtra("postType", postType);
		i.putExtra("postId", post.getPostId());
		i.putExtra("postUrl", post.getPostUrl());
		startActivity(i);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
