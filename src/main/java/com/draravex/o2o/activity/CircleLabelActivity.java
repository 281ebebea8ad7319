/*
 * Lets the user choose labels for a circle post and returns them to the caller. The grid starts
 * with three local tags, and the server's tags are appended when loadTags returns. Labels the
 * caller passed in as already chosen are then marked in the adapter's map, which takes the screen
 * out of select-all mode. The "all" button and the per-label check listener switch between
 * select-all and individual choice. The save button hands back the adapter's selected names and
 * tags with result code 1.
 */
package com.draravex.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.adapter.LabelChooseAdapter;
import com.draravex.o2o.api.AllTagsRequest;
import com.draravex.o2o.api.ListCallback;
import com.draravex.o2o.model.BasicTag;
import com.draravex.o2o.widget.CircleLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 圈子添加标签界面
 */
public class CircleLabelActivity extends PostBaseActivity {

	// 全部按钮是否处于选中状态
	private static boolean selectAllEnabled = true;
	/**
	 * Holds this instance so the anonymous label listener can reach its resources.
	 */
	private CircleLabelActivity activity;
	
	// 顶部标题
	@ViewInject(R.id.tv_title)
	TextView titleView;
	// 右上角按钮
	@ViewInject(R.id.tv_right_button)
	TextView rightButton;
	// 全部按钮
	@ViewInject(R.id.bt_select_all)
	Button selectAllButton;
	// 标签栏
	@ViewInject(R.id.gv_label)
	GridView labelGrid;
	// 返回按钮
	@ViewInject(R.id.bt_back)
	private ImageButton backButton;
	// 加载控件
	@ViewInject(R.id.circle_loader)
	private CircleLoader loader;
	// 内容布局
	@ViewInject(R.id.rl_content)
	private RelativeLayout contentLayout;

	private LabelChooseAdapter labelAdapter;
	/**
	 * Label names passed by the caller under HAS_SELECTED_LABEL; this may be null or empty, and
	 * then nothing is preselected.
	 */
	private String[] selectedLabels;
	private List<BasicTag> tags;
	/**
	 * Once labels are preselected, this is the adapter's own choose map, keyed by label name, so
	 * the puts below change the adapter's state directly.
	 */
	private Map<String, Boolean> selectedMap;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_label);
		ViewUtils.inject(this);

		activity = this;
		selectedLabels = getIntent().getStringArrayExtra("HAS_SELECTED_LABEL");

		initViews();
		setAdapterListener();
		loadTags();
	}

	
	/**
	 * 初始化控件，设置数据
	 */
	private void initViews() {

		titleView.setText(getString(R.string.title_label_type));
		rightButton.setText(getString(R.string.bt_save));
		selectAllButton.setBackgroundResource(R.drawable.shape_label_choose);
		selectAllButton.setTextColor(getResources().getColor(R.color.text_white_color));
		loader.setVisibility(View.GONE);

		// 设置标签栏数据
		tags = new ArrayList<BasicTag>();
		// 重点
		BasicTag isHighlightTag = new BasicTag();
		isHighlightTag.setTagName(getString(R.string.isHighlightTag));
		// The three built-in tags use ids -1, -2 and -3 and stay at the head of the list, ahead of
		// the server tags appended in loadTags.
		isHighlightTag.setTagId(-1L);
		tags.add(isHighlightTag);
		// 热门
		BasicTag isHotTag = new BasicTag();
		isHotTag.setTagName(getString(R.string.isHotTag));
		isHotTag.setTagId(-2L);
		tags.add(isHotTag);
		// 试用报告
		BasicTag isTrialReportTag = new BasicTag();
		isTrialReportTag.setTagName(getString(R.string.isTrialReportTag));
		isTrialReportTag.setTagId(-3L);
		tags.add(isTrialReportTag);
		// selectAllEnabled is static, so the adapter starts in whatever mode an earlier visit to
		// this screen left, while the button above is always styled as selected.
		labelAdapter = new LabelChooseAdapter(tags, this, selectAllEnabled);
		labelGrid.setAdapter(labelAdapter);
	}

	
	/**
	 * 设置监听事件
	 */
	private void setAdapterListener() {
		// Checking any single label switches the "all" button to its unselected style and clears
		// selectAllEnabled and the adapter's select-all drawing.
		labelAdapter.setLabelCheckListener(new LabelChooseAdapter.OnLabelCheckListener() {
			
			@Override
			public void onLabelChecked() {
				selectAllButton.setBackgroundResource(R.drawable.shape_label_not_choose);
				selectAllButton.setTextColor(activity.getResources().getColor(R.color.text_light_red_color));
				selectAllEnabled = false;
				labelAdapter.setAllSelect(false);
			}
		});
	}
	
	
	
	@OnClick({
			R.id.bt_select_all,
			R.id.tv_right_button,
			R.id.bt_back
	})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_select_all:
			// Acts only when not already in select-all mode. It marks all as selected, drops
			// the individual choices and enters select-all mode.
			if (!selectAllEnabled) {
				selectAllButton.setBackgroundResource(R.drawable.shape_label_choose);
				selectAllButton.setTextColor(getResources().getColor(R.color.text_white_color));
				labelAdapter.setAllSelect(true);
				labelAdapter.clearChoose();
				labelAdapter.notifyDataSetChanged();
				selectAllEnabled = true;
			}
			break;

		case R.id.bt_back:
			onBackPressed();
			break;

		case R.id.tv_right_button:
			// Returns result code 1 rather than RESULT_OK, so the caller must check for 1.
			Intent sureIntent = new Intent();
			sureIntent.putExtra("SELECTED_LABEL", labelAdapter.getSelectedLabelNames());
			sureIntent.putExtra("SELECTED_LABEL_LIST",(Serializable)labelAdapter.getSelectedTags());
			setResult(1, sureIntent);
			finish();
			break;
		}
	}



	/**
	 * 加载所有标签
	 */
	private void loadTags() {

		AllTagsRequest.loadAllTags(this, new ListCallback<BasicTag>() {

			
			@Override
			public void onListResult(List<BasicTag> list) {
				// A null or empty list skips preselection and leaves the content layout's
				// visibility as it was.
				if (list != null && list.size() > 0) {
					tags.addAll(list);
					if (selectedLabels != null && selectedLabels.length > 0) {
						selectedMap = labelAdapter.getChooseMap();
						// setSelectedCount receives the array length, not the number of distinct
						// keys: for ["a","a"], one key is set and the count is 2.
						for (int i = 0; i < selectedLabels.length; i ++) {
							selectedMap.put(selectedLabels[i], true);
						}
						labelAdapter.setSelectedCount(selectedLabels.length);
						selectAllButton.setBackgroundResource(R.drawable.shape_label_not_choose);
						selectAllButton.setTextColor(getResources().getColor(R.color.text_light_red_color));
						selectAllEnabled = false;
						labelAdapter.setAllSelect(false);
					}
					labelAdapter.notifyDataSetChanged();
					contentLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	
	@Override
	public void onBackPressed() {
		// Also reached from the back button through onClick.
		super.onBackPressed();
		finish();
	}
	
}
