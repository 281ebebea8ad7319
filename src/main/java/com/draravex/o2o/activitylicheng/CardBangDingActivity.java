/*
 * Binds a bank card: the screen loads the supported banks, lets the user pick one from a
 * drop-down, choose a personal or company account and enter the account number and holder name,
 * then posts the binding. Both requests go through VolleyRequests.requestJson with the shared
 * resultHandler, which tells them apart by message code: 17 for the bank list and 18 for the
 * submission. The bank list reply fills bankNames and bankIdMap, the popup shows bankNames, and a
 * pick stores its position in selectedBankIndex. submitBinding turns that position back into a
 * bank id through both collections, and the activity closes only after a submission answered with
 * code "0000".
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.draravex.o2o.R;
import com.draravex.o2o.account.ApiPaths;
import com.draravex.o2o.activity.PostBaseActivity;
import com.draravex.o2o.util.CommonUtil;
import com.draravex.o2o.util.PrefsUtil;
import com.draravex.o2o.util.VolleyRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBangDingActivity extends PostBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout backLayout;
    private LinearLayout bankLayout;
    private ImageView personalIcon,companyIcon;
    private TextView bankNameText;
    private EditText accountNoInput,accountNameInput;
    private Button commitButton;

    /**
     * Bank names in reply order; popup rows and selectedBankIndex index into this list.
     */
    private List<String> bankNames = new ArrayList<>();
    /**
     * Maps each bank name back to the reply key sent as bank_id. If two keys share a name, the
     * later key replaces the earlier one, so both rows submit the same id.
     */
    private Map<String, String> bankIdMap = new HashMap<>();
    /**
     * 1 means personal and any other value means company; it stays personal until the company icon
     * is tapped.
     */
    private int accountType = 1;
    /**
     * Position picked in the popup; it is 0 until a row is chosen.
     */
    private int selectedBankIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardbangding);
        initView();
        // Starts the asynchronous bank list load at once; a popup opened before the reply arrives
        // has no rows.
        requestBankList();
    }

    public void initView(){
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.mine_m1));
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);

        bankLayout = (LinearLayout) findViewById(R.id.ll_yinhang);
        bankLayout.setOnClickListener(this);

        personalIcon = (ImageView) findViewById(R.id.iv_1);
        companyIcon = (ImageView) findViewById(R.id.iv_2);
        personalIcon.setOnClickListener(this);
        companyIcon.setOnClickListener(this);
        bankNameText = (TextView) findViewById(R.id.tv_card);

        accountNoInput = (EditText) findViewById(R.id.edit_no);
        accountNameInput = (EditText) findViewById(R.id.edit_name);

        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_yinhang:
                showPopupWindow(bankLayout);
                break;
            case R.id.iv_1:
                // Both icons are reset to the unselected image and then the tapped one is marked,
                // so after a tap only that icon shows as selected.
                accountType = 1;
                personalIcon.setBackgroundResource(R.drawable.card_weixuanzhong);
                companyIcon.setBackgroundResource(R.drawable.card_weixuanzhong);
                personalIcon.setBackgroundResource(R.drawable.card_xuanzhong);
                break;
            case R.id.iv_2:
                accountType = 2;
                personalIcon.setBackgroundResource(R.drawable.card_weixuanzhong);
                companyIcon.setBackgroundResource(R.drawable.card_weixuanzhong);
                companyIcon.setBackgroundResource(R.drawable.card_xuanzhong);
                break;
            case R.id.btn_commit:
                // All three fields must pass CommonUtil.isNotEmpty; if any fails, a toast asks for
                // complete information and nothing is sent.
                if (!CommonUtil.isNotEmpty(accountNameInput.getText().toString())
                        ||!CommonUtil.isNotEmpty(accountNoInput.getText().toString())
                        ||!CommonUtil.isNotEmpty(bankNameText.getText().toString())){
                    CommonUtil.showToast(this,"请输入完整的信息");
                    return;
                }
                submitBinding();
                break;
        }
    }

    public void showPopupWindow(View view){
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwin_sendgoods, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets outside touches and the back key dismiss the window on
        // Android versions that ignore setOutsideTouchable without one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);

        ListView lv_wuliu = (ListView) contentView.findViewById(R.id.lv_wuliu);
        // The adapter reads bankNames directly, so the rows are whatever the bank list reply has
        // added by the time the popup opens.
        lv_wuliu.setAdapter(new BankListAdapter(bankNames));
        lv_wuliu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps both the shown name and its position; submitBinding later maps the
                // position back to a bank id.
                bankNameText.setText(bankNames.get(position));
                selectedBankIndex = position;
                popupWindow.dismiss();
            }
        });
    }

    Handler resultHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            switch (msg.what){
                //银行卡列表
                case 17:
                    Log.i("TEST", "银行卡列表-=-=->" + result);
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        // Only code "0000" counts as success. data.list is an object whose keys
                        // are sent as bank_id and whose values are the names shown, added in the
                        // iterator's order.
                        if (jsonObject.optString("code").equals("0000")){
                            JSONObject bankList = jsonObject.optJSONObject("data").optJSONObject("list");
                            Iterator<String> iterator = bankList.keys();
                            while (iterator.hasNext()){
                                String key = iterator.next();
                                String bankName = bankList.optString(key);
                                bankIdMap.put(bankName, key);
                                bankNames.add(bankName);
                            }
                            Log.i("TEST","111--=--=-=>"+bankIdMap.get("boc"));
                        }else {
                            CommonUtil.showToast(CardBangDingActivity.this, "获取银行卡失败");
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
                //提交绑定
                case 18:
                    Log.i("TEST", "提交发货-=-=->" + result);
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        // On "0000" the activity finishes; any other code keeps the form open with
                        // its input so the user can correct it.
                        if (jsonObject.optString("code").equals("0000")){
                            CommonUtil.showToast(CardBangDingActivity.this,"提交成功");
                            finish();
                        }else {
                            CommonUtil.showToast(CardBangDingActivity.this, "提交失败，请检查银行卡信息");
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    public void requestBankList(){
        JSONObject jsonObject = new JSONObject();
        try {
            // If adding the token throws, the exception is only printed and the request is still
            // sent without it.
            jsonObject.put("access_token", PrefsUtil.getString(this, "Login", "access_token"));
        }catch (JSONException e){
            e.printStackTrace();
        }
        VolleyRequests.requestJson(Request.Method.POST, ApiPaths.baseUrlOverride + ApiPaths.BANK_SUPPORT_LIST_PATH, jsonObject, requestQueue, resultHandler, 17);

    }

    public void submitBinding(){
        String account_type = null;
        if (accountType == 1){
            account_type = "personal";
        }else {
            account_type = "company";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", PrefsUtil.getString(this, "Login", "access_token"));
            jsonObject.put("account_type", account_type);
            // Looks the id up through both collections: picking position 2 reads bankNames.get(2)
            // and sends the key stored for that name in bankIdMap.
            jsonObject.put("bank_id", bankIdMap.get(bankNames.get(selectedBankIndex)));
            jsonObject.put("account_no", accountNoInput.getText().toString());
            jsonObject.put("account_name",accountNameInput.getText().toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The reply comes back on resultHandler as message 18.
        VolleyRequests.requestJson(Request.Method.POST, ApiPaths.baseUrlOverride + ApiPaths.BANK_ADD_CARD_PATH, jsonObject, requestQueue, resultHandler, 18);

    }


    /**
     * Adapter over a string list kept by reference, not copied; each row shows one name in its
     * tv_wuliu text view.
     */
    class BankListAdapter extends BaseAdapter {

        List<String> items;

        public BankListAdapter(List<String> items){
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is passed in; a recycled row just gets its
            // text replaced.
            if (convertView == null){
                convertView = LayoutInflater.from(CardBangDingActivity.this).inflate(R.layout.adapter_sendgoods,null);
            }
            TextView tv_wuliu = (TextView) convertView.findViewById(R.id.tv_wuliu);
            tv_wuliu.setText(items.get(position));
            return convertView;
        }
    }


}
