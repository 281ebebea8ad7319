/*
 * Lets the user report a post, comment or user for one of six reasons with an optional note, and
 * sends the report to the server. The target ids, post type and displayed user name come from
 * intent extras. Two radio groups act as one choice: checking in either clears the other and sets
 * reportType to 0–2 or 3–5. Sending is blocked until a reason is chosen and while the trimmed note
 * exceeds 200 characters, and a success reply closes the screen.
 */
package com.draravex.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.api.ReportPostApi;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ReportActivity extends PostBaseActivity{
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.btn_send_report)
	private Button sendButton;
	@ViewInject(R.id.tv_report_user_name)
	private TextView userNameView;
	@ViewInject(R.id.et_report_content)
	private EditText contentEdit;
	@ViewInject(R.id.rb_bawdry)
	private RadioButton bawdryRadio;
	@ViewInject(R.id.rb_spam)
	private RadioButton spamRadio;
	@ViewInject(R.id.rb_illegal)
	private RadioButton illegalRadio;
	@ViewInject(R.id.rb_false)
	private RadioButton falseRadio;
	@ViewInject(R.id.rb_person_attack)
	private RadioButton personAttackRadio;
	@ViewInject(R.id.rb_brush_screen)
	private RadioButton brushScreenRadio;
	
	@ViewInject(R.id.rg_type)
	private RadioGroup typeGroup;
	@ViewInject(R.id.rg_line1)
	private RadioGroup line1Group;
	@ViewInject(R.id.rg_line2)
	private RadioGroup line2Group;
	
	private long repObjectId;//被举报用户ID
	private long postId;//帖子ID
	private long commentId;//评论ID
	/**
	 * -1 means no reason has been chosen yet, and the send button checks for it.
	 */
	private int reportType = -1;//举报类型
	private int postType;//帖子类型
	private String reportText;//举报的文字
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		ViewUtils.inject(this);
		
		titleView.setText(R.string.report);
		Intent intent = getIntent();
		// Missing extras default to -1, which sendReport passes on as the text "-1".
		repObjectId = intent.getIntExtra("repObjectId", -1);
		postId = intent.getLongExtra("postId", -1);
		commentId = intent.getIntExtra("commentId", -1);
		postType = intent.getIntExtra("postType", -1);
		String userName = intent.getStringExtra("repObjectName");
		userNameView.setText(userName);
		
		bindRadioListeners();
	}
	
	
	private void bindRadioListeners(){
		line1Group.setOnCheckedChangeListener(line1Listener);
		line2Group.setOnCheckedChangeListener(line2Listener);
	}
	
	/**
	 * Clearing line2 fires its listener with id -1; detaching that listener first stops it from
	 * clearing line1 and wiping the choice just made, and it is reattached right after.
	 */
	RadioGroup.OnCheckedChangeListener line1Listener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			line2Group.setOnCheckedChangeListener(null);
			line2Group.clearCheck();
			line2Group.setOnCheckedChangeListener(line2Listener);
			// Ids outside these three buttons leave reportType unchanged.
			switch (checkedId) {
			case R.id.rb_bawdry:
				reportType = 0;
				break;
			case R.id.rb_spam:
				reportType = 1;
				break;
			case R.id.rb_illegal:
				reportType = 2;
				break;
			}
		}
	}; 
	
	RadioGroup.OnCheckedChangeListener line2Listener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Mirrors line1Listener, with codes 3 to 5 for the second row.
			line1Group.setOnCheckedChangeListener(null);
			line1Group.clearCheck();
			line1Group.setOnCheckedChangeListener(line1Listener);
			switch (checkedId) {
			case R.id.rb_false:
				reportType = 3;
				break;
			case R.id.rb_person_attack:
				reportType = 4;
				break;
			case R.id.rb_brush_screen:
				reportType = 5;
				break;
			}
		}
	};
	
	@OnClick({R.id.bt_back,R.id.btn_send_report})
	private void onViewClicked(View v){
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.btn_send_report:
			if(reportType == -1){//检测是否选择了举报类型
				ToastUtils.showRes(this,R.string.report_type);
				break;
			}
			reportText = contentEdit.getText().toString().trim();
			// The length is measured on the trimmed text, so surrounding spaces don't count, and
			// an empty note is allowed.
			if(reportText.length() > 200){//检测特别指出的长度是否超过了200
				ToastUtils.showRes(this,R.string.report_text);
				break;
			}
			sendReport();
			break;
		}
	}


	private void sendReport() {
		ReportPostApi.reportPost(this, repObjectId+"",postId+"",commentId+"" , postType, reportType,reportText , new Callback<Result>() {
			@Override
			public void onResult(Result result) {
				if(result != null){
					// Only a "success" result with "success" data closes the screen.
					// "sepeatReport" data shows the already-reported message, other data shows
					// nothing, any other result shows the failure message, and a null reply is
					// ignored.
					if(result.getResult().equals("success")){
						if(result.getData().equals("success")){
							ToastUtils.showRes(ReportActivity.this, R.string.report_success);
							finish();
						}else if(result.getData().equals("sepeatReport")){
							ToastUtils.showRes(ReportActivity.this, R.string.already_report);
						}
					}else{
						ToastUtils.showRes(ReportActivity.this, R.string.report_failed);
					}
				}
					
			}
		});
	}
	
	
}
