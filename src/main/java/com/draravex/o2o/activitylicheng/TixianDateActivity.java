/*
 * Sets up a screen with a back area and a search button: back finishes the activity and search
 * opens TixianRecordActivity.
 */
package com.draravex.o2o.activitylicheng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PostBaseActivity;

/**
 * 类描述：体现时间
 */
public class TixianDateActivity extends PostBaseActivity implements View.OnClickListener{
    private RelativeLayout backLayout;
    private TextView titleView;
    private Button searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates activity_tixianzhonng, so rl_back, tv_title and btn_search must exist in that
        // layout, or findViewById returns null and initViews throws.
        setContentView(R.layout.activity_tixianzhonng);
        initViews();
    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.withdraw_m2));
        searchButton=(Button)findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // The record screen is started with no extras, so nothing from this screen reaches it.
            case R.id.btn_search:
                startActivity(new Intent(this, TixianRecordActivity.class));
                break;
        }
    }
}
