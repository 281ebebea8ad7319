/*
 * Lists the posts of one channel, optionally filtered by the keyword in CHANNEL_SEARCH. loadPosts
 * sends channelId and searchKeyword to SearchApi, and its callback refills posts, the list the
 * adapter wraps, showing a toast when nothing comes back. Pressing Enter in the search box
 * replaces the keyword, switches channelId to PARENT_CHANNEL_ID and loads again. Pull-to-refresh
 * and a RESULT_OK return from the detail screen (request code 1) also reload. The praise button
 * toggles a like through PostLikeApi and updates that row locally once the server replies
 * "success".
 */
package com.draravex.o2o.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.adapter.ChannelPostListAdapter;
import com.draravex.o2o.activity.PostBaseActivity;
import com.draravex.o2o.activity.PostDetailActivity;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.api.ListCallback;
import com.draravex.o2o.api.PostLikeApi;
import com.draravex.o2o.api.SearchApi;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目二级界面
 *
 */
public class DiscoveryItemSecondLevelActivity extends PostBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Self-reference used as the context inside anonymous callbacks.
     */
    private DiscoveryItemSecondLevelActivity activity;
    private String channelName;
    /**
     * Starts as CHANNEL_ID (default -1) and becomes PARENT_CHANNEL_ID once a search is entered.
     */
    private long channelId;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.bt_back)
    private ImageButton backButton;
    private InputMethodManager inputMethodManager;
    // 帖子列表
    private List<BasicPost> posts;
    @ViewInject(R.id.lv_context)
    private ListView listView;
    @ViewInject(R.id.et_search)
    private EditText searchEdit;
    @ViewInject(R.id.layout_default)
    private LinearLayout defaultLayout;
    /**
     * Null when the screen is opened without CHANNEL_SEARCH; whether it is null decides which
     * empty-result toast appears.
     */
    private String searchKeyword;
    /**
     * 帖子外层适配器
     */
    private ChannelPostListAdapter postAdapter;
    @ViewInject(R.id.swipeRefresh)
    private SwipeRefreshLayout refreshLayout;
    /**
     * Only ever assigned true, so each load replaces the list.
     */
    private boolean clearOnLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_second_menu);
        ViewUtils.inject(this);
        activity = this;
        channelName = getIntent().getStringExtra("CHANNEL_NAME");
        channelId = getIntent().getLongExtra("CHANNEL_ID", -1);
        // Present when the screen is opened from a search, so the first load is already filtered.
        searchKeyword = getIntent().getStringExtra("CHANNEL_SEARCH");
        // 设置进度条颜色
        refreshLayout.setColorSchemeColors(this.getResources().getColor(R.color.pink));
        // setupViews must come first: it creates posts and the adapter that loadPosts' callback
        // fills.
        setupViews();
        bindSearchListeners();
        loadPosts();
    }

    private void setupViews() {
        titleView.setText(channelName != null ? channelName : "");
        this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.posts = new ArrayList<>();
        this.postAdapter = new ChannelPostListAdapter(posts, activity);
        this.listView.setAdapter(postAdapter);
        this.listView.setOnItemClickListener(this);
        // list ①praise
        postAdapter.setOnPraiseClickListener(new ChannelPostListAdapter.OnPraiseClickListener() {
            @Override
            public void onPraiseClick(final int position) {
                final BasicPost post = (BasicPost) postAdapter.getItem(position);
                // The like flag is a string; "true" becomes 1 and anything else 0.
                final int isLike = (post.getIsLike().equals("true")) ? 1 : 0;
                // The count is captured before the request so the new value can be computed in the
                // callback.
                final Integer likeRate = post.getLikeRate();
                // The post's cpId is sent as a string along with its type.
                PostLikeApi.togglePostLike(activity, isLike, post.getCpId() + "", post.getPostType(), new Callback<Result>() {
                    @Override
                    public void onResult(Result result) {
                        // Only a "success" result changes the row; otherwise the display stays as
                        // it was.
                        if (result != null && result.getResult().equals("success")) {
                            // Unliking lowers the count, e.g. 12 → 11; liking raises it, e.g. 12 →
                            // 13, but only when the count is not negative.
                            if (isLike == 1) {
                                posts.get(position).setIsLike("false");
                                posts.get(position).setLikeRate(likeRate - 1);
                            } else {
                                if (likeRate >= 0) {
                                    posts.get(position).setIsLike("true");
                                    posts.get(position).setLikeRate(likeRate + 1);
                                }
                            }
                            // Redraws the row with the updated like flag and count.
                            postAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner is stopped right away, then the same channel and keyword are loaded
                // again.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                loadPosts();
            }
        });
    }

    private void bindSearchListeners() {
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏软键盘
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // An empty box gives "" rather than null, so an empty search still reloads and
                    // counts as a search for the toast.
                    searchKeyword = searchEdit.getText().toString().trim();
                    clearOnLoad = true;
                    // Searches against the parent channel, e.g. opened from a grid tag under
                    // channel 3, a search queries channel 3; a missing extra gives -1.
                    channelId = getIntent().getLongExtra("PARENT_CHANNEL_ID", -1);
                    loadPosts();
                }
                // Returning false keeps the EditText's normal key handling.
                return false;
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    // The placeholder returns on blur only when the box is empty.
                    if ("".equals(searchEdit.getText().toString())) {
                        defaultLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 展开
                    defaultLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(value = { R.id.bt_back })
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.bt_back: {
            // Hides the keyboard before going back.
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            onBackPressed();
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Request code 1 matches onItemClick, so returning from a post's detail screen with
        // RESULT_OK refreshes its data here.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Logger.e("requestCode=" + requestCode + ",resultCode=" + resultCode);
            loadPosts();
        }
    }

    private void loadPosts() {
        // The channel id is sent as a decimal string, e.g. -1 becomes "-1".
        SearchApi.getChannelPosts(activity, channelId + "", searchKeyword, new ListCallback<BasicPost>() {
            @Override
            public void onListResult(List<BasicPost> result) {
                // Clearing comes before the result check, so an empty or null result leaves the
                // list empty.
                if (clearOnLoad) {
                    posts.clear();
                }
                // Non-empty results fill the list; otherwise any non-null keyword shows the
                // search-specific toast and no keyword shows the plain no-content toast.
                if (result != null && result.size() > 0) {
                    posts.addAll(result);
                    postAdapter.notifyDataSetChanged();
                } else if (searchKeyword != null && (result == null || result.size() <= 0)) {
                    ToastUtils.showRes(activity, R.string.search_no_content);
                } else {
                    ToastUtils.showRes(activity, R.string.no_content);
                }
                // Also needed on the empty paths so the cleared list is redrawn.
                postAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BasicPost post = (BasicPost) parent.getAdapter().getItem(position);
        // 跳转到帖子详情
        Intent intent = new Intent();
        intent.setClass(this, PostDetailActivity.class);
        // Posts here always open as type 5, using cpId as the post id.
        intent.putExtra("postType", 5);
        intent.putExtra("postId", post.getCpId());
        intent.putExtra("postUrl", post.getPostUrl());
        startActivityForResult(intent, 1);
    }
}
