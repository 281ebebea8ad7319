/*
 * Sets up a screen titled with the withdraw_m2 string, the same title TixianDateActivity uses, and
 * handles only the back area, which finishes it.
 */
package com.draravex.o2o.activitylicheng;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PostBaseActivity;

/**
 * 类描述：提现记录
 */
public class TixianRecordActivity extends PostBaseActivity implements View.OnClickListener{
    private RelativeLayout backLayout;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixianrecord);
        initViews();
    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.withdraw_m2));
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, so rl_back is the only case.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
