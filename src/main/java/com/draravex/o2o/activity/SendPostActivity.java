/*
 * Screen for composing a post with a title, body text that can hold inline picture entries, chosen
 * tags and an optional store location. Tags come back from SendPostLabelActivity through
 * onActivityResult. showTags then turns them into a comma-joined name string and an id array,
 * which sendPost later reads. The send click sets title, refills picPaths from the body and checks
 * the label, title and content length before building a SendPost and handing it to PostSender. The
 * activity closes only when the server replies with "success".
 */
package com.draravex.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draravex.o2o.R;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.api.PostSender;
import com.draravex.o2o.util.BitmapUtil;
import com.draravex.o2o.util.ClickThrottle;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RegionUtils;
import com.draravex.o2o.util.ToastUtils;
import com.draravex.o2o.model.BasicTag;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.SendPost;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SendPostActivity extends PostBaseActivity {


	/**
	 * Request code for the tag picker. The photo picker result is matched against the literal 9 in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_LABEL = 101;//选标签
	private static final int REQUEST_CODE_LOCATION = 102;
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.tv_send_post_label)
	private TextView labelView;
	@ViewInject(R.id.et_send_post_title)
	private EditText titleInput;
	@ViewInject(R.id.et_send_post_content)
	private EditText contentInput;
	@ViewInject(R.id.tb_location)
	private ToggleButton locationToggle;
	@ViewInject(R.id.tv_location_dot)
	private TextView locationView;
	@ViewInject(R.id.tv_send_post)
	private TextView sendButton;
	private long[] tagIds;
	private Boolean firstEnter;
	private InputMethodManager inputMethodManager;
	/**
	 * Reused across tag selections: showTags empties it before rebuilding, and sendPost sends its
	 * text as the custom tag field.
	 */
	private StringBuilder tagsText = new StringBuilder();
	private int selectedIndex = 0;
	private String title;
	private String abstractText;
	private List<String> picPaths;
	private List<BasicTag> sysTags;
	private List<BasicTag> spTags;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_post);
		ViewUtils.inject(this);
		initViews();
		checkFirstEnter();

	}


	void initViews() {
		picPaths = new ArrayList<>();
		titleView.setText(getString(R.string.sendposttitle));
		sendButton.setText(getString(R.string.sendpost));
		// Runs once at setup with the toggle's initial state; later changes go through the
		// listener below, which repeats the same branching.
		if (locationToggle.isChecked()) {
			// An address containing "|" is reduced to its province part by RegionUtils; the
			// separator is passed as the regex-escaped pipe. Addresses without "|" are shown
			// whole.
			if (UserInfoCache.getInstance().loadUser(this).getTop_shop_addr().contains("|")) {
				String position = RegionUtils.getProvince(UserInfoCache.getInstance().loadUser(this).getTop_shop_addr(), "\\|");
				locationView.setText(position);
			} else {
				locationView.setText(UserInfoCache.getInstance().loadUser(this).getTop_shop_addr());
			}
		} else {
			locationView.setText(R.string.location);
		}

		//监听位置关闭
		locationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (UserInfoCache.getInstance().loadUser(SendPostActivity.this).getTop_shop_addr().contains("|")) {
						String position = RegionUtils.getProvince(UserInfoCache.getInstance().loadUser(SendPostActivity.this).getTop_shop_addr(), "\\|");
						locationView.setText(position);
					} else {
						locationView.setText(UserInfoCache.getInstance().loadUser(SendPostActivity.this).getTop_shop_addr());
					}
				} else {
					locationView.setText(R.string.location);
				}

			}
		});
	}

	/**
	 * 判断用户是否是第一次进入到发帖页面
	 */
	void checkFirstEnter() {
		// Reads the flag with a default of true, so the first visit sees true and immediately
		// stores false for every later visit.
		firstEnter = (Boolean) PrefUtils.get(this, "first_enter_sendpost", true);
		if (firstEnter) {
			PrefUtils.put(this, "first_enter_sendpost", false);
		}
	}

	/**
	 * 绑定标签
	 */
	private void showTags(List<BasicTag> sysTags, List<BasicTag> spTags) {
			// Clears the previous selection first, so choosing tags twice replaces rather than
			// appends.
			tagsText.delete(0,tagsText.length());
			tagIds = null;
		// Example: system tags A(id 1), B(id 2) and custom tag C give "A,B,C" and tagIds [1,2].
		// Only C gives "C" with tagIds null.
		if (sysTags != null&&sysTags.size()>0) {
			// Only system tags carry ids. Custom tags contribute names only, so tagIds stays
			// null when no system tag is chosen.
			tagIds = new long[sysTags.size()];
			for (int i = 0; i < sysTags.size(); i++) {
				if (i!=0) {
					tagsText.append(",");
				}
				tagsText.append(sysTags.get(i).getTagName());
				tagIds[i] = sysTags.get(i).getTagId();
			}
		}
		if (spTags != null && spTags.size()>0) {
			for (int i = 0; i < spTags.size(); i++) {
				if (i!=0) {
					tagsText.append(",");
				}else {
					if (tagsText.length()>0) {
						tagsText.append(",");
					}
				}
				tagsText.append(spTags.get(i).getTagName());
			}
		}

		labelView.setText(tagsText);

	}

	@OnClick({R.id.bt_back, R.id.tv_send_post, R.id.tv_send_post_label, R.id.iv_send_post_add, R.id.tb_location})
	private void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.bt_back:
				finish();
				break;
			case R.id.tv_send_post_label:
				Intent intent = new Intent();
				intent.setClass(this, SendPostLabelActivity.class);
				// The current selections are passed back to the picker under the same keys it
				// returns them with.
				intent.putExtra("SYS_TAGS", (Serializable) sysTags);
				intent.putExtra("SP_TAGS", (Serializable) spTags);
				startActivityForResult(intent, REQUEST_CODE_LABEL);
				break;
			case R.id.iv_send_post_add:
				String postContent = contentInput.getText().toString();
				// Pictures already in the body count toward a cap of 9. With 3 present, the picker
				// is asked for at most 6 more.
				int addCount = BitmapUtil.countImages(postContent);
				if (addCount >= 9) {
					ToastUtils.showRes(this, R.string.illegal_img_length);
				} else {
					pickPhotos(9 - addCount);
				}
				break;
			case R.id.tv_send_post:
				// The check uses the label text shown on screen, not the tag lists.
				String label = labelView.getText().toString().trim();
				if (TextUtils.isEmpty(label)) {
					ToastUtils.show(SendPostActivity.this, getString(R.string.please_select_label));
				} else {
					title = titleInput.getText().toString().trim();
					if (TextUtils.isEmpty(title)) {
						ToastUtils.showRes(this, R.string.please_import_title);
						return;
					}
					// After trimming and the empty check, the title must be 1 to 30 characters
					// long.
					if (title != null && title.length() <= 30 && title.length() >= 1) {
						// Rebuilt from the body on every send, so pictures deleted from the text
						// are not sent.
						picPaths.clear();
						picPaths.addAll(extractPicPaths(contentInput));
						if (picPaths != null && picPaths.size() > 0) {
							// The second argument tells the content-length check whether pictures
							// are present. Both branches otherwise behave the same.
							if (checkContentLength(contentInput, true, false)) {
								// ClickThrottle drops rapid repeat taps so one tap sends one post.
								if (!ClickThrottle.isRepeatClick()) {
									sendPost(picPaths);
								}
							} else {
								ToastUtils.showRes(this, R.string.post_content_length);
							}
						} else {
							if (checkContentLength(contentInput, false, false)) {
								if (!ClickThrottle.isRepeatClick()) {
									sendPost(picPaths);
								}
							} else {
								ToastUtils.showRes(this, R.string.post_content_length);
							}
						}

					} else {
						ToastUtils.show(this, getString(R.string.illegal_title_length));
					}
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_LABEL:
				if (data != null) {
					sysTags = (List<BasicTag>) data.getSerializableExtra("SYS_TAGS");
					spTags = (List<BasicTag>) data.getSerializableExtra("SP_TAGS");
					showTags(sysTags, spTags);
				}
				break;
			// Photo picker result: the chosen file paths are inserted into the body. Execution
			// then continues into default, which only breaks.
			case 9: // 选择图片返回
				if (resultCode == RESULT_OK && data != null) {
					String[] paths = data.getStringArrayExtra("all_path");
					insertPicSpans(paths, contentInput);
				}

			default:
				break;
		}
	}


	/**
	 * 发贴
	 *
	 * @param picPaths 图片地址
	 */
	private void sendPost(List<String> picPaths) {
		SendPost sendPost = new SendPost();
		sendPost.setSendTitle(title);
		String postText = contentInput.getText().toString().trim();
		// Strips every bracketed segment such as picture entries, e.g. "hi [a.jpg] there" becomes
		// "hi  there".
		String sendText = postText.replaceAll("\\[([^\\[\\]]+)\\]", "");//去掉中括号内容
		sendPost.setSendText(sendText);
		LogUtils.d("sendPost 发帖内容：" + sendText);
		String storeSite = UserInfoCache.getInstance().loadUser(this).getTop_shop_addr();
		// With the toggle off the address is still sent, but with "_0" appended, e.g. "A|B"
		// becomes "A|B_0".
		if (locationToggle.isChecked() == true) {
			sendPost.setSendLocation(storeSite);

		} else {
			sendPost.setSendLocation(storeSite + "_0");
		}
		sendPost.setCustomTag(tagsText.toString());
		sendPost.setSendTagsId(tagIds);
		abstractText = extractAbstract(contentInput);
		sendPost.setPostAbstract(abstractText);
		// Images are extracted again from the current body rather than taken from the picPaths
		// parameter, which is only logged below.
		sendPost.setSendImages(extractPicPaths(contentInput));
		LogUtils.d("sendPost 发帖概要：" + abstractText);
		for (String picPath : picPaths) {
			LogUtils.d("sendPost 发帖图片地址：" + picPath);
		}
		// A null result or any result other than "success" leaves the screen open with nothing
		// shown here.
		PostSender.getInstance().send(this, true, sendPost, new Callback<Result>() {
			@Override
			public void onResult(Result result) {
				if (result != null) {
					if (result.getResult().equals("success")) {
						ToastUtils.showRes(SendPostActivity.this, R.string.sendpost_successs);
						setResult(RESULT_OK);
						SendPostActivity.this.finish();
					}
				}
			}
		});
	}

	/**
	 * Removes [..] segments, then <..> segments, and keeps at most the first 200 characters. For
	 * example, 250 remaining characters are cut to 200.
	 */
	public String extractAbstract(EditText editText) {
		String content = editText.getText().toString().trim();
		String withoutPics = content.replaceAll("\\[([^\\[\\]]+)\\]", "");//去掉中括号内容
		String plainText = withoutPics.replaceAll("\\<([^\\<\\>]+)\\>", "");//去掉尖括号内容
		if (plainText.length() > 200) {
			plainText = plainText.substring(0, 200);
		}
		return plainText;
	}


}
