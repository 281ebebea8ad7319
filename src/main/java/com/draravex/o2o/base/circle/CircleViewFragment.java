/*
 * Shows a feed of posts under a header that holds an advert carousel and label and location
 * filters. Either initViews or setUserVisibleHint starts loadCircleData, which fetches adverts and
 * the first page of posts together. Filter changes and footer clicks call loadPosts, which either
 * replaces or appends posts depending on replaceList. postOffset carries the paging position
 * between requests. The carousel reuses a small set of image views, mapped modulo across an
 * unbounded pager. slideHandler advances it on a two-second timer.
 */
package com.draravex.o2o.base.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.CircleLabelActivity;
import com.draravex.o2o.activity.MainActivity;
import com.draravex.o2o.activity.PostDetailActivity;
import com.draravex.o2o.activity.SendPostActivity;
import com.draravex.o2o.adapter.PostListAdapter;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.api.ListCallback;
import com.draravex.o2o.api.PostRepository;
import com.draravex.o2o.application.HaoMengApplication;
import com.draravex.o2o.base.BaseFragment;
import com.draravex.o2o.model.Advert;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.BasicTag;
import com.draravex.o2o.model.CircleData;
import com.draravex.o2o.util.DimenUtils;
import com.draravex.o2o.widget.BottomMenuDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the list's item click listener, so taps on posts, the header and the footer all
 * reach onItemClick.
 */
public class CircleViewFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    private SwipeRefreshLayout refreshLayout;
    private ListView postListView;
    private PostListAdapter postAdapter;
    private List<BasicPost> posts;
    private View footerView;
    private TextView loadMoreText;
    private ProgressBar loadMoreProgress;
    /**
     * Set up in onCreateView to show advert_fail both while an advert image loads and when it
     * fails.
     */
    BitmapUtils bitmapUtils;
    /**
     * 广告列表的显示
     */
    private ArrayList<ImageView> advertViews = null;
    private LinearLayout footerLayout;
    /**
     * When true, the next loadPosts result replaces the list; when false, it is appended. Only a
     * footer click sets it false, and filter changes and accepted activity results set it back to
     * true.
     */
    private boolean replaceList = true;
    /**
     * Passed through to the repository calls, and cleared right after each call is issued rather
     * than in its callback.
     */
    private boolean loadingMore;
    public final int advertType = 1;
    private MainActivity mainActivity;
    private View sendPostButton;
    private String[] selectedLabels;
    /**
     * Each of these three flags is 0 or 1 and is sent as a string. filterByLabels sets them from
     * the pseudo tag ids -1, -2 and -3.
     */
    private int hotFlag;
    private int highlightFlag;
    private int trialReportFlag;
    /**
     * Comma-terminated tag names, for example "a,b,". It stays null, and is sent as null, until
     * filterByLabels first runs.
     */
    private String selectedTagIds;
    private ViewPager advertPager;
    private LinearLayout pointGroup;
    private TextView locationText;
    private BottomMenuDialog locationPopup;
    private TextView labelText;
    private String[] locationOptions;
    /**
     * Sent to the repository as 1 when on and 0 when off.
     */
    private boolean locationFilterOn;
    private List<Advert> adverts;
    /**
     * Raw pager position of the last selected page, which can grow well past the advert count.
     * Callers reduce it modulo advertViews.size().
     */
    private int currentAdvertIndex;
    /**
     * onPageSelected sets this for the handler's own advances as well as for manual swipes. So a
     * tick that advances the pager makes the following tick only clear the flag.
     */
    protected boolean skipNextSlide = false;
    /**
     * Number of posts currently held, sent as the paging offset. A fresh query resets it to 0.
     */
    private int postOffset = 0;
    private boolean userVisible;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        this.mainActivity = (MainActivity) activity;
    }

    /**
     * 刚刚创建
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.bitmapUtils = new BitmapUtils(activity);
        this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.advert_fail);
        this.bitmapUtils.configDefaultLoadingImage(R.drawable.advert_fail);
        View v = inflater.inflate(R.layout.fragment_circle_view, container, false);
        ViewUtils.inject(this, v);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshFils);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.pink));

        postListView = (ListView) v.findViewById(R.id.alv_circlefragment_post);
        sendPostButton = v.findViewById(R.id.fab_send_post);
        //posts
        posts = new ArrayList<>();
        postAdapter = new PostListAdapter(posts, activity);
        //footer view
        footerView = inflater.inflate(R.layout.footer_add_more, null);
        footerLayout = (LinearLayout) footerView.findViewById(R.id.rl_footer);
        loadMoreProgress = (ProgressBar) footerView.findViewById(R.id.pb_loadMore);
        loadMoreText = (TextView) footerView.findViewById(R.id.tv_loadMoreText);
        // Header and footer views are added before setAdapter, which older Android versions
        // require.
        postListView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        
        // This also assigns advertPager, pointGroup, locationText and labelText, so it must run
        // before pointGroup is used and before setClickListeners.
        addHeaderViews(postListView);
        postListView.setAdapter(postAdapter);
        //advert
        advertViews = new ArrayList<ImageView>();
        pointGroup.removeAllViews();
        adverts = new ArrayList<>();
        //初始化界面的监听
        setClickListeners();
        //locationPicker
        initLocationPicker();
        // Loads now only if visibility was reported before the views existed. Otherwise
        // setUserVisibleHint triggers the first load.
        if (userVisible) {
            loadCircleData();
        }
        postListView.setOnItemClickListener(this);
        postAdapter.setPraiseListener(new PostListAdapter.ItemPraiseClickListener() {
            @Override
            public void onPraiseClick(int position) {
                // position comes from PostListAdapter itself, so it indexes posts directly with no
                // header offset.
                BasicPost post = (BasicPost) postAdapter.getItem(position);
                mainActivity.likePost(post.getIsLikeInt(), post.getPostId(), position, post.getPostType(), post.getLikeRate(), postAdapter);
            }
        });

        postAdapter.setDeleteListener(new PostListAdapter.ItemDeleteListener() {
            @Override
            public void onDelete(int position) {
                mainActivity.showPostOperations(position, postAdapter);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Recorded before the check so that initViews can load later if this hint arrives before
        // the views exist.
        this.userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e("圈子－－setUserVisibleHint"+isVisibleToUser);
        // adverts and posts stay null until initViews runs, so an early hint only records
        // visibility. After that, data loads only while both lists are empty, so returning to the
        // tab does not refetch.
        if (adverts != null && posts != null && isVisibleToUser
                && adverts.size() == 0 && posts.size() == 0) {
            loadCircleData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The carousel ticks stop with the view; a new view starts them again with its adverts.
        slideHandler.removeMessages(0);
    }

    /**
     * Builds size slides and size dots. loadCircleData passes 1 when there are no adverts, which
     * gives a single placeholder slide.
     */
    private void showAdverts(int size) {
        advertViews = new ArrayList<ImageView>();
        pointGroup.removeAllViews();
        // Drops any pending tick so that rebuilding the carousel does not start a second timer
        // chain.
        slideHandler.removeMessages(0);
        currentAdvertIndex = 0;
        for (int i = 0; i < size; i++) {
            final int index = i;
            ImageView view = new ImageView(getActivity());
            LinearLayout.LayoutParams paramIv = new LinearLayout.LayoutParams
                    (HaoMengApplication.screenWidth, DimenUtils.dpToPx(activity, 127.0F));
            view.setLayoutParams(paramIv);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // With real adverts, the slide shows advert_fail until bitmapUtils delivers the image.
            // With none, it shows advert_default.
            if (adverts != null && adverts.size() != 0) {
                view.setImageResource(R.drawable.advert_fail);
            } else
                view.setImageResource(R.drawable.advert_default);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps on the placeholder slide shown when there are no adverts.
                    if (adverts == null || adverts.size() == 0)
                        return;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PostDetailActivity.class);
                    intent.putExtra("postType", adverts.get(index).getPostType());
                    intent.putExtra("postId", adverts.get(index).getActivityId());
                    intent.putExtra("postUrl", adverts.get(index).getPostUrl());
                    startActivity(intent);
                }
            });
            advertViews.add(view);
            ImageView point = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 10;
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.point_bg);
            // The disabled dot marks the current page, which matches setCurrentItem(0) below.
            if (i == 0) {
                point.setEnabled(false);
            } else {
                point.setEnabled(true);
            }
            pointGroup.addView(point);
        }
        advertPager.setAdapter(new AdvertPagerAdapter());
        advertPager.setCurrentItem(0);
        advertPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example with 3 adverts, moving from position 2 to 3: dot 3 % 3 = 0 is disabled
                // and dot 2 is re-enabled.
                pointGroup.getChildAt(position % advertViews.size()).setEnabled(false);
                pointGroup.getChildAt(currentAdvertIndex % advertViews.size()).setEnabled(true);
                CircleViewFragment.this.currentAdvertIndex = position;
                skipNextSlide = true;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With a single slide, any scroll snaps back to page 0, so the lone image stays
                // still.
                if (advertViews.size() == 1) {
                    advertPager.setCurrentItem(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // First tick comes after 2000 ms. The handler keeps rescheduling only while there is more
        // than one slide.
        slideHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private void addHeaderViews(ListView listView) {
        View view = inflater.inflate(R.layout.head_adver_view, null);
        advertPager = (ViewPager) view.findViewById(R.id.vp_circlefragment);
        pointGroup = (LinearLayout) view.findViewById(R.id.point_group);
        locationText = (TextView) view.findViewById(R.id.tv_location);
        labelText = (TextView) view.findViewById(R.id.tv_label);
        listView.addHeaderView(view);
    }

    /**
     * 初始化点击事件
     */
    private void setClickListeners() {
        labelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent labelIntent = new Intent(getActivity(), CircleLabelActivity.class);
                labelIntent.putExtra("HAS_SELECTED_LABEL", selectedLabels);
                // Started through the parent fragment with request code 1, so this fragment must
                // be nested; getParentFragment() must not be null.
                getParentFragment().startActivityForResult(labelIntent, 1);
            }
        });

        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationPopup.show();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from offset 0 and re-enables the footer. loadCircleData
                // replaces the posts regardless of replaceList.
                postOffset = 0;
                loadingMore = true;
                footerLayout.setClickable(true);
                footerLayout.setEnabled(true);
                loadMoreText.setText(R.string.click_to_load_more);
                loadCircleData();
            }
        });


        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreProgress.setVisibility(View.VISIBLE);
                loadMoreText.setText(R.string.data_loading);
                loadingMore = true;
                // Footer loads append to the current list. replaceList stays false until a filter
                // change or an accepted activity result.
                replaceList = false;
                loadPosts();
            }
        });

        sendPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendPostIntent = new Intent(mainActivity, SendPostActivity.class);
                // Started from this fragment with code 2, so its result arrives in this
                // onActivityResult.
                startActivityForResult(sendPostIntent, 2);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("CircleViewFragment" + "--" + "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Either request code with RESULT_OK reloads everything from offset 0.
        if (resultCode == Activity.RESULT_OK && (requestCode == 2 || requestCode == 1)) {
            Logger.e("requestCode=" + requestCode + ",resultCode=" + resultCode);
            postOffset = 0;
            replaceList = true;
            loadCircleData();
        }
        // The label screen answers with result code 1. RESULT_OK is -1, so this branch never
        // overlaps the one above, and data must be non-null here.
        if (requestCode == 1 && resultCode == 1) {
            String labels = data.getStringExtra("SELECTED_LABEL");
            List<BasicTag> selectedTags = (List<BasicTag>) data.getSerializableExtra("SELECTED_LABEL_LIST");
            filterByLabels(labels, selectedTags);
        }
    }

    private void initLocationPicker() {
        locationOptions = getResources().getStringArray(R.array.post_location);
        locationPopup = new BottomMenuDialog(getActivity(), 2, locationOptions);
        locationPopup.setBottomMenuListener(new BottomMenuDialog.BottomMenuListener() {
            @Override
            public void onCancel() {
                locationPopup.dismiss();
            }

            @Override
            public void onSecondButtonClick() {
                // The second option turns the location filter on; the first option turns it off.
                locationText.setText(locationOptions[1]);
                locationPopup.dismiss();
                locationFilterOn = true;
                postOffset = 0;
                replaceList = true;
                loadPosts();
            }

            @Override
            public void onThirdButtonClick() {
            }

            @Override
            public void onFirstButtonClick() {
                locationText.setText(locationOptions[0]);
                locationPopup.dismiss();
                locationFilterOn = false;
                postOffset = 0;
                replaceList = true;
                loadPosts();
            }
        });

    }

    /**
     * 从标签筛选返回时
     */
    public void filterByLabels(String labels, List<BasicTag> selectedTags) {
        if (!TextUtils.isEmpty(labels)) {

            // Splitting is by comma. For example, "," yields an empty array, which takes the
            // label_all branch below.
            this.selectedLabels = labels.split(",");

            if (this.selectedLabels != null && this.selectedLabels.length > 0) {
                String joinedLabels = "";
                // Joins the labels with "+", for example "a,b" becomes "a+b".
                for (int i = 0; i < this.selectedLabels.length; i++) {
                    if (i == 0) {
                        joinedLabels = this.selectedLabels[i];
                    } else {
                        joinedLabels = joinedLabels + "+" + this.selectedLabels[i];
                    }
                }
                labelText.setText(joinedLabels);
            } else {
                labelText.setText(getResources().getString(R.string.label_all));
            }
        } else {
            this.selectedLabels = null;
            labelText.setText(getActivity().getResources().getString(R.string.label_all));
        }
        // The flags and tag names are rebuilt from scratch on every call. selectedTags must be
        // non-null.
        highlightFlag = 0;
        hotFlag = 0;
        trialReportFlag = 0;
        selectedTagIds = "";
        for (int i = 0; i < selectedTags.size(); i++) {
            // Example: tags with ids -1 and 7, where 7 is named "x", give highlightFlag 1 and
            // selectedTagIds "x,".
            if (-1L == selectedTags.get(i).getTagId()) {
                highlightFlag = 1;
            } else if (-2L == selectedTags.get(i).getTagId()) {
                hotFlag = 1;
            } else if (-3L == selectedTags.get(i).getTagId()) {
                trialReportFlag = 1;
            } else {
                selectedTagIds = selectedTagIds + selectedTags.get(i).getTagName() + ",";
            }
        }
        // A changed filter always starts a fresh first page that replaces the list.
        postOffset = 0;
        replaceList = true;
        loadPosts();
    }

    /**
     * 首页查找类型的帖子，包括广告
     */
    public void loadCircleData() {

        BasicPost inputPost = new BasicPost();
        inputPost.setIsHighlight("" + highlightFlag);
        inputPost.setIsHot("" + hotFlag);
        inputPost.setIsTrialReport("" + trialReportFlag);
        inputPost.setTagsId(selectedTagIds);

        PostRepository.loadHomePage(getActivity(), inputPost, locationFilterOn ? 1 : 0, postOffset, loadingMore, new Callback<CircleData>() {

            @Override
            public void onResult(CircleData result) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // A null result only stops the refresh spinner and leaves the list and carousel as
                // they were.
                if (result != null) {

                    //广告
                    if (result.getAdvertLis() != null && result.getAdvertLis().size() >= 0) {
                        adverts.clear();
                        adverts.addAll(result.getAdvertLis());
                        showAdverts(adverts.size() == 0 ? 1 : adverts.size());
                        // Runs once per real advert, so with zero adverts the placeholder keeps
                        // advert_default from showAdverts. An empty image URL falls back to the
                        // same drawable.
                        for (int i = 0; i < adverts.size(); i++) {
                            String url = adverts.get(i).getAdvImg();
                            if (TextUtils.isEmpty(url))
                                advertViews.get(i).setImageResource(R.drawable.advert_default);
                            else
                                bitmapUtils.display(advertViews.get(i), url);
                        }
                    }
                    //帖子
                    if (result.getPostList() != null && result.getPostList().size() > 0) {
                        posts.clear();
                        posts.addAll(result.getPostList());
                        postAdapter.notifyDataSetChanged();
                        // Example: 20 posts returned make the next footer request start at offset
                        // 20.
                        postOffset = posts.size();
                        footerView.setVisibility(View.VISIBLE);
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Runs as soon as the request is issued, before any callback.
        loadingMore = false;
    }

    /**
     * 按筛选条件加载帖子列表
     */
    private void loadPosts() {
        BasicPost inputPost = new BasicPost();
        inputPost.setIsHighlight("" + highlightFlag);
        inputPost.setIsHot("" + hotFlag);
        inputPost.setIsTrialReport("" + trialReportFlag);
        inputPost.setTagsId(selectedTagIds);
        PostRepository.loadPostList(getActivity(), inputPost, locationFilterOn ? 1 : 0, postOffset, loadingMore, new ListCallback<BasicPost>() {
            @Override
            public void onListResult(List<BasicPost> list) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // The footer's loading state is cleared whatever the result, even when the list is
                // null.
                loadMoreProgress.setVisibility(View.GONE);
                loadMoreText.setText(R.string.click_to_load_more);
                if (list != null) {
                    if (replaceList) {
                        posts.clear();
                    }
                    posts.addAll(list);
                    postAdapter.notifyDataSetChanged();
                    postOffset = posts.size();
                    // An empty page switches the footer to its no-more text and disables it until
                    // a new query re-enables it.
                    if (list.size() == 0) {
                        loadMoreText.setText(R.string.no_more_data);
                        footerLayout.setClickable(false);
                        footerLayout.setEnabled(false);
                    } else {
                        loadMoreText.setText(R.string.click_to_load_more);
                        footerLayout.setClickable(true);
                        footerLayout.setEnabled(true);
                    }
                    footerView.setVisibility(View.VISIBLE);
                }
            }
        });
        loadingMore = false;

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter here wraps the header and footer, so position counts them. Tapping either
        // one yields null, which the check below skips.
        BasicPost basicPost = ((BasicPost) adapterView.getAdapter().getItem(position));
        if (basicPost != null) {
            int currentPostType = 0;
            if (basicPost.getPostType() == null) {
                currentPostType = 0;
            } else {
                // Posts whose source is 4 open with type 5; all other posts use their own type,
                // and a null type is sent as 0.
                if (basicPost.getPostSource() == 4) {
                    currentPostType = 5;
                } else {
                    currentPostType = basicPost.getPostType();
                }
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), PostDetailActivity.class);
            intent.putExtra("postType", currentPostType);
            intent.putExtra("postId", basicPost.getPostId());
            intent.putExtra("postUrl", basicPost.getPostUrl());
            // Opened through the parent fragment with code 1, the same route as the label screen.
            getParentFragment().startActivityForResult(intent, 1);
        }
    }

    /**
     * 无限轮播handler，每隔两秒发一个，处理俩种情况
     * 1.自动延时2s后set页码
     * 2.手动翻页后notify页码
     */
    private Handler slideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Advances one page unless a page selection since the last tick asked for this tick to
            // be skipped.
            if (!skipNextSlide) {
                advertPager.setCurrentItem(advertPager.getCurrentItem() + 1);
            } else {
                skipNextSlide = false;
            }
            // With one slide or none, the chain stops here until showAdverts runs again.
            if (advertViews.size() > 1) {
                slideHandler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    };


    /**
     * Shares the advertViews list, so each showAdverts call installs a new instance over the
     * rebuilt views.
     */
    private class AdvertPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // An effectively unbounded count lets the pager keep moving forward. Each position is
            // mapped onto a slide by modulo.
            return Integer.MAX_VALUE;
        }

        @Override

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object serves many positions; with 3 adverts, positions 1 and 4 both
            // use slide 1. It is detached from its old parent before being added again.
            ImageView view = advertViews.get(position % advertViews.size());
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(advertViews.get(position % advertViews.size()));
            return advertViews.get(position % advertViews.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
