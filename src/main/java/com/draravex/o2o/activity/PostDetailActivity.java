/*
 * Shows one forum post's detail screen, choosing its layout from the postType extra. Type 1 opens
 * postUrl in a full-screen WebView. Types 0, 2, 3, 4 and 5 build a comment ListView whose header
 * is a layout specific to the type. For those list types, setupNormalLayout wires the views and
 * calls loadPostDetail, whose callback stores the response in postDetail and runs the binder for
 * the type; the binder fills the header, sets the action button from dates and flags, and loads
 * the first comments. Like, collect, comment, vote and delete each call a server API and then
 * either patch the views or reload the detail. Like, collect, comment and delete also set
 * hasChanged, so leaving the screen returns RESULT_OK to the caller.
 */
package com.draravex.o2o.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draravex.o2o.R;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.adapter.JoinUserAdapter;
import com.draravex.o2o.adapter.PostCommentAdapter;
import com.draravex.o2o.adapter.TrialListAdapter;
import com.draravex.o2o.adapter.VoteAdapter;
import com.draravex.o2o.adapter.VoteResultAdapter;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.api.ListCallback;
import com.draravex.o2o.api.FavoriteRequester;
import com.draravex.o2o.api.PostCommentApi;
import com.draravex.o2o.api.PostDeleter;
import com.draravex.o2o.api.PostDetailApi;
import com.draravex.o2o.api.PostLikeApi;
import com.draravex.o2o.api.PostSender;
import com.draravex.o2o.api.TrialPostRequest;
import com.draravex.o2o.api.VotingSignupRequest;
import com.draravex.o2o.util.BitmapUtil;
import com.draravex.o2o.util.ClickThrottle;
import com.draravex.o2o.util.CookieUtil;
import com.draravex.o2o.util.DateUtils;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.HtmlImageUtils;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RegionUtils;
import com.draravex.o2o.util.ToastUtils;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.BasicPostComments;
import com.draravex.o2o.model.PostDetail;
import com.draravex.o2o.model.BasicPost.Publisher;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.SendComment;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.widget.BottomOperationDialog;
import com.draravex.o2o.widget.CustomFAB;
import com.draravex.o2o.widget.HadJoinView;
import com.draravex.o2o.widget.InnerGridView;
import com.draravex.o2o.widget.circle.CircularImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.ShareAction;

import java.util.Date;
import java.util.List;

/**
 * Relies on PostBaseActivity for helpers it calls, such as addLoadMoreFooter, updateLoadMoreState,
 * pickPhotos, insertPicSpans, extractPicPaths, checkCommentInput and the six-argument sharePost.
 * The activity itself is the pull-to-refresh listener and the click listener for the buttons it
 * wires.
 */
public class PostDetailActivity extends PostBaseActivity implements OnRefreshListener, OnClickListener {
	/**
	 * Read from the postType extra and -1 when absent. It picks the layout in loadLayoutByType,
	 * the header and binder in setupNormalLayout and loadPostDetail, and what the action button
	 * does in onClick.
	 */
	private int postType;
	/**
	 * Read from the postId extra and -1 when absent, in which case setupNormalLayout shows a toast
	 * and builds nothing else.
	 */
	private long postId;
	private BitmapUtils bitmapUtils;
	private Button cmtButton;
	private Button operationButton;
	private TextView praiseCountText;
	private TextView favoriteText;
	private ListView commentListView;
	private Button tabAllButton, tabHostButton;
	private InputMethodManager inputMethodManager;
	private EditText commentInput;
	private RelativeLayout commentLayout;
	private ImageButton addPhotoButton;
	private List<BasicPostComments> comments;
	private PostCommentAdapter commentAdapter;
	private TrialListAdapter trialAdapter;
	private Button sendCommentButton;
	private TextView titleText;
	private TextView contentText;
	private WebView contentWebView;
	private LinearLayout levelLayout;
	private TextView cmtCountText;
	private Button collectButton;
	private Button praiseButton;
	private ImageView shareIcon;
	private TextView shareLabel;
	private ImageView iconView;
	private TextView relTimeText;
	private ImageView hotIcon, essenceIcon;
	private TextView locationText;
	private TextView medalCountText;
	private CircularImage userHead;
	private TextView userNameText;
	private TextView userLevelText;
	/**
	 * A value of 1 means the current user has liked the post; any other value is treated as not
	 * liked. Each binder loads it from getIsLikeInt, and togglePraise flips it after a successful
	 * request.
	 */
	private int likeState;
	/**
	 * Mirrors postDetail.getIsFavoriteInt(), with 1 meaning collected. toggleCollect decides from
	 * postDetail itself and then updates both.
	 */
	private int favoriteState;
	/**
	 * Put in front of the comment body by sendComment. A tap on a commenter's name sets it to a
	 * reply marker that holds the name; the comment buttons set it to empty. It stays null until
	 * one of those two paths has run.
	 */
	private String replyPrefix;
	private String replyText;
	private SwipeRefreshLayout refreshLayout;
	private CustomFAB commentFab, topFab;
	private TextView voteSumText;
	private GridView joinUsersGrid;
	private TextView voteEndTimeText;
	private ListView voteOptionList;
	private Button voteButton;
	/**
	 * The annotated fields are filled by ViewUtils.inject from the apply or trial header inside
	 * setupNormalLayout, so only the code paths for those two post types use them.
	 */
	@ViewInject(R.id.tv_post_detail_apply_persons)
	private TextView applyPersonsText;
	@ViewInject(R.id.tv_post_detail_try_sum)
	private TextView trySumText;
	@ViewInject(R.id.ll_try_sum)
	private LinearLayout trySumContainer;
	@ViewInject(R.id.tv_post_detail_time_surplus_normal)
	private TextView timeSurplusText;
	@ViewInject(R.id.rb_trial_report)
	private RadioButton trialReportRadio;
	@ViewInject(R.id.rb_comment)
	private RadioButton commentRadio;
	@ViewInject(R.id.bt_send_trial)
	private Button sendTrialButton;
	/**
	 * Boxed, so the ++ and -- in togglePraise unbox it. Every binder sets it from getLikeRate, and
	 * togglePraise then adjusts it locally without a reload.
	 */
	private Integer likeCount;
	private TextView userCountText;
	@ViewInject(R.id.rl_cmts_trial)
	private RelativeLayout cmtsTrialLayout;
	@ViewInject(R.id.rl_had_join)
	private RelativeLayout hadJoinLayout;
	@ViewInject(R.id.hdv_try_count)
	private HadJoinView tryCountView;
	@ViewInject(R.id.had_success_count)
	private HadJoinView successCountView;
	@ViewInject(R.id.gv_had_joined)
	private InnerGridView hadJoinedGrid;
	/**
	 * Backs hadJoinedGrid for apply and trial posts and joinUsersGrid for vote posts. It is
	 * rebuilt on every bind of those types, and the two count views swap its items between joined
	 * users and successful applicants.
	 */
	private JoinUserAdapter joinUsersAdapter;
	private ViewGroup.LayoutParams layoutParams;
	/**
	 * True while the success-count view is selected. A rebind keeps that choice and fills the grid
	 * from getHadApplyUsers instead of getHadJoinUsers.
	 */
	private boolean showApplyUsers;
	/**
	 * Milliseconds from now until the trial end date, written only by bindTrialDetail and only
	 * when an end date exists. A value of zero or less, including the initial 0 when no end date
	 * came back, counts as ended for a successful applicant's report button.
	 */
	private long timeRemaining;
	private boolean hadSignupSuccess;
	/**
	 * 0 lists every comment and 1 only the poster's. It is passed to the detail and comment
	 * requests and becomes the isHost parameter of the share link.
	 */
	private int commentTab = 0;
	/**
	 * Set by like, collect, comment and delete; back navigation and the back buttons turn it into
	 * RESULT_OK so the previous screen can refresh.
	 */
	private boolean hasChanged;
	/**
	 * Level a user needs to apply for a trial, taken from getMemberLevel. The action button
	 * compares it with the cached user's level before opening the application screen.
	 */
	private int memberLevel;
	private String postUrl;
	private LayoutInflater headerInflater;
	private View headerView;
	private ProgressBar progressBar;
	private TextView webTitleText;
	private View titleLayout;
	private View channelTitleLayout;
	private TextView channelTitleText;
	private String postTitle;
	private String postAbstract;
	private View rootLayout;
	private View grayBgView;
	/**
	 * True while the trial-report radio is chosen. It decides which adapter the list shows, what
	 * the footer loads next and whether a tap on a row opens a report.
	 */
	private boolean showTrialReport;
	/**
	 * Null until the first detail response arrives and replaced, possibly by null, on every
	 * reload. The click paths that read it mostly check for null first.
	 */
	private PostDetail postDetail;
	/**
	 * Request code for the apply, trial-apply and send-report screens; onActivityResult reloads
	 * the detail when one of them returns RESULT_OK.
	 */
	private int requestCode = 5;

	/**
	 * Injected from the same view id as applyPersonsText; bindApplyDetail writes through this
	 * field and bindTrialDetail through the other.
	 */
	@ViewInject(R.id.tv_post_detail_apply_persons)
	private TextView applyPersonsCountText;

	/**
	 * Same view id as trySumText; the apply binder writes the count here.
	 */
	@ViewInject(R.id.tv_post_detail_try_sum)
	private TextView trySumCountText;

	/**
	 * Same view id as trySumContainer; the apply binder shows or hides the count row through this
	 * field.
	 */
	@ViewInject(R.id.ll_try_sum)
	LinearLayout tryCountLayout;

	/**
	 * For apply posts this is the injected countdown text. For vote posts bindHeaderViews
	 * overwrites the field with the view of the same id from the vote header.
	 */
	@ViewInject(R.id.tv_post_detail_time_surplus_normal)
	private TextView timeSurplusVoteText;

	/**
	 * Hint under the joined-users grid. It shows the not-yet-audited text when the success list is
	 * selected and empty, and blank text when the joined list is selected and empty.
	 */
	@ViewInject(R.id.tv_remind)
	private TextView remindText;

	/**
	 * Reads the three extras before loadLayoutByType, because the layout choice and setupWebLayout
	 * both depend on them. headerInflater is also set first because setupNormalLayout inflates the
	 * headers with it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		headerInflater = LayoutInflater.from(this);
		if (intent != null) {
			postId = intent.getLongExtra("postId", -1);
			postType = intent.getIntExtra("postType", -1);
			postUrl = intent.getStringExtra("postUrl");
		}
		loadLayoutByType();
		initShareListeners();
	}

	/**
	 * inputMethodManager is fetched here for both layouts. A postType outside 0 to 5, including
	 * the -1 default, matches no case, so no content view is set at all.
	 */
	private void loadLayoutByType() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (postType) {
		case 0:
		case 2:
		case 3:
		case 4:
		case 5:
			setupNormalLayout();
			break;
		case 1:
			setupWebLayout();
			break;
		}
	}

	/**
	 * Full-screen browser for link posts, with a close button, a progress bar capped at 100 and a
	 * title line fed by the page's own title.
	 */
	private void setupWebLayout() {
		setContentView(R.layout.activity_web);
		findViewById(R.id.bt_close).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setMax(100);// 最大值
		progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));
		webTitleText = (TextView) findViewById(R.id.tv_title);
		contentWebView = (WebView) findViewById(R.id.webView_link);
		// With no URL only a toast appears and nothing is loaded into the WebView.
		if (TextUtils.isEmpty(postUrl)) {
			ToastUtils.showRes(this, R.string.linkPost_site_inexistence);
		} else {
			WebSettings settings = contentWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
			contentWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					webTitleText.setText(title);
					super.onReceivedTitle(view, title);
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					progressBar.setProgress(newProgress);// 设置进度值
					// The bar is shown while progress is below 100 and hidden at 100, so it
					// reappears for each new page load in the same view.
					if (progressBar != null && newProgress != 100) {
						progressBar.setVisibility(View.VISIBLE);
					} else if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				}
			});
			// Only the SSL error callback is overridden; all other navigation keeps WebView's
			// default handling.
			contentWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
					handler.cancel(); // 证书校验失败时取消加载
				}
			});
			if (postUrl != null && postUrl.length() != 0) {
				if (!(postUrl.contains("http://") || postUrl.contains("https://") || postUrl.startsWith("www"))) {
					String wx_url = (String) PrefUtils.get(this, "MerchantLoginUrl", "");
					postUrl = wx_url + postUrl;
				}
			}
			contentWebView.loadUrl(postUrl);
		}
	}

	/**
	 * Builds the list-based screen: the body layout, shared controls, a header for the type added
	 * as the ListView header, and then the first loadPostDetail. Only types 0, 2, 3, 4 and 5 reach
	 * here, and each of them matches one branch below that sets headerView before addHeaderView
	 * uses it.
	 */
	private void setupNormalLayout() {
		setContentView(R.layout.activity_normal_post_detail);
		if (this.postType == -1) {
			ToastUtils.showRes(this, R.string.postType_know);
		} else if (this.postId == -1) {
			ToastUtils.showRes(this, R.string.postId_know);
		} else {
			rootLayout = findViewById(R.id.rootLayout);
			// Every layout pass of the root re-runs updateGrayBackground, so the gray backdrop
			// follows whether the comment box is on screen.
			rootLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// commentLayout and grayBgView are assigned further down; until then the null
					// check in updateGrayBackground makes this call do nothing.
					updateGrayBackground(commentLayout, grayBgView);
				}
			});
			titleLayout = findViewById(R.id.layout_title);
			channelTitleLayout = findViewById(R.id.layout_title_channal);
			findViewById(R.id.bt_back).setOnClickListener(this);
			tabAllButton = (Button) findViewById(R.id.bt_tab1);
			tabAllButton.setText(R.string.see_all);
			tabAllButton.setOnClickListener(this);
			tabHostButton = (Button) findViewById(R.id.bt_tab2);
			tabHostButton.setText(R.string.see_landlord);
			tabHostButton.setOnClickListener(this);
			refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshFils);
			refreshLayout.setOnRefreshListener(this);
			commentFab = (CustomFAB) findViewById(R.id.fab_cmt_count);
			commentFab.setOnClickListener(this);
			topFab = (CustomFAB) findViewById(R.id.fab_top_hui);
			topFab.setOnClickListener(this);
			refreshLayout.setColorSchemeResources(R.color.pink);
			addPhotoButton = (ImageButton) findViewById(R.id.ib_add_photo);
			addPhotoButton.setOnClickListener(this);
			commentListView = (ListView) findViewById(R.id.lv_post_detail_comments);
			// Touching the list while the comment box is open closes the box and the keyboard but
			// keeps the typed text. Returning false lets the list still scroll and handle the tap.
			commentListView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN && commentLayout.getVisibility() == View.VISIBLE) {
						hideCommentInput(false);// 隐藏键盘
					}
					return false;
				}
			});
			commentInput = (EditText) findViewById(R.id.et_comment);
			commentLayout = (RelativeLayout) findViewById(R.id.layout_comment);
			// Consumes every touch on the comment box so none of them reaches the list behind it.
			commentLayout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			grayBgView = findViewById(R.id.view_bg_gray);
			sendCommentButton = (Button) findViewById(R.id.bt_send_comment);
			sendCommentButton.setOnClickListener(this);
			// Starts with no items; the binders and loadComments fill it.
			commentAdapter = new PostCommentAdapter(null, this);
			// Tapping a commenter's name opens the input as a reply, unless the post is removed
			// (delFlag 1) or the cached user's ban_to_post value is "1". An empty name is replaced
			// by the anonymous label. Nothing happens before a detail has loaded.
			commentAdapter.setOnNameClickListener(new PostCommentAdapter.OnNameClickListener() {
				@Override
				public void onNameSelected(String name) {
					if (postDetail != null) {
						if (postDetail.getDelFlag() == 1) {
							ToastUtils.showRes(PostDetailActivity.this, R.string.post_already_removed);
						} else if (UserInfoCache.getInstance().loadUser(PostDetailActivity.this).getBan_to_post().equals("1")) {
							ToastUtils.showRes(PostDetailActivity.this, R.string.you_have_been_banned);
						} else {
							replyPrefix = "回复【" + (name.length() == 0 ? getString(R.string.niming) : name) + "】：";
							showCommentInput();
						}
					}
				}
			});
			// The footer starts hidden. updateLoadMoreState later decides whether it shows, and a
			// tap on it reaches onClick.
			addLoadMoreFooter(commentListView);
			footerLayout.setOnClickListener(this);
			setFooterVisibility(View.GONE);

			if (postType == 2) {// 投票
				voteButton = (Button) findViewById(R.id.btn_vote);
				voteButton.setOnClickListener(this);
				voteButton.setText(R.string.vote);
				headerView = headerInflater.inflate(R.layout.item_vote_post_detail, null);
				bindHeaderViews(headerView);
			}
			// Types 0 and 5 share one header. Type 5 hides its author block and switches to the
			// channel title bar.
			if (postType == 0 || postType == 5) {// 普通帖子
				headerView = headerInflater.inflate(R.layout.header_post_detail, null);
				View headNormal = headerView.findViewById(R.id.top_normal_view);
				bindHeaderViews(headerView);
				if (postType == 5) {// 频道详情
					// Channel posts hide the normal author block and switch to the channel title bar.
					headNormal.setVisibility(View.GONE);
					findViewById(R.id.bt_back_channal).setOnClickListener(this);
					titleLayout.setVisibility(View.GONE);
					channelTitleLayout.setVisibility(View.VISIBLE);
					// Looked up in the channel bar; bindNormalDetail writes the post title into it
					// for type 5 only.
					channelTitleText = (TextView) findViewById(R.id.tv_title);
				}
			}
			// The annotated fields are injected from this header before bindHeaderViews runs. The
			// joined-count view starts highlighted, matching showApplyUsers being false.
			if (postType == 3) {// 报名
				voteButton = (Button) findViewById(R.id.btn_vote);
				voteButton.setText(R.string.apply_to);
				voteButton.setOnClickListener(this);
				headerView = headerInflater.inflate(R.layout.header_apply_post_detail, null);
				ViewUtils.inject(this, headerView);
				tryCountView.setBackground(R.drawable.person_red_horizon);
				tryCountView.setTitle(getString(R.string.join_count));
				successCountView.setTitle(getString(R.string.success_count));
				headerView.findViewById(R.id.hdv_try_count).setOnClickListener(this);
				headerView.findViewById(R.id.had_success_count).setOnClickListener(this);
				bindHeaderViews(headerView);
			}
			if (postType == 4) {// 试客
				// Trial posts keep a report adapter beside the comment adapter, and the same
				// ListView swaps between the two.
				trialAdapter = new TrialListAdapter(null, this);
				// Rows react only while the trial-report list is shown. Each report opens as a
				// type-0 post in a new instance of this screen; the header and footer hold no post.
				commentListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (showTrialReport && parent.getAdapter().getItem(position) != null) {
							// 跳试用列表到帖子（试用报告）详情页
							BasicPost post = (BasicPost) parent.getAdapter().getItem(position);
							Intent intent = new Intent(PostDetailActivity.this, PostDetailActivity.class);
							intent.putExtra("postId", post.getPostId());
							intent.putExtra("postType", 0);
							startActivity(intent);
						}
					}
				});
				voteButton = (Button) findViewById(R.id.btn_vote);
				voteButton.setOnClickListener(this);
				voteButton.setText(getString(R.string.try_to));
				headerView = headerInflater.inflate(R.layout.header_try_post_detail, null);
				ViewUtils.inject(this, headerView);
				tryCountView.setBackground(R.drawable.person_red_horizon);
				tryCountView.setTitle(getString(R.string.join_count));
				successCountView.setTitle(getString(R.string.success_count));
				headerView.findViewById(R.id.hdv_try_count).setOnClickListener(this);
				headerView.findViewById(R.id.had_success_count).setOnClickListener(this);
				// View.findViewById returns the view itself when its own id matches, so these
				// three lines only register the click listener on the injected views.
				commentRadio.findViewById(R.id.rb_comment).setOnClickListener(this);
				trialReportRadio.findViewById(R.id.rb_trial_report).setOnClickListener(this);
				sendTrialButton.findViewById(R.id.bt_send_trial).setOnClickListener(this);
				bindHeaderViews(headerView);
			}
			// The header is added before setAdapter, which ListView needs on older Android
			// versions. It stays invisible until a detail arrives so that empty placeholders are
			// not shown.
			commentListView.addHeaderView(headerView);
			commentListView.setAdapter(commentAdapter);
			headerView.setVisibility(View.INVISIBLE);
			loadPostDetail();
		}
	}

	/**
	 * isShown is true only when the view and all its ancestors are visible, so the backdrop is
	 * gray while the comment box is really on screen, and white and gone otherwise.
	 */
	private void updateGrayBackground(View commentLayout, View grayBackground) {
		if (commentLayout != null && grayBackground != null) {
			if (commentLayout.isShown()) {
				grayBackground.setVisibility(View.VISIBLE);
				grayBackground.setBackgroundColor(getResources().getColor(R.color.bg_gray));
			} else {
				grayBackground.setVisibility(View.GONE);
				grayBackground.setBackgroundColor(getResources().getColor(android.R.color.white));
			}
		}
	}

	/**
	 * 获取帖子详情信息
	 */
	public void loadPostDetail() {
		// Sends the current commentTab, so a refresh after choosing the poster-only tab keeps that
		// filter. A null result clears postDetail but leaves the old views, and the actions that
		// check postDetail then do nothing. A non-null result shows the header and rebinds it;
		// types 2, 3 and 4 also reveal the action button.
		PostDetailApi.getPostDetail(this, "" + postId, postType, commentTab, new Callback<PostDetail>() {
			@Override
			public void onResult(PostDetail result) {
				postDetail = result;
				if (postDetail != null) {
					commentAdapter.setPostStatus(postDetail.getDelFlag());
					headerView.setVisibility(View.VISIBLE);
					switch (postType) {
					case 0:// 普通
					case 5: // 频道
						bindNormalDetail();
						break;
					case 2:// 投票
						voteButton.setVisibility(View.VISIBLE);
						bindVoteDetail();
						break;
					case 3:// 报名
						voteButton.setVisibility(View.VISIBLE);
						bindApplyDetail();
						break;
					case 4:// 试客
						voteButton.setVisibility(View.VISIBLE);
						bindTrialDetail();
						break;
					}
				}
			}
		});
	}

	/**
	 * Appends the next page of trial reports starting at offset currentCount, then passes the
	 * batch size, the new total and a page size of 10 to updateLoadMoreState. Example: 10 reports
	 * shown and 4 returned gives 4, 14, 10. A null list changes nothing.
	 */
	public void loadMoreTrials(int currentCount) {
		TrialPostRequest.loadTrialPosts(this, postId + "", currentCount, new ListCallback<BasicPost>() {
			@Override
			public void onListResult(List<BasicPost> posts) {
				if (posts != null) {
					trialAdapter.getItems().addAll(posts);
					trialAdapter.notifyDataSetChanged();
					updateLoadMoreState(posts.size(), trialAdapter.getItems().size(), 10);
				}
			}
		});
	}

	/**
	 * 加载帖子评论
	 */
	public void loadComments(final int currentCount, final boolean isAdd) {
		// currentCount is the offset of the next page. The footer passes the current item count
		// with isAdd true to append, and the two tabs pass 0 with isAdd false to replace. It reads
		// postDetail.getPostType(), so every caller checks that a detail has loaded. Example: 20
		// comments shown, a footer tap asks from offset 20 and appends the result, with 20 as the
		// page size.
		PostCommentApi.getPostComments(this, commentTab + "", postId + "", postDetail.getPostType(), currentCount, new Callback<Result>() {
			@Override
			public void onResult(Result result) {
				if (result != null) {
					// Only a "success" result is parsed; its data field is read as a JSON array of
					// BasicPostComments.
					if (result.getResult().equals("success")) {
						List<BasicPostComments> postComments = FastJsonUtils.parseArray(result.getData(), BasicPostComments.class);
						if (isAdd) {
							commentAdapter.getItems().addAll(postComments);
						} else {
							commentAdapter.setItems(postComments);
						}
						commentAdapter.notifyDataSetChanged();
						updateLoadMoreState(postComments.size(), commentAdapter.getItems().size(), 20);
					}
				}
			}
		});
	}

	/**
	 * Post操作：点赞
	 */
	public void togglePraise() {
		// Passes the current likeState to PostLikeApi. On success the state, the count and the
		// button image are flipped locally instead of reloading, e.g. state 0 with count 4 becomes
		// state 1 with count 5.
		if (postDetail != null) {
			if (postDetail.getDelFlag() == 1) {
				ToastUtils.showRes(this, R.string.post_already_removed);
			} else {
				PostLikeApi.togglePostLike(this, likeState, postDetail.getPostId() + "", postDetail.getPostType(), new Callback<Result>() {
					@Override
					public void onResult(Result result) {
						if (result != null) {
							if (result.getResult().equals("success")) {
								hasChanged = true;
								if (likeState == 1) {
									likeState = 0;
									likeCount--;
									praiseButton.setBackgroundResource(R.drawable.praise_count_before);
									praiseCountText.setText(likeCount + "");
								} else {
									likeState = 1;
									likeCount++;
									praiseButton.setBackgroundResource(R.drawable.praise_count);
									praiseCountText.setText(likeCount + "");
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 收藏或取消收藏post
	 */
	public void toggleCollect() {
		// The current favorite flag goes to cancelFavorite for both directions. On success the
		// flag on postDetail itself is flipped, and showPostOperations reads that flag to choose
		// between its collect and cancel labels.
		if (postDetail != null) {
			if (postDetail.getDelFlag() == 1) {
				ToastUtils.showRes(this, R.string.post_already_removed);
			} else {
				FavoriteRequester.cancelFavorite(this, postDetail.getIsFavoriteInt(), postId + "", postDetail.getPostType(), new Callback<Result>() {
					@Override
					public void onResult(Result result) {
						if (result != null) {
							if (result.getResult().equals("success")) {
								hasChanged = true;
								if (postDetail.getIsFavoriteInt() == 1) {
									favoriteState = 0;
									postDetail.setIsFavoriteInt(0);
									collectButton.setBackgroundResource(R.drawable.collect);
								} else {
									favoriteState = 1;
									postDetail.setIsFavoriteInt(1);
									collectButton.setBackgroundResource(R.drawable.collect_down);
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 绑定试用报告类型帖子的详细信息
	 */
	private void bindTrialDetail() {
		// 隐藏等级
		levelLayout.setVisibility(View.GONE);

		// 隐藏头像勋章
		medalCountText.setVisibility(View.GONE);

		// Trial binder. The level is stored for the check in onClick before applying; the rest of
		// this method fills the header, picks which list adapter to show and derives the action
		// and report buttons from actState, the dates and the signup flags.
		memberLevel = postDetail.getMemberLevel();

		loadPostText();
		// A position containing "|" is reduced to its province by RegionUtils. One without it is
		// shown as it is, and a null or empty one leaves the previous text.
		String postPosition = postDetail.getPostPosition();
		if (postPosition != null && postPosition.length() > 0) {
			if (postPosition.contains("|")) {
				String position = RegionUtils.getProvince(postPosition, "\\|");
				locationText.setText(position);
			} else {
				locationText.setText(postPosition);
			}
		}

		// The grid adapter is rebuilt with joined users and then switched by showApplyUsers, so
		// the chosen count view survives a refresh.
		joinUsersAdapter = new JoinUserAdapter(postDetail.getHadJoinUsers(), PostDetailActivity.this);
		hadJoinedGrid.setAdapter(joinUsersAdapter);

		if (showApplyUsers) {

			joinUsersAdapter.setItems(postDetail.getHadApplyUsers());
			joinUsersAdapter.notifyDataSetChanged();
			if (postDetail.getSuccessCount() > 0) {
				remindText.setVisibility(View.INVISIBLE);
			} else {
				remindText.setVisibility(View.VISIBLE);
				remindText.setText(R.string.list_not_audit);
			}

		} else {
			joinUsersAdapter.setItems(postDetail.getHadJoinUsers());

			if (postDetail.getActNnt() > 0) {
				remindText.setVisibility(View.INVISIBLE);
			} else {

				remindText.setVisibility(View.VISIBLE);
				remindText.setText("");
			}
			joinUsersAdapter.notifyDataSetChanged();
		}
		// Both adapters are refilled from the detail, and the list shows the one that matches
		// showTrialReport.
		trialAdapter.setItems(postDetail.getTrialPosts());// 试用报告预设帖子
		commentAdapter.setItems(postDetail.getPostCommentses());
		if (showTrialReport) {
			commentListView.setAdapter(trialAdapter);
		} else {

			commentListView.setAdapter(commentAdapter);
		}
		// Uses the comment count as both the batch and the total with a page size of 5, even while
		// the report list is the one shown.
		updateLoadMoreState(commentAdapter.getItems().size(), commentAdapter.getItems().size(), 5);

		// 各种活动状态
		Integer actState = postDetail.getActState();
		// actState 1 ends the activity whatever the dates say; otherwise the start date and end
		// date set the button.
		if (actState != null && actState == 1) {
			timeSurplusText.setText(R.string.already_end);

			voteButton.setBackgroundColor(Color.GRAY);
			voteButton.setClickable(false);
			voteButton.setText(R.string.activity_end);

			// 试用报告可点击
			trialReportRadio.setTextColor(Color.BLACK);
			trialReportRadio.setClickable(true);

		} else {
			String startDate = postDetail.getStartDate();
			if (!TextUtils.isEmpty(startDate)) {
				// Times are parsed with the literal "+08:00" in the pattern, so the server string
				// must carry that exact suffix. start below 0 means now is before the start; e.g.
				// a 10:00 start seen at 09:30 gives minus 30 minutes. setOnClickListener makes the
				// button clickable again, so the hint listener still fires after
				// setClickable(false).
				long startDa = DateUtils.parseDateTime(startDate, "yyyy-MM-dd'T'HH:mm:ss+08:00");
				long nowTime = DateUtils.currentDate().getTime();
				long start = nowTime - startDa;
				if (start < 0) {
					voteButton.setText(R.string.activity_not_started);
					voteButton.setClickable(false);
					voteButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ToastUtils.showRes(PostDetailActivity.this, R.string.activity_not_started_hint);
						}
					});
				} else {
					// A bind before the start put the not-started listener on the button.
					voteButton.setText(R.string.try_to);
					voteButton.setOnClickListener(this);
				}
			}

			String endDate = postDetail.getEndDate();
			if (!TextUtils.isEmpty(endDate)) {
				// The countdown text is built from the raw end string. An end before now grays the
				// button and makes the report tab black and clickable; otherwise the tab stays
				// light gray and unclickable.
				long end = DateUtils.parseDateTime(endDate, "yyyy-MM-dd'T'HH:mm:ss+08:00");
				timeSurplusText.setVisibility(View.VISIBLE);
				timeSurplusText.setText(DateUtils.formatCountdown(endDate));
				long now = DateUtils.currentDate().getTime();
				if (end - now < 0) {
					voteButton.setBackgroundColor(Color.GRAY);
					voteButton.setClickable(false);
					voteButton.setText(R.string.activity_end);

					// 试用报告可点击
					trialReportRadio.setTextColor(Color.BLACK);
					trialReportRadio.setClickable(true);

				} else {
					// 试用报告不可点击
					trialReportRadio.setTextColor(Color.LTGRAY);
					trialReportRadio.setClickable(false);
				}

				// Read from the clock a second time, so it can differ by a few milliseconds from
				// the end - now used above.
				timeRemaining = end - DateUtils.currentDate().getTime();
			}
		}

		// 显示试客、命中率
		cmtsTrialLayout.setVisibility(View.VISIBLE);

		hadJoinLayout.setVisibility(View.VISIBLE);
		tryCountView.setContent(postDetail.getActNnt() + "");
		successCountView.setContent(postDetail.getSuccessCount() + "");

		// 已申请
		if (postDetail.isHadSignup()) {
			// Signing up overrides the state set from the dates. A failed applicant gets a grayed
			// report button. A successful one sees the report button only once the trial is over
			// (timeRemaining at most 0 or actState 1), clickable unless getIsWriteTrial shows a
			// report was already written.
			voteButton.setClickable(false);
			voteButton.setBackgroundColor(Color.GRAY);
			voteButton.setText(R.string.already_apply);

			hadSignupSuccess = postDetail.isHadSignupSuccess();
			if (!hadSignupSuccess) {
				sendTrialButton.setBackgroundColor(Color.GRAY);
				sendTrialButton.setClickable(false);
			} else {
				voteButton.setText(R.string.apply_success);
				if (timeRemaining <= 0 || (actState != null && actState == 1)) {
					if (postDetail.getIsWriteTrial() > 0) {// 已写试用报告
						sendTrialButton.setVisibility(View.VISIBLE);
						sendTrialButton.setBackgroundColor(Color.GRAY);
						sendTrialButton.setClickable(false);
					} else {
						sendTrialButton.setVisibility(View.VISIBLE);
						sendTrialButton.setBackgroundColor(getResources().getColor(R.color.text_light_red_color));
						sendTrialButton.setClickable(true);
					}
				}
			}
		} else {
			// Without a signup the report button is still shown, but it is gray and unclickable.
			sendTrialButton.setVisibility(View.VISIBLE);
			sendTrialButton.setBackgroundColor(Color.GRAY);
			sendTrialButton.setClickable(false);
		}

		titleText.setText(postDetail.getPostTitle());
		applyPersonsText.setText(postDetail.getActNnt() + "");
		// 申请人数、命中率
		int hadCount = postDetail.getHadCount();

		// The trial count row appears only for a positive hadCount.
		if (hadCount > 0) {
			trySumContainer.setVisibility(View.VISIBLE);
			trySumText.setText(hadCount + "");
		} else {
			trySumContainer.setVisibility(View.GONE);
		}

		// 点赞
		likeCount = postDetail.getLikeRate();
		praiseCountText.setText(likeCount + "");
		cmtCountText.setText(postDetail.getComments() + "");
		likeState = postDetail.getIsLikeInt();
		if (likeState == 1) {
			praiseButton.setBackgroundResource(R.drawable.praise_count);
		} else {
			praiseButton.setBackgroundResource(R.drawable.praise_count_before);
		}
		// 收藏
		favoriteState = postDetail.getIsFavoriteInt();
		if (favoriteState == 1) {
			collectButton.setBackgroundResource(R.drawable.collect_down);
		} else {
			collectButton.setBackgroundResource(R.drawable.collect);
		}

		this.postTitle = postDetail.getPostTitle();
		postAbstract = postDetail.getPostAbstract();

		// 发帖人信息
		if (postDetail.getPublisher() != null) {
			String userName = postDetail.getPublisher().getName();
			if (!TextUtils.isEmpty(userName)) {
				userNameText.setText(userName);
			}

			String photo = postDetail.getPublisher().getPhoto();
			// Placeholder, error and fallback all use member_icon, so a null or failing photo URL
			// still shows the default avatar. DiskCacheStrategy.ALL caches both the source image
			// and the resized image.
			Glide.with(this).load(photo).placeholder(R.drawable.member_icon).error(R.drawable.member_icon).fallback(R.drawable.member_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(userHead);
		} else {

			// Without a publisher object, publisherId 1 shows the platform name and header image,
			// and any other id shows the anonymous label and the member icon.
			if (postDetail.getPublisherId() == 1) {// 平台发布
				userNameText.setText(R.string.xiaomeng_platform);
				userHead.setImageResource(R.drawable.user_header);
			} else {// 匿名用户
				userNameText.setText(R.string.niming);
				userHead.setImageResource(R.drawable.member_icon);
			}
		}

		// A login_type preference of "b" grays the action button last, over every earlier state,
		// but keeps its text.
		if (PrefUtils.get(this, "login_type", "").equals("b")) {
			voteButton.setBackgroundColor(Color.GRAY);
			voteButton.setClickable(false);
		}
	}

	/**
	 * 绑定报名类型帖子的详细信息
	 */
	private void bindApplyDetail() {
		// Apply binder: the same header fill as the trial binder, without the report parts. The
		// action button is then narrowed by actState, start date, end date and registration
		// deadline in that order, and each later check overwrites the text of an earlier one.
		loadPostText();
		String postPosition = postDetail.getPostPosition();
		if (postPosition != null && postPosition.length() > 0) {
			if (postPosition.contains("|")) {
				String position = RegionUtils.getProvince(postPosition, "\\|");
				locationText.setText(position);
			} else {
				locationText.setText(postPosition);
			}
		}


		// The grid shows joined users, or successful applicants when the success view was chosen
		// before this rebind.
		if (!showApplyUsers) {
			joinUsersAdapter = new JoinUserAdapter(postDetail.getHadJoinUsers(), PostDetailActivity.this);
			hadJoinedGrid.setAdapter(joinUsersAdapter);
		} else {
			joinUsersAdapter = new JoinUserAdapter(postDetail.getHadApplyUsers(), PostDetailActivity.this);
			hadJoinedGrid.setAdapter(joinUsersAdapter);
		}

		likeCount = postDetail.getLikeRate();
		praiseCountText.setText(likeCount + "");


		// 检查活动是否已经结束
		Integer actState = postDetail.getActState();
		// With actState 1 the date checks below are skipped entirely.
		if (actState != null && actState == 1) {
			timeSurplusVoteText.setText(R.string.already_end);
			voteButton.setBackgroundColor(Color.GRAY);
			voteButton.setClickable(false);
			voteButton.setText(R.string.activity_end);
		} else {

			// 检查是否未开始
			String startDate = postDetail.getStartDate();
			if (!TextUtils.isEmpty(startDate)) {
				long startDa = DateUtils.parseDateTime(startDate, "yyyy-MM-dd'T'HH:mm:ss+08:00");
				long nowTime = DateUtils.currentDate().getTime();
				long start = nowTime - startDa;
				if (start < 0) {
					voteButton.setText(R.string.activity_not_started);
					voteButton.setClickable(false);
					voteButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ToastUtils.showRes(PostDetailActivity.this, R.string.activity_not_started_hint);
						}
					});
				} else {
					// A bind before the start put the not-started listener on the button.
					voteButton.setText(R.string.apply_to);
					voteButton.setOnClickListener(this);
				}
			}


			String endDate = postDetail.getEndDate();
			if (!TextUtils.isEmpty(endDate)) {
				long endDa = DateUtils.parseDateTime(endDate, "yyyy-MM-dd'T'HH:mm:ss+08:00");
				timeSurplusVoteText.setText(DateUtils.formatCountdown(postDetail.getEndDate()));
				long nowTime = DateUtils.currentDate().getTime();
				long end = endDa - nowTime;
				if (end < 0) {
					timeSurplusVoteText.setText((R.string.already_end));
					voteButton.setBackgroundColor(Color.GRAY);
					voteButton.setClickable(false);
					voteButton.setText(R.string.activity_end);
				}
			}


			// 检查是否过了报名截至日期
			String regEndDate = postDetail.getRegEndDate();
			if (!TextUtils.isEmpty(regEndDate)) {
				// The deadline uses a date-only pattern with the literal "+08:00". Once now passes
				// it the button reads as past the deadline, even when the activity's end date has
				// not come yet.
				long regDate = DateUtils.parseDateTime(regEndDate, "yyyy-MM-dd+08:00");
				long nowTime = DateUtils.currentDate().getTime();
				long regTime = regDate - nowTime;
				if (regTime < 0) {
					voteButton.setBackgroundColor(Color.GRAY);
					voteButton.setClickable(false);
					voteButton.setText(R.string.apply_the_deadline);
				}
			}

		}
		Integer cmtCount = postDetail.getComments();
		if (cmtCount != null) {
			cmtCountText.setText(cmtCount + "");
		} else {
			cmtCountText.setText("0");
		}

		// A recorded signup wins over every date check above and grays the button with the
		// already-applied text.
		if (postDetail.isHadSignup()) {
			voteButton.setBackgroundColor(Color.GRAY);
			voteButton.setClickable(false);
			voteButton.setText(R.string.already_apply);
		}
		// Same rule as for trials: the count row is shown only when hadCount is positive.
		int hadCount = postDetail.getHadCount();

		if (hadCount > 0) {
			tryCountLayout.setVisibility(View.VISIBLE);
			trySumCountText.setText(hadCount + "");
		} else {

			tryCountLayout.setVisibility(View.GONE);
		}

		tryCountView.setContent(postDetail.getActNnt() + "");
		successCountView.setContent(postDetail.getSuccessCount() + "");

		applyPersonsCountText.setText(postDetail.getActNnt() + "");
		titleText.setText(postDetail.getPostTitle());
		likeState = postDetail.getIsLikeInt();
		if (likeState == 1) {
			praiseButton.setBackgroundResource(R.drawable.praise_count);
		} else {
			praiseButton.setBackgroundResource(R.drawable.praise_count_before);
		}

		favoriteState = postDetail.getIsFavoriteInt();
		if (favoriteState == 1) {
			collectButton.setBackgroundResource(R.drawable.collect_down);
		} else {
			collectButton.setBackgroundResource(R.drawable.collect);
		}

		this.postTitle = postDetail.getPostTitle();
		postAbstract = postDetail.getPostAbstract();

		// 发帖人信息
		if (postDetail.getPublisher() != null) {
			String userName = postDetail.getPublisher().getName();
			if (!TextUtils.isEmpty(userName)) {
				userNameText.setText(userName);
			}
			String photo = postDetail.getPublisher().getPhoto();

			Glide.with(this).load(photo).placeholder(R.drawable.member_icon).error(R.drawable.member_icon).fallback(R.drawable.member_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(userHead);
		} else {

			if (postDetail.getPublisherId() == 1) {// 平台发布
				userNameText.setText(R.string.xiaomeng_platform);
				userHead.setImageResource(R.drawable.user_header);
			} else {// 匿名用户
				userNameText.setText(R.string.niming);
				userHead.setImageResource(R.drawable.member_icon);
			}
		}

		if (PrefUtils.get(this, "login_type", "").equals("b")) {
			voteButton.setBackgroundColor(Color.GRAY);
			voteButton.setClickable(false);
		}
		// 隐藏等级和勋章
		levelLayout.setVisibility(View.GONE);
		medalCountText.setVisibility(View.GONE);

		// 评论

		commentAdapter.setItems(postDetail.getPostCommentses());
		commentAdapter.notifyDataSetChanged();
		updateLoadMoreState(commentAdapter.getItems().size(), commentAdapter.getItems().size(), 5);
	}

	/**
	 * 绑定投票详情
	 */
	private void bindVoteDetail() {
		// Vote binder. The publisher block, stats and joined grid are always bound. The button
		// state, the option percentages, the option list and the comments are bound only when a
		// start date is present and parses.
		if (postDetail.getPublisher() != null) {
			String userName = postDetail.getPublisher().getName();
			if (!TextUtils.isEmpty(userName)) {
				userNameText.setText(userName);
			}
			String photo = postDetail.getPublisher().getPhoto();
			Glide.with(this).load(photo).placeholder(R.drawable.member_icon).error(R.drawable.member_icon).fallback(R.drawable.member_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(userHead);
		} else {

			if (postDetail.getPublisherId() == 1) {// 平台发布
				userNameText.setText(R.string.xiaomeng_platform);
				userHead.setImageResource(R.drawable.user_header);
			} else {// 匿名用户
				userNameText.setText(R.string.niming);
				userHead.setImageResource(R.drawable.member_icon);
			}
		}

		levelLayout.setVisibility(View.GONE);
		userLevelText.setVisibility(View.INVISIBLE);
		medalCountText.setVisibility(View.INVISIBLE);

		String postPosition = postDetail.getPostPosition();
		if (postPosition != null && postPosition.length() > 0) {
			if (postPosition.contains("|")) {
				String position = RegionUtils.getProvince(postPosition, "\\|");
				locationText.setText(position);
			} else {
				locationText.setText(postPosition);
			}
		}

		titleText.setText(postDetail.getPostTitle());

		likeCount = postDetail.getLikeRate();
		praiseCountText.setText(likeCount + "");
		cmtCountText.setText(postDetail.getComments() + "");

		likeState = postDetail.getIsLikeInt();
		if (likeState == 1) {
			praiseButton.setBackgroundResource(R.drawable.praise_count);
		} else {
			praiseButton.setBackgroundResource(R.drawable.praise_count_before);
		}

		favoriteState = postDetail.getIsFavoriteInt();
		if (favoriteState == 1) {
			collectButton.setBackgroundResource(R.drawable.collect_down);
		} else {
			collectButton.setBackgroundResource(R.drawable.collect);
		}


		loadPostText();
		this.postTitle = postDetail.getPostTitle();
		postAbstract = postDetail.getPostAbstract();

		// Both counts show getActNnt, which the percentage calculation below also uses as the
		// total.
		userCountText.setText(postDetail.getActNnt() + "");
		voteSumText.setText(postDetail.getActNnt() + "");

		joinUsersAdapter = new JoinUserAdapter(postDetail.getHadJoinUsers(), PostDetailActivity.this);
		joinUsersGrid.setAdapter(joinUsersAdapter);

		String startDate = postDetail.getStartDate();
		Date startDa = TextUtils.isEmpty(startDate) ? null : DateUtils.parseDate(startDate, "yyyy-MM-dd'T'HH:mm:ss+08:00");
		if (startDa != null) {
			// 检查活动是否已经结束
			Integer actState = postDetail.getActState();
			if (actState != null && actState == 1) {

				voteEndTimeText.setText(R.string.already_end);
				timeSurplusVoteText.setText(R.string.already_end);

				voteButton.setClickable(false);
				voteButton.setBackgroundColor(Color.GRAY);
				voteButton.setText(R.string.activity_end);
			} else {

				Date nowDate = DateUtils.currentDate();
				// Same pattern as the other binders: the not-started listener shows a hint and
				// also makes the button clickable again.
				if (nowDate.before(startDa)) {// 检查是否未开始
					voteButton.setText(R.string.activity_not_started);
					voteButton.setClickable(false);
					voteButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ToastUtils.showRes(PostDetailActivity.this, R.string.activity_not_started_hint);
						}
					});
				} else {
					// 剩余时间
					// A bind before the start put the not-started listener on the button.
					voteButton.setOnClickListener(this);

					String endDate = postDetail.getEndDate();
					if (!TextUtils.isEmpty(endDate)) {
						// The end time is displayed as yyyy-MM-dd HH:mm. endTime is now minus the
						// end, so a positive value means ended, e.g. an 18:00 end seen at 19:00
						// gives plus one hour.
						long endDa = DateUtils.parseDateTime(endDate, "yyyy-MM-dd'T'HH:mm:ss+08:00");
						voteEndTimeText.setText(DateUtils.formatMillis(endDa, "yyyy-MM-dd HH:mm"));
						long endTime = DateUtils.currentDate().getTime() - endDa;
						if (endTime > 0) {

							timeSurplusVoteText.setText((R.string.already_end));
						} else {
							timeSurplusVoteText.setText(DateUtils.formatCountdown(endDate));
						}
						// The button follows the status text by comparing it with the
						// already-ended string, so the two always agree.
						if (timeSurplusVoteText.getText().toString().equals(getString(R.string.already_end))) {
							voteButton.setClickable(false);
							voteButton.setBackgroundColor(Color.GRAY);
							voteButton.setText(R.string.activity_end);
						} else {
							voteButton.setClickable(true);
							voteButton.setText(R.string.vote);
						}
					}
				}
			}
			// 选项放入
			List<PostDetail.Vote> votes = postDetail.getVotingList();
			// Each option's percentage is its vote count over getActNnt, truncated by the int
			// cast: 3 of 8 votes is 37.5, stored as 37.
			for (int i = 0; i < votes.size(); i++) {
				PostDetail.Vote vote = votes.get(i);
				vote.votRate = (int) ((((double) vote.votCount) / postDetail.getActNnt()) * 100);
			}
			// Having voted shows the result adapter and disables the button; otherwise the
			// selectable VoteAdapter is used, whose checked row onClick maps back into
			// getVotingList by index.
			if (postDetail.isHadSignup()) {
				voteButton.setText(R.string.already_vote);
				voteButton.setEnabled(false);
				voteButton.setBackgroundColor(Color.GRAY);
				VoteResultAdapter afterAdapter = new VoteResultAdapter(votes, this);
				voteOptionList.setAdapter(afterAdapter);
				afterAdapter.notifyDataSetChanged();

			} else {
				voteButton.setEnabled(true);
				VoteAdapter optionAdapter = new VoteAdapter(votes, this);
				voteOptionList.setAdapter(optionAdapter);
				optionAdapter.notifyDataSetChanged();
			}

			// 评论

			commentAdapter.setItems(postDetail.getPostCommentses());
			commentAdapter.notifyDataSetChanged();
			updateLoadMoreState(commentAdapter.getItems().size(), commentAdapter.getItems().size(), 5);
		}

		// Same override as the other binders for a login_type of "b".
		if (PrefUtils.get(this, "login_type", "").equals("b")) {
			voteButton.setBackgroundColor(Color.GRAY);
			voteButton.setClickable(false);
		}
	}

	/**
	 * 绑定普通详情
	 */
	private void bindNormalDetail() {

		// 普通帖子
		if (this.postType == 0) {// 普通帖子
			// The author block is filled for type 0 only; type 5 hid it in setupNormalLayout.
			Publisher publisher = postDetail.getPublisher();
			if (publisher != null) {
				Glide.with(this).load(publisher.getPhoto()).placeholder(R.drawable.member_icon).error(R.drawable.member_icon).fallback(R.drawable.member_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(userHead);
				userNameText.setText(publisher.getName());
				// A publisher userId below 1 hides the level and medal views.
				if (publisher.getUserId() < 1) {
					levelLayout.setVisibility(View.GONE);
					medalCountText.setVisibility(View.GONE);
				}
				Integer userLevel = publisher.getLevel();
				if (userLevel != null) {
					userLevelText.setText(userLevel + "");
				} else {
					userLevelText.setVisibility(View.INVISIBLE);
				}
				Integer medal = publisher.getMedalCount();
				// A null or zero medal count hides the medal number.
				if (null != medal && medal != 0) {
					medalCountText.setText(medal + "");
				} else {
					medalCountText.setVisibility(View.INVISIBLE);
				}
			} else {
				// Without a publisher object, postSource 1 or 4 shows the platform name; any other
				// source shows the anonymous label. Both cases hide level and medal.
				if (postDetail.getPostSource() == 1 || postDetail.getPostSource() == 4) { // 平台发布
					userNameText.setText(R.string.xiaomeng_platform);
					{
						levelLayout.setVisibility(View.GONE);
						medalCountText.setVisibility(View.GONE);
						userLevelText.setVisibility(View.INVISIBLE);
					}
					userHead.setImageResource(R.drawable.user_header);
				} else {
					userNameText.setText(R.string.niming);
					// 隐藏信息
					{
						levelLayout.setVisibility(View.GONE);
						medalCountText.setVisibility(View.GONE);
						userLevelText.setVisibility(View.INVISIBLE);
					}
					userHead.setImageResource(R.drawable.member_icon);
				}
			}

			String postPosition = postDetail.getPostPosition();
			// A position ending in "_0" is shown blank. Other positions follow the same "|"
			// handling as the other binders.
			if (!TextUtils.isEmpty(postPosition) && postPosition.endsWith("_0")) {
				locationText.setText("");
			} else if (postPosition != null && postPosition.length() > 0) {
				if (postPosition.contains("|")) {
					String position = RegionUtils.getProvince(postPosition, "\\|");
					locationText.setText(position);
				} else {
					locationText.setText(postPosition);
				}
			}
			int isHot = postDetail.getIsHot();
			if (isHot == 0) {
				hotIcon.setVisibility(View.GONE);
			} else {
				hotIcon.setVisibility(View.VISIBLE);
			}
			int isHighLight = postDetail.getIsHighlight();
			if (isHighLight == 0) {
				essenceIcon.setVisibility(View.GONE);
			} else {
				essenceIcon.setVisibility(View.VISIBLE);
			}
			// publishTime is used, or relTime when publishTime is empty, and it is shown as
			// yyyy-MM-dd HH:mm. relTimeText is looked up only for type 0, which matches this
			// branch.
			String timeDate = TextUtils.isEmpty(postDetail.getPublishTime()) ? postDetail.getRelTime() : postDetail.getPublishTime();
			Date time = DateUtils.parseDate(timeDate, "yyyy-MM-dd'T'HH:mm:ss+08:00");
			relTimeText.setText(DateUtils.formatDate(time, "yyyy-MM-dd HH:mm"));
			LogUtils.d("postDetail text = " + postDetail.getPostText());
		}

		// channelTitleText is assigned only for type 5 in setupNormalLayout.
		if (this.postType == 5) {// 频道
			channelTitleText.setText(postDetail.getPostTitle());
		}

		titleText.setText(postDetail.getPostTitle());

		likeCount = postDetail.getLikeRate();
		praiseCountText.setText(likeCount + "");
		cmtCountText.setText(postDetail.getComments() + "");

		likeState = postDetail.getIsLikeInt();
		if (likeState == 1) {
			praiseButton.setBackgroundResource(R.drawable.praise_count);
		} else {
			praiseButton.setBackgroundResource(R.drawable.praise_count_before);
		}

		favoriteState = postDetail.getIsFavoriteInt();
		if (favoriteState == 1) {
			collectButton.setBackgroundResource(R.drawable.collect_down);
		} else {
			collectButton.setBackgroundResource(R.drawable.collect);
		}


		loadPostText();

		this.postTitle = postDetail.getPostTitle();
		this.postAbstract = postDetail.getPostAbstract();

		// 评论

		commentAdapter.setItems(postDetail.getPostCommentses());
		commentAdapter.notifyDataSetChanged();
		updateLoadMoreState(commentAdapter.getItems().size(), commentAdapter.getItems().size(), 5);
	}

	// 显示帖子文本
	private void loadPostText() {
		// Chooses between the WebView and the TextView. Empty text leaves both as they are.
		String postText = postDetail.getPostText();
		if (!TextUtils.isEmpty(postText)) {

			// Text with "<" and any of the listed markers goes to the WebView; other tagged text
			// loses only its <p> and </p> tags. Example: "<p>Hi</p>" shows Hi in the TextView,
			// "<p>Hi<br></p>" goes to the WebView, and "<b>x</b>" is displayed with its tags as
			// written.
			if (postText.contains("<")) {

				if (postText.contains("<img") || postText.contains("style") || postText.contains("href") || postText.contains("<a") || postText.contains("<br")
						|| postText.contains("<span") || postText.contains("<div")) {
					contentWebView.setVisibility(View.VISIBLE);
					contentText.setVisibility(View.GONE);
					CookieUtil.configure(contentWebView.getSettings());
					postText = HtmlImageUtils.resizeHtmlImages(postText);
					// With a null base URL the page's origin is about:blank, so only absolute
					// image and link URLs resolve.
					contentWebView.loadDataWithBaseURL(null, postText, "text/html", "utf-8", null);
				} else {// 只有<p>标签，直接替换为空
					String text = postText.replace("<p>", "").replace("</p>", "");
					contentText.setVisibility(View.VISIBLE);
					contentWebView.setVisibility(View.GONE);
					contentText.setText(text);
				}

			} else {// 纯文本
				contentText.setVisibility(View.VISIBLE);
				contentWebView.setVisibility(View.GONE);
				contentText.setText(postText);
			}
		}
	}

	/**
	 * The spinner is stopped at once rather than when the response arrives. The reload then
	 * rebinds the header and the first comments.
	 */
	@Override
	public void onRefresh() {
		refreshLayout.setRefreshing(false);
		loadPostDetail();
	}

	/**
	 * Leaves RESULT_OK only when something changed, so the caller refreshes only then.
	 */
	@Override
	public void onBackPressed() {
		if (hasChanged) {// 刷新之前页面
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	/**
	 * One handler switches on the view id. intent is created up front and filled only by the cases
	 * that open another screen.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.bt_back_channal:
			case R.id.bt_close:
			case R.id.bt_back:
				if (hasChanged) {// 刷新之前页面
					setResult(RESULT_OK);
				}
				finish();
				break;
			case R.id.btn_vote: // 投票
				// What the action button does depends on postType; setupNormalLayout and the
				// binders set its label for each type.
				switch (postType) {
					case 2:// 投票
						if (postDetail != null) {// 活动状态

							// 时间
							Date startDate = TextUtils.isEmpty(postDetail.getStartDate()) ? null : DateUtils.parseDate(postDetail.getStartDate(), "yyyy-MM-dd'T'HH:mm:ss+08:00");
							Date endDate = TextUtils.isEmpty(postDetail.getEndDate()) ? null : DateUtils.parseDate(postDetail.getEndDate(), "yyyy-MM-dd'T'HH:mm:ss+08:00");
							Date nowDate = DateUtils.currentDate();


							// Dates are checked again at tap time, so a start or end crossed while
							// the screen stayed open is caught. A crossed boundary only relabels
							// the button and, before the start, shows a toast.
							if (postDetail.getActState() != null && postDetail.getActState() == 1) {
								voteButton.setText(R.string.activity_end);
							} else if (startDate != null && nowDate.before(startDate)) {
								voteButton.setText(R.string.activity_not_started);
								Toast.makeText(PostDetailActivity.this, R.string.activity_not_started_hint, Toast.LENGTH_SHORT).show();
							} else if (endDate != null && nowDate.after(endDate)) {
								voteButton.setText(R.string.activity_end);
							} else {
								// INVALID_POSITION means no option is selected. The checked row index is also
								// the index into getVotingList, so both must keep the same order.
								int checkedPosition = voteOptionList.getCheckedItemPosition();
								LogUtils.e("投票选项：" + checkedPosition);
								if (checkedPosition == AdapterView.INVALID_POSITION) {
									Toast.makeText(PostDetailActivity.this, getString(R.string.select_vote_item), Toast.LENGTH_SHORT).show();
									LogUtils.d(getString(R.string.select_vote_item));
								} else {

									submitVote(postDetail.getVotingList().get(checkedPosition).detId, postId);
								}
							}
						}
						break;
					case 3:// 报名操作
						intent.setClass(this, OnLineApplyActivity.class);
						intent.putExtra("postId", postId);
						intent.putExtra("name", "在线报名");
						startActivityForResult(intent, requestCode);
						break;
					case 4:// 试客报名申请操作
						// A cached user whose level is below memberLevel gets a toast and stays,
						// e.g. memberLevel 3 against level 2. Without a cached user the check is
						// skipped and the application screen opens.
						UserInfo userInfo = UserInfoCache.getInstance().loadUser(this);
						LogUtils.e("当前登陆的用户信息：" + userInfo);
						if (userInfo != null) {
							int nowUserLevel = userInfo.getLevel();
							LogUtils.d("http nowUserLevel:" + nowUserLevel);
							if (memberLevel > nowUserLevel) {
								ToastUtils.show2(this, getString(R.string.apply_nees) + memberLevel
										+ getString(R.string.make_jindou));
								return;
							}
						}


						intent.setClass(this, OnLineTrialActivity.class);
						intent.putExtra("postId", postId);
						intent.putExtra("name", "在线申请");
						startActivityForResult(intent, requestCode);
						break;

					// Types 0 and 5 have no action; a tap hides the button.
					default:
						voteButton.setVisibility(View.GONE);
						break;
				}
				break;
			case R.id.ib_add_photo:
				String commentText = commentInput.getText().toString();
				// Counts the images already embedded in the comment text and lets the picker add
				// only the rest of three, e.g. one present asks for two.
				int addCount = BitmapUtil.countImages(commentText);// 已添加图片张数

				if (addCount >= 3) {
					ToastUtils.showRes(this, R.string.max_img_count);// 最多允许添加3张
					break;
				} else {
					pickPhotos(3 - addCount);
				}
				break;
			case R.id.bt_send_comment:// 发送评论
				sendComment();
				break;
			case R.id.fab_top_hui:
				// Jumps to position 0, which is the header.
				commentListView.setSelection(0);
				break;
			case R.id.fab_cmt_count:// 显示评论输入框
			case R.id.btn_post_detail_cmt:
			case R.id.tv_post_detail_cmt_count:
				if (postDetail != null) {
					int isComments = postDetail.getIsComments();
					// Types 0 and 5 always accept comments; other types need a non-zero
					// getIsComments. Removed posts and banned users are refused. An empty
					// replyPrefix makes a top-level comment.
					if (postType == 0 || postType == 5 || isComments != 0) {
						if (postDetail.getDelFlag() == 1) {
							ToastUtils.showRes(this, R.string.post_already_removed);
						} else if (UserInfoCache.getInstance().loadUser(this).getBan_to_post().equals("1")) {
							ToastUtils.showRes(this, R.string.you_have_been_banned);
						} else {
							replyPrefix = "";
							showCommentInput();
						}
					} else {
						ToastUtils.showRes(this, R.string.post_not_allow_comments);
					}
				}
				break;

			case R.id.rl_footer:
				showLoading();
				// While trial reports are shown the footer pages through loadMoreTrials; otherwise
				// it appends comments from the current count, but only after a detail has loaded.
				if (postType == 4 && showTrialReport) {
					loadMoreTrials(trialAdapter.getItems().size());// 试客类型帖子，试用报告列表请求更多
				} else if (postDetail != null) {// 帖子详情已加载
					loadComments(commentAdapter.getItems().size(), true);
				}
				break;
			case R.id.hdv_try_count:
				// Selects joined users: highlights this view, clears the other and updates the
				// grid and hint without a reload. The flag keeps the choice for the next bind.
				tryCountView.setBackground(R.drawable.person_red_horizon);
				successCountView.setBackground(R.drawable.white_bg);
				showApplyUsers = false;
				joinUsersAdapter.setItems(postDetail.getHadJoinUsers());
				joinUsersAdapter.notifyDataSetChanged();

				if (postDetail.getActNnt() > 0) {
					remindText.setVisibility(View.INVISIBLE);
				} else {

					remindText.setVisibility(View.VISIBLE);
					remindText.setText("");
				}
				break;
			case R.id.had_success_count:

				// Selects successful applicants, with the not-audited hint when there are none.
				successCountView.setBackground(R.drawable.person_red_horizon);
				tryCountView.setBackground(R.drawable.white_bg);

				showApplyUsers = true;
				joinUsersAdapter.setItems(postDetail.getHadApplyUsers());
				joinUsersAdapter.notifyDataSetChanged();

				if (postDetail.getSuccessCount() > 0) {
					remindText.setVisibility(View.INVISIBLE);
				} else {
					remindText.setVisibility(View.VISIBLE);
					remindText.setText(R.string.list_not_audit);
				}

				break;

			case R.id.rb_comment:
				// Switches back to comments only if reports were showing; otherwise it does
				// nothing.
				if (showTrialReport) {
					showTrialReport = false;
					trialReportRadio.setTextColor(Color.BLACK);
					commentListView.setAdapter(commentAdapter);
				}
				break;
			case R.id.rb_trial_report:
				// Showing reports also forces the send-report button visible; its clickability
				// stays as the binder set it.
				showTrialReport = true;
				sendTrialButton.setVisibility(View.VISIBLE);
				trialReportRadio.setTextColor(getResources().getColor(R.color.text_light_red_color));
				commentListView.setAdapter(trialAdapter);
				break;
			case R.id.bt_send_trial:// 发送试用报告
				// Opened with requestCode, so a RESULT_OK return from the report screen reloads
				// the detail.
				intent.setClass(this, SendTrialReportActivity.class);
				intent.putExtra("postId", postId);
				LogUtils.d("http postId---" + postId);
				startActivityForResult(intent, requestCode);
				break;
			case R.id.bt_tab1:// 查看全部
				if (postDetail != null) {// 帖子详情已加载
					// Both tabs restyle the pair, set commentTab and reload the first comment page
					// in place of the current items. The new value also applies to later detail
					// loads and to the share link.
					tabAllButton.setBackgroundResource(R.drawable.shape_see_post_all_pressed);
					tabAllButton.setTextColor(getResources().getColor(R.color.text_light_red_color));
					tabHostButton.setBackgroundResource(R.drawable.shape_see_post_host_unpressed);
					tabHostButton.setTextColor(getResources().getColor(R.color.text_white_color));
					commentTab = 0;

					commentAdapter.setHost(false);
					loadComments(0, false);// 查看全部
				}
				break;
			case R.id.bt_tab2://查看楼主
				if (postDetail != null) {// 帖子详情已加载
					tabAllButton.setBackgroundResource(R.drawable.shape_see_post_all_unpressed);
					tabAllButton.setTextColor(getResources().getColor(R.color.text_white_color));
					tabHostButton.setBackgroundResource(R.drawable.shape_see_post_host_pressed);
					tabHostButton.setTextColor(getResources().getColor(R.color.text_light_red_color));
					commentTab = 1;

					commentAdapter.setHost(true);
					loadComments(0, false);     //查看楼主
				}
				break;
			case R.id.btn_post_detail_collect:// 收藏
			case R.id.tv_post_favorite:
				toggleCollect();
				break;
			case R.id.iv_post_share:
			case R.id.tv_post_share:
				sharePost();
				break;
			case R.id.tv_post_detail_praise_count:// 赞
			case R.id.btn_post_detail_praise:
				togglePraise();
				break;
			case R.id.iv_post_user_head:// 查看帖子发帖人信息
				// The personal space opens only for a publisher whose getMendianId is non-zero,
				// using that publisher's userId.
				if (postDetail.getPublisher() != null) {// 有门店ID才进入个人主页
					if (postDetail.getPublisher().getMendianId() != 0) {
						intent.setClass(this, PersonalSpaceActivity.class);
						intent.putExtra("userId", postDetail.getPublisher().getUserId());
						startActivity(intent);
					}
				}
				break;
			case R.id.btn_post_operation:// 帖子操作
				showPostOperations();
				break;
		}
	}

	/**
	 * 投票
	 */
	private void submitVote(int detId, long postId) {
		// Sends the chosen option's detId. On success the button is locked at once and the detail
		// reloaded, so that the vote binder can switch to the result list when the detail reports
		// the vote.
		VotingSignupRequest.signUpVoting(this, detId + "", postId + "", new Callback<Result>() {
			@Override
			public void onResult(Result result) {
				if (result != null) {
					if (result.getResult().equals("success")) {
						voteButton.setText(R.string.already_vote);
						voteButton.setClickable(false);
						voteButton.setBackgroundColor(Color.GRAY);
						loadPostDetail();
					}
				}
			}
		});
	}

	/**
	 * 发送评论
	 */
	private void sendComment() {
		String comments = commentInput.getText().toString().trim();
		// checkCommentInput validates the trimmed text. The text sent is then rebuilt from the
		// untrimmed input, with replyPrefix in front.
		if (checkCommentInput(comments, commentInput)) {
			SendComment comment = new SendComment();
			comment.setPostId(postDetail.getPostId() + "");
			comment.setPostType(postDetail.getPostType());
			// The cached user's top shop address is attached as the comment position only when it
			// is non-empty.
			String position = UserInfoCache.getInstance().loadUser(this).getTop_shop_addr();
			if (!TextUtils.isEmpty(position)) {
				comment.setCommPosition(position);
			}

			String commentText = replyPrefix + commentInput.getText().toString();

			// Removes every bracketed run without nested brackets, so "ok[a] fine" becomes "ok
			// fine". The reply prefix uses full-width brackets and survives. Pictures come
			// separately from extractPicPaths.
			commentText = commentText.replaceAll("\\[([^\\[\\]]+)\\]", "");
			comment.setCommText(commentText);// 评论文字
			comment.setCommentPics(extractPicPaths(commentInput));// 评论图片
			// On success the input is cleared and hidden, and the detail is reloaded so that the
			// new comment and its count appear.
			PostSender.getInstance().send(this, true, comment, new Callback<Result>() {
				@Override
				public void onResult(Result result) {
					if (result != null) {
						if (result.getResult().equals("success")) {
							ToastUtils.showRes(PostDetailActivity.this, R.string.comment_success);
							hasChanged = true;
							hideCommentInput(true);
							loadPostDetail();
						}
					}
				}
			});
		}
	}

	/**
	 * 展示 输入评论框和输入法
	 */
	public void showCommentInput() {
		// Both floating buttons are hidden while the box is open. toggleSoftInput toggles, so it
		// opens the keyboard only if it was closed.
		commentLayout.setVisibility(View.VISIBLE);
		commentFab.setVisibility(View.GONE);
		topFab.setVisibility(View.GONE);
		commentInput.requestFocus();
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏 输入评论框和输入法
	 *
	 * @param isCleantext 是否清除评论框输入的文字
	 */
	public void hideCommentInput(boolean isCleantext) {
		// Restores both floating buttons; the text is cleared only after a sent comment.
		inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
		commentLayout.setVisibility(View.GONE);
		commentFab.setVisibility(View.VISIBLE);
		topFab.setVisibility(View.VISIBLE);
		if (isCleantext) {
			commentInput.setText("");
		}
	}

	/**
	 * PostDetail 的头部信息
	 */
	private View bindHeaderViews(View convertView) {

		// Looks up the header views shared by all list types into fields and makes this activity
		// their click listener. The lookups specific to a type run only for types 0 and 2, so
		// those fields stay null for the other types.
		contentText = (TextView) convertView.findViewById(R.id.tv_post_context);
		userHead = (CircularImage) convertView.findViewById(R.id.iv_post_user_head);
		userHead.setOnClickListener(this);
		userNameText = (TextView) convertView.findViewById(R.id.tv_post_user_name);
		locationText = (TextView) convertView.findViewById(R.id.tv_post_user_location);
		titleText = (TextView) convertView.findViewById(R.id.tv_post_detail_title_normal);
		contentWebView = (WebView) convertView.findViewById(R.id.web_post_context);
		levelLayout = (LinearLayout) convertView.findViewById(R.id.ll_level);
		if (postType == 0) {
			relTimeText = (TextView) convertView.findViewById(R.id.tv_post_detail_rel_time_normal);
		}
		if (postType == 2) {
			// Overwrites the injected field with the view from the vote header.
			timeSurplusVoteText = (TextView) convertView.findViewById(R.id.tv_post_detail_time_surplus_normal);
			voteEndTimeText = (TextView) convertView.findViewById(R.id.tv_vote_end_time);
			joinUsersGrid = (GridView) convertView.findViewById(R.id.gv_had_join_users);
			userCountText = (TextView) convertView.findViewById(R.id.tv_user_count);
			voteSumText = (TextView) convertView.findViewById(R.id.tv_post_detail_vote_sum);
			voteOptionList = (ListView) convertView.findViewById(R.id.lv_vote_option);
		}
		userLevelText = (TextView) convertView.findViewById(R.id.tv_post_user_level);
		medalCountText = (TextView) convertView.findViewById(R.id.tv_post_user_dedal_num);
		operationButton = (Button) convertView.findViewById(R.id.btn_post_operation);
		operationButton.setOnClickListener(this);

		praiseCountText = (TextView) convertView.findViewById(R.id.tv_post_detail_praise_count);
		cmtCountText = (TextView) convertView.findViewById(R.id.tv_post_detail_cmt_count);
		favoriteText = (TextView) convertView.findViewById(R.id.tv_post_favorite);
		collectButton = (Button) convertView.findViewById(R.id.btn_post_detail_collect);
		this.praiseButton = (Button) convertView.findViewById(R.id.btn_post_detail_praise);
		cmtButton = (Button) convertView.findViewById(R.id.btn_post_detail_cmt);
		shareIcon = (ImageView) convertView.findViewById(R.id.iv_post_share);
		shareLabel = (TextView) convertView.findViewById(R.id.tv_post_share);
		hotIcon = (ImageView) convertView.findViewById(R.id.iv_lv_post_hot);
		essenceIcon = (ImageView) convertView.findViewById(R.id.iv_lv_post_jing);

		praiseCountText.setOnClickListener(this);
		cmtCountText.setOnClickListener(this);
		favoriteText.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		praiseButton.setOnClickListener(this);
		cmtButton.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
		shareLabel.setOnClickListener(this);

		return convertView;
	}

	/**
	 * 分享帖子
	 */
	private void sharePost() {
		// ClickThrottle drops a repeated tap. Removed posts only show a toast.
		if (ClickThrottle.isRepeatClick()) {
			return; // 防止重复点击
		} else if (postDetail != null) {
			if (postDetail.getDelFlag() == 1) {
				ToastUtils.showRes(this, R.string.post_already_removed);
			} else {
				shareAction = new ShareAction(this);
				String imageUrl = "";
				// The first entry of the comma-separated photo list becomes the share image. If
				// splitting leaves no entries, as for a string of commas only, the raw value is
				// used.
				if (postDetail.getPostPhoto() != null && postDetail.getPostPhoto().length() > 0) {
					String[] pathPics = postDetail.getPostPhoto().split(",");
					if (pathPics.length > 0) {
						imageUrl = pathPics[0];
					} else {
						imageUrl = postDetail.getPostPhoto();
					}
				}
				// The link base is the PostShareUrl preference, or SHARE_URL when it is absent. An
				// empty abstract is replaced by the title before sharing.
				String webUrl = buildWebUrl((String) PrefUtils.get(this, "PostShareUrl", AppConstants.SHARE_URL), postId + "", commentTab + "", postType + "");

				// 摘要为空的情况
				if (TextUtils.isEmpty(postAbstract)) {
					this.postAbstract = postTitle;
				}

				sharePost(shareAction, postTitle, postAbstract, webUrl, imageUrl, postDetail.getPostId() + "", postDetail.getPostType());
			}
		}
	}

	public String buildWebUrl(String url, String postId, String commentTab, String postType) {
		// Plain concatenation with no encoding: base, postId 12, tab 0 and type 2 give
		// base?postId=12&isHost=0&postType=2.
		return url + "?postId=" + postId + "&isHost=" + commentTab + "&postType=" + postType;
	}

	// 选择照片及子页面返回回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 9 returns the picked photo paths under all_path, which are inserted into the
		// comment input. The box and keyboard are reopened 300 ms later by a Handler on the main
		// thread.
		if (requestCode == 9 && resultCode == RESULT_OK && null != data) {
			String[] paths = data.getStringArrayExtra("all_path");
			insertPicSpans(paths, commentInput);

			// 延迟显示评论框和输入法
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					commentLayout.setVisibility(View.VISIBLE);
					commentFab.setVisibility(View.GONE);
					topFab.setVisibility(View.GONE);
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					commentInput.requestFocus();
				}
			}, 300L);
		}

		// A RESULT_OK from the apply, trial-apply or send-report screen reloads the detail.
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			loadPostDetail();
		}
	}

	/**
	 * Post操作：举报，收藏，删除
	 */
	private void showPostOperations() {
		// Removed posts only show a toast. Otherwise a bottom dialog opens whose second item is
		// labelled collect or cancel-collect from postDetail's favorite flag.
		if (postDetail != null) {
			if (postDetail.getDelFlag() == 1) {
				ToastUtils.showRes(this, R.string.post_already_removed);
			} else {
				final Intent intent = new Intent();
				// The owner, matched by publisherId against the cached user's id, gets a third
				// item for deleting; other users get only report and collect.
				if (postDetail.getPublisherId() == UserInfoCache.getInstance().loadUser(this).getUserid()) {
					String[] operations = new String[3];

					operations[0] = getString(R.string.report);

					if (postDetail.getIsFavoriteInt() == 0) {
						operations[1] = getString(R.string.collect);
					} else {
						operations[1] = getString(R.string.cancel_collect);
					}
					operations[2] = getString(R.string.delete);

					BottomOperationDialog bottomDialogPostOperation = new BottomOperationDialog(
							this, 3, operations);

					bottomDialogPostOperation.show();
					bottomDialogPostOperation.setOnOperationListener(new BottomOperationDialog.OperationListener() {
						@Override
						public void onCancel() {
						}

						@Override
						public void onFourthItemClick() {
						}

						@Override
						public void onFifthItemClick() {
						}

						@Override
						public void onThirdItemClick() {
							deletePost();// 删除帖子
						}

						@Override
						public void onSecondItemClick() {// 收藏
							toggleCollect();
						}

						@Override
						public void onFirstItemClick() {// 举报
							String repObjectName;
							if (postDetail.getPublisher() != null) {
								repObjectName = postDetail.getPublisher().getName();
							} else {
								if (postDetail.getPublisherId() == 1) {// 平台发布
									repObjectName = getString(R.string.xiaomeng_platform);
								} else {// 匿名用户
									repObjectName = getString(R.string.niming);
								}
							}
							int postType;
							// The report screen receives 1 for a type-0 post and 0 for every other
							// type.
							if (postDetail.getPostType() == 0) {
								postType = 1;
							} else {
								postType = 0;
							}
							intent.setClass(PostDetailActivity.this, ReportActivity.class);
							intent.putExtra("repObjectName", repObjectName);
							intent.putExtra("repObjectId", postDetail.getPublisherId());
							intent.putExtra("postId", postDetail.getPostId());
							intent.putExtra("commentId", 0);
							intent.putExtra("postType", postType);//原帖类型
							startActivity(intent);
						}
					});
				} else {
					String[] operations = new String[2];
					operations[0] = getString(R.string.report);
					if (postDetail.getIsFavoriteInt() == 0) {
						operations[1] = getString(R.string.collect);
					} else {
						operations[1] = getString(R.string.cancel_collect);
					}

					// Non-owner menu: the same report and collect handlers, with the third item
					// doing nothing.
					BottomOperationDialog bottomDialogPostOperation = new BottomOperationDialog(this, 2, operations);

					bottomDialogPostOperation.show();
					bottomDialogPostOperation.setOnOperationListener(new BottomOperationDialog.OperationListener() {
						@Override
						public void onCancel() {
						}

						@Override
						public void onFourthItemClick() {
						}

						@Override
						public void onFifthItemClick() {
						}

						@Override
						public void onThirdItemClick() {
						}

						@Override
						public void onSecondItemClick() {// 收藏
							toggleCollect();
						}

						@Override
						public void onFirstItemClick() {// 举报
							String repObjectName;
							if (postDetail.getPublisher() != null) {
								repObjectName = postDetail.getPublisher().getName();
							} else {
								if (postDetail.getPublisherId() == 1) {// 平台发布
									repObjectName = getString(R.string.xiaomeng_platform);
								} else {// 匿名用户
									repObjectName = getString(R.string.niming);
								}
							}
							int postType;
							if (postDetail.getPostType() == 0) {
								postType = 1;
							} else {
								postType = 0;
							}
							intent.setClass(PostDetailActivity.this, ReportActivity.class);
							intent.putExtra("repObjectName", repObjectName);
							intent.putExtra("repObjectId", postDetail.getPublisherId());
							intent.putExtra("postId", postDetail.getPostId());
							intent.putExtra("commentId", 0);
							intent.putExtra("postType", postType);//原帖类型
							startActivity(intent);
						}
					});
				}
			}
		}
	}

	/**
	 * 删除post
	 */
	public void deletePost() {
		// In this class it is called only from the owner's menu. It needs postDetail loaded, and
		// on success it leaves RESULT_OK and closes the screen.
		PostDeleter.deletePost(this, postDetail.getPostId() + "", postDetail.getPostType(), new Callback<Result>() {
			@Override
			public void onResult(Result result) {
				if (result != null) {
					if (result.getResult().equals("success")) {
						ToastUtils.showRes(PostDetailActivity.this, R.string.delete_success);
						hasChanged = true;
						setResult(RESULT_OK);
						finish();// 返回相关页面
					}
				}
			}
		});
	}
}
