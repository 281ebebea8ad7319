/*
 * Displays the fenxiao layout with a titled header whose back area finishes the activity.
 * requestSalesList posts the token with paging values to the distribution sales path, and the
 * reply arrives on resultHandler as message 17. The handler logs the raw reply and does nothing
 * else with it. onCreate does not call requestSalesList.
 */
package com.draravex.o2o.activitylicheng;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.draravex.o2o.R;
import com.draravex.o2o.account.ApiPaths;
import com.draravex.o2o.activity.PostBaseActivity;
import com.draravex.o2o.util.PrefsUtil;
import com.draravex.o2o.util.VolleyRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class FenXiaoActivity extends PostBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenxiao);
        initView();
    }

    public void initView(){
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.fenxiao_m2));

        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }

    public void requestSalesList() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The token is sent under the key "token", and paging is sent as the strings "1" and
            // "10", which asks for page 1 with 10 entries per page.
            jsonObject.put("token", PrefsUtil.getString(this, "Login", "access_token"));
            jsonObject.put("page_no", "1");
            jsonObject.put("page_size", "10");
        }catch (JSONException e){
            e.printStackTrace();
        }
        VolleyRequests.requestJson(Request.Method.POST, ApiPaths.baseUrlOverride + ApiPaths.DISTRIBUTION_SALES_NUM_PATH, jsonObject, requestQueue, resultHandler, 17);
    }

    Handler resultHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is cast to String, and the log line runs before the switch, so every message
            // is logged whatever its code.
            String result = (String) msg.obj;
            Log.i("TEST", "分销查询-=-=->" + result);
            switch (msg.what){
                case 17:
                    Log.i("TEST","bean-=-=>");
                    break;
            }
        }
    };
}
