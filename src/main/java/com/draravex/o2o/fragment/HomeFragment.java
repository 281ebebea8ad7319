/*
 * Builds the home screen from fragment_home. initViews keeps references to four text views and
 * several layouts and registers this fragment as the click listener on the receivable text, six
 * linear layouts and one relative layout. onClick maps the id of the tapped view to an activity
 * and starts it with the context inherited from BaseFragment. Views must be looked up in initViews
 * before any click can arrive, because onClick relies only on ids, not on the fields.
 */
package com.draravex.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activitylicheng.FenXiaoActivity;
import com.draravex.o2o.activitylicheng.MessageActivity;
import com.draravex.o2o.activitylicheng.ShopInfoActivity;
import com.draravex.o2o.activitylicheng.ShopRevenueActivity;
import com.draravex.o2o.activitylicheng.VipMemberActivity;
import com.draravex.o2o.activitylicheng.ZitiHexiaoActivity;
import com.draravex.o2o.zxing.activity.CaptureActivity;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvTodayVisitor;
    private TextView tvYesterdayVisitor;
    private TextView tvTodayOrder;
    private TextView tvReceivable;

    private LinearLayout llVip;
    private LinearLayout llMessage;
    private LinearLayout llStatistics;
    private LinearLayout llDistribution;
    private LinearLayout llCode;
    private LinearLayout llShop;
    private RelativeLayout  rlCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        initViews(view);
        return view;
    }

    public void initViews(View view) {
      tvTodayVisitor=(TextView)view.findViewById(R.id.tv_today_vistor);
      tvYesterdayVisitor=(TextView) view.findViewById(R.id.tv_yes_vistor);
      tvTodayOrder=(TextView)view.findViewById(R.id.tv_today_order);
      tvReceivable=(TextView)view.findViewById(R.id.tv_yingshou);
      // The receivable figure itself is tappable and opens the revenue screen.
      tvReceivable.setOnClickListener(this);

        llVip =(LinearLayout)view.findViewById(R.id.ll_vip);
        llMessage =(LinearLayout)view.findViewById(R.id.ll_mess);
        llStatistics =(LinearLayout)view.findViewById(R.id.ll_tongji);
        llDistribution =(LinearLayout)view.findViewById(R.id.ll_fenxiao);
        llCode =(LinearLayout)view.findViewById(R.id.ll_code);
        llShop =(LinearLayout)view.findViewById(R.id.ll_shop);

        // All six layouts share this fragment as their listener; onClick tells them apart by view
        // id.
        llVip.setOnClickListener(this);
        llMessage.setOnClickListener(this);
        llStatistics.setOnClickListener(this);
        llDistribution.setOnClickListener(this);
        llCode.setOnClickListener(this);
        llShop.setOnClickListener(this);

        rlCode=(RelativeLayout)view.findViewById(R.id.rl_code);
        rlCode.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
     // Switching on R.id values needs them to be compile-time constants, which holds in an
     // application module but not in a library module. Ids with no case match nothing and do
     // nothing.
     switch (view.getId()){
         case R.id.tv_yingshou:
             // context is the host activity saved in BaseFragment.onCreate, so the Intent starts
             // its activity from that activity.
             startActivity(new Intent(context, ShopRevenueActivity.class));
             break;
         case R.id.ll_vip:
             startActivity(new Intent(context, VipMemberActivity.class));
             break;
         case R.id.ll_mess:
             startActivity(new Intent(context, MessageActivity.class));
             break;
         case R.id.ll_fenxiao:
             startActivity(new Intent(context, FenXiaoActivity.class));
             break;
         case R.id.ll_code:
             startActivity(new Intent(context, ZitiHexiaoActivity.class));
             break;
         case R.id.ll_shop:
             startActivity(new Intent(context, ShopInfoActivity.class));
             break;
         // rl_code opens CaptureActivity, while ll_code above opens ZitiHexiaoActivity; the two
         // ids differ only in their prefix. As the last case it needs no break.
         case R.id.rl_code:
             startActivity(new Intent(context, CaptureActivity.class));
     }

    }
}
