/*
 * Lets the user write a trial report for the post whose id comes in the intent. The screen loads
 * that post's report fields into an adapter. The user fills in those fields, a title and a body
 * that holds inline image markers. The send button checks all of these before it builds a SendPost
 * and hands it to PostSender. The location toggle sets both the label shown and whether the stored
 * shop address is sent with "_0" appended. Picked images come back through onActivityResult with
 * request code 9 and are inserted into the body editor. That editor later supplies the image
 * paths, the plain text and the abstract.
 */
package com.draravex.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draravex.o2o.R;
import com.draravex.o2o.adapter.TrailReportAdapter;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.api.ActivityRequester;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.api.PostSender;
import com.draravex.o2o.util.BitmapUtil;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.RegionUtils;
import com.draravex.o2o.util.ToastUtils;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.SendPost;
import com.draravex.o2o.model.TrailReport;
import com.draravex.o2o.widget.InnerListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class SendTrialReportActivity extends PostBaseActivity {
    @ViewInject(R.id.tv_title) private TextView titleView;
    @ViewInject(R.id.tv_right_button) private TextView rightButton;
    @ViewInject(R.id.tb_location) private ToggleButton locationToggle;
    @ViewInject(R.id.tv_location_dot) private TextView locationDot;
    @ViewInject(R.id.et_send_try_report_title) private EditText titleEdit;
    @ViewInject(R.id.et_send_try_report_content) private EditText contentEdit;
    @ViewInject(R.id.iv_send_try_report_add) private ImageView addImageView;
    @ViewInject(R.id.lv_context) private InnerListView reportListView;

    /**
     * Trial post id, read from the "postId" extra and -1 when the extra is absent; it is used both
     * to load the report fields and as the trail post id of the submitted post.
     */
    private long postId;
    private TrailReportAdapter adapter;
    private List<String> imagePaths;
    /**
     * Set from the trimmed title field during send validation and read by submitReport, so
     * submitReport must only run after that validation has stored it.
     */
    private String postTitle;
    private String postAbstract;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_trial_report);
        ViewUtils.inject(this);

        titleView.setText(R.string.trial_report);
        rightButton.setText(R.string.send);

        postId = getIntent().getLongExtra("postId", -1);

        // With the toggle on, the label shows the user's top shop address; if the address contains
        // "|", only the part RegionUtils.getProvince picks from it is shown, otherwise the whole
        // address. With the toggle off, the generic location string is shown.
        if (locationToggle.isChecked()) { // 默认地址
            if (UserInfoCache.getInstance().loadUser(this).getTop_shop_addr().contains("|")) {
                String position = RegionUtils.getProvince(UserInfoCache.getInstance()
                        .loadUser(this)
                        .getTop_shop_addr(), "\\|");
                locationDot.setText(position);
            } else {
                locationDot.setText(UserInfoCache.getInstance()
                        .loadUser(this)
                        .getTop_shop_addr());
            }
        } else {
            locationDot.setText(R.string.location);
        }

        // Repeats the initial label logic on every change, so the label keeps matching the toggle;
        // submitReport reads the toggle again when it sends.
        locationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (UserInfoCache.getInstance()
                            .loadUser(SendTrialReportActivity.this)
                            .getTop_shop_addr()
                            .contains("|")) {
                        String position = RegionUtils.getProvince(UserInfoCache.getInstance()
                                .loadUser(SendTrialReportActivity.this)
                                .getTop_shop_addr(), "\\|");
                        locationDot.setText(position);
                    } else {
                        locationDot.setText(UserInfoCache.getInstance()
                                .loadUser(SendTrialReportActivity.this)
                                .getTop_shop_addr());
                    }
                } else {
                    locationDot.setText(R.string.location);
                }
            }
        });

        // The adapter starts with null items; loadReports supplies them once the server answers.
        adapter = new TrailReportAdapter(null, this);
        reportListView.setAdapter(adapter);

        imagePaths = new ArrayList<String>();

        loadReports();
    }

    @OnClick({ R.id.bt_back, R.id.tv_right_button, R.id.iv_send_try_report_add }) private void handleClick(
            View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.iv_send_try_report_add:
                String currentContent = contentEdit.getText().toString();
                // A post holds at most nine images: the count already embedded in the body is
                // subtracted, so with 4 images present the picker is asked for at most 9 - 4 = 5
                // more, and at 9 or more a toast is shown instead.
                int addCount = BitmapUtil.countImages(currentContent);
                if (addCount >= 9) {
                    ToastUtils.showRes(SendTrialReportActivity.this,
                            R.string.illegal_img_length);
                } else {
                    pickPhotos(9 - addCount);
                }
                break;
            case R.id.tv_right_button:

                // Every report field needs a non-empty selected value, and the first empty one
                // stops the send with a toast; the adapter's selected values are indexed in step
                // with its items.
                for (int i = 0; i < adapter.items.size(); i++) {
                    if (adapter.getSelectedValues().get(i) == null||adapter.getSelectedValues().get(i).length()==0) {
                        ToastUtils.showRes(SendTrialReportActivity.this,
                                R.string.please_complete);
                        return;
                    }
                }

                // Checks run in a fixed order: report fields, then the title (non-empty and at
                // most 30 characters after trimming), then at least 3 images in the body, then the
                // base class's content length check. Only when all pass is submitReport called.
                postTitle = titleEdit.getText().toString().trim();

                if (TextUtils.isEmpty(postTitle)) {
                    ToastUtils.showRes(SendTrialReportActivity.this,
                            R.string.please_import_title);
                    break;
                }
                if (postTitle.length() > 30) {
                    ToastUtils.show(this, getString(R.string.illegal_title_length));
                    break;
                }

                String postContent = contentEdit.getText().toString();
                int imageCount = BitmapUtil.countImages(postContent);
                if (imageCount < 3) {
                    ToastUtils.showRes(SendTrialReportActivity.this,
                            R.string.illegal_img_count);
                } else if (!checkContentLength(contentEdit, true, false)) {
                    ToastUtils.showRes(SendTrialReportActivity.this,
                            R.string.post_content_length);
                } else {
                    submitReport();
                }

                break;
        }
    }

    private void loadReports() {

        // The post id is sent as a string and the data is parsed as a JSON array of TrailReport; a
        // null result leaves the adapter as it was.
        ActivityRequester.getActivityReportDetail(this, postId + "", new Callback<Result>() {

            @Override public void onResult(Result result) {
                if (result != null) {
                    List<TrailReport> reportFields = FastJsonUtils.parseArray(result.getData(),
                            TrailReport.class);
                    adapter.setItems(reportFields);
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }

    private void submitReport() {
        SendPost sendPost = new SendPost();
        sendPost.setSendTitle(postTitle);

        // location
        String storeSite = UserInfoCache.getInstance()
                .loadUser(SendTrialReportActivity.this)
                .getTop_shop_addr();
        // With the toggle off the address is still sent, only with "_0" appended, so "A|B" is sent
        // as "A|B_0".
        if (!locationToggle.isChecked()) {
            storeSite += "_0";
        }
        sendPost.setSendLocation(storeSite);

        // 发送内容
        String regValue = "";
        // Builds one " name:value " entry per field, joined by "<br/>" with none after the last,
        // and a null value becomes an empty string. Two fields give " Color:red <br/> Size:L ". An
        // exception for one field is caught and the loop goes on to the next.
        for (int i = 0; i < adapter.items.size(); i++) {
            TrailReport trailReport = adapter.items.get(i);
            try {
                LogUtils.d("trialReportLvAdapter试用报告" + adapter.getSelectedValues().get(i));
                regValue += " "
                        + trailReport.getTrailReportFieldName()
                        + ":"
                        + (adapter.getSelectedValues().get(i) != null ? adapter.getSelectedValues()
                                .get(i)
                                : "") + " ";
                if (i != adapter.items.size() - 1) {
                    regValue += "<br/>";
                }
            } catch (Exception e) {

            }
        }
        LogUtils.e("regValue试用报告" + regValue);
        // Removes bracket markers that contain no nested brackets, so "nice [a.jpg] day" becomes
        // "nice  day". The text then follows the field list after one "<br/>", and the images are
        // sent separately through extractPicPaths.
        String postText = contentEdit.getText().toString().trim().replaceAll("\\[([^\\[\\]]+)\\]", "");
        String postReport = regValue + "<br/>" + postText;
        sendPost.setSendText(postReport);
        LogUtils.e("sendPost 发帖内容：" + postText);

        // 发送摘要
        postAbstract = buildAbstract(contentEdit);
        sendPost.setPostAbstract(postAbstract);

        LogUtils.e("sendPost 发帖概要：" + postAbstract);
        sendPost.setTrailPostId(postId);
        sendPost.setSendImages(extractPicPaths(contentEdit));

        // Only a result whose result field equals "success" shows the toast, sets RESULT_OK and
        // closes the screen; any other answer leaves the screen open with the input kept.
        PostSender.getInstance().send(this, true, sendPost, new Callback<Result>() {

            @Override public void onResult(Result result) {
                if (result != null) {
                    if (result.getResult().equals("success")) {
                        ToastUtils.showRes(SendTrialReportActivity.this,
                                R.string.sendpost_successs);
                        setResult(RESULT_OK);
                        SendTrialReportActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Removes bracket markers from the trimmed text, then anything inside angle brackets, and
     * keeps at most the first 200 characters; "hi [p.jpg]<b>x</b>" becomes "hi x".
     */
    public String buildAbstract(EditText et) {
        String postAbstract = et.getText().toString().trim().replaceAll("\\[([^\\[\\]]+)\\]", "")
                .replaceAll("\\<([^\\<\\>]+)\\>", "");
        if (postAbstract.length() > 200) {
            postAbstract = postAbstract.substring(0, 200);
        }

        return postAbstract;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to UMShareAPI; only request code 9 with RESULT_OK and
        // non-null data is taken as picked photos, whose "all_path" array is inserted into the
        // body.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
            String[] paths = data.getStringArrayExtra("all_path");
            insertPicSpans(paths, contentEdit);
        }
    }
}
