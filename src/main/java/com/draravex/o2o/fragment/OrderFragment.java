/*
 * Shows the signed-in user's order list and a row of five status tabs. Each time the fragment is
 * created or shown again, loadOrders() posts a request whose reply comes back to the handler as
 * message 17. The handler parses it and, on code "0000", refills the orders list that OrderAdapter
 * shares by reference, then notifies it. Each order row nests a GoodsAdapter for its line items,
 * and its action button opens a screen chosen by the order status. Tab clicks change only icons
 * and text colors, and pull-to-refresh only closes its indicator after a delay.
 */
package com.draravex.o2o.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.draravex.o2o.R;
import com.draravex.o2o.account.ApiPaths;
import com.draravex.o2o.activitylicheng.OrderDetailActivity;
import com.draravex.o2o.activitylicheng.SearWuliuActivity;
import com.draravex.o2o.activitylicheng.SendgoodsActivity;
import com.draravex.o2o.modellicheng.OrderListDetailBean;
import com.draravex.o2o.modellicheng.OrderListDetailZiBean;
import com.draravex.o2o.modellicheng.OrderListTotalBean;
import com.draravex.o2o.refreshview.PullToRefreshBase;
import com.draravex.o2o.refreshview.PullToRefreshScrollView;
import com.draravex.o2o.util.CircleTransform;
import com.draravex.o2o.util.CommonUtil;
import com.draravex.o2o.util.GsonUtils;
import com.draravex.o2o.util.PrefsUtil;
import com.draravex.o2o.util.VolleyRequests;
import com.draravex.o2o.widget.ChildListView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment  extends BaseFragment implements View.OnClickListener{
	private TextView tvTitle ;
	private RelativeLayout rlCode;
	private ChildListView lvOrder;
	private PullToRefreshScrollView scrollOrder;
	private RelativeLayout rlAll,rlDaifu,rlDaifa,rlDaishou,rlMore;
	private TextView tvOrderAll,tvOrderDaifu,tvOrderDaifa,tvOrderDaishou,tvOrderMore;
	private ImageView ivAll,ivDaifu,ivDaifa,ivDaishou,ivMore;
	private OrderAdapter orderAdapter;	
	private OrderListTotalBean orderListTotal;
	/**
	 * The same list instance is handed to OrderAdapter and read by the item click listener, so it
	 * must be refilled in place and never reassigned.
	 */
	private List<OrderListDetailBean> orders=new ArrayList<>();
	/**
	 * Created with no looper argument, so messages run on the thread that constructs the fragment,
	 * where touching the views and adapter is allowed.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The payload is cast to String before the what code is checked, so every message sent
			// here must carry a String or null.
			String result=(String) msg.obj;
			Log.i("TEST", "订单列表-=-=->"+result);
			switch (msg.what) {
			// 17 is the code loadOrders() passes with its request; any other code is ignored.
			case 17:
				// A failed request (arg1 -1) may carry a body that is no JSON: it counts as an error.
				orderListTotal=msg.arg1==1?GsonUtils.fromJson(result, OrderListTotalBean.class):null;
				// Only code "0000" counts as success; putting the constant first means a null code
				// gives false instead of throwing.
				if(orderListTotal!=null&&"0000".equals(orderListTotal.getCode())){
					// Clearing and refilling keeps the adapter's list reference valid, and
					// notifyDataSetChanged() then redraws the rows from the new content.
					orders.clear();
					orders.addAll(orderListTotal.getData().getList());
					orderAdapter.notifyDataSetChanged();
				}else{
					CommonUtil.showToast(context, "请求错误");
				}
				
				break;

			default:
				break;
			}
		}
		
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_order, null);
		initViews(view);
		// An empty status string asks for orders without a status filter, and the same applies in
		// onHiddenChanged().
		loadOrders("");
		return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The list is reloaded only on the show side of a hide/show change, not when the fragment
		// is hidden.
		if(!hidden){
			loadOrders("");
		}
	}

	public void initViews(View view) {
		tvTitle=(TextView) view.findViewById(R.id.tv_title);
		rlCode=(RelativeLayout) view.findViewById(R.id.rl_code);
		tvTitle.setText(context.getResources().getString(R.string.order_m1));
		rlCode.setVisibility(View.GONE);
		
		scrollOrder=(PullToRefreshScrollView) view.findViewById(R.id.scroview_order);
		rlDaifu=(RelativeLayout) view.findViewById(R.id.rl_daifu);
		rlDaifu.setOnClickListener(this);
		rlDaifa=(RelativeLayout) view.findViewById(R.id.rl_daifa);
		rlDaifa.setOnClickListener(this);
		rlDaishou=(RelativeLayout) view.findViewById(R.id.rl_daishou);
		rlDaishou.setOnClickListener(this);
		rlMore=(RelativeLayout) view.findViewById(R.id.rl_more);
		rlMore.setOnClickListener(this);
		rlAll=(RelativeLayout) view.findViewById(R.id.rl_all);
		rlAll.setOnClickListener(this);
		
		tvOrderAll=(TextView) view.findViewById(R.id.tv_order_all);
		tvOrderDaifu=(TextView) view.findViewById(R.id.tv_order_daifu);
		tvOrderDaifa=(TextView) view.findViewById(R.id.tv_order_daifa);
		tvOrderDaishou=(TextView) view.findViewById(R.id.tv_order_daishou);
		tvOrderMore=(TextView) view.findViewById(R.id.tv_order_more);
		
		
		ivAll=(ImageView) view.findViewById(R.id.iv_all);
		ivDaifu=(ImageView) view.findViewById(R.id.iv_daifu);
		ivDaifa=(ImageView) view.findViewById(R.id.iv_daifa);
		ivDaishou=(ImageView) view.findViewById(R.id.iv_daishou);
		ivMore=(ImageView) view.findViewById(R.id.iv_more);
		
		lvOrder=(ChildListView) view.findViewById(R.id.lv_order);
		// The adapter receives the fragment's own orders list, which is how the handler's refill
		// reaches it.
		orderAdapter=new OrderAdapter(context, orders);
		lvOrder.setAdapter(orderAdapter);
		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
				// The row position maps directly to the list index, so the tapped order's tid and
				// status are passed to the detail screen.
				startActivity(new Intent(context, OrderDetailActivity.class)
				.putExtra("tid", orders.get(i).getTid())
				.putExtra("states", orders.get(i).getStatus()));
				
			}
		});
		// Neither pull direction sends a request; each only ends the refresh animation after 2000
		// ms.
		scrollOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollOrder.onRefreshComplete();
					}
				}, 2000);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollOrder.onRefreshComplete();
					}
				}, 2000);
			}
		});
		
	}
	/**
	 * Builds the request body with the stored access token, the status filter under "s", and a
	 * fixed first page of 10. The reply is delivered to the handler with code 17.
	 */
	public void loadOrders(String states){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("access_token", PrefsUtil.getString(context, "Login", "access_token"));
			jsonObject.put("s", states);
			jsonObject.put("page_no", "1");
			jsonObject.put("page_size", "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyRequests.requestJson(Request.Method.POST, ApiPaths.baseUrlOverride+ApiPaths.ORDER_LIST_PATH, jsonObject, requestQueue, handler, 17);
	}
	/**
	 * Every tab first resets all five tabs to their unselected look, then highlights the tapped
	 * one; no tab click reloads the orders.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_all:
			resetTabColors();
			ivAll.setBackgroundResource(R.drawable.vip_order_all);
			tvOrderAll.setTextColor(getResources().getColor(R.color.blue_tootal));
			break;
		case R.id.rl_daifu:
			resetTabColors();
			ivDaifu.setBackgroundResource(R.drawable.vip_order_daifu);
			tvOrderDaifu.setTextColor(getResources().getColor(R.color.blue_tootal));
			break;
		case R.id.rl_daifa:
			resetTabColors();
			ivDaifa.setBackgroundResource(R.drawable.vip_order_daifa);
			tvOrderDaifa.setTextColor(getResources().getColor(R.color.blue_tootal));
			break;
		case R.id.rl_daishou:
			resetTabColors();
			ivDaishou.setBackgroundResource(R.drawable.vip_order_daishou);
			tvOrderDaishou.setTextColor(getResources().getColor(R.color.blue_tootal));
			break;
		case R.id.rl_more:
			resetTabColors();
			ivMore.setBackgroundResource(R.drawable.vip_order_more);
			tvOrderMore.setTextColor(getResources().getColor(R.color.blue_tootal));
			// The "more" tab also opens a popup anchored below its label.
			showPopup(tvOrderMore);
			break;
		default:
			break;
		}
	}
	
	class OrderAdapter extends BaseAdapter{
		Context context;
		List<OrderListDetailBean> orders;
		public OrderAdapter(Context context, List<OrderListDetailBean> orders) {
			super();
			this.context = context;
			this.orders = orders;
		}
		@Override
		public int getCount() {
			// Both branches yield orders.size(), so an empty list gives a count of 0.
			return orders.size()==0?0:orders.size();
		}
		@Override
		public Object getItem(int i) {
			return orders.get(i);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A recycled row is rebound in full below: text, button visibility, tag and nested
			// adapter are all set again, so no stale data from an earlier order remains.
			if(view==null){
				view=LayoutInflater.from(context).inflate(R.layout.adapter_vipdetail, null);
			}
			TextView tv_order_number=(TextView) view.findViewById(R.id.tv_order_number);
			TextView tv_order_tihuo=(TextView) view.findViewById(R.id.tv_order_tihuo);
			TextView tv_order_state=(TextView) view.findViewById(R.id.tv_order_state);
			TextView tv_order_size=(TextView) view.findViewById(R.id.tv_order_size);
			TextView tv_order_money=(TextView) view.findViewById(R.id.tv_order_money);
			Button tv_order_button1=(Button) view.findViewById(R.id.tv_order_button1);
			ChildListView lv_goods=(ChildListView) view.findViewById(R.id.lv_goods);
			// Each bind creates a new GoodsAdapter over that order's line items, so the nested
			// list always matches the row's current order.
			lv_goods.setAdapter(new GoodsAdapter(orders.get(i).getOrder()));
			lv_goods.setFocusable(false);//可以强制焦点离开list
			
			tv_order_number.setText(orders.get(i).getTid());
			// A delivery template id of "0" selects the first label, and any other value selects
			// the second.
			if(orders.get(i).getDlytmpl_id().equals("0")){
				tv_order_tihuo.setText("自提");
			}else{
				tv_order_tihuo.setText("普通");
			}
			// Visibility is reset first because a recycled row may still have the button hidden
			// from a closed or unknown-status order.
			tv_order_button1.setVisibility(View.VISIBLE);
			// The four known active statuses each set a state label and button text; TRADE_CLOSED
			// and any other status hide the button.
			if(orders.get(i).getStatus().equals("WAIT_BUYER_PAY")){
				tv_order_state.setText("待付款");
				tv_order_button1.setText("取消订单");
			}else if(orders.get(i).getStatus().equals("WAIT_SELLER_SEND_GOODS")){
				tv_order_state.setText("待发货");
				tv_order_button1.setText("发货");
			}else if(orders.get(i).getStatus().equals("WAIT_BUYER_CONFIRM_GOODS")){
				tv_order_state.setText("待收货");
				tv_order_button1.setText("查看物流");
			}else if(orders.get(i).getStatus().equals("TRADE_FINISHED")){
				tv_order_state.setText("已完成");
				tv_order_button1.setText("查看评价");
			}else if(orders.get(i).getStatus().equals("TRADE_CLOSED")){
				tv_order_button1.setVisibility(View.GONE);
				tv_order_state.setText("退款中");
			}else{
				tv_order_state.setText("已关闭");
				tv_order_button1.setVisibility(View.GONE);
			}
			// With an item count of 3, this reads "共3件产品".
			tv_order_size.setText("共"+orders.get(i).getItemnum()+"件产品");
			// With payment "12.00" and post fee "2.00", this reads "¥12.00(含运费¥2.00)".
			tv_order_money.setText("¥"+orders.get(i).getPayment()+"(含运费¥"+orders.get(i).getPost_fee()+")");
			// The position is stored on the button at every bind, so the listener reads the row
			// the button currently belongs to, even after recycling.
			tv_order_button1.setTag(i);
			tv_order_button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int position=(Integer) view.getTag();
					Log.i("TEST", "11111");
					// The status is read again at click time. WAIT_SELLER_SEND_GOODS opens
					// SendgoodsActivity with the tid, and WAIT_BUYER_CONFIRM_GOODS opens
					// SearWuliuActivity with no extras. The other two matched statuses start
					// nothing.
					if(orders.get(position).getStatus().equals("WAIT_BUYER_PAY")){
							//取消订单
					}else if(orders.get(position).getStatus().equals("WAIT_SELLER_SEND_GOODS")){
						//发货
						startActivity(new Intent(context, SendgoodsActivity.class).putExtra("tid", orders.get(position).getTid()));
					}else if(orders.get(position).getStatus().equals("WAIT_BUYER_CONFIRM_GOODS")){
						//查看物流
						startActivity(new Intent(context, SearWuliuActivity.class));
					}else if(orders.get(position).getStatus().equals("TRADE_FINISHED")){
						//查看评价
					}
				}
			});
			return view;
		}
		
	}
	/**
	 * Lists the line items of a single order inside an OrderAdapter row. It uses the fragment's
	 * context for inflating and image loading.
	 */
	class GoodsAdapter extends BaseAdapter{
		List<OrderListDetailZiBean> goods;
		public GoodsAdapter(List<OrderListDetailZiBean> goods) {
			super();
			this.goods = goods;
		}
		@Override
		public int getCount() {
			// As in OrderAdapter, both branches give goods.size().
			return goods.size()==0?0:goods.size();
		}

		@Override
		public Object getItem(int i) {
			return goods.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			if(view==null){
				view=LayoutInflater.from(context).inflate(R.layout.adapter_order_goods, null);
			}
			ImageView iv_pic=(ImageView) view.findViewById(R.id.iv_pic);
			TextView tv_good_name=(TextView) view.findViewById(R.id.tv_good_name);
			TextView tv_good_guige=(TextView) view.findViewById(R.id.tv_good_guige);
			TextView tv_now_price=(TextView) view.findViewById(R.id.tv_now_price);
			TextView tv_old_price=(TextView) view.findViewById(R.id.tv_old_price);
			TextView tv_size=(TextView) view.findViewById(R.id.tv_size);
			
			// The placeholder shows until the picture at pic_path loads, and the result is cropped
			// by CircleTransform.
			Glide.with(context).load(goods.get(i).getPic_path()).placeholder(R.drawable.moren_fang)
					.transform(new CircleTransform(context)).into(iv_pic);
			
			tv_good_name.setText(goods.get(i).getTitle());
			tv_good_guige.setText(goods.get(i).getSpec_nature_info());
			tv_now_price.setText(goods.get(i).getPrice());
			// The current and old price views are both filled from getPrice().
			tv_old_price.setText(goods.get(i).getPrice());
			// A quantity of 2 displays as "X2".
			tv_size.setText("X"+goods.get(i).getNum());
			
			return view;
		}
		
	}
	
	/**
	 * Opens a wrap-content popup below the given anchor view. Nothing inside the popup gets
	 * listeners here.
	 */
	public void showPopup(View parent){
		View view=LayoutInflater.from(context).inflate(R.layout.popwin_vipdetail, null);
		final PopupWindow pw= new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
        // Setting focusable and outside-touchable together with a background drawable lets a tap
        // outside the popup dismiss it.
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAsDropDown(parent);
	}
	/**
	 * Restores all five tabs to black text and their unselected drawables. onClick() calls it
	 * before highlighting the tapped tab.
	 */
	public void resetTabColors(){
		tvOrderAll.setTextColor(Color.parseColor("#000000"));
		tvOrderDaifu.setTextColor(Color.parseColor("#000000"));
		tvOrderDaifa.setTextColor(Color.parseColor("#000000"));
		tvOrderDaishou.setTextColor(Color.parseColor("#000000"));
		tvOrderMore.setTextColor(Color.parseColor("#000000"));
		ivAll.setBackgroundResource(R.drawable.vip_order_all2);
		ivDaifu.setBackgroundResource(R.drawable.vip_order_daifu2);
		ivDaifa.setBackgroundResource(R.drawable.vip_order_daifa2);
		ivDaishou.setBackgroundResource(R.drawable.vip_order_daishou2);
		ivMore.setBackgroundResource(R.drawable.vip_order_more2);
	}
	
}
