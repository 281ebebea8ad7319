/*
 * Sets up a screen whose title comes from the yingshou_detail string and whose only handled click
 * is the back area, which finishes it; nothing is loaded.
 */
package com.draravex.o2o.activitylicheng;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PostBaseActivity;

/**
 * 类描述：收支明细
 */
public class ShouzhiDetailActivity extends PostBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouzhidetail);
        initViews();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.yingshou_detail));
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than rl_back falls through without action.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
