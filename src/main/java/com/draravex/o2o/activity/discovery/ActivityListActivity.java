/*
 * Shows a list of activity-tagged posts whose title and query type come from the ACTIVITY_TYPE
 * extra, and supports pull-to-refresh, a tap-to-load-more footer, liking and post operations. Both
 * the refresh gesture and the footer click set the shared fields reloading, clearOnLoad and offset
 * before calling loadPosts. The load callback either replaces or appends the posts that the
 * adapter displays, then moves offset to the new list size. Tapping a row opens the post detail
 * screen with request code 1, and a RESULT_OK return reloads the list from the start.
 */
package com.draravex.o2o.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.adapter.PostListAdapter;
import com.draravex.o2o.activity.PostBaseActivity;
import com.draravex.o2o.activity.PostDetailActivity;
import com.draravex.o2o.api.ListCallback;
import com.draravex.o2o.api.PostRepository;
import com.draravex.o2o.model.BasicPost;
import com.orhanobut.logger.Logger;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ActivityListActivity extends PostBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 0 shows the platform title and 1 the nearby title; any other value leaves the title
     * unchanged. The value is also passed to the repository as the list type.
     */
    private int activityType;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.listViewPosts)
    private ListView postListView;
    @ViewInject(R.id.swipeRefresh)
    private SwipeRefreshLayout refreshLayout;
    private PostListAdapter adapter;
    private List<BasicPost> posts;
    /**
     * Self-reference so anonymous listeners can pass this screen as the context.
     */
    private ActivityListActivity activity;
    /**
     * Set to true only by the refresh, load-more and detail-return paths, and reset to false as
     * soon as loadPosts has issued its request.
     */
    private boolean reloading; // load more or refresh
    /**
     * After each non-null result this becomes posts.size(), so after a first page of 10 the next
     * load-more asks from offset 10.
     */
    private int offset = 0; // load more offset
    private boolean clearOnLoad = true; // refresh(true) or load more(false)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list);
        // Must follow setContentView so the annotated views can be found in the inflated layout.
        ViewUtils.inject(this);
        this.activity = this;
        // A missing extra defaults to 0, the platform list.
        activityType = this.getIntent().getIntExtra("ACTIVITY_TYPE", 0);
        // setupViews must run first: it creates posts, adapter and the load-more footer that
        // bindListeners and the load callback use.
        setupViews();
        bindListeners();
        loadPosts();
    }

    private void setupViews() {
        switch (activityType) {
        case 0:
            this.titleView.setText(this.getResources().getString(R.string.platform));
            break;
        case 1:
            this.titleView.setText(this.getResources().getString(R.string.nearby));
            break;
        default:
            break;
        }
        refreshLayout.setColorSchemeColors(this.getResources().getColor(R.color.pink));
        // The adapter wraps this same list, so the callback's clear/addAll shows up after
        // notifyDataSetChanged.
        this.posts = new ArrayList<>();
        this.adapter = new PostListAdapter(posts, this.activity);
        this.postListView.setAdapter(this.adapter);
        this.postListView.setOnItemClickListener(this);

        // this is used for load more
        addLoadMoreFooter(this.postListView);
        // The footer starts hidden; its later visibility is left to updateLoadMoreState.
        setFooterVisibility(View.GONE);
        this.adapter.setPraiseListener(new PostListAdapter.ItemPraiseClickListener() {
            @Override
            public void onPraiseClick(int position) {
                BasicPost post = (BasicPost) adapter.getItem(position);
                // Passes the tapped row's like state, id, type and like count along with its
                // position and the adapter.
                likePost(post.getIsLikeInt(), post.getPostId(), position, post.getPostType(), post.getLikeRate(), adapter);
            }
        });
        // 注册删除帖子事件
        this.adapter.setDeleteListener(new com.draravex.o2o.adapter.PostListAdapter.ItemDeleteListener() {

            @Override
            public void onDelete(int position) {
                // The delete callback opens the operations menu for that row rather than removing
                // it here.
                showPostOperations(position, adapter);
            }

        });
    }

    private void bindListeners() {
        // this is for refresh
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts from offset 0 and replaces the list instead of appending.
                reloading = true;
                clearOnLoad = true;
                offset = 0;
                loadPosts();
            }
        });
        // this is for load more
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows loading feedback on the footer; offset stays at the current list size so
                // the new page is appended.
                loadMoreProgress.setVisibility(View.VISIBLE);
                loadMoreText.setText(R.string.data_loading);
                reloading = true;
                clearOnLoad = false;
                loadPosts();
            }
        });
    }

    @OnClick(value = { R.id.bt_back })
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.bt_back: {
            onBackPressed();
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void loadPosts() {
        BasicPost inputPost = new BasicPost();
        // Every request filters on the tag string from resources.
        inputPost.setTagsId(getString(R.string.activity));
        // offset and reloading are read when the call is made, so the flags must be set before
        // this point.
        PostRepository.loadPostList(activity, inputPost, activityType, offset, reloading, new ListCallback<BasicPost>() {
            @Override
            public void onListResult(List<BasicPost> result) {
                // this is used for refresh
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // this is used for load more
                loadMoreProgress.setVisibility(View.GONE);
                loadMoreText.setText(R.string.click_to_load_more);
                // A null result leaves posts and offset untouched.
                if (result != null) {
                    if (clearOnLoad) {
                        posts.clear();
                    }
                    posts.addAll(result);
                    adapter.notifyDataSetChanged();
                    // 设置index
                    offset = posts.size();
                    // Passes this page's count, the adapter's total count and a page size of 10.
                    updateLoadMoreState(result.size(), adapter.getItems().size(), 10);
                }
            }
        });
        // Runs right after the request is issued, so a later load sends false unless its trigger
        // sets the flag again.
        reloading = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Request code 1 matches the startActivityForResult call in onItemClick.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Logger.e("requestCode=" + requestCode + ",resultCode=" + resultCode);
            reloading = true;
            clearOnLoad = true;
            offset = 0;
            loadPosts();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BasicPost post = (BasicPost) parent.getAdapter().getItem(position);
        // A null post type maps to 0; otherwise source 4 forces type 5, e.g. type 2 with source 4
        // sends 5, and any other source sends the post's own type.
        int currentPostType = 0;
        if (post.getPostType() == null) {
            currentPostType = 0;
        } else {
            if (post.getPostSource() == 4) {
                currentPostType = 5;
            } else {
                currentPostType = post.getPostType();
            }
        }
        // 跳转到帖子详情
        Intent intent = new Intent();
        intent.setClass(this, PostDetailActivity.class);
        intent.putExtra("postType", currentPostType);
        intent.putExtra("postId", post.getPostId());
        intent.putExtra("postUrl", post.getPostUrl());
        // Request code 1 makes a RESULT_OK return trigger a full reload in onActivityResult.
        startActivityForResult(intent, 1);
    }

}
