/*
 * Shows a menu of five rows, each starting its own activity through an explicit Intent with no
 * extras, plus a back area that finishes this screen. No data is loaded here. initViews registers
 * this activity as the click listener on every row, and onClick picks the target by view id.
 */
package com.draravex.o2o.activitylicheng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PostBaseActivity;

/**
 * 类描述：门店收益
 */
public class ShopRevenueActivity extends PostBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout backLayout;
    /**
     * Rows that open other screens; each needs its listener set in initViews, or its case in
     * onClick never runs.
     */
    private LinearLayout withdrawLayout, detailLayout, withdrawingLayout, settlementLayout, writeOffLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoprevenue);
        initViews();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_tixian);
        withdrawLayout.setOnClickListener(this);
        detailLayout = (LinearLayout) findViewById(R.id.ll_mingxi);
        detailLayout.setOnClickListener(this);
        withdrawingLayout = (LinearLayout) findViewById(R.id.ll_tixianzhong);
        withdrawingLayout.setOnClickListener(this);
        settlementLayout = (LinearLayout) findViewById(R.id.ll_daijiesuan);
        settlementLayout.setOnClickListener(this);
        writeOffLayout = (LinearLayout) findViewById(R.id.ll_hexiao);
        writeOffLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Targets are started on top of this activity, so pressing back in them returns here; only
        // rl_back ends this screen.
        switch (v.getId()) {
            case R.id.ll_tixian:
                startActivity(new Intent(this, WithdrawActivity.class));
                break;
            case R.id.ll_tixianzhong:
                startActivity(new Intent(this, TixianzhongActivity.class));
                break;
            case R.id.ll_daijiesuan:
                startActivity(new Intent(this, DaijiesuanActivity.class));
                break;
            case R.id.ll_mingxi:
                startActivity(new Intent(this, ShouzhiDetailActivity.class));
                break;
            case R.id.ll_hexiao:
                startActivity(new Intent(this, ZitiHexiaoActivity.class));
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
