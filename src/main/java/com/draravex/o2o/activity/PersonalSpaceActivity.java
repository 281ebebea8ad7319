/*
 * Shows a user's personal space: a header with avatar, name, balances, follow and fan counts,
 * medals and a store button, over one list that switches among posts, activities and
 * followed-users posts. onCreate loads the logged-in user and reads the viewed user id from the
 * intent. refreshUserState then decides whether this is the user's own space or someone else's,
 * fixes memberId and storeType, and requests the space info; onNewIntent repeats this for a new
 * id. The tab buttons and the filter menu set tabIndex, listMode and postType, and the refresh and
 * load-more handlers read them to pick a request. One adapter backs every tab: a first-page load
 * replaces its items, and load-more appends using the adapter's item count as the offset.
 */
package com.draravex.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.discovery.DiscoveryWebActivity;
import com.draravex.o2o.adapter.PostListAdapter;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.api.FollowRequester;
import com.draravex.o2o.api.UserSpaceApi;
import com.draravex.o2o.application.HaoMengApplication;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.PersonalSpace;
import com.draravex.o2o.model.PostList;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.widget.BottomOperationDialog;
import com.draravex.o2o.widget.circle.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * Implements the list item click listener so that a row in any tab opens the post detail screen.
 */
public class PersonalSpaceActivity extends PostBaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.tv_title)
    public TextView titleView;
    @ViewInject(R.id.iv_person_icon)
    public CircularImage avatarView;
    @ViewInject(R.id.btn_store)
    public Button storeButton;
    @ViewInject(R.id.tv_person_name)
    public TextView nameView;
    @ViewInject(R.id.person_level)
    public TextView levelView;
    @ViewInject(R.id.person_youdou)
    public TextView youdouView;
    @ViewInject(R.id.tv_person_phone)
    public TextView phoneView;
    @ViewInject(R.id.ll_medal)
    public LinearLayout medalLayout;
    @ViewInject(R.id.tv_attention)
    public TextView attentionCountView;
    @ViewInject(R.id.tv_fans)
    public TextView fansCountView;
    @ViewInject(R.id.tv_integral)
    public TextView integralView;
    @ViewInject(R.id.btn_sign_in)
    public Button signInButton;//签到
    @ViewInject(R.id.swipeRefreshFils)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.bt_back)
    private ImageButton backButton;
    @ViewInject(R.id.ll_level)
    private LinearLayout levelLayout;
    @ViewInject(R.id.btn_click_attention)
    private Button attentionButton;//被查看用户，会出现关注和取消关注
    //userId:浏览的用户的用户Id  ------------------------------------
    private int viewedUserId;
    //登陆用户Id
    private int ownUserId;
    /**
     * Id whose space is shown and sent with every request; refreshUserState sets it to
     * viewedUserId for another user's space and to ownUserId otherwise.
     */
    private int memberId;
    @ViewInject(R.id.btn_post)
    private RadioButton postRadio;
    @ViewInject(R.id.btn_activity)
    private RadioButton activityRadio;
    @ViewInject(R.id.btn_attention)
    private RadioButton attentionRadio;
    @ViewInject(R.id.btn_news)
    private Button newsButton;
    @ViewInject(R.id.lv_bottom)
    private ListView listView;
    /**
     * Built anew on each dropdown click so that its labels match the current userType.
     */
    private BottomOperationDialog popupMenu;
    /**
     * Set by showSpaceInfo only when the platform id matches; the store click opens it only when
     * it is non-empty.
     */
    private String shopUrl;
    private PostListAdapter adapter;
    private View headerView;
    /**
     * 1 for a "b" login type or a negative memberId, otherwise 0; it is sent with the space info
     * and activity requests.
     */
    private int storeType;
    /**
     * Taken from the space info and flipped by toggleAttention; it decides whether the follow
     * button sends type 1 (cancel) or 0 (follow).
     */
    private boolean isAttention;
    private BitmapUtils bitmapUtils;
    private UserInfo userInfo;
    /**
     * 0 for the user's own space and 1 for another user's; it only picks the "my" or "ta" labels
     * of the dropdown.
     */
    private int userType = 0;
    /**
     * Post filter from the dropdown: 1 all, 2 released, 3 collected, 4 commented; it is sent as
     * searchType to the post request and with the space info request.
     */
    private int postType = 1;
    /**
     * 0 posts, 1 activities, 2 followed posts; it chooses the loader used for load-more and the
     * list showSpaceInfo puts into the adapter.
     */
    private int tabIndex = 0;
    /**
     * Sent with the space info request so that its response carries the list of the current tab.
     */
    private int listMode = 0;
    /**
     * Preference keys read as the time argument of each tab's load-more request; this class only
     * reads them.
     */
    private static final String postTimeKey = "personc1";
    private static final String activityTimeKey = "personc2";
    private static final String attentionTimeKey = "personc3";

    /**
     * The activity can be reused with a new user id; it relies on ownUserId and userInfo, which
     * onCreate has already set.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        viewedUserId = intent.getIntExtra("userId", -1);
        refreshUserState();

    }

    /**
     * With no cached login only a toast appears; the views are not set up and nothing is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_space);
        ViewUtils.inject(this);
        // The header is inflated with a null parent and injected separately, so its fields exist
        // before initViews attaches it to the list.
        headerView = inflater.inflate(R.layout.header_personal_space, null);
        ViewUtils.inject(this, headerView);
        titleView.setText(getString(R.string.personal_space));
        refreshLayout.setColorSchemeResources(R.color.pink);
        userInfo = UserInfoCache.getInstance().loadUser(this);
        if (userInfo == null) {
            showToast(getString(R.string.logout_msg));
        } else {
            //登陆用户Id
            ownUserId = userInfo.getUserid();
            //获取被浏览的用户Id
            viewedUserId = getIntent().getIntExtra("userId", -1);
            LogUtils.d("id:" + ownUserId + "userId:" + viewedUserId);
            // initViews must come first, because the space info response uses bitmapUtils and the
            // adapter that it creates.
            initViews();
            refreshUserState();
        }
    }


    /**
     * 刷新用户状态
     */
    private void refreshUserState() {
        //如果被浏览用户id不为自己的id
        if (ownUserId != viewedUserId && viewedUserId != -1) {
            // Another user's space: the follow button replaces sign-in, and the followed tab,
            // messages and phone are hidden. For example, own 7 and viewed 12 gives memberId 12
            // and userType 1, while viewed -1 (no extra) gives memberId 7.
            userType = 1;
            attentionButton.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.GONE);
            attentionRadio.setVisibility(View.INVISIBLE);
            newsButton.setVisibility(View.INVISIBLE);
            memberId = viewedUserId;
            phoneView.setVisibility(View.GONE);
        } else {
            attentionButton.setVisibility(View.GONE);
            signInButton.setVisibility(View.VISIBLE);
            attentionRadio.setVisibility(View.VISIBLE);
            newsButton.setVisibility(View.VISIBLE);
            userType = 0;
            memberId = ownUserId;
            phoneView.setVisibility(View.VISIBLE);
            phoneView.setText(userInfo.getMobile());
        }
        // A "b" login type or a negative memberId selects store mode: level and medals are hidden,
        // both balances start at 0, and the button reads as the shopping mall.
        if (PrefUtils.get(this, "login_type", "").equals("b") || memberId < 0) {
            storeType = 1;
            levelLayout.setVisibility(View.GONE);
            medalLayout.setVisibility(View.GONE);
            youdouView.setText("0");
            integralView.setText("0");
            storeButton.setText(R.string.store_shopping_mall);
        } else {
            storeType = 0;
            storeButton.setText(R.string.personal_micro_store);
        }
        // The request uses the postType, listMode and storeType in force at this moment.
        loadSpaceInfo(memberId);
    }


    /**
     * Wires the list, the paging footer, pull-to-refresh and the adapter's praise and delete
     * callbacks; it runs once, from onCreate.
     */
    private void initViews() {
        bitmapUtils = new BitmapUtils(this);
        // These defaults are for the avatar; showMedals swaps them, and showSpaceInfo sets them
        // back.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.member_icon);
        bitmapUtils.configDefaultLoadingImage(R.drawable.member_icon);
        adapter = new PostListAdapter(null, this);
        // The header is added before setAdapter, which older Android versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The inherited load-more footer stays hidden until a page response updates its state.
        addLoadMoreFooter(listView);
        setFooterVisibility(View.GONE);
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A footer tap loads the next page for the current tab, using the adapter's item
                // count as the offset, so 10 loaded rows request from offset 10; the header row is
                // not counted.
                loadMoreProgress.setVisibility(View.VISIBLE);
                loadMoreText.setText(R.string.data_loading);
                switch (tabIndex) {
                    case 0:
                        String time = (String) PrefUtils.get(PersonalSpaceActivity.this, postTimeKey, "");
                        // The offset is the number of loaded items.
                        loadPosts(postType, memberId, adapter.getCount(), time, true);
                        break;

                    case 1:
                        // Same paging as the posts case, but through the activity request and its
                        // own time key.
                        String activityTime = (String) PrefUtils.get(PersonalSpaceActivity.this, activityTimeKey, "");
                        loadActivities(memberId, adapter.getCount(), activityTime, true);
                        break;

                    case 2:
                        String attentionTime = (String) PrefUtils.get(PersonalSpaceActivity.this, attentionTimeKey, "");
                        // Followed-users posts page the same way, through the attention time key.
                        loadAttentionPosts(memberId, adapter.getCount(), attentionTime, true);

                        break;
                    default:
                        break;
                }

            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once; the request runs without a visible refresh
                // indicator.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }

                // Every tab refreshes through the space info request. Tabs 1 and 2 first set
                // listMode so the response carries that tab's list; tab 0 has listMode 0, set when
                // its posts load.
                switch (tabIndex) {
                    case 0:

                        loadSpaceInfo(memberId);
                        break;
                    case 1:
                        listMode = 1;
                        loadSpaceInfo(memberId);
                        break;
                    case 2:
                        listMode = 2;
                        loadSpaceInfo(memberId);
                        break;
                    default:
                        break;
                }

            }
        });

        // The position is the adapter's own index, so the post and the adapter are passed to the
        // inherited likePost to update that row.
        adapter.setPraiseListener(new PostListAdapter.ItemPraiseClickListener() {
            @Override
            public void onPraiseClick(int position) {
                BasicPost post = (BasicPost) adapter.getItem(position);
                likePost(post.getIsLikeInt(), post.getPostId(), position, post.getPostType(), post.getLikeRate(), adapter);
            }
        });

        // Deletion goes through the inherited post operations menu for that adapter position.
        adapter.setDeleteListener(new PostListAdapter.ItemDeleteListener() {
            @Override
            public void onDelete(int position) {
                showPostOperations(position, adapter);
            }
        });
    }

    /**
     * 加载个人空间信息
     */
    private void loadSpaceInfo(long memberId) {
        // Null responses are ignored, so the screen keeps its previous content. It is called from
        // refreshUserState, pull-to-refresh, onActivityResult and a successful follow change.
        UserSpaceApi.getMeBasicSpace(this, memberId, postType, listMode, storeType, new Callback<PersonalSpace>() {
            @Override
            public void onResult(PersonalSpace spaceInfo) {
                if (spaceInfo != null) {
                    showSpaceInfo(spaceInfo);
                }
            }
        });
    }


    /**
     * 设置个人空间界面信息
     */
    private void showSpaceInfo(PersonalSpace spaceInfo) {
        if (spaceInfo != null) {
            // Restores the avatar placeholders, because showMedals switches the defaults to
            // image_default on the previous call.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.member_icon);
            bitmapUtils.configDefaultLoadingImage(R.drawable.member_icon);
            // Both the beans and the points views show the same balance, and 0 when it is absent.
            Integer communityPointBalance = spaceInfo.getCommunityPointBalance();
            if (communityPointBalance != null) {
                //平台豆
                youdouView.setText("" + communityPointBalance);
                //积分
                integralView.setText("" + communityPointBalance);
            } else {
                youdouView.setText("0");
                integralView.setText("0");
            }
            String photo = spaceInfo.getPhoto();
            // A photo string shorter than 2 characters counts as missing, and the local member
            // icon is shown.
            if (!TextUtils.isEmpty(photo) && photo.length() >= 2) {
                bitmapUtils.display(avatarView, photo);
            } else {
                avatarView.setImageResource(R.drawable.member_icon);
            }

            String userName = spaceInfo.getName();
            //当用户名不为空时
            if (!TextUtils.isEmpty(userName)) {
                nameView.setText(userName);
            } else {
                nameView.setText("");
            }

            String platformId;
            // An empty platform id counts as "1"; the store button shows only when the id equals
            // the application's serverType and a shop url came back.
            if (TextUtils.isEmpty(spaceInfo.getPlatformId())) {
                platformId = "1";
            } else {
                platformId = spaceInfo.getPlatformId();
            }
            if (platformId.equals(HaoMengApplication.serverType)) {
                //微店,平台商城地址
                shopUrl = spaceInfo.getShop_url();
                if (TextUtils.isEmpty(shopUrl)) {
                    storeButton.setVisibility(View.INVISIBLE);
                } else {
                    storeButton.setVisibility(View.VISIBLE);
                }
            } else {
                storeButton.setVisibility(View.INVISIBLE);
            }


            // The follow button label follows the server state: "click focus" when not following,
            // "cancel focus" when following.
            isAttention = spaceInfo.getIsAttention();

            if (!isAttention) {
                attentionButton.setText(R.string.click_focus);
            } else {
                attentionButton.setText(R.string.cancel_focus);
            }
            //关注数量
            attentionCountView.setText("" + spaceInfo.getFollowCount());
            //粉丝数量
            fansCountView.setText("" + spaceInfo.getFansCount());

            levelView.setText("" + spaceInfo.getLevel());

            // Always rebuilt, so an empty or null medal list clears old medals.
            showMedals(spaceInfo.getMedalList());

            //加载活动数据
            if (tabIndex == 1) {
                adapter.setItems(spaceInfo.getActivitys());
                updateLoadMoreState(adapter.getCount(), adapter.getCount(), 10);
            } else {
                adapter.setItems(spaceInfo.getBasicPosts());
                updateLoadMoreState(adapter.getCount(),adapter.getCount(),10);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示勋章条目
     */
    private void showMedals(List<PersonalSpace.Medal> medalList) {
        // Clears the medals of the previous response before adding new ones, and changes the
        // bitmap defaults to image_default for the medal images.
        medalLayout.removeAllViews();
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.image_default);
        bitmapUtils.configDefaultLoadingImage(R.drawable.image_default);
        if (medalList != null && medalList.size() > 0) {
            int size = medalList.size();
            for (int i = 0; i < size; i++) {
                // Each medal gets its own inflated item; a medal with a null photo adds no view,
                // so 3 medals with one null photo show 2 icons.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_medal_item, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_medal);
                PersonalSpace.Medal info = medalList.get(i);
                String photo = info.getPhoto();
                if (photo != null) {
                    bitmapUtils.display(imageView, photo);
                    medalLayout.addView(view);
                }

            }
        }
    }

    /**
     * One handler for every bound view; the shared intent is used only by the cases that call
     * setClass on it.
     */
    @OnClick({
            R.id.bt_back, R.id.btn_post, R.id.ll_dropdown, R.id.btn_activity, R.id.btn_attention,
            R.id.btn_news, R.id.btn_store, R.id.btn_sign_in,R.id.btn_click_attention, R.id.layout_attention,
            R.id.layout_fans, R.id.layout_integral
    })
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            // The posts tab reloads page one with offset 0 and an empty time, replacing the list
            // under the current postType filter.
            case R.id.btn_post:
                listMode = 0;
                tabIndex = 0;
                setFooterVisibility(View.GONE);
                loadPosts(postType, memberId, 0, "", false);
                break;

            case R.id.ll_dropdown:
                // Four labels, worded for "my" or "ta" by userType; each item sets postType 1 to 4
                // in order and reloads page one, while the fifth callback does nothing.
                String[] postOperations = new String[4];

                if (userType == 0) {
                    postOperations[0] = getString(R.string.all_post);
                    postOperations[1] = getString(R.string.my_release_post);
                    postOperations[2] = getString(R.string.my_collect_post);
                    postOperations[3] = getString(R.string.my_comment_post);
                } else {
                    postOperations[0] = getString(R.string.all_post);
                    postOperations[1] = getString(R.string.ta_release_post);
                    postOperations[2] = getString(R.string.ta_collect_post);
                    postOperations[3] = getString(R.string.ta_comment_post);
                }
                popupMenu = new BottomOperationDialog(this, 4, postOperations);
                popupMenu.setOnOperationListener(new BottomOperationDialog.OperationListener() {
                    @Override
                    public void onCancel() {
                        popupMenu.dismiss();
                    }

                    @Override
                    public void onFirstItemClick() {

                        // Checking the posts radio and relabelling it keeps the tab showing the
                        // chosen filter.
                        postRadio.setChecked(true);
                        popupMenu.dismiss();
                        postRadio.setText(R.string.post);
                        postType = 1;
                        setFooterVisibility(View.GONE);
                        loadPosts(postType, memberId, 0, "", false);
                    }

                    @Override
                    public void onSecondItemClick() {


                        postRadio.setChecked(true);
                        popupMenu.dismiss();
                        postRadio.setText(R.string.release);
                        postType = 2;
                        setFooterVisibility(View.GONE);
                        loadPosts(postType, memberId, 0, "", false);

                    }

                    @Override
                    public void onThirdItemClick() {


                        postRadio.setChecked(true);
                        popupMenu.dismiss();
                        postRadio.setText(R.string.collect);
                        postType = 3;
                        setFooterVisibility(View.GONE);
                        loadPosts(postType, memberId, 0, "", false);
                    }


                    @Override
                    public void onFourthItemClick() {


                        postRadio.setChecked(true);
                        popupMenu.dismiss();
                        postRadio.setText(R.string.comment);
                        postType = 4;
                        setFooterVisibility(View.GONE);
                        loadPosts(postType, memberId, 0, "", false);
                    }

                    @Override
                    public void onFifthItemClick() {
                    }
                });

                popupMenu.show();

                break;

            // listMode is set here because loadActivities does not set it, so a later
            // pull-to-refresh requests the activity list.
            case R.id.btn_activity:
                listMode = 1;
                tabIndex = 1;
                setFooterVisibility(View.GONE);
                loadActivities(memberId, 0, "", false);
                break;

            // As with activities, listMode 2 is set before loading, so refresh returns this tab's
            // list.
            case R.id.btn_attention:
                listMode = 2;
                tabIndex = 2;
                setFooterVisibility(View.GONE);
                loadAttentionPosts(memberId, 0, "", false);
                break;

            case R.id.btn_news:
                startActivity(new Intent(this, MessageCenterActivity.class));
                break;

            case R.id.btn_store:

                // TextUtils.isEmpty already covers length 0; the shop page opens in
                // PostDetailActivity with postType 1 and the url.
                if (!TextUtils.isEmpty(shopUrl) && shopUrl.length() != 0) {
                    intent.setClass(this, PostDetailActivity.class);
                    intent.putExtra("postType", 1);
                    intent.putExtra("postUrl", shopUrl);
                    startActivity(intent);
                }
                break;

            case R.id.btn_sign_in:
                startActivity(new Intent(this, SignInActivity.class));
                break;

            case R.id.btn_click_attention:

                int type;
                // Following already means a cancel request (1); otherwise a follow request (0).
                if (isAttention) {
                    type = 1;
                } else {
                    type = 0;
                }
                toggleAttention(memberId, type);
                break;

            // Follow and fan lists share UserListActivity, told apart by userType 1 and 0; request
            // code 0 makes a RESULT_OK return reload the space.
            case R.id.layout_attention:
                intent.setClass(this, UserListActivity.class);
                intent.putExtra("title", "关注");
                intent.putExtra("userId", memberId);
                intent.putExtra("userType", 1);
                startActivityForResult(intent, 0);

                break;
            case R.id.layout_fans:
                intent.setClass(this, UserListActivity.class);
                intent.putExtra("title", "粉丝");
                intent.putExtra("userId", memberId);
                intent.putExtra("userType", 0);
                startActivityForResult(intent, 0);
                break;

            case R.id.layout_integral:
                startActivity(new Intent(this, DiscoveryWebActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Code 0 (user lists) and code 1 (post detail) both reload the space info only on RESULT_OK;
     * any other code or result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 0)) {
            loadSpaceInfo(memberId);
        }
    }

    //帖子post类型加载
    private void loadPosts(int searchType, int memberId, int currentCount, String time, final boolean isAdd) {

        // Setting the tab and the list mode here makes load-more and refresh follow this list,
        // even when called from the filter menu.
        tabIndex = 0;
        listMode = 0;
        // The member id is sent as a string. On the first page the returned list replaces the
        // adapter items, even when that list is null; load-more appends only a non-null list.
        UserSpaceApi.getMeBasicPostByPostType(this, "" + memberId, searchType, currentCount, time, new Callback<Result>() {
            @Override
            public void onResult(Result result) {
                if (result != null) {
                    PostList postList = FastJsonUtils.parseObject(result.getData(), PostList.class);
                    if (postList != null) {
                        if (!isAdd) {
                            adapter.setItems(postList.getBasicPosts());
                        } else if (postList.getBasicPosts() != null) {
                            adapter.getItems().addAll(postList.getBasicPosts());
                        }
                        adapter.notifyDataSetChanged();
                        // The load-more state is updated only when a list came back, from the page
                        // size and the new total, so 10 new rows on top of 10 gives 10 and 20.
                        if (postList.getBasicPosts() != null) {
                            int currentPostCount = adapter.getItems().size();
                            LogUtils.d("currentCount:" + currentPostCount + "time:");
                            updateLoadMoreState(postList.getBasicPosts().size(), currentPostCount, 10);

                        }
                    }
                } 
            }
        });
    }

    //加载活动
    private void loadActivities(long memberId, int currentCount, String time, final boolean isAdd) {
        // Sets only the tab; the caller sets listMode. It sends storeType and fills the adapter
        // from the activity list, replacing or appending as loadPosts does.
        tabIndex = 1;
        UserSpaceApi.getMyActivity(this, "" + memberId, storeType, currentCount, time,
                new Callback<Result>() {
                    @Override
                    public void onResult(Result result) {
                        if (result != null) {
                            PostList postList = FastJsonUtils.parseObject(result.getData(), PostList.class);
                            if (postList != null) {
                                if (!isAdd) {
                                    adapter.setItems(postList.getActivitys());
                                } else if (postList.getActivitys() != null) {
                                    adapter.getItems().addAll(postList.getActivitys());
                                }
                                adapter.notifyDataSetChanged();
                                if (postList.getActivitys() != null) {
                                    int currentPostCount = adapter.getItems().size();
                                    LogUtils.d("currentCount:" + currentPostCount + "time:");
                                    updateLoadMoreState(postList.getActivitys().size(), currentPostCount, 10);
                                }
                            }
                        }
                    }
                });
    }

    //加载关注
    private void loadAttentionPosts(long memberId, int currentCount, String time, final boolean isAdd) {
        // Sets only the tab; the followed-users response fills the adapter from its basic posts,
        // with the same replace-or-append and paging rules.
        tabIndex = 2;
        UserSpaceApi.getMeFollowsActivity(this, "" + memberId,  currentCount,time,
                new Callback<Result>() {
                    @Override
                    public void onResult(Result result) {
                        if (result != null) {
                            PostList postList = FastJsonUtils.parseObject(result.getData(), PostList.class);
                            if (postList != null) {
                                if (!isAdd) {
                                    adapter.setItems(postList.getBasicPosts());
                                } else if (postList.getBasicPosts() != null) {
                                    adapter.getItems().addAll(postList.getBasicPosts());
                                }
                                adapter.notifyDataSetChanged();
                                if (postList.getBasicPosts() != null) {
                                    int currentPostCount = adapter.getItems().size();
                                    LogUtils.d("currentCount:" + currentPostCount + "time:");
                                    updateLoadMoreState(postList.getBasicPosts().size(), currentPostCount, 10);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sends a follow (0) or cancel (1) for followId. On "success" the flag and button label change
     * at once, and loadSpaceInfo then reloads the counts and state for memberId; any other result
     * changes nothing.
     */
    private void toggleAttention(long followId, final int type) {
        FollowRequester.saveFollow(this, "" + followId, type, new Callback<Result>() {
            @Override
            public void onResult(Result result) {
                PersonalSpace spaceInfo = new PersonalSpace();
                if (result != null) {
                    if (result.getResult().equals("success")) {
                        if (type == 1) {
                            isAttention = false;
                            spaceInfo.setIsAttention(false);
                            attentionButton.setText(R.string.click_focus);
                            spaceInfo.setFansCount(spaceInfo.getFansCount() - 1);
                        } else {
                            isAttention = true;
                            spaceInfo.setIsAttention(true);
                            attentionButton.setText(R.string.cancel_focus);
                            spaceInfo.setFansCount(spaceInfo.getFansCount() + 1);
                            fansCountView.setText("" + spaceInfo.getFansCount());
                        }
                        loadSpaceInfo(memberId);
                    }
                }
            }
        });
    }

    /**
     * The position comes from the ListView's wrapping adapter, so it counts the header; the header
     * row yields no item, and the null check skips it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BasicPost post = (BasicPost) parent.getAdapter().getItem(position);
        if (post != null) {
            int currentPostType;
            // A missing post type opens as type 0, postSource 4 opens as type 5, and otherwise the
            // post's own type is used; request code 1 reloads the space on RESULT_OK.
            if (post.getPostType() == null) {
                currentPostType = 0;
            } else if (post.getPostSource() == 4) {
                currentPostType = 5;
            } else {
                currentPostType = post.getPostType();
            }
            Intent intent = new Intent();
            intent.setClass(this, PostDetailActivity.class);
            intent.putExtra("postType", currentPostType);
            intent.putExtra("postId", post.getPostId());
            intent.putExtra("postUrl", post.getPostUrl());
            startActivityForResult(intent, 1);
        }
    }
}
