/*
 * Lists shop members. onCreate binds a list to the shared members list through VipMemberAdapter,
 * then POSTs a JSON query whose reply reaches memberHandler as what 17. A reply code of "0000"
 * replaces the list contents; "4003005" triggers a token refresh; any other code shows a toast.
 * Tapping a row opens VipDetailActivity with that member's user_id.
 */
package com.draravex.o2o.activitylicheng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.draravex.o2o.R;
import com.draravex.o2o.account.ApiPaths;
import com.draravex.o2o.activity.PostBaseActivity;
import com.draravex.o2o.adapter.VipMemberAdapter;
import com.draravex.o2o.util.CommonUtil;
import com.draravex.o2o.util.GsonUtils;
import com.draravex.o2o.util.PrefsUtil;
import com.draravex.o2o.util.VolleyRequests;
import com.draravex.o2o.modellicheng.VipMemberTotalBean;
import com.draravex.o2o.modellicheng.VipMenberBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipMemberActivity extends PostBaseActivity implements OnClickListener {

	private RelativeLayout backLayout;
	private TextView titleText;
	private EditText phoneEdit;
	private ListView memberList;
	private VipMemberAdapter memberAdapter;
	/**
	 * The adapter holds this same instance, so replies clear and refill it instead of assigning a
	 * new list.
	 */
	private List<VipMenberBean> members = new ArrayList<VipMenberBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vipmember);
		initView();
		loadMembers();
	}

	public void initView(){
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getResources().getString(R.string.vip_m15));
		
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		memberList = (ListView) findViewById(R.id.lv_vip);
		memberAdapter = new VipMemberAdapter(VipMemberActivity.this, members);
		memberList.setAdapter(memberAdapter);
		
		memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// This list has no header, so the click position indexes members directly.
				startActivity(new Intent(VipMemberActivity.this, VipDetailActivity.class).putExtra("user_id", members.get(position).getUser_id()));
			}});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;

		default:
			break;
		}
	}
	Handler memberHandler = new Handler(){
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			Log.i("TEST", "会员列表-=-=->"+result);
			switch (msg.what) {
			case 17:
				
				// Reply codes are compared as strings: "4003005" leads to a token refresh, "0000"
				// to loading the list, and anything else to a toast.
				VipMemberTotalBean totalBean = GsonUtils.fromJson(result, VipMemberTotalBean.class);
				// token expired: refresh it
				if (totalBean.getCode().equals("4003005")) {
					VolleyRequests.refreshAccessToken(requestQueue,VipMemberActivity.this);
				}else {
					if (totalBean.getCode().equals("0000")) {
						// Clearing and refilling keeps the adapter's list reference, and
						// notifyDataSetChanged redraws the rows. An empty reply list empties the
						// screen.
						members.clear();
						members.addAll(totalBean.getData().getList());
						memberAdapter.notifyDataSetChanged();
						
						// The check avoids calling get(0) on an empty list.
						if (!members.isEmpty()) {
							Log.i("TEST", "bean-=-=>"+members.get(0).getSex());
						}
					}else {
						CommonUtil.showToast(VipMemberActivity.this, "请检查网络连接");
					}
				}
				
				break;

			default:
				break;
			}
		};
	};
	
	public void loadMembers(){
		JSONObject jsonObject = new JSONObject();
		try {
			// The token comes from the "Login" preferences under "access_token"; the filter and
			// paging fields are sent empty.
			jsonObject.put("access_token", PrefsUtil.getString(VipMemberActivity.this, "Login", "access_token"));
			jsonObject.put("shop_id", "");
			jsonObject.put("ugent", "");
			jsonObject.put("mobile", "");
			jsonObject.put("regtime", "");
			jsonObject.put("page_no", "");
			jsonObject.put("page_size", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.i("TEST", "vip列表url-=-=>"+ApiPaths.baseUrlOverride+ApiPaths.MEMBER_LIST_PATH);
		
		VolleyRequests.requestJson(Request.Method.POST, ApiPaths.baseUrlOverride+ApiPaths.MEMBER_LIST_PATH, jsonObject, requestQueue, memberHandler, 17);
	}
}
