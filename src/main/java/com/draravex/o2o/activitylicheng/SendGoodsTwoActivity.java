/*
 * Collects a delivery person's name and phone for the order whose tid came in the launching
 * intent. Submit checks that both fields are filled, then posts them with the saved access token
 * and tid under request code 18. submitHandler toasts success and closes the screen when the
 * reply's code is "0000", and toasts a failure otherwise.
 */
package com.draravex.o2o.activitylicheng;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.draravex.o2o.R;
import com.draravex.o2o.account.ApiPaths;
import com.draravex.o2o.activity.PostBaseActivity;
import com.draravex.o2o.util.CommonUtil;
import com.draravex.o2o.util.PrefsUtil;
import com.draravex.o2o.util.VolleyRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGoodsTwoActivity extends PostBaseActivity implements OnClickListener{

	private RelativeLayout backLayout;
	private TextView titleView;
	private EditText personInput;
	private EditText phoneInput;
	
	private String tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read before the layout is set; it is sent unchanged in the delivery request.
		tid = getIntent().getStringExtra("tid");
		
		setContentView(R.layout.activity_sendgoodstwo);
	
		initViews();
	}
	
	public void initViews(){
		backLayout = (RelativeLayout)findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText(getResources().getString(R.string.sendgoods_m1));
		personInput = (EditText)findViewById(R.id.edit_person);
		phoneInput = (EditText)findViewById(R.id.edit_phone);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// Only emptiness is checked; the phone text is sent as typed, with no format check.
			if (CommonUtil.isNotEmpty(personInput.getText().toString())
					&& CommonUtil.isNotEmpty(phoneInput.getText().toString())) {
				submitDelivery();
			} else {
				CommonUtil.showToast(this,"请输入送过人姓名电话");
			}
			break;
		case R.id.rl_back:
			finish();
			break;
		}
	}
	
	public void submitDelivery() {
		JSONObject body = new JSONObject();
		try {
			body.put("access_token", PrefsUtil.getString(this, "Login", "access_token"));
			body.put("tid", tid);
			body.put("delivery_name", personInput.getText().toString());
			body.put("delivery_mobile", phoneInput.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Code 18 is what submitHandler's case matches; a reply under another code is ignored.
		VolleyRequests.requestJson(Request.Method.POST, ApiPaths.baseUrlOverride + ApiPaths.ORDER_DO_DELIVERY_PATH, body, requestQueue, submitHandler, 18);
	}
	
	Handler submitHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case 18:
				Log.i("TEST", "提交发货-=-=->" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.optString("code");
					// optString yields an empty string when code is missing, so such a reply
					// counts as a failure rather than throwing.
					if (code.equals("0000")) {
						CommonUtil.showToast(SendGoodsTwoActivity.this, "提交成功");
						finish();
					} else {
						CommonUtil.showToast(SendGoodsTwoActivity.this, "提交失败，请检查物流信息");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
}
