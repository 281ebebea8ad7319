/*
 * Tag picker for a new post. Tags fetched from the server fill a grid in which the user picks
 * system tags. Selecting the grid's "other" entry opens an input for custom tags. The grid
 * adapter's preselect count tracks the number of custom tags: it rises on each add, falls on each
 * delete and drops to zero when "other" is deselected. Save returns the selected system tags under
 * SYS_TAGS and the custom tags under SP_TAGS.
 */
package com.draravex.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.adapter.LabelAdapter;
import com.draravex.o2o.adapter.LabelGridAdapter;
import com.draravex.o2o.api.AllTagsRequest;
import com.draravex.o2o.api.ListCallback;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.ToastUtils;
import com.draravex.o2o.model.BasicTag;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendPostLabelActivity extends PostBaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.rl_content)
	private RelativeLayout contentLayout;
	@ViewInject(R.id.tv_right_button)
	private TextView rightButton;
	@ViewInject(R.id.gv_label_select)
	private GridView labelGrid;
	@ViewInject(R.id.et_label_input)
	private EditText labelInput;
	@ViewInject(R.id.lv_customer_label)
	private ListView customLabelList;
	@ViewInject(R.id.tv_custome_label)
	private TextView customLabelHint;
	private LabelAdapter customAdapter;
	private LabelGridAdapter selectAdapter;
	private List<BasicTag> customTags;
	private List<BasicTag> allTags;
	private List<BasicTag> sysTags;
	@ViewInject(R.id.ll_edit)
	private LinearLayout editLayout;
	private List<BasicTag> selectedSysTags;
	private List<BasicTag> spTags;
	private boolean hasOtherTag;
	/**
	 * Page name reported to the analytics start/end calls in onResume and onPause.
	 */
	private final String pageName = getClass().getSimpleName();
	private String labelText = "";

	/**
	 * Names that cannot be used as custom tags.
	 */
	private String[] specialTagNames = {"精华", "热帖", "活动", "试用报告"};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_post_label);
		ViewUtils.inject(this);
		customLabelHint.setVisibility(View.GONE);
		spTags = (List<BasicTag>) getIntent().getSerializableExtra("SP_TAGS");
		sysTags = (List<BasicTag>) getIntent().getSerializableExtra("SYS_TAGS");
		loadTags(); //显示标签列表
		initViews();//初始化界面
		setupSelectListener();//选择监听
		setupCustomAdapter();
	}

	void initViews() {
		titleView.setText(getString(R.string.select_label));
		rightButton.setText(getString(R.string.bt_save));
		customTags = new ArrayList<>(); //自定义标签
		selectedSysTags = new ArrayList<>(); //预设标签
		allTags = new ArrayList<>();
		// The grid adapter shares the allTags list, so tags added in loadTags appear after
		// notifyDataSetChanged.
		selectAdapter = new LabelGridAdapter(allTags, this);
		labelGrid.setAdapter(selectAdapter);
	}

	/**
	 * 注册选择回调
	 */
	private void setupSelectListener() {
		selectAdapter.setListener(new LabelGridAdapter.OnSelectListener() {
			@Override
			public void onOtherSelected(boolean selected) {
				if (selected) {
					editLayout.setVisibility(View.VISIBLE);
				} else {
					editLayout.setVisibility(View.GONE);
					// Deselecting "other" discards all custom tags, so the count tied to them is
					// reset.
					customTags.clear();
					selectAdapter.setPreselectCount(0);   // 与自定义标签绑定的，清0

				}
			}

			@Override
			public void onSelectedChanged(List<BasicTag> tags) {
				// Replaced wholesale with the adapter's current selection on each change.
				selectedSysTags.clear();
				selectedSysTags.addAll(tags);
			}
		});
	}

	/**
	 * 初始化自定义标签列表
	 */
	void setupCustomAdapter() {
		// Shares customTags with the list view, so add and delete only need a notify.
		customAdapter = new LabelAdapter(customTags, this);
		customLabelList.setAdapter(customAdapter);
		customAdapter.setListener(new LabelAdapter.OnItemDeleteListener() {
			@Override
			public void onItemDelete(int position) {
				customTags.remove(position);
				customAdapter.notifyDataSetChanged();
				// Keeps the adapter's count in step with customTags after a removal.
				selectAdapter.setPreselectCount(selectAdapter.getPreselectCount() - 1);

			}
		});
	}

	@OnClick({R.id.bt_back, R.id.bt_add_label, R.id.tv_right_button})
	private void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.bt_back:
				onBackPressed();
				break;
			case R.id.bt_add_label:
				// The input is not trimmed, so surrounding spaces count toward length and fail the
				// name pattern.
				labelText = labelInput.getText().toString();
				if (!TextUtils.isEmpty(labelText)) {
					// Over 10 characters shows a toast and leaves the input text in place.
					if (labelText.length() > 10) {
						ToastUtils.showLongRes(SendPostLabelActivity.this, R.string.label_length);
						break;
					} else {
						for (int i = 0, len = specialTagNames.length; i < len; i++) {
							if (labelText.equals(specialTagNames[i])) {
								ToastUtils.showLongRes(SendPostLabelActivity.this, R.string.special_tag_no_customer);
								return;
							}
						}
						// Rejects names already present among the loaded grid tags.
						for (int j = 0; j < selectAdapter.getItems().size(); j++) {
							if (labelText.equals(allTags.get(j).getTagName())) {
								ToastUtils.showLongRes(SendPostLabelActivity.this, R.string.repeat_to_add);
								return;
							}
						}

						// Rejects names already added as custom tags.
						for (int k = 0; k < customAdapter.getItems().size(); k++) {
							if (labelText.equals(customTags.get(k).getTagName())) {
								ToastUtils.showLongRes(SendPostLabelActivity.this, R.string.repeat_to_add);
								return;
							}
						}
					}
				}
				// 如果不为空
				if (labelText != null && labelText.length() > 0) {
					// Custom and system selections together stay under 3. For example, 2 system
					// tags allow 1 custom tag, and a further add is silently ignored.
					if (customTags.size() + selectedSysTags.size() < 3) {
						boolean isUnique = true; // 默认标签不重复
						for (int i = 0; i < allTags.size(); i++) {
							if (labelText.equals(allTags.get(i).getTagName())) { // 如果有相同值
								isUnique = false;
							}
						}
						// A name failing the pattern is dropped without a message, and the input
						// is still cleared below.
						if (isUnique && isValidLabelName(labelText)) {
							BasicTag customTag = new BasicTag();   // 生成新标签
							customTag.setTagName(labelText);        // 自定义的名字
							customTags.add(customTag);
							customAdapter.notifyDataSetChanged();
							selectAdapter.setPreselectCount(selectAdapter.getPreselectCount() + 1);
						}
					}
				}
				// Reached after an add or a silent rejection. The earlier returns keep the typed
				// text.
				labelText = "";
				labelInput.setText("");
				break;
			case R.id.tv_right_button:
				Intent intent = new Intent();
				intent.putExtra("SYS_TAGS", (Serializable) selectedSysTags);
				// Custom tags are returned under SP_TAGS, which SendPostActivity stores as spTags.
				intent.putExtra("SP_TAGS", (Serializable) customTags);
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}

	/**
	 * 显示页面
	 */
	private void showContent() {
		contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载标签
	 */
	private void loadTags() {
		AllTagsRequest.loadAllTags(this, new ListCallback<BasicTag>() {
			@Override
			public void onListResult(List<BasicTag> list) {
				if (list != null) {
					if (list.size() > 0) {
						// For login type "c", the tag named 活动 is left out, and the custom-tag
						// hint is shown only if a tag named 其他 is present. Other login types get
						// every tag.
						if (PrefUtils.get(SendPostLabelActivity.this, "login_type", "").equals("c")) {
							for (BasicTag tag : list) {
								if (!tag.getTagName().equals("活动")) {
									allTags.add(tag);
									if (tag.getTagName().equals("其他")) {
										hasOtherTag = true;
									}
								}
							}
							if (hasOtherTag) {
								customLabelHint.setVisibility(View.VISIBLE);
							} else {
								customLabelHint.setVisibility(View.GONE);
							}
						} else {
							allTags.addAll(list);
						}
					}

				}
				// Notifies even on a null or empty list, so the grid always refreshes.
				selectAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 正则匹配
	 */
	private boolean isValidLabelName(String labelName) {

		// Letters A–Z, a–z and CJK characters from U+4E00 to U+9FA5, up to 10 of them. matches()
		// requires the whole name to fit, so "hello" passes and "ab1" fails.
		Pattern pattern = Pattern.compile("^[A-Za-z\u4e00-\u9fa5]{0,10}");
		Matcher matcher = pattern.matcher(labelName);

		return matcher.matches();

	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// finish is called again after the default back handling.
		super.onBackPressed();
		finish();
	}
}
