/*
 * Shows one member's details: onCreate reads the "user_id" extra, builds a list whose header holds
 * the member's name, phone, registration time, photo and five order tabs, then sends a GET whose
 * reply reaches detailHandler as what 17. The handler parses the reply and fills the header from
 * the first record. Tab clicks restore all five tabs to their plain look through resetTabs, then
 * highlight the clicked one; the last tab also opens a popup under its label. initView must run
 * before loadMemberDetail, because the handler writes into header views that initView creates.
 */
package com.draravex.o2o.activitylicheng;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.draravex.o2o.util.CircleTransform;
import com.draravex.o2o.util.CommonUtil;
import com.draravex.o2o.util.GsonUtils;
import com.draravex.o2o.util.PrefsUtil;
import com.draravex.o2o.util.VolleyRequests;
import com.draravex.o2o.modellicheng.VipDetailTotalBean;
import com.draravex.o2o.modellicheng.VipMenberBean;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

public class VipDetailActivity extends PostBaseActivity implements OnClickListener {

	private RelativeLayout backLayout;
	private TextView titleText;
	private LinearLayout topLayout;
	
	private ListView orderList;
	VipDetailAdapter vipDetailAdapter;
	
	private TextView nameText,phoneText,timeText;
	private ImageView photoView;
	private RelativeLayout pendingPayLayout,pendingShipLayout,pendingReceiveLayout,moreLayout;
	private RelativeLayout allLayout;
	private TextView allText,payText,shipText,receiveText,moreText;
	private ImageView allIcon,payIcon,shipIcon,receiveIcon,moreIcon;
	/**
	 * Taken from the intent extra "user_id". If the extra is absent this is null, and string
	 * concatenation then puts the text null into the request URL.
	 */
	private String userId;
	
	/**
	 * First record of the latest accepted reply; null until a reply with at least one record
	 * arrives.
	 */
	private VipMenberBean member;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vipdetail);
		userId = getIntent().getStringExtra("user_id");
		// Views must exist before the request starts, since the reply handler sets text on them.
		initView();
		loadMemberDetail();
	}

	public void initView(){
		topLayout = (LinearLayout) findViewById(R.id.ll_top);
		
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getResources().getString(R.string.withdraw_m2));
		
		orderList = (ListView) findViewById(R.id.lv_order);
		// The header is inflated with no parent and added to the list, so it scrolls with the
		// rows. On older platform versions ListView requires header views to be added before
		// setAdapter, so this order is kept.
		View headview = LayoutInflater.from(this).inflate(R.layout.activity_vipdetail_head, null);
		initHeadview(headview);
		orderList.addHeaderView(headview);
		vipDetailAdapter = new VipDetailAdapter(this);
		orderList.setAdapter(vipDetailAdapter);
	}
	
	/**
	 * Views are looked up in the inflated header, not the activity. The header is not yet part of
	 * the content view when this runs. Each tab layout routes its clicks to onClick.
	 */
	public void initHeadview(View view){
		nameText = (TextView) view.findViewById(R.id.tv_name);
		phoneText = (TextView) view.findViewById(R.id.tv_phone);
		timeText = (TextView) view.findViewById(R.id.tv_time);
		photoView = (ImageView) view.findViewById(R.id.iv_pic);
		
		pendingPayLayout = (RelativeLayout) view.findViewById(R.id.rl_daifu);
		pendingPayLayout.setOnClickListener(this);
		
		pendingShipLayout = (RelativeLayout) view.findViewById(R.id.rl_daifa);
		pendingShipLayout.setOnClickListener(this);
		
		pendingReceiveLayout = (RelativeLayout) view.findViewById(R.id.rl_daishou);
		pendingReceiveLayout.setOnClickListener(this);
		
		moreLayout = (RelativeLayout) view.findViewById(R.id.rl_more);
		moreLayout.setOnClickListener(this);
		
		allLayout=(RelativeLayout) view.findViewById(R.id.rl_all);
		allLayout.setOnClickListener(this);
		
		allText=(TextView) view.findViewById(R.id.tv_order_all);
		payText=(TextView) view.findViewById(R.id.tv_order_daifu);
		shipText=(TextView) view.findViewById(R.id.tv_order_daifa);
		receiveText=(TextView) view.findViewById(R.id.tv_order_daishou);
		moreText=(TextView) view.findViewById(R.id.tv_order_more);
		
		allIcon=(ImageView) view.findViewById(R.id.iv_all);
		payIcon=(ImageView) view.findViewById(R.id.iv_daifu);
		shipIcon=(ImageView) view.findViewById(R.id.iv_daifa);
		receiveIcon=(ImageView) view.findViewById(R.id.iv_daishou);
		moreIcon=(ImageView) view.findViewById(R.id.iv_more);
	}
	
	@Override
	public void onClick(View v) {
		// Every tab case calls resetTabs first and then restyles only its own icon and label, so
		// exactly one tab stays highlighted.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		
		case R.id.rl_all:
			resetTabs();
			allIcon.setBackgroundResource(R.drawable.vip_order_all);
			allText.setTextColor(getResources().getColor(R.color.blue_tootal));
			break;
		case R.id.rl_daifu:
			resetTabs();
			payIcon.setBackgroundResource(R.drawable.vip_order_daifu);
			payText.setTextColor(getResources().getColor(R.color.blue_tootal));
			break;
		case R.id.rl_daifa:
			resetTabs();
			shipIcon.setBackgroundResource(R.drawable.vip_order_daifa);
			shipText.setTextColor(getResources().getColor(R.color.blue_tootal));
			break;
		case R.id.rl_daishou:
			resetTabs();
			receiveIcon.setBackgroundResource(R.drawable.vip_order_daishou);
			receiveText.setTextColor(getResources().getColor(R.color.blue_tootal));
			break;
		case R.id.rl_more:
			resetTabs();
			moreIcon.setBackgroundResource(R.drawable.vip_order_more);
			moreText.setTextColor(getResources().getColor(R.color.blue_tootal));
			// The popup is anchored below the "more" label, not below the whole tab.
			showPopupWindow(moreText);
			break;

		default:
			break;
		}
	}
	
	public void showPopupWindow(View anchor){
		View view = LayoutInflater.from(this).inflate(R.layout.popwin_vipdetail, null);
		// A new popup is built on each click and no reference is kept, so it closes only by an
		// outside touch or the back key.
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// On older platform versions a popup needs a non-null background before outside touches
		// and the back key will dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchor);
	}
	
	/**
	 * 重置上边导航tab状态
	 */
	public void resetTabs(){
		// Sets all five labels to black and all five icons to their "2" drawables. Callers then
		// apply the highlighted style to one tab.
		allText.setTextColor(Color.parseColor("#000000"));
		payText.setTextColor(Color.parseColor("#000000"));
		shipText.setTextColor(Color.parseColor("#000000"));
		receiveText.setTextColor(Color.parseColor("#000000"));
		moreText.setTextColor(Color.parseColor("#000000"));
		
		allIcon.setBackgroundResource(R.drawable.vip_order_all2);
		payIcon.setBackgroundResource(R.drawable.vip_order_daifu2);
		shipIcon.setBackgroundResource(R.drawable.vip_order_daifa2);
		receiveIcon.setBackgroundResource(R.drawable.vip_order_daishou2);
		moreIcon.setBackgroundResource(R.drawable.vip_order_more2);
		
	}
	
	/**
	 * Always reports five rows and binds no data to them, so every row shows the same layout.
	 * getItem returns null, and the row id is the position.
	 */
	class VipDetailAdapter extends BaseAdapter{
		
		Context context;
		public VipDetailAdapter(Context context){
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is returned unchanged; a new one is inflated only when the list has
			// none to reuse.
			if (null==convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_vipdetail, null);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Built with the no-argument constructor, the handler is bound to the looper of the thread
	 * that creates the activity. That is the main thread, so handleMessage may touch views.
	 */
	Handler detailHandler = new Handler(){
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			Log.i("TEST", "会员详情-=-=->"+result);
			// what 17 comes from loadMemberDetail. what 18 from submitFilterQuery falls to default
			// and is ignored.
			switch (msg.what) {
			case 17:
				
				// A reply is parsed only when arg1 is 1. Any other arg1 gives a null bean, so the
				// guard below leaves the header untouched.
				VipDetailTotalBean bean = msg.arg1 == 1 ? GsonUtils.fromJson(result, VipDetailTotalBean.class) : null;
				
				// Only the first record is shown. A failed request, an error reply (an expired token)
				// or an empty list (no such member) holds none, and the header stays empty.
				if (bean == null || bean.getData() == null || bean.getData().isEmpty()) {
					break;
				}
				member = bean.getData().get(0);
				nameText.setText(member.getName());
				phoneText.setText(member.getMobile());
				// regtime must be a decimal number string. A null or non-numeric value makes
				// Long.parseLong throw, after name and phone are already set.
				timeText.setText(CommonUtil.formatDate(Long.parseLong(member.getRegtime())));
				
				// Shows the placeholder while loading and crops the result with CircleTransform.
				// It reads the same first record held in member.
				Glide.with(VipDetailActivity.this)
				.load(bean.getData().get(0).getPhoto())
				.placeholder(R.drawable.moren_yuan).transform(new CircleTransform(VipDetailActivity.this))
				.into(photoView);
				
				break;

			default:
				break;
			}
		};
	};
	
	public void loadMemberDetail(){
		// The token is read from the "Login" preferences under "access_token"; requestQueue is
		// inherited from PostBaseActivity.
		String token = PrefsUtil.getString(this, "Login", "access_token");
		String url=ApiPaths.baseUrlOverride+ApiPaths.MEMBER_DETAIL_PATH+"?access_token="+token+"&user_id="+userId+"&ugent=";
		VolleyRequests.requestString(Request.Method.GET, url, requestQueue, detailHandler, 17);
	}
	
	/**
	 * POSTs a JSON body to the same member path, with the reply tagged what 18.
	 */
	public void submitFilterQuery(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", PrefsUtil.getString(VipDetailActivity.this, "Login", "access_token"));
			jsonObject.put("shop_id", "");
			jsonObject.put("ugent", "");
			jsonObject.put("user_id", "");
			jsonObject.put("s", "");
			jsonObject.put("buyer_rate", "");
			// JSONObject.put replaces an existing key, so the body ends up with a single ugent
			// entry.
			jsonObject.put("ugent", "");
			jsonObject.put("ugent", "");
			jsonObject.put("ugent", "");
		} catch (JSONException e) {
			// A JSONException is only printed, and the request below is still sent with whatever
			// fields were added.
			e.printStackTrace();
		}
		
		VolleyRequests.requestJson(Request.Method.POST, ApiPaths.baseUrlOverride+ApiPaths.MEMBER_DETAIL_PATH, jsonObject, requestQueue, detailHandler, 18);
	}
}
