/*
 * Shows up to ten joined users in a grid, each as a round avatar with a name. Tapping a cell opens
 * that user's personal space when the user has a nonzero store id. Cells are reused through a
 * ViewHolder in the view's tag and rebound on each call.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PersonalSpaceActivity;
import com.draravex.o2o.model.HadJoinUser;
import com.draravex.o2o.widget.circle.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class JoinUserAdapter extends BaseListAdapter {

	public JoinUserAdapter(List list, Context context) {
		super(list, context);
		imageLoader = new BitmapUtils(context);
	}

	private BitmapUtils imageLoader;

	@Override
	public int getCount() {
		// Caps the cells at ten: a list of 15 users shows 10, a list of 4 shows 4, and a null list
		// shows none.
		return items == null ? 0 : items.size() > 10 ? 10 : items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_apply_post_success_gridview, null);

			holder.avatar = (CircularImage) convertView
					.findViewById(R.id.iv_join_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_join_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HadJoinUser joinUser = (HadJoinUser) items.get(position);

		// Set on every bind because the captured user changes when a cell is reused. Taps do
		// nothing when getMendianId is 0; otherwise they start PersonalSpaceActivity with the user
		// id as an int "userId" extra.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(joinUser.getMendianId()!=0){
					Intent intent = new Intent();
					intent.setClass(context, PersonalSpaceActivity.class);
					intent.putExtra("userId", (int)joinUser.getUserId());
					context.startActivity(intent);
				}
			}
		});
		
		
		String userHead = joinUser.getPhoto();
		// A null photo shows the member icon, so a reused cell does not keep another user's
		// avatar.
		if (userHead != null) {
			imageLoader.display(holder.avatar, userHead);
		} else {
			holder.avatar.setImageResource(R.drawable.member_icon);
		}
		holder.name.setText(""+joinUser.getName());

		return convertView;
	}

	class ViewHolder {
		public CircularImage avatar;
		public TextView name;
	}
}
