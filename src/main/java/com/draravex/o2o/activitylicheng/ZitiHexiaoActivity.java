/*
 * Pickup verification screen: sets the title and routes clicks from the back area and the verify
 * button to onClick, where only back has a case and finishes the screen.
 */
package com.draravex.o2o.activitylicheng;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PostBaseActivity;

public class ZitiHexiaoActivity extends PostBaseActivity implements OnClickListener {

	private RelativeLayout backLayout;
	private TextView titleText;
	private Button verifyButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zitihexiao);
		initView();
	}
	
	public void initView(){
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getResources().getString(R.string.ziti_m1));
		verifyButton = (Button) findViewById(R.id.btn_yanzheng);
		verifyButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// A click on the verify button reaches default and has no effect.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;

		default:
			break;
		}
	}

}
