/*
 * Shows a paged list of users for the user id and list type given in the intent, under a title
 * also taken from the intent. loadUsers either replaces or appends the adapter's items and records
 * how many are loaded, and the load-more footer sends that count as the next offset.
 * Pull-to-refresh starts again from offset 0. Toggling follow on a row sends the change to the
 * server and updates the row once the server reports success. Any toggle marks the list as
 * changed, so the back button then returns RESULT_OK with the starting intent.
 */
package com.draravex.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.adapter.UserListAdapter;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.api.FollowListRequest;
import com.draravex.o2o.api.FollowRequester;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.User;
import com.draravex.o2o.model.UserList;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserListActivity extends PostBaseActivity {
    @ViewInject(R.id.tv_title) private TextView titleView;
    @ViewInject(R.id.swipeRefreshFils) private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.lv_user_list) private ListView userListView;
    private UserList userList;
    private UserListAdapter userAdapter;
    /**
     * Number of items in the adapter after the last successful load, sent as the offset of the
     * next page.
     */
    private int loadedCount;
    /**
     * The intent that started this screen, handed back as result data when a follow was toggled.
     */
    private Intent resultIntent;
    private int userId;
    /**
     * Set on every follow toggle, before the server answers and whatever it answers; only read
     * when going back.
     */
    private boolean hasChanged;
    private int userType;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        ViewUtils.inject(this);

        resultIntent = getIntent();
        String name = resultIntent.getStringExtra("title");
        userId = resultIntent.getIntExtra("userId", -1);
        userType = resultIntent.getIntExtra("userType",-1);
        titleView.setText(name);

        loadedCount = 0;

        initViews();
        // The first page uses offset 0 and an empty time string.
        loadUsers(loadedCount, "", userType, false);
        LogUtils.d("userId:" + userId+"userType:"+userType);
    }

    private void initViews() {
        refreshLayout.setColorSchemeResources(R.color.pink);

        userAdapter = new UserListAdapter(null, this);
        userListView.setAdapter(userAdapter);
        addLoadMoreFooter(userListView);
        setFooterVisibility(View.GONE);

        userAdapter.setFollowListener(new UserListAdapter.FollowListener() {

            @Override public void onFollowChanged(boolean isFollow, long followId, int position,
                    int type) {
                hasChanged = true;
                toggleFollow(isFollow, followId, position, type);
            }
        });

        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                User user = (User) adapterView.getAdapter().getItem(position);
                // Only users with a non-zero store id open PersonalSpaceActivity; clicks on other
                // rows do nothing.
                if (user.getMendianId() != 0) {
                    Intent intent = new Intent();
                    intent.setClass(UserListActivity.this, PersonalSpaceActivity.class);
                    LogUtils.d("userId--------------" + user.getUserId());
                    intent.putExtra("userId", user.getUserId());
                    startActivity(intent);
                }
            }
        });

        footerLayout.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) { // load more
                loadMoreProgress.setVisibility(View.VISIBLE);
                loadMoreText.setText(R.string.data_loading);
                // Load more sends the "my_fans_key" preference as its time value, or an empty
                // string when it is unset, while the first load and refresh always send an empty
                // string.
                String time = (String) PrefUtils.get(UserListActivity.this,
                        "my_fans_key", "");
                loadUsers(loadedCount, time, userType, true);
            }
        });

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override public void onRefresh() {
                if (refreshLayout != null) {
                    // The spinner is hidden at once instead of when the data arrives; refresh
                    // reloads from offset 0 and replaces the items.
                    refreshLayout.setRefreshing(false);
                }

                loadUsers(0, "", userType, false);
            }
        });
    }

    private void loadUsers(int count, String time, int userType, final boolean isAdd) {
        FollowListRequest.loadFollowList(this, userType, userId + "", count,
                time, new Callback<Result>() {
                    @Override public void onResult(Result result) {
                        if (result != null) {
                            userList = FastJsonUtils.parseObject(result.getData(), UserList.class);

                            // isAdd false replaces the items for the first load and refresh, and
                            // true appends the page. loadedCount becomes the adapter size, so
                            // pages of 9 and then 4 give 13. A null result changes nothing, so a
                            // later load more repeats the same offset.
                            if (!isAdd) {
                                userAdapter.setItems(userList.getUsers());
                            } else {
                                userAdapter.getItems().addAll(userList.getUsers());
                            }

                            loadedCount = userAdapter.getItems().size();
                            LogUtils.d("currentCount:" + loadedCount + "time:");
                            // Passes the size of this page, the total loaded and the value 9 to
                            // the base class's footer logic.
                            updateLoadMoreState(userList.getUsers().size(), loadedCount, 9);
                            userAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @OnClick({ R.id.bt_back })
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                if (hasChanged) {
                    setResult(RESULT_OK, resultIntent);
                }

                finish();
                break;
        }
    }

    private void toggleFollow(final boolean isAttention, long followId, final int position, int type) {
        FollowRequester.saveFollow(this, followId + "", type, new Callback<Result>() {

            @Override public void onResult(Result result) {
                if (result != null) {
                    if (result.getResult().equals("success")) {
                        // The row is found by the position captured when the toggle was made, and
                        // its attention flag is set to isAttention only after a "success" answer.
                        User user = (User) userAdapter.getItem(position);
                        if (isAttention)
                            user.setIsAttention(true);
                        else
                            user.setIsAttention(false);

                        userAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
