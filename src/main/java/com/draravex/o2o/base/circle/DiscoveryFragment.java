/*
 * Shows a discovery screen inside MainActivity: a grid of channel tags and two post lists,
 * platform activities and nearby store activities, all filled by one DiscoveryApi.loadDiscovery
 * request. initViews creates the three lists and hands each to its adapter. loadChannels later
 * refills those same lists in its callback and notifies the adapters. The load starts from
 * onCreateView, from setUserVisibleHint while the channel grid is empty, on pull-to-refresh, and
 * when a result for request 1 comes back RESULT_OK. Like and delete actions on posts go to
 * MainActivity together with the adapter that owns the row.
 */
package com.draravex.o2o.base.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.adapter.ChannelGridAdapter;
import com.draravex.o2o.adapter.PostListAdapter;
import com.draravex.o2o.activity.MainActivity;
import com.draravex.o2o.activity.PostDetailActivity;
import com.draravex.o2o.activity.discovery.ActivityListActivity;
import com.draravex.o2o.activity.discovery.DiscoveryItemActivity;
import com.draravex.o2o.base.BaseFragment;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.api.DiscoveryApi;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.ChannelTag;
import com.draravex.o2o.model.DiscoveryData;
import com.draravex.o2o.widget.InnerGridView;
import com.draravex.o2o.widget.InnerListView;
import com.orhanobut.logger.Logger;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Set in onAttach; the cast means this fragment can only be attached to a MainActivity, and
	 * any other host throws ClassCastException there.
	 */
	private MainActivity mainActivity;

	@ViewInject(R.id.gridview_find)
	private InnerGridView channelGrid;
	private List<ChannelTag> channelTags;//频道信息
	private ChannelGridAdapter channelAdapter;//频道九宫格适配器

	@ViewInject(R.id.listview_platform)
	private InnerListView platformListView;
	@ViewInject(R.id.listview_nearby)
	private InnerListView nearbyListView;

	private List<BasicPost> platformPosts;
	private List<BasicPost> nearbyPosts;

	private PostListAdapter platformAdapter;
	private PostListAdapter nearbyAdapter;

	@ViewInject(R.id.swipeRefresh)
	private SwipeRefreshLayout refreshLayout;//刷新控件

	@ViewInject(R.id.tv_nearby_more)
	private TextView nearbyMoreText;//周边活动更多
	@ViewInject(R.id.tv_platform_more)
	private TextView platformMoreText;//平台活动更多

	private boolean userVisible;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discovery, container, false);
		// Injection must come before initViews, which reads the @ViewInject fields; in the other
		// order those fields are still null.
		ViewUtils.inject(this, view);
		initViews(view);

		// initViews has just given channelTags a new empty list, so this load runs whenever
		// MainActivity's selectedIndex is 1, covering a visibility hint that came before the view
		// existed.
		if (channelTags.size() == 0&&mainActivity.selectedIndex==1) {
			Logger.e("发现－－mainActivity.bottomRbTag");
			loadChannels();
		}

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		userVisible =isVisibleToUser ;
		super.setUserVisibleHint(isVisibleToUser);
		// channelTags stays null until initViews runs, so a hint that arrives before onCreateView
		// loads nothing here and leaves the first load to the check in onCreateView.
		if (channelTags!=null) {
			if (isVisibleToUser && channelTags.size()==0) {
				Logger.e("发现－－setUserVisibleHint"+isVisibleToUser);
				loadChannels();
			}
		}

	}

	private void initViews(View view){
		refreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.pink));
		// loadChannels fills these same list objects in place and then notifies the matching
		// adapter, so the references handed to the adapters here must not be swapped for new
		// lists.
		channelTags = new ArrayList<>();
		channelAdapter = new ChannelGridAdapter(channelTags, getActivity());
		channelGrid.setAdapter(channelAdapter);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.pink));

		platformPosts=new ArrayList<>();
		platformAdapter=new PostListAdapter(platformPosts,getActivity());
		platformListView.setAdapter(platformAdapter);
		nearbyPosts=new ArrayList<>();
		nearbyAdapter=new PostListAdapter(nearbyPosts,getActivity());
		nearbyListView.setAdapter(nearbyAdapter);



		setListeners();
	}

	private void setListeners() {
		channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent channelIntent = new Intent(getActivity(), DiscoveryItemActivity.class);
				// position indexes channelTags directly because the grid adapter was built on that
				// list.
				channelIntent.putExtra("CHANNEL_ID", channelTags.get(position).getId());
				channelIntent.putExtra("CHANNEL_NAME", channelTags.get(position).getName());
				getActivity().startActivity(channelIntent);
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner is stopped at once; the load callback stops it again, guarded
				// against a null layout.
				refreshLayout.setRefreshing(false);
				loadChannels();
			}
		});

		platformMoreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent moreIntent = new Intent(getActivity(), ActivityListActivity.class);
				// Type 0 opens the platform activity list; the nearby link below passes 1.
				moreIntent.putExtra("ACTIVITY_TYPE",0);
				getActivity().startActivity(moreIntent);
			}
		});

		platformAdapter.setDeleteListener(new PostListAdapter.ItemDeleteListener() {
			@Override
			public void onDelete(int pos) {
				// The adapter travels with the position so MainActivity acts on that row of this
				// list, not the nearby one.
				mainActivity.showPostOperations(pos,platformAdapter);
			}
		});

		platformAdapter.setPraiseListener(new PostListAdapter.ItemPraiseClickListener() {
			@Override
			public void onPraiseClick(int pos) {

				BasicPost basicPost=(BasicPost)platformAdapter.getItem(pos);
				// Everything likePost needs is read from the row: current like state, id, type and
				// like count, plus the adapter holding the row.
				mainActivity.likePost(basicPost.getIsLikeInt(),basicPost.getPostId(),pos,basicPost.getPostType(),basicPost.getLikeRate(),platformAdapter);
			}
		});
		// This fragment's onItemClick serves both post lists; it reads the post from the adapter
		// of whichever list was clicked.
		platformListView.setOnItemClickListener(this);

		nearbyMoreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent moreIntent = new Intent(getActivity(), ActivityListActivity.class);
				moreIntent.putExtra("ACTIVITY_TYPE",1);
				getActivity().startActivity(moreIntent);
			}
		});

		nearbyAdapter.setPraiseListener(new PostListAdapter.ItemPraiseClickListener() {
			@Override
			public void onPraiseClick(int pos) {
				BasicPost basicPost=(BasicPost)nearbyAdapter.getItem(pos);
				mainActivity.likePost(basicPost.getIsLikeInt(),basicPost.getPostId(),pos,basicPost.getPostType(),basicPost.getLikeRate(),nearbyAdapter);
			}
		});
		nearbyAdapter.setDeleteListener(new PostListAdapter.ItemDeleteListener() {
			@Override
			public void onDelete(int pos) {
				mainActivity.showPostOperations(pos,nearbyAdapter);
			}
		});
		nearbyListView.setOnItemClickListener(this);
	}
	
	private void loadChannels() {
		DiscoveryApi.loadDiscovery(getActivity(), new Callback<DiscoveryData>() {
			@Override
			public void onResult(DiscoveryData result) {
				//停止下拉刷新
				if (refreshLayout!=null) {
					refreshLayout.setRefreshing(false);
				}
				if (result!=null) {
					//填充频道标签信息
					if (result.getBasicTagList()!=null && result.getBasicTagList().size()>0) {
						// Each section is replaced only when the response carries a non-empty list
						// for it; a null or empty list keeps what is already shown, so a refresh
						// never blanks a section.
						channelTags.clear();
						channelTags.addAll(result.getBasicTagList());
						channelAdapter.notifyDataSetChanged();
					}

					if (result.getLastPlantActivityList()!=null&&result.getLastPlantActivityList().size()>0) {
					platformPosts.clear();
					platformPosts.addAll(result.getLastPlantActivityList());
					platformAdapter.notifyDataSetChanged();
					}

					if (result.getLastStoreActivityList()!=null&&result.getLastStoreActivityList().size()>0) {
					nearbyPosts.clear();
					nearbyPosts.addAll(result.getLastStoreActivityList());
					nearbyAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/*
	* 帖子详情返回成功时重新加载
	* */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.e("DiscoveryFragment--requestCode="+requestCode+",resultCode="+resultCode);
		// Request code 1 is the one onItemClick uses for the post detail screen; any other code,
		// or a result other than RESULT_OK, leaves the lists as they are.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			Logger.e("requestCode="+requestCode+",resultCode="+resultCode);
			loadChannels();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BasicPost post = (BasicPost) parent.getAdapter().getItem(position);
		int postType;
		// Type rule: a null type gives 0; otherwise source 4 overrides to 5. So a post with type 2
		// and source 4 opens as type 5, while type 2 with source 3 opens as 2.
		if (post.getPostType() == null) {
			postType = 0;
		} else {
			if (post.getPostSource() == 4) {
				postType = 5;
			} else {
				postType = post.getPostType();
			}
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), PostDetailActivity.class);
		intent.putExtra("postType", postType);
		intent.putExtra("postId", post.getPostId());
		intent.putExtra("postUrl", post.getPostUrl());
		// The detail screen is started through the parent fragment with request code 1, the code
		// onActivityResult tests before reloading.
		getParentFragment().startActivityForResult(intent, 1);
	}

}
