/*
 * Builds the "mine" page from frament_mine and registers this fragment as click listener on six
 * layouts. onClick starts CardBangDingActivity for ll_card and TuiHuoAdressActivity for
 * ll_tuihuan, and any other id reaches the default case and does nothing.
 */
package com.draravex.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draravex.o2o.R;
import com.draravex.o2o.activitylicheng.CardBangDingActivity;
import com.draravex.o2o.activitylicheng.TuiHuoAdressActivity;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private ImageView imageView;

    private LinearLayout llCard;
    private LinearLayout llRefund;
    private LinearLayout llMerchantRoom;
    private LinearLayout llMerchantPost;
    private LinearLayout llPush;
    private LinearLayout llAbout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the inflater argument directly rather than one built from context.
        View view = inflater.inflate(R.layout.frament_mine, null);

        initViews(view);
        return view;
    }

    public void initViews(View view) {
        llCard = (LinearLayout) view.findViewById(R.id.ll_card);
        llRefund = (LinearLayout) view.findViewById(R.id.ll_tuihuan);
        llMerchantRoom = (LinearLayout) view.findViewById(R.id.ll_shangjia_room);
        llMerchantPost = (LinearLayout) view.findViewById(R.id.ll_shangjia_tiezi);
        llPush = (LinearLayout) view.findViewById(R.id.ll_tuisong);
        llAbout = (LinearLayout) view.findViewById(R.id.ll_about);
        // All six share this one listener and are told apart by id in onClick.
        llCard.setOnClickListener(this);
        llRefund.setOnClickListener(this);
        llMerchantRoom.setOnClickListener(this);
        llMerchantPost.setOnClickListener(this);
        llPush.setOnClickListener(this);
        llAbout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Works only while R.id values are compile-time constants, as they are in an application
        // module.
        switch (v.getId()) {
            case R.id.ll_card:
                // context is the host activity saved in BaseFragment.onCreate.
                startActivity(new Intent(context, CardBangDingActivity.class));
                break;
            case R.id.ll_tuihuan:
                startActivity(new Intent(context, TuiHuoAdressActivity.class));
                break;
            default:
                break;
        }
    }


}
