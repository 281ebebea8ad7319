/*
 * Shows system and personal messages in two swipe-refresh lists inside a ViewPager, plus a web
 * view of shop messages that the second tab button shows in place of the lists. onCreate injects
 * views, builds pages, adapters and load-more footers in initViews, attaches listeners, then loads
 * the first page of both lists unless it was opened with TO_MESSAGE and no user is cached, in
 * which case it waits for the login result. Each load asks MessageApi for the page starting at its
 * offset, appends the result and advances the offset by the count received; a refresh resets
 * offset and list. When opened with TO_MESSAGE, leaving relaunches MainActivity with
 * FROM_MSG_CENTER so it skips its own routing.
 */
package com.draravex.o2o.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.adapter.MessageListAdapter;
import com.draravex.o2o.adapter.SystemMsgAdapter;
import com.draravex.o2o.adapter.ViewPagerAdapter;
import com.draravex.o2o.model.PersonMessage;
import com.draravex.o2o.model.SysMessage;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.api.ListCallback;
import com.draravex.o2o.api.MessageApi;
import com.draravex.o2o.util.PrefUtils;
import com.lidroid.xutils.ViewUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MessageCenterActivity extends PostBaseActivity {

	private ImageButton backButton;

	private Button tabSysButton;

	private Button tabPersonButton;

	private ViewPager viewPager;

	private ListView sysListView;

	private ListView personListView;

	private List<View> pageViews;

	private SystemMsgAdapter sysAdapter;

	private MessageListAdapter personAdapter;

	private TabPageIndicator tabIndicator;

	private List<SysMessage> sysMessages;

	private List<PersonMessage.Message> personMessages;

	private RelativeLayout contentLayout;

	private SwipeRefreshLayout sysRefresh;

	private SwipeRefreshLayout personRefresh;

	// footer
	protected LayoutInflater sysInflater;

	protected View sysFooter;

	protected ProgressBar sysProgress;

	protected LinearLayout sysFooterLayout;

	protected TextView sysFooterText;

	protected Button sysLoadMoreButton;

	// footer
	protected LayoutInflater personInflater;

	protected View personFooter;

	protected ProgressBar personProgress;

	protected LinearLayout personFooterLayout;

	protected TextView personFooterText;

	protected Button personLoadMoreButton;

	/**
	 * Count of system messages received so far, sent as the start of the next page request;
	 * refresh sets it back to 0.
	 */
	private int sysOffset = 0;

	/**
	 * Same role as sysOffset for the personal list.
	 */
	private int personOffset = 0;

	private boolean loading = true;

	private boolean sysTabActive;

	// 当前加载的是什么消息（系统消息或者私人消息）
	private String currentMessageType = "SYS";

	private ViewPagerAdapter pagerAdapter;

	public static final String FROM_MSG_CENTER = "from_msg_center";

	/**
	 * Holds the "msg" extra; it is null when absent, hence the isEmpty checks before each
	 * comparison.
	 */
	private String msgExtra = "";

	private WebView shopWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);

		msgExtra = getIntent().getStringExtra("msg");

		ViewUtils.inject(this);

		initViews();

		initListeners();

		// Only a TO_MESSAGE launch checks login; with no cached user it opens login with request
		// code 3 and returns, so nothing loads until onActivityResult.
		if (!TextUtils.isEmpty(msgExtra) && msgExtra.equals(MainActivity.TO_MESSAGE)) {
			UserInfo userInfo = UserInfoCache.getInstance().loadUser(this);
			if (userInfo == null) {
				startActivityForResult(new Intent(this, LoginActivity.class), 3);
				return;
			}
		}

		loadSysMessages();

		loadPersonMessages();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login with request code 3 starts the first loads that onCreate skipped.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			loadSysMessages();

			loadPersonMessages();
		}
	}

	/**
	 * Bind the view
	 * 
	 */
	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.bt_back);

		tabSysButton = (Button) findViewById(R.id.bt_tab1);

		tabPersonButton = (Button) findViewById(R.id.bt_tab2);

		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator_message);

		viewPager = (ViewPager) findViewById(R.id.vp_circlefragment);

		sysListView = (ListView) findViewById(R.id.lv_person_sys_msg);

		personListView = (ListView) findViewById(R.id.lv_person_personage_msg);

		sysRefresh = (SwipeRefreshLayout) findViewById(R.id.prsv_message);

		personRefresh = (SwipeRefreshLayout) findViewById(R.id.prsv_sysmessage);

		sysRefresh.setColorSchemeResources(R.color.pink);

		personRefresh.setColorSchemeResources(R.color.pink);

		sysMessages = new ArrayList<SysMessage>();

		sysAdapter = new SystemMsgAdapter(sysMessages, this);

		personMessages = new ArrayList<PersonMessage.Message>();

		personAdapter = new MessageListAdapter(personMessages, this);

		pageViews = new ArrayList<View>();

		// The order here sets the page index: the system page is 0 and the personal page is 1.
		// The pages come from this layout, so they leave it before the pager adds them.
		((ViewGroup) sysRefresh.getParent()).removeView(sysRefresh);
		((ViewGroup) personRefresh.getParent()).removeView(personRefresh);
		pageViews.add(sysRefresh);

		pageViews.add(personRefresh);

		sysListView.setAdapter(sysAdapter);

		personListView.setAdapter(personAdapter);

		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);

		pagerAdapter = new ViewPagerAdapter(pageViews, this);

		viewPager.setAdapter(pagerAdapter);

		tabIndicator.setViewPager(viewPager);

		personInflater = LayoutInflater.from(this);

		sysInflater = LayoutInflater.from(this);

		// The footer is inflated without a parent and appended to the list; its inner layout
		// starts hidden and is shown only once a full page arrives.
		sysFooter = sysInflater.inflate(R.layout.footer_add_more, null);

		sysListView.addFooterView(sysFooter);

		sysFooterLayout = (LinearLayout) sysFooter.findViewById(R.id.rl_footer);

		sysProgress = (ProgressBar) sysFooter.findViewById(R.id.pb_loadMore);

		sysFooterText = (TextView) sysFooter.findViewById(R.id.tv_loadMoreText);

		sysLoadMoreButton = (Button) sysFooter.findViewById(R.id.btn_loadMoreText);

		sysFooterLayout.setVisibility(View.GONE);

		personFooter = personInflater.inflate(R.layout.footer_add_more, null);

		personListView.addFooterView(personFooter);

		personFooterLayout = (LinearLayout) personFooter.findViewById(R.id.rl_footer);

		personProgress = (ProgressBar) personFooter.findViewById(R.id.pb_loadMore);

		personFooterText = (TextView) personFooter.findViewById(R.id.tv_loadMoreText);

		personLoadMoreButton = (Button) personFooter.findViewById(R.id.btn_loadMoreText);

		personFooterLayout.setVisibility(View.GONE);

		shopWebView = (WebView) findViewById(R.id.wv_shop_message);

		// 设置点击链接用本页面打开（而非调用系统浏览器）
		shopWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both tonative links start this activity anew and finish the current one; any
				// other URL goes to the default handling, which lets this web view load it.
				if (url.contains("tonative://topage?page=usermessage")) {
					startActivity(new Intent(MessageCenterActivity.this,
							MessageCenterActivity.class));
					finish();
				} else if (url.contains("tonative://topage?page=mallmycenter")) {
					startActivity(new Intent(MessageCenterActivity.this,
							MessageCenterActivity.class));
					finish();
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
				// Returning true tells the web view the link was handled here and must not be
				// loaded.
				return true;
			}
		});
		// 设置web页面支持javas语言的调用
		shopWebView.getSettings().setJavaScriptEnabled(true);
		// 本地DOM存储
		shopWebView.getSettings().setDomStorageEnabled(true);

	}

	@Override
	public void onBackPressed() {

		// When opened with TO_MESSAGE, back brings MainActivity forward, clearing activities above
		// it, and tags it FROM_MSG_CENTER so it does not reopen this screen.
		if (!TextUtils.isEmpty(msgExtra) && msgExtra.equals(MainActivity.TO_MESSAGE)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("msg", FROM_MSG_CENTER);
			startActivity(intent);
		}
		super.onBackPressed();
		return;
	}

	/**
	 * Set the listeners to all buttons etc.
	 * 
	 * 
	 */
	private void initListeners() {

		sysFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A footer tap shows progress and requests the next page from sysOffset; the
				// progress is hidden only when a non-empty page arrives.
				sysProgress.setVisibility(View.VISIBLE);
				sysFooterText.setText(R.string.data_loading);
				loadSysMessages();
			}
		});

		personFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				personProgress.setVisibility(View.VISIBLE);
				personFooterText.setText(R.string.data_loading);
				loadPersonMessages();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same rule as onBackPressed: a TO_MESSAGE launch hands back to MainActivity
				// before finishing.
				if (!TextUtils.isEmpty(msgExtra)
						&& msgExtra.equals(MainActivity.TO_MESSAGE)) {
					Intent intent = new Intent(MessageCenterActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("msg", FROM_MSG_CENTER);
					startActivity(intent);
				}

				finish();
			}
		});

		tabSysButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tab button shows the message lists and hides the web view; the second
				// does the reverse.
				contentLayout.setVisibility(View.VISIBLE);
				shopWebView.setVisibility(View.GONE);
			}
		});

		tabPersonButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentLayout.setVisibility(View.GONE);
				shopWebView.setVisibility(View.VISIBLE);
				// The page path depends on the login type: "c" gets the member list, any other
				// value the shop list, each appended to the stored base URL.
				String loginType = (String) PrefUtils.get(MessageCenterActivity.this,
						"login_type", "c");
				String merchantLoginUrl = (String) PrefUtils.get(MessageCenterActivity.this,
						"MerchantLoginUrl", "");
				if (loginType.equals("c"))
					shopWebView.loadUrl(merchantLoginUrl + "wap/member/message/list.html");
				else
					shopWebView.loadUrl(merchantLoginUrl + "shopm/message/list.html");
			}
		});

		/*
		 * 点击消息列表查看详情
		 */
		sysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Messages without a title open nothing; others are passed whole as a serializable
				// extra to the detail screen.
				SysMessage sysMessage = sysMessages.get(position);
				String msgTitle = sysMessage.getMsgTitle();
				if (!TextUtils.isEmpty(msgTitle)) {
					Intent i = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("SYSMESSAGE", sysMessages.get(position));
					i.putExtras(bundle);
					i.setClass(MessageCenterActivity.this, MessageDetailActivity.class);
					startActivity(i);
				}

			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Page 0 is the system list, so it sets "SYS" and every other page sets "PRE".
				tabIndicator.setCurrentItem(position);
				if (position == 0)

					currentMessageType = "SYS";

				else

					currentMessageType = "PRE";

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		sysRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts from offset 0 and clears the list. The indicator stops at once
				// rather than when the reply arrives. A footer removed by an empty page comes back.
				sysOffset = 0;
				sysFooterLayout.setVisibility(View.GONE);
				sysMessages.clear();
				sysAdapter.notifyDataSetChanged();
				if (sysListView.getFooterViewsCount() == 0) {
					sysListView.addFooterView(sysFooter);
				}
				loadSysMessages();
				sysRefresh.setRefreshing(false);
			}
		});

		personRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Same reset as the system list refresh: offset 0, cleared list, footer back,
				// immediate stop of the indicator.
				personOffset = 0;
				personFooterLayout.setVisibility(View.GONE);
				personMessages.clear();
				personAdapter.notifyDataSetChanged();
				if (personListView.getFooterViewsCount() == 0) {
					personListView.addFooterView(personFooter);
				}
				loadPersonMessages();
				personRefresh.setRefreshing(false);
			}
		});

	}

	private void loadSysMessages() {
		MessageApi.getSysMessages(this, sysOffset, new ListCallback<SysMessage>() {

			@Override
			public void onListResult(List<SysMessage> result) {
				// A non-empty page hides progress and advances the offset by its size; pages of 10
				// then 4 give offsets 10 then 14.
				if (result != null && result.size() > 0) {
					sysProgress.setVisibility(View.GONE);

					sysOffset += result.size();

					sysMessages.addAll(result);

					sysAdapter.notifyDataSetChanged();

					contentLayout.setVisibility(View.VISIBLE);

					// A page of 10 or more items is taken to mean more may follow, so the
					// load-more footer is shown; a shorter page leaves the footer's visibility as
					// it was.
					if (result.size() > 9) {
						sysFooterLayout.setVisibility(View.VISIBLE);
						sysFooterText.setText(R.string.click_to_load_more);
					}

				} else {

					// A null or empty page removes the footer from the list, so load more is no
					// longer offered there until a refresh.
					sysListView.removeFooterView(sysFooter);
				}

			}

		});
	}

	/**
	 * Mirrors loadSysMessages for the personal list, with personOffset, its own list, adapter and
	 * footer.
	 */
	private void loadPersonMessages() {
		MessageApi.getPersonMessages(this, personOffset, new ListCallback<PersonMessage.Message>() {

			@Override
			public void onListResult(List<PersonMessage.Message> result) {
				if (result != null && result.size() > 0) {
					personProgress.setVisibility(View.GONE);

					personOffset += result.size();

					personMessages.addAll(result);

					personAdapter.notifyDataSetChanged();

					contentLayout.setVisibility(View.VISIBLE);

					if (result.size() > 9) {
						personFooterLayout.setVisibility(View.VISIBLE);
						personFooterText.setText(R.string.click_to_load_more);
					}

				} else {

					// As with the system list, a null or empty page removes the footer until a
					// refresh adds it back.
					personListView.removeFooterView(personFooter);
				}
			}

		});
	}

}
