/*
 * Shows VIP members in a list, each row with a round avatar, name, phone and formatted
 * registration time.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.modellicheng.VipMenberBean;
import com.draravex.o2o.util.CircleTransform;
import com.draravex.o2o.util.CommonUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.List;

public class VipMemberAdapter extends BaseAdapter {
	List<VipMenberBean> vipMembers;
	Context context;

	public VipMemberAdapter(Context context, List<VipMenberBean> vipMembers) {
		this.vipMembers = vipMembers;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Both branches return the list size; an empty list gives 0.
		return vipMembers.size() == 0 ? 0 : vipMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return vipMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_vipmember,
					null);
		}
		// No holder is cached, so the four views are looked up again on every call, for new and
		// recycled rows alike.
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		// getRegtime must be a numeric string, since Long.parseLong throws NumberFormatException
		// for null or any other text; the parsed number goes to CommonUtil.formatTime.
		tv_time.setText(CommonUtil.formatTime(Long.parseLong(vipMembers.get(position).getRegtime())));
		tv_name.setText(vipMembers.get(position).getName());
		tv_phone.setText(vipMembers.get(position).getMobile());
		// The photo passes through CircleTransform, with moren_yuan as placeholder.
		Glide.with(context).load(vipMembers.get(position).getPhoto()).placeholder(R.drawable.moren_yuan).transform(new BitmapTransformation[]{new CircleTransform(context)}).into(iv_pic);

		return convertView;
	}

}
