/*
 * Sets the order layout as its content and adds no listeners or requests of its own.
 */
package com.draravex.o2o.activitylicheng;

import android.os.Bundle;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PostBaseActivity;

public class OrderActivity extends PostBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_orderlicheng);
	}

}
