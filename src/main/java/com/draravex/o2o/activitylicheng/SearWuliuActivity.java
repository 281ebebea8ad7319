/*
 * Shows the activity_searchwuliu layout with a title from a string resource; the back area
 * finishes it and no extras or requests are used.
 */
package com.draravex.o2o.activitylicheng;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PostBaseActivity;

public class SearWuliuActivity extends PostBaseActivity {

	private RelativeLayout backLayout;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_searchwuliu);
		
		initViews();
	
	}

	/**
	 * Views must be bound after setContentView in onCreate, since findViewById searches the set
	 * layout.
	 */
	public void initViews() {
		backLayout = (RelativeLayout)findViewById(R.id.rl_back);
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText(getResources().getString(R.string.wuliu_m1));
		
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
