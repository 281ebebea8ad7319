/*
 * Shows a three-page first-run guide, or skips straight to ChooseCorBActivity once the stored
 * "isFirst" preference is false. onCreate reads the "msg" extra and that flag; on first run it
 * builds the layout, fills the ViewPager and a row of indicator dots, then stores the flag as
 * false. Both exits forward a non-empty "msg" to the next screen and close this activity.
 */
package com.draravex.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draravex.o2o.R;
import com.draravex.o2o.adapter.TitledPagerAdapter;
import com.draravex.o2o.util.PrefUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来显示应用欢迎引导页面
 */
public class WelcomeActivity extends PostBaseActivity {
	private LinearLayout pointGroup;
	private ViewPager viewPager;
	// 下一个界面要执行
	private String welcomeMessage;
	// 是否翻页了
	protected boolean pageChanged = false;
	// 当前的页面页码
	protected int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		welcomeMessage = getIntent().getStringExtra("msg");
		// Defaults to true when the preference was never stored, so a fresh install shows the
		// guide.
		boolean isFirst = (Boolean) PrefUtils.get(this, "isFirst", Boolean.valueOf(true));
		if (!isFirst) {
			Intent mainIntent = new Intent(this, ChooseCorBActivity.class);
			if (!TextUtils.isEmpty(welcomeMessage))
				mainIntent.putExtra("msg", welcomeMessage);
			startActivity(mainIntent);
			// Finishing removes this screen from the back stack, so Back from the next screen does
			// not return here.
			finish();
		} else {
			setContentView(R.layout.activity_welcome);
			ViewUtils.inject(this);
			initViews();
			initPages();

			// The flag is written as soon as the guide opens, so leaving before the last page
			// still skips the guide on the next launch.
			PrefUtils.put(this, "isFirst", Boolean.valueOf(false));
		}
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		pointGroup = (LinearLayout) findViewById(R.id.point_group);
		viewPager = (ViewPager) findViewById(R.id.vp_activity_welcome);
		// This listener is replaced by the one set in initPages, so these empty callbacks stop
		// running once onCreate has finished.
		viewPager
				.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {

					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	@SuppressWarnings("deprecation")
	private void initPages() {

		final List<View> sList = new ArrayList<View>();

		// Clearing first means the loop below leaves exactly one dot per page.
		pointGroup.removeAllViews();

		// 引导页view1
		View imgView1 = new View(this);
		imgView1.setBackgroundResource(R.drawable.start_page1);
		View imgView2 = new View(this);
		imgView2.setBackgroundResource(R.drawable.start_page2);

		// 引导页3
		View view3 = LinearLayout
				.inflate(this, R.layout.view_welcome_3rd, null);
		Button btStartExperence = (Button) view3.findViewById(R.id.bt_experent);
		btStartExperence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same forwarding as the non-first path in onCreate, reached only from the third
				// page's button.
				Intent mainIntent = new Intent(WelcomeActivity.this,
						ChooseCorBActivity.class);
				if (!TextUtils.isEmpty(welcomeMessage))
					mainIntent.putExtra("msg", welcomeMessage);
				startActivity(mainIntent);
				finish();
			}
		});

		sList.add(imgView1);
		sList.add(imgView2);
		sList.add(view3);

		// 增加小圆点
		for (int i = 0; i < sList.size(); i++) {
			ImageView view = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = 10;
			view.setLayoutParams(layoutParams);
			view.setBackgroundResource(R.drawable.point_bg);
			// A disabled dot marks the current page; page 0 starts as current.
			if (i == 0) {
				view.setEnabled(false);
			} else {
				view.setEnabled(true);
			}
			pointGroup.addView(view);
		}

		// 标题集合
		List<String> titles = new ArrayList<String>();
		titles.add("1");
		titles.add("2");
		titles.add("3");

		// 定义一个ViewPager适配器
		TitledPagerAdapter adapter = new TitledPagerAdapter(sList, titles, this);

		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager
				.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {

						// Disables the newly selected dot and re-enables the previous one. For
						// example, moving from page 0 to page 2 disables dot 2 and enables dot 0.
						pointGroup.getChildAt(position % sList.size())
								.setEnabled(false);

						pointGroup.getChildAt(currentPage % sList.size())
								.setEnabled(true);

						// currentPage starts at 0, which matches the dot disabled at setup.
						currentPage = position;

						pageChanged = true;
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// Only a one-page list pins the pager to item 0; with these three pages
						// nothing happens.
						if (sList.size() == 1) {
							viewPager.setCurrentItem(0);
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

	}
}
