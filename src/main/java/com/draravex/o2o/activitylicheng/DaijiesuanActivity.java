/*
 * Shows the activity_web_view layout with a fixed title from the withdraw_m5 string and a back
 * area that closes the screen.
 */
package com.draravex.o2o.activitylicheng;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PostBaseActivity;

public class DaijiesuanActivity extends PostBaseActivity {
    private RelativeLayout backLayout;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initView();
    }

    public void initView(){
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.withdraw_m5));

        // Tapping the back area only finishes this activity and sends no result.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
