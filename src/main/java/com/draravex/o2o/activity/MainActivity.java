/*
 * Hosts the bottom tab bar and swaps fragments in one container according to which tab radio
 * button is clicked. onCreate picks the merchant or customer layout from the stored "login_type"
 * preference, wires the tabs through initViews, and handles a "msg" extra that can route to the
 * message center (through login when no user is cached) before starting an update check. Tab
 * fragments are created on first click and reloaded on later clicks. switchFragment hides the
 * fragment held in currentFragment and shows or adds the target, so currentFragment must name the
 * fragment on screen. Back presses first go back in a web fragment's history, then need a second
 * press within two seconds to exit.
 */
package com.draravex.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.draravex.o2o.R;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.base.circle.CircleFragment;
import com.draravex.o2o.usercenter.CartFragment;
import com.draravex.o2o.usercenter.PayWebFragment;
import com.draravex.o2o.usercenter.PersonCenterFragment;
import com.draravex.o2o.usercenter.SearchGoodsFragment;
import com.draravex.o2o.usercenter.WebHomeFragment;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.request.AppUpdater;
import com.draravex.o2o.util.PrefUtils;
import com.orhanobut.logger.Logger;

public class MainActivity extends PostBaseActivity implements
		View.OnClickListener {

	public int selectedIndex = 0;

	private Fragment currentFragment = null;

	private Fragment circleFragment = null;

	protected FragmentManager fragmentManager;

	protected FragmentTransaction fragmentTransaction;

	public PayWebFragment homeFragment;

	public RadioGroup tabGroup;

	private RadioButton homeTab;

	private RadioButton circleTab;

	private RadioButton personCenterTab;

	private RadioButton searchGoodsTab;

	private RadioButton shoppingTrolleyTab;

	public PayWebFragment searchGoodsFragment;

	public PayWebFragment personCenterFragment;

	public PayWebFragment shoppingTrolleyFragment;

	private long lastBackPressTime;

	private AppUpdater appUpdater;

	private String userType;

	public static final String TO_MESSAGE = "toMessage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置底部栏布局
		// 根据身份选择对应的布局
		if (PrefUtils.get(this, "login_type", "").equals("b"))
			setContentView(R.layout.activity_merchant_main);
		else
			setContentView(R.layout.activity_main);
		// 获取传递的值
		String msg = getIntent().getStringExtra("msg");
		// initViews looks up views in the layout chosen above and adds the first page, so it must
		// follow setContentView.
		initViews();
		initShareListeners();

		JPushInterface.init(getApplicationContext());

		if (msg != null && msg.equals(TO_MESSAGE)) {// 跳转到消息中心
			UserInfo userInfo = UserInfoCache.getInstance().loadUser(this);
			if (userInfo == null) {
				// Request code 3 is matched in onActivityResult, which opens the message center
				// only after a successful login.
				startActivityForResult(new Intent(this, LoginActivity.class), 3);
			} else {
				openActivity(MessageCenterActivity.class);
			}
		} else if (msg != null && msg.equals(MessageCenterActivity.FROM_MSG_CENTER)) {
			// A return from the message center leaves early, so the update check below is skipped
			// for that launch.
			return;
		}
		/*
		 * 版本检查
		 */
		appUpdater = new AppUpdater(this);
		appUpdater.checkUpdate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent reaching this running activity acts only on TO_MESSAGE, and unlike onCreate it
		// opens the message center without checking for a cached user.
		String msg = intent.getStringExtra("msg");
		if (msg != null && msg.equals(TO_MESSAGE)) {
			openActivity(MessageCenterActivity.class);
		} else if (msg != null && msg.equals(MessageCenterActivity.FROM_MSG_CENTER)) {
			return;
		}
	}

	/**
	 * 创建并初始化界面的Views
	 */
	public void initViews() {
		// 初始化用户类型
		initUserType();
		fragmentManager = getSupportFragmentManager();
		tabGroup = (RadioGroup) findViewById(R.id.rg_main_activity);
		homeTab = (RadioButton) findViewById(R.id.rb_first_fragment);
		homeTab.setOnClickListener(this);
		searchGoodsTab = (RadioButton) findViewById(R.id.rb_searchgoods_fragment);
		searchGoodsTab.setOnClickListener(this);
		circleTab = (RadioButton) findViewById(R.id.rb_topcircle_fragment);
		circleTab.setOnClickListener(this);
		shoppingTrolleyTab = (RadioButton) findViewById(R.id.rb_shoppingtrolley_fragment);
		shoppingTrolleyTab.setOnClickListener(this);
		personCenterTab = (RadioButton) findViewById(R.id.rb_personcenter_fragment);
		personCenterTab.setOnClickListener(this);
		// The first page is placed with replace and becomes currentFragment, so the first tab
		// switch has a fragment to hide.
		addFragment(new WebHomeFragment());
	}

	private void initUserType() {
		if (getIntent().hasExtra("userType")) {
			userType = getIntent().getStringExtra("userType");
		} else {
			// Without the extra the stored login type is used, defaulting to "c"; in this class
			// only "b" selects merchant layout and labels.
			userType = (String) PrefUtils.get(this, "login_type", "c");
		}
	}

	/**
	 * 选中TabBar的某个Tab项
	 * 
	 * @param index
	 *            所选Tab序号,以0开始
	 */
	public void selectTab(int index) {
		// The child at index must be a RadioButton; an index outside the group gives null here and
		// the call fails.
		if (null != tabGroup) {
			((RadioButton) tabGroup.getChildAt(index)).setChecked(true);
		}
	}

	/**
	 * 设置底部TabBar可见性
	 * 
	 * @param show
	 *            TabBar是否可见
	 */
	public void setTabBarVisible(boolean show) {
		if (null != tabGroup) {
			if (show) {
				tabGroup.setVisibility(View.VISIBLE);
			} else {
				tabGroup.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Any value other than "b", "c" included, gets the customer labels; a null type throws on
	 * equals.
	 */
	public void setTabLabels(String type) {
		if (type.equals("b")) {
			homeTab.setText(R.string.home_page);
			searchGoodsTab.setText(R.string.shop_page);
			shoppingTrolleyTab.setText(R.string.indent_page);
			personCenterTab.setText(R.string.business_center);
		} else {
			homeTab.setText(R.string.shopping_mall);
			searchGoodsTab.setText(R.string.search_goods);
			shoppingTrolleyTab.setText(R.string.shopping_cart);
			personCenterTab.setText(R.string.my_page);
		}
	}

	@Override
	public void onBackPressed() {
		Fragment fragmentTop = getCurrentFragment();

		// A web page with history takes the press by going back one page, without starting the
		// exit window.
		if (fragmentTop instanceof PayWebFragment) {

			PayWebFragment webFragment = (PayWebFragment) fragmentTop;

			if (webFragment.canWebGoBack()) {
				webFragment.webGoBack();
				return;
			}
		}
		long secondTime = System.currentTimeMillis();
		// The first press, or one more than 2000 ms after the last, only shows a toast and starts
		// the window; presses at 0 and 1500 ms exit, at 0 and 2500 ms show the toast twice.
		if (secondTime - lastBackPressTime > 2000) {
			Toast.makeText(this, R.string.again_according_to_exit_the_program, Toast.LENGTH_SHORT)
					.show();
			lastBackPressTime = secondTime;
		} else {
			// The second press inside the window ends the whole process.
			System.exit(0);
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_first_fragment:

			// Each tab creates its fragment on first click and keeps it; later clicks call
			// reloadPage so the page refreshes each time the tab is chosen again.
			if (homeFragment == null) {

				homeFragment = new WebHomeFragment();
			} else {
				homeFragment.reloadPage();
			}
			switchFragment(currentFragment, homeFragment);
			break;

		case R.id.rb_searchgoods_fragment:
			if (searchGoodsFragment == null) {
				searchGoodsFragment = new SearchGoodsFragment();
			} else {
				searchGoodsFragment.reloadPage();
			}

			switchFragment(currentFragment, searchGoodsFragment);
			break;

		// The circle tab is the only one kept as it is when chosen again, with no reload.
		case R.id.rb_topcircle_fragment:
			if (circleFragment == null) {
				circleFragment = new CircleFragment();
			}
			switchFragment(currentFragment, circleFragment);
			break;

		case R.id.rb_shoppingtrolley_fragment:
			if (shoppingTrolleyFragment == null) {
				shoppingTrolleyFragment = new CartFragment();
			} else {
				shoppingTrolleyFragment.reloadPage();
			}

			switchFragment(currentFragment, shoppingTrolleyFragment);
			break;

		case R.id.rb_personcenter_fragment:
			if (personCenterFragment == null) {
				personCenterFragment = new PersonCenterFragment();
			} else {
				personCenterFragment.reloadPage();
			}
			switchFragment(currentFragment, personCenterFragment);
			break;

		default:
			break;
		}

	}

	/**
	 * 切换Fragment：隐藏当前页面，显示目标页面（未添加时先添加到容器）
	 * 
	 * @param hideFragment
	 * @param showFragment
	 */
	public void switchFragment(Fragment hideFragment, Fragment showFragment) {
		// hideFragment is normally currentFragment; a target not yet in the container is added and
		// one already added is only shown, so each tab fragment is added once and keeps its state
		// while hidden.
		fragmentTransaction = fragmentManager.beginTransaction();
		if (!showFragment.isAdded()) {
			fragmentTransaction.hide(hideFragment).add(R.id.container, showFragment).commit();
		} else {
			fragmentTransaction.hide(hideFragment).show(showFragment).commit();
		}
		// 设置当前的Fragment页面
		currentFragment = showFragment;
	}

	/**
	 * 第一次添加Fragment
	 * 
	 * @param showFragment
	 */
	public void addFragment(Fragment showFragment) {
		fragmentTransaction = fragmentManager.beginTransaction();
		// replace drops whatever the container holds, so this suits the first page; later changes
		// go through switchFragment.
		fragmentTransaction.replace(R.id.container, showFragment).commit();
		currentFragment = showFragment;
	}

	/**
	 * Activity跳转
	 * 
	 * @param cls
	 */
	public void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 接收登录成功通知消息
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login started with request code 3 opens the message center; every
		// result is logged.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			openActivity(MessageCenterActivity.class);
		}
		Logger.e("MainActivity--requestCode=" + requestCode + ",resultCode=" + resultCode);
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * Setting this without a matching transaction makes the next switchFragment hide a fragment
	 * that is not the one shown.
	 */
	public void setCurrentFragment(Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	public Fragment getCircleFragment() {
		return circleFragment;
	}

	public void setCircleFragment(Fragment circleFragment) {
		this.circleFragment = circleFragment;
	}

}
