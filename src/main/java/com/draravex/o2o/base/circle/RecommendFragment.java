/*
 * Shows a recommendation screen with two pages, goods and posts, held in a pager that the tab
 * buttons switch by index. Goods come from RecommendApi.getRecommendProducts as groups, which
 * loadShops flattens into a new grid adapter. Posts come from findRecommendPosts in pages and are
 * either appended to postList or replace it, depending on resetPosts, with postPage carrying the
 * argument for the next request. Callers set resetPosts and postPage before calling loadPosts, as
 * pull-to-refresh, the list footer and a RESULT_OK return from post detail do. Goods load when the
 * fragment becomes visible with both lists empty, or on pull-to-refresh.
 */
package com.draravex.o2o.base.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.draravex.o2o.R;
import com.draravex.o2o.adapter.GoodsGridAdapter;
import com.draravex.o2o.adapter.PostListAdapter;
import com.draravex.o2o.adapter.ViewListPagerAdapter;
import com.draravex.o2o.activity.MainActivity;
import com.draravex.o2o.activity.PostDetailActivity;
import com.draravex.o2o.base.BaseFragment;
import com.draravex.o2o.usercenter.SearchGoodsFragment;
import com.draravex.o2o.api.ListCallback;
import com.draravex.o2o.api.RecommendApi;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.MemberBaby;
import com.draravex.o2o.model.Shop;
import com.draravex.o2o.model.ShopList;
import com.draravex.o2o.widget.InnerViewPager;
import com.orhanobut.logger.Logger;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	/**
	 * Set in onAttach; the cast limits the host to MainActivity, and any other activity throws
	 * ClassCastException there.
	 */
	private MainActivity mainActivity;

	@ViewInject(R.id.rl_no_goods)
	private RelativeLayout noGoodsLayout;
	
	//标签，商品及动态
	@ViewInject(R.id.bt_recommand_goods)
	private Button goodsButton;
	@ViewInject(R.id.bt_recommand_post)
	private Button postButton;
	
	@ViewInject(R.id.vp_recommand_goodorpost)
	private InnerViewPager pager;
	@ViewInject(R.id.gv_recommand_good)
	private GridView goodsGrid;
	@ViewInject(R.id.lv_recommand_post)
	private ListView postListView;
	private List<View> pageViews;
	@ViewInject(R.id.swipeRefreshGoods)
	private SwipeRefreshLayout goodsRefreshLayout;
	@ViewInject(R.id.swipeRefreshPost)
	private SwipeRefreshLayout postRefreshLayout;
	private ViewListPagerAdapter pagerAdapter;
	//商品数据源
	private GoodsGridAdapter shopAdapter;
	private List<Shop> shopList;
	private List<MemberBaby> babyList;
	private List<BasicPost> postList;
	private PostListAdapter postListAdapter;
	
	private LayoutInflater inflater;
	private int currentTab = 0;
	private View footerView;
	private boolean visibleToUser;
	private boolean goodsTabSelected = false;
	/**
	 * The shown code only ever sets this to true, so every goods load clears babyList and shopList
	 * before adding.
	 */
	private boolean resetGoods = true;//是否刷新商品
	/**
	 * Read in the loadPosts callback rather than when the request starts, so it has to be set
	 * before loadPosts is called.
	 */
	private boolean resetPosts = true;//是否刷新动态
	/**
	 * Holds the number of posts in postList after each load and is sent as the paging argument; 0
	 * asks from the start.
	 */
	private int postPage = 0;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity)activity;
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommand, container, false);
		ViewUtils.inject(this, view);
		// Kept for initViews, which inflates the list footer with it, so it is assigned before
		// initViews runs, as are the injected fields.
		this.inflater = inflater;
		initViews(view);
		return view;
	}
	

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		visibleToUser = isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
		Logger.e("推荐－－setUserVisibleHint"+isVisibleToUser);
		// The lists are null until initViews, so hints before the view exists are ignored; after
		// that, goods load only while both goods and posts are empty.
		if (shopList!=null&&postList!=null) {
			if (visibleToUser&&shopList.size()==0&&postList.size()==0) {
				refreshGoods();
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		pageViews = new ArrayList<View>();
		//初始化下拉刷新控件颜色
		goodsRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.pink));
		postRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.pink));
		//商品广场
		shopList=new ArrayList<Shop>();
		babyList=new ArrayList<MemberBaby>();
		
		postList=new ArrayList<BasicPost>();
		postListAdapter=new PostListAdapter(postList, getActivity());
		postListView.setAdapter(postListAdapter);
		
		footerView=inflater.inflate(R.layout.footer_add_more, null);
		postListView.addFooterView(footerView);
		// 加载更多：接着已有的动态往后取
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// resetPosts stays false after this until a pull-to-refresh or a detail result
				// sets it back to true.
				resetPosts = false;
				loadPosts();
			}
		});
		
		// Insertion order sets page indexes: goods is 0 and posts is 1, matching setCurrentItem in
		// onTabClick. Both pages sit in the fragment's layout, so they leave it before the pager
		// adds them (a view with a parent cannot be added again).
		((ViewGroup) goodsRefreshLayout.getParent()).removeView(goodsRefreshLayout);
		((ViewGroup) postRefreshLayout.getParent()).removeView(postRefreshLayout);
		pageViews.add(goodsRefreshLayout);
		pageViews.add(postRefreshLayout);
		pagerAdapter = new ViewListPagerAdapter(pageViews);
		pager.setScrollble(false);
		pager.setAdapter(pagerAdapter);

		setListeners();
		postListView.setOnItemClickListener(this);
		
		postListAdapter.setPraiseListener(new PostListAdapter.ItemPraiseClickListener() {
			@Override
			public void onPraiseClick(int pos) {
				BasicPost basicPost=(BasicPost)postListAdapter.getItem(pos);
				mainActivity.likePost(basicPost.getIsLikeInt(),basicPost.getPostId(),pos,basicPost.getPostType(),basicPost.getLikeRate(),postListAdapter);
				
			}
		});
		
		postListAdapter.setDeleteListener(new PostListAdapter.ItemDeleteListener() {
			
			@Override
			public void onDelete(int pos) {
				mainActivity.showPostOperations(pos, postListAdapter);
			}
		});
		
		// Starts on the goods page, which agrees with currentTab's initial 0.
		pager.setCurrentItem(0);

	}
	
	/**
	 * 设置监听器
	 */
	private void setListeners() {
		
		goodsRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner is dropped immediately and the callback drops it again; with
				// resetGoods true the result replaces the grid contents.
				goodsRefreshLayout.setRefreshing(false);
				resetGoods = true;
				loadShops();
			}
		});
		
		postRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Both resets come before loadPosts: resetPosts true makes the callback clear
				// postList, and postPage 0 asks from the start, so the list is rebuilt instead of
				// extended.
				postRefreshLayout.setRefreshing(false);
				resetPosts = true;
				postPage = 0;
				loadPosts();
			}
		});
	}
	
	@OnClick({R.id.bt_recommand_goods,R.id.bt_recommand_post,R.id.tv_no_goods})
	private void onTabClick(View v){
		switch (v.getId()) {
		case R.id.bt_recommand_goods:
			goodsButton.setBackgroundResource(R.drawable.shape_recommand_good_pressed);
			goodsButton.setTextColor(getResources().getColor(R.color.text_white_color));
			postButton.setBackgroundResource(R.drawable.shape_recommand_post_unpressed);
			postButton.setTextColor(getResources().getColor(R.color.text_light_red_color));
			pager.setCurrentItem(0);
			currentTab = 0;
			goodsTabSelected = true;
			if (goodsTabSelected) {
				// Selecting goods always shows the grid and hides the no-goods panel; it starts no
				// load of its own.
				goodsGrid.setVisibility(View.VISIBLE);
				noGoodsLayout.setVisibility(View.GONE);
			}else{
				goodsGrid.setVisibility(View.INVISIBLE);
				noGoodsLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.bt_recommand_post:
			goodsButton.setBackgroundResource(R.drawable.shape_recommand_good_unpressed);
			goodsButton.setTextColor(getResources().getColor(R.color.text_light_red_color));
			postButton.setBackgroundResource(R.drawable.shape_recommand_post_pressed);
			postButton.setTextColor(getResources().getColor(R.color.text_white_color));
			pager.setCurrentItem(1);
			currentTab = 1;
			// Posts load the first time the tab opens with an empty list; a list that already
			// holds posts is left as is.
			if (postList!=null && postList.size()==0) {
				loadPosts();
			}
			//当前所有Tab都不显示NoGoods显表示
			noGoodsLayout.setVisibility(View.GONE);
			break;
		case R.id.tv_no_goods:
			// Replaces MainActivity's current fragment with a new SearchGoodsFragment, records it
			// as current and selects tab 1, keeping MainActivity's own state in line with the
			// swap.
			Fragment searchFragment=new SearchGoodsFragment();
			Fragment fromFragment=mainActivity.getCurrentFragment();
			mainActivity.switchFragment(fromFragment, searchFragment);
			mainActivity.setCurrentFragment(searchFragment);
			mainActivity.selectTab(1);
			break;
		}
	}
	
	private void refreshGoods(){
		// Only forwards to loadShops; resetGoods keeps its value.
		loadShops();
	}
	

	/**
	 * 加载动态数据
	 */
	private void loadPosts(){
		RecommendApi.findRecommendPosts(getActivity(),postPage, new ListCallback<BasicPost>() {
			@Override
			public void onListResult(List<BasicPost> result) {
				//停止下拉刷新
				if (postRefreshLayout!=null) {
					postRefreshLayout.setRefreshing(false);
				}
				if (resetPosts) {
					// Cleared inside the callback, once the response is back, so the old posts
					// stay on screen while the request is out.
					postList.clear();
				}
				//添加数据
				if (result != null&&result.size()>0) {
					postList.addAll(result);
				}
				// Example: a reset load returning 10 posts leaves postPage at 10, and a footer
				// load adding 10 more makes it 20. An empty reply leaves it at the current count,
				// so the next footer tap repeats the same request.
				postPage = postList.size();
				postListAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * 加载商品数据
	 */
	private void loadShops(){
		RecommendApi.getRecommendProducts(getActivity(), new ListCallback<ShopList>(){
			@Override
			public void onListResult(List<ShopList> result) {
				//停止下拉刷新
				if (goodsRefreshLayout!=null) {
					goodsRefreshLayout.setRefreshing(false);
				}
				if (resetGoods) {
					babyList.clear();
					shopList.clear();
				}
				
				//添加数据
				if (result != null&&result.size()>0) {
					for (ShopList sl : result) {
						// Each group becomes one MemberBaby with its title and goods, and its
						// goods are also appended to the flat shopList; groups of 3 and 2 goods
						// give babyList size 2 and shopList size 5.
						MemberBaby baby=new MemberBaby();
						baby.setTitleMsg(sl.getBabyMessage());
						baby.setGoods(sl.getCaList());
						babyList.add(baby);
						shopList.addAll(sl.getCaList());
					}
					// A new adapter is built on every non-empty result, so the click listener is
					// attached again each time.
					shopAdapter=new GoodsGridAdapter(getActivity(), shopList, babyList);
					shopAdapter.setOnItemClickListener(shopClickListener);
					goodsGrid.setAdapter(shopAdapter);
				}else{
					// Hidden again by either tab button. Goods shown before leave the grid: the
					// adapter is set again, as it takes no notification.
					noGoodsLayout.setVisibility(View.VISIBLE);
					if (shopAdapter != null) {
						goodsGrid.setAdapter(shopAdapter);
					}
				}
			}
			
		});
	}
	
	//商品条目被单击
	private GoodsGridAdapter.OnItemClickListener shopClickListener = new GoodsGridAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(int pos) {
			// Reads shopAdapter at click time, so pos indexes the adapter set by the latest
			// non-empty goods load.
			Shop shop = (Shop) shopAdapter.getItem(pos);
			Intent intent = new Intent();
			intent.setClass(getActivity(), PostDetailActivity.class);
			intent.putExtra("postId", shop.getCommodityId());
			// Goods always open as post type 1, and plain startActivity delivers no result to
			// onActivityResult, unlike the post list.
			intent.putExtra("postType", 1);
			intent.putExtra("postUrl", shop.getCommodityUrl());
			startActivity(intent);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		BasicPost post = (BasicPost)parent.getAdapter().getItem(position);
		int postType;
		// Same type rule as the discovery list: null gives 0, source 4 gives 5, otherwise the
		// post's own type; type 3 with source 4 opens as 5.
		if (post.getPostType() == null) {
			postType = 0;
		} else {
			if(post.getPostSource() == 4){
				postType = 5;
			}else{
				postType = post.getPostType();
			}
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), PostDetailActivity.class);
		intent.putExtra("postType", postType);
		intent.putExtra("postId", post.getPostId());
		intent.putExtra("postUrl", post.getPostUrl());
		// Started through the parent fragment with request code 1, the code onActivityResult
		// tests.
		getParentFragment().startActivityForResult(intent, 1);
	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.e("requestCode="+requestCode+",resultCode="+resultCode);
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			Logger.e("requestCode="+requestCode+",resultCode="+resultCode);
			// Only posts reload after a detail result, from the start and with clearing; the goods
			// page is left untouched.
			resetPosts = true;
			postPage = 0;
			loadPosts();
		}
	}

}
