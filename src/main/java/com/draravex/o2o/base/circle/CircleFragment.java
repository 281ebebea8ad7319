/*
 * Hosts three tab fragments in a ViewPager under a TabPageIndicator and keeps the chosen tab in
 * step with MainActivity.selectedIndex. The index picks the opening tab when the view is built and
 * again whenever the fragment is shown, and each page change writes it back. A search button opens
 * SearchActivity, and activity results go to the child on the current page.
 */
package com.draravex.o2o.base.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.MainActivity;
import com.draravex.o2o.activity.SearchActivity;
import com.draravex.o2o.adapter.CircleTabAdapter;
import com.draravex.o2o.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.TabPageIndicator;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class CircleFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	ViewPager viewPager;

	//子fragment
	private CircleViewFragment tabOne;
	private DiscoveryFragment tabTwo;
	private RecommendFragment tabThree;
	private ArrayList<Fragment> fragments;
	private CircleTabAdapter adapter;

	@ViewInject(R.id.bt_search)
	private ImageButton searchButton;
	private TabPageIndicator tabIndicator;
	private MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.i("circle--onCreateView");
		// The cast requires the host to be MainActivity, whose selectedIndex this fragment both
		// reads and writes.
		mainActivity = (MainActivity) activity;
		View v = inflater.inflate(R.layout.fragment_top_circle, container, false);
		// Binds the annotated search button and its @OnClick handler to views in the inflated
		// layout.
		ViewUtils.inject(this, v);
		viewPager = (ViewPager) v.findViewById(R.id.vp_top_circle);
		tabIndicator = (TabPageIndicator) v.findViewById(R.id.indicator_top_cirlce);
		// The listener goes on the indicator because the indicator installs itself as the pager's
		// page listener and forwards events on.
		tabIndicator.setOnPageChangeListener(this);
		initPager();


		return v;
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.i("circle--onCreate");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.i("circle--onResume");
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		LogUtils.i("circle--onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	protected void initPager() {

		fragments = new ArrayList<>();
		tabOne = new CircleViewFragment();
		tabTwo = new DiscoveryFragment();
		tabThree = new RecommendFragment();
		// The tabs live in this fragment's child manager and reach it as their parent fragment (a
		// target fragment must share their manager).
		fragments.add(tabOne);
		fragments.add(tabTwo);
		fragments.add(tabThree);
		adapter = new CircleTabAdapter(activity, fragments, getChildFragmentManager());
		// With three pages, a limit of 3 keeps every tab's fragment alive while the user swipes.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);
		LogUtils.i("bottomRbTag=" + mainActivity.selectedIndex);
		// selectedIndex 0 or 1 opens that tab. Any other value, such as 2, attaches the indicator
		// without choosing a page, which leaves the pager on its current item (0 for a new
		// adapter).
		switch (mainActivity.selectedIndex) {
			case 0:
				tabIndicator.setViewPager(viewPager, 0);
				break;
			case 1:
				tabIndicator.setViewPager(viewPager, 1);
				break;
			default:
				tabIndicator.setViewPager(viewPager);
				break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtils.i("hidden=" + hidden);
		if (!hidden) {
			switch (mainActivity.selectedIndex) {
				case 0:
					tabIndicator.setViewPager(viewPager, 0);
					break;
				case 1:
					tabIndicator.setViewPager(viewPager, 1);
					break;
				default:
					tabIndicator.setViewPager(viewPager);
					break;
			}
			// Only the middle tab gets its visibility hint set again when this fragment reappears;
			// the other tabs' hints stay as they were.
			int currentItem = viewPager.getCurrentItem();
			if (currentItem == 1) {
				tabTwo.setUserVisibleHint(true);
			}

		}

	}

	@OnClick(R.id.bt_search)
	public void onSearchClick(View view) {
		switch (view.getId()) {
			case R.id.bt_search:
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				getActivity().startActivity(intent);
				break;
		}
	}

	// 将结果转发给当前页的子fragment
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the child on the visible page gets the result, e.g. page 2 goes to tabThree, so the
		// child that started the request must still be showing.
		int currentPage = viewPager.getCurrentItem();
		if (currentPage == 0) {
			tabOne.onActivityResult(requestCode, resultCode, data);
		} else if (currentPage == 1) {
			tabTwo.onActivityResult(requestCode, resultCode, data);
		} else if (currentPage == 2) {
			tabThree.onActivityResult(requestCode, resultCode, data);
		}
		// Logger's level is set to NONE at app start, so this line prints nothing.
		Logger.e("CircleFragment--i=" + currentPage + "requestCode=" + requestCode + ",resultCode=" + resultCode);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Writing the index back lets initPager and onHiddenChanged reopen the tab the user last
		// swiped to.
		mainActivity.selectedIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
