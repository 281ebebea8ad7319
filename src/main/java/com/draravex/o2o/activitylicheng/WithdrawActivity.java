/*
 * Withdrawal screen: sets the title and routes clicks from the back area, the record text, the
 * withdraw button and the card layout to onClick. Back finishes the screen, and the record text
 * opens TixianDateActivity. Clicks on the button and the card fall to default with no effect.
 */
package com.draravex.o2o.activitylicheng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PostBaseActivity;

public class WithdrawActivity extends PostBaseActivity implements OnClickListener {

	private RelativeLayout backLayout;
	private TextView titleText,recordText;
	private LinearLayout cardLayout;
	private Button withdrawButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		initView();
	}

	public void initView(){
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getResources().getString(R.string.yingshou_tixian));
		recordText = (TextView) findViewById(R.id.tv_jilu);
		recordText.setOnClickListener(this);
		withdrawButton = (Button) findViewById(R.id.btn_tixian);
		withdrawButton.setOnClickListener(this);
		cardLayout = (LinearLayout) findViewById(R.id.ll_card);
		cardLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back area and the record text have cases here.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_jilu:
			startActivity(new Intent(WithdrawActivity.this, TixianDateActivity.class));
			break;

		default:
			break;
		}
	}

}
