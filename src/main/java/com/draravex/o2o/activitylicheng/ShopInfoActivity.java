/*
 * Shows a store-information screen that has only a title bar. onCreate sets the layout and calls
 * initViews, which sets the title text from a string resource and wires the back area to this
 * activity's onClick. A tap on that area closes the screen.
 */
package com.draravex.o2o.activitylicheng;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PostBaseActivity;

/**
 * 类描述：店铺信息
 */
public class ShopInfoActivity extends PostBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopinfo);
        // This runs after setContentView because findViewById only finds views in the layout that
        // has already been set.
        initViews();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.shopinfo_m1));
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
