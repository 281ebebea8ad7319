/*
 * Shows one order's details, identified by the tid and states extras. onCreate reads both extras,
 * binds the views and posts the saved access token with the tid to the order-detail path under
 * request code 17. orderHandler parses the reply with Gson, keeps it in orderDetail and fills the
 * text views. The states value picks the action button's label in initViews and the action it
 * takes in onClick; for a pending shipment the kept order's delivery type decides which shipping
 * screen opens.
 */
package com.draravex.o2o.activitylicheng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.draravex.o2o.R;
import com.draravex.o2o.account.ApiPaths;
import com.draravex.o2o.activity.PostBaseActivity;
import com.draravex.o2o.modellicheng.OrderDetailTotalBean;
import com.draravex.o2o.modellicheng.OrderDetailZiBean;
import com.draravex.o2o.util.GsonUtils;
import com.draravex.o2o.util.PrefsUtil;
import com.draravex.o2o.util.VolleyRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends PostBaseActivity implements OnClickListener{

	private RelativeLayout backLayout;
	private TextView titleView;
	private Button actionButton;
	private TextView promotionTagView;
	private TextView paymentView;
	private TextView receiverNameView;
	private TextView receiverPhoneView;
	private TextView receiverAddressView;
	private TextView tidView;
	private TextView extraView1;
	private TextView consignTimeView;
	private TextView deliveryNameView;
	private TextView payTypeView;
	private TextView payDisplayNameView;
	private TextView statusView;
	private TextView buyerMessageView;
	private TextView activityNameView;
	private TextView activityNameView2;
	private TextView activityNameView3;
	private TextView activityNameView4;
	private TextView extraView2;
	private TextView eduView;
	private TextView freightView;
	private TextView totalView;
	
	/**
	 * Order id from the launching intent; sent in the detail request and passed on to the shipping
	 * screens.
	 */
	private String tid;
	/**
	 * Order state from the launching intent, compared with four fixed state strings in initViews
	 * and onClick.
	 */
	private String states;
	/**
	 * Null until a reply with a trade arrives; onClick reads its delivery type.
	 */
	private OrderDetailTotalBean orderDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_orderdetaillicheng);
		
		// Both extras are read before initViews, which uses states to label the button.
		tid = getIntent().getStringExtra("tid");
		states = getIntent().getStringExtra("states");
		
		initViews();
		
		// Runs after initViews so orderHandler finds the text views bound when the reply comes
		// back.
		loadOrderDetail();
	
	}
	
	public void initViews() {
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText(getResources().getString(R.string.order_m2));
		backLayout = (RelativeLayout)findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		actionButton = (Button)findViewById(R.id.btn_1);
		actionButton.setOnClickListener(this);
		promotionTagView = (TextView)findViewById(R.id.tv_1);
		paymentView = (TextView)findViewById(R.id.tv_2);
		receiverNameView = (TextView)findViewById(R.id.tv_3);
		receiverPhoneView = (TextView)findViewById(R.id.tv_4);
		receiverAddressView = (TextView)findViewById(R.id.tv_5);
		tidView = (TextView)findViewById(R.id.tv_6);
		extraView1 = (TextView)findViewById(R.id.tv_7);
		consignTimeView = (TextView)findViewById(R.id.tv_8);
		deliveryNameView = (TextView)findViewById(R.id.tv_9);
		payTypeView = (TextView)findViewById(R.id.tv_10);
		payDisplayNameView = (TextView)findViewById(R.id.tv_11);
		statusView = (TextView)findViewById(R.id.tv_12);
		buyerMessageView = (TextView)findViewById(R.id.tv_13);
		activityNameView = (TextView)findViewById(R.id.tv_14);
		activityNameView2 = (TextView)findViewById(R.id.tv_15);
		activityNameView3 = (TextView)findViewById(R.id.tv_16);
		activityNameView4 = (TextView)findViewById(R.id.tv_17);
		extraView2 = (TextView)findViewById(R.id.tv_18);
		eduView = (TextView)findViewById(R.id.tv_edu);
		freightView = (TextView)findViewById(R.id.tv_yunfei);
		totalView = (TextView)findViewById(R.id.tv_total);
		
		// Four known states each give the button a label; any other state hides it, so onClick's
		// btn_1 case is reached only for these four.
		if(states.equals("WAIT_BUYER_PAY")){
			actionButton.setText("取消订单");
		}else if(states.equals("WAIT_SELLER_SEND_GOODS")){
			actionButton.setText("发货");
		}else if(states.equals("WAIT_BUYER_CONFIRM_GOODS")){
			actionButton.setText("查看物流");
		}else if(states.equals("TRADE_FINISHED")){
			actionButton.setText("查看评价");
		}else{
			actionButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_1:
			if(states.equals("WAIT_BUYER_PAY")){
				
			}else if(states.equals("WAIT_SELLER_SEND_GOODS")){
				// orderDetail is set only in orderHandler, from a reply that holds the trade; until
				// one has arrived (or when it failed) the tap does nothing. Express orders go to
				// SendgoodsActivity and all others to SendGoodsTwoActivity; both receive the tid.
				if(orderDetail == null){
					break;
				}
				if(orderDetail.getData().getTrade().getDly_type().equals("express")){
					startActivity(new Intent(this, SendgoodsActivity.class).putExtra("tid", tid));
				}else{
					startActivity(new Intent(this, SendGoodsTwoActivity.class).putExtra("tid", tid));
				}
			}else if(states.equals("WAIT_BUYER_CONFIRM_GOODS")){
				// The logistics screen gets no extras, so it opens the same way for every order.
				startActivity(new Intent(this, SearWuliuActivity.class));
			}else if(states.equals("TRADE_FINISHED")){
				
			}
			break;
		}
	}
	
	/**
	 * The access token is read from the "Login" prefs under the key "access_token"; the reply
	 * arrives at orderHandler with what set to 17, the code passed last.
	 */
	public void loadOrderDetail(){
		JSONObject body = new JSONObject();
		try {
			body.put("access_token", PrefsUtil.getString(this, "Login", "access_token"));
			body.put("tid", tid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyRequests.requestJson(Request.Method.POST, ApiPaths.baseUrlOverride + ApiPaths.ORDER_DETAIL_PATH, body, requestQueue, orderHandler, 17);
	}
	
	Handler orderHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj carries the reply body as text; it is logged before any check.
			String response = (String)msg.obj;
			Log.i("TEST", "订单详情-=-=->" + response);
			
			// Only code 17 is handled; a message with any other what is ignored.
			switch (msg.what) {
			case 17:
				// A failed request (arg1 -1, its body maybe no JSON) or an error reply, such as an
				// expired token's, holds no trade: the views stay empty and orderDetail stays null.
				OrderDetailTotalBean bean = msg.arg1 == 1 ? GsonUtils.fromJson(response, OrderDetailTotalBean.class) : null;
				if (bean == null || bean.getData() == null || bean.getData().getTrade() == null) {
					break;
				}
				orderDetail = bean;
				// The trade holds every field shown; each getter's text goes straight into its
				// view.
				OrderDetailZiBean detail = orderDetail.getData().getTrade();
				promotionTagView.setText(detail.getPromotion_tag());
				receiverNameView.setText(detail.getReceiver_name());
				receiverPhoneView.setText(detail.getReceiver_mobile());
				receiverAddressView.setText(detail.getReceiver_address());
				tidView.setText(detail.getTid());
				consignTimeView.setText(detail.getConsign_time());
				deliveryNameView.setText(detail.getDelivery_name());
				payTypeView.setText(detail.getPay_type());
				payDisplayNameView.setText(detail.getPay_display_name());
				statusView.setText(detail.getStatus());
				buyerMessageView.setText(detail.getBuyer_message());
				// One activity_name value fills all four activity views.
				activityNameView.setText(detail.getActivity_name());
				activityNameView2.setText(detail.getActivity_name());
				activityNameView3.setText(detail.getActivity_name());
				activityNameView4.setText(detail.getActivity_name());
				break;
			}
		};
	};
}
