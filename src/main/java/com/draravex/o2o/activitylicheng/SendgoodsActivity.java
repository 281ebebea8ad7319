/*
 * Lets the user ship an order. On start it posts the "tid" extra and the stored access token to
 * fetch delivery details, including a list of carriers. The user picks a carrier from a drop-down
 * popup, types a tracking number and posts both back. Both requests go through VolleyRequests to
 * the shared handler, which tells the replies apart by message code 17 (details) and 18 (submit).
 * The carrier list lives in totalBean, and the popup and the submit both read it at the index held
 * in selectedCorpIndex, so the details reply has to be handled before either can use it.
 */
package com.draravex.o2o.activitylicheng;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.draravex.o2o.R;
import com.draravex.o2o.account.ApiPaths;
import com.draravex.o2o.activity.PostBaseActivity;
import com.draravex.o2o.modellicheng.SendgoodsTotalBean;
import com.draravex.o2o.modellicheng.SendgoodsWuliuBean;
import com.draravex.o2o.util.CommonUtil;
import com.draravex.o2o.util.GsonUtils;
import com.draravex.o2o.util.PrefsUtil;
import com.draravex.o2o.util.VolleyRequests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：填写物流订单号
 */
public class SendgoodsActivity extends PostBaseActivity implements View.OnClickListener {
    private RelativeLayout backLayout;
    private TextView titleView,wuliuText;
    private LinearLayout wuliuLayout;
    private EditText orderEdit;
    private Button commitButton;

    /**
     * Order id from the launching Intent's "tid" extra, sent with both requests; it is null if the
     * extra was absent.
     */
    private String tid;
    /**
     * Parsed reply of the details request; stays null until the message with code 17 has been
     * handled.
     */
    private SendgoodsTotalBean totalBean;
    /**
     * Position of the carrier last tapped in the popup, an index into totalBean's dlycorp list;
     * starts at 0.
     */
    private int selectedCorpIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tid = getIntent().getStringExtra("tid");
        setContentView(R.layout.activity_sendgoods);
        initViews();
        // Called after the views exist; the reply arrives later on the handler and only fills
        // totalBean.
        loadDetail();
    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.sendgoods_m1));
        wuliuLayout = (LinearLayout) findViewById(R.id.ll_wuliu);
        wuliuLayout.setOnClickListener(this);
        wuliuText = (TextView) findViewById(R.id.tv_wuliu);
        orderEdit = (EditText) findViewById(R.id.edit_order);
        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_wuliu:
                showPopupWindow(wuliuLayout);
                break;
            case R.id.btn_commit:
                // Submits only when a carrier name is shown and the tracking number box is
                // non-empty; in every other case the same toast asks for the tracking number.
                if(CommonUtil.isNotEmpty(wuliuText.getText().toString())
                        &&CommonUtil.isNotEmpty(orderEdit.getText().toString())){
                    submitShipping();
                }else {
                    CommonUtil.showToast(this,"请输入物流订单号");
                }
                break;
        }
    }

    public void showPopupWindow(View parent){
        // the carrier list is not loaded yet
        if (totalBean == null) {
            return;
        }
        View view= LayoutInflater.from(this).inflate(R.layout.popwin_sendgoods,null);
        // Created not focusable, then made focusable so its list can take taps; the empty
        // background drawable lets a touch outside close the window.
        final PopupWindow popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown below the carrier row before its list gets an adapter; the rows appear once the
        // adapter is set.
        popupWindow.showAsDropDown(parent);
        ListView lv_wuliu = (ListView) view.findViewById(R.id.lv_wuliu);
        lv_wuliu.setAdapter(new SendgoodsAdapter(totalBean.getData().getDlycorp()));

        lv_wuliu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the position ties the name shown to the corp_code sent in
                // submitShipping, since both read the same list at this index.
                selectedCorpIndex=position;
                wuliuText.setText(totalBean.getData().getDlycorp().get(position).getCorp_name());
                popupWindow.dismiss();
            }
        });
    }

    /**
     * msg.obj is cast to String, so both request codes must post the reply body as a String.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            switch (msg.what) {
                case 17:
                    Log.i("TEST", "发货详情-=-=->" + result);
                    // Replaces any earlier result; from here on the popup can open.
                    totalBean=GsonUtils.fromJson(result,SendgoodsTotalBean.class);
                    break;
                case 18:
                    Log.i("TEST", "提交发货-=-=->" + result);
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        // Only code "0000" counts as success and closes the screen; any other code
                        // keeps the form open for another try, and text that is not JSON is only
                        // logged.
                        if (jsonObject.optString("code").equals("0000")) {
                            CommonUtil.showToast(SendgoodsActivity.this,"提交成功");
                            finish();
                        }else{
                            CommonUtil.showToast(SendgoodsActivity.this,"提交失败，请检查物流信息");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * If putting a field throws, the exception is printed and the request is still sent with the
     * fields added so far.
     */
    public void loadDetail(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("access_token",PrefsUtil.getString(this,"Login","access_token"));
            jsonObject.put("tid",tid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Code 17 routes the reply to the details branch of the handler.
        VolleyRequests.requestJson(Request.Method.POST, ApiPaths.ROOT+ApiPaths.B2bm_ORDER_GO_DELIVERY_PATH, jsonObject, requestQueue,
                handler, 17);
    }

    public void submitShipping(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("access_token",PrefsUtil.getString(this,"Login","access_token"));
            jsonObject.put("tid",tid);
            jsonObject.put("logi_no",orderEdit.getText().toString());
            // Reads totalBean, so it relies on the details reply having been parsed; the carrier
            // is taken by selectedCorpIndex, e.g. tapping the third row sends the corp_code of
            // list entry 2.
            jsonObject.put("corp_code",totalBean.getData().getDlycorp().get(selectedCorpIndex).getCorp_code());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Code 18 routes the reply to the submit branch of the handler.
        VolleyRequests.requestJson(Request.Method.POST, ApiPaths.ROOT+ApiPaths.B2bm_ORDER_DO_DELIVERY_PATH, jsonObject, requestQueue,
                handler, 18);
    }



    /**
     * Lists carrier names for the popup; it holds the list reference it was given when the popup
     * opened.
     */
    class SendgoodsAdapter extends BaseAdapter{
        List<SendgoodsWuliuBean> corpList;

        public SendgoodsAdapter(List<SendgoodsWuliuBean> corpList) {
            this.corpList = corpList;
        }

        @Override
        public int getCount() {
            return corpList.size();
        }

        @Override
        public Object getItem(int position) {
            return corpList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions themselves; the list carries no ids of its own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView passes one and inflates a new row only
            // otherwise; each row shows only the carrier name.
            if(convertView==null){
                convertView= LayoutInflater.from(SendgoodsActivity.this).inflate(R.layout.adapter_sendgoods,null);
            }
            TextView tv_wuliu = (TextView) convertView.findViewById(R.id.tv_wuliu);
            tv_wuliu.setText(corpList.get(position).getCorp_name());
            return convertView;
        }
    }
}
