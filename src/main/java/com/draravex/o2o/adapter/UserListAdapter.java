/*
 * Renders users in a list with avatar, name, level, fan and medal counts and a follow control, and
 * reports follow taps to an outside FollowListener. getView builds or reuses a tagged ViewHolder,
 * fills each field with "0" or a default icon when data is missing, and then sets the follow
 * control from the login user id and the user's attention flag. Both follow views get fresh click
 * listeners on every bind, so each tap refers to the user and position the row currently shows.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.model.User;
import com.draravex.o2o.util.ClickThrottle;
import com.draravex.o2o.widget.circle.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class UserListAdapter extends BaseListAdapter {

	private LayoutInflater inflater;
	/**
	 * Set up with member_icon as both the loading and the failed image, so an avatar that cannot
	 * load looks the same as an absent one.
	 */
	private BitmapUtils bitmapUtils;

    /**
     * Public and also reachable through the setter; while it is null, taps on the follow views do
     * nothing.
     */
    public FollowListener followListener;

	/**
	 * Overwritten by each getView call, so it only points at the row being bound during that call;
	 * the click listeners do not capture it.
	 */
	private ViewHolder holder;

    public FollowListener getFollowListener() {
		return followListener;
	}

	public void setFollowListener(FollowListener followClickListener) {
		this.followListener = followClickListener;
	}

	public UserListAdapter(List list, Context context) {
		super(list, context);
		this.inflater = LayoutInflater.from(context);
		this.bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member_icon);
		bitmapUtils.configDefaultLoadingImage(R.drawable.member_icon);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each entry of items must be a User.
		final User user = (User) items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_user, null);
			holder = new ViewHolder();
			holder.userIcon = (CircularImage) convertView
					.findViewById(R.id.iv_user_icon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.levelText = (TextView) convertView
					.findViewById(R.id.tv_user_level);
			holder.fansText = (TextView) convertView
					.findViewById(R.id.tv_user_fans);
			holder.medalText = (TextView) convertView
					.findViewById(R.id.tv_user_medal);
			holder.addIcon = (ImageView) convertView
					.findViewById(R.id.iv_user_add);
			holder.addText = (TextView) convertView
					.findViewById(R.id.tv_user_add);
			holder.levelLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_level);
			holder.medalLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_medal);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 用户头像BitmapUtils
		String userImage = user.getPhoto();
		// Only addresses longer than two characters are loaded; null or a value such as "ab" shows
		// member_icon directly.
		if (userImage != null && userImage.length() > 2)
			bitmapUtils.display(holder.userIcon, userImage);
		else
			holder.userIcon.setImageResource(R.drawable.member_icon);

		String userName = user.getName();
		if (holder.nameText != null)
			holder.nameText.setText(userName);
		else
			holder.nameText.setText("");

		Integer level = user.getLevel();
		if (level != null)
			holder.levelText.setText(level.toString());
		else
			holder.levelText.setText("0");

		Integer fansCount = user.getFansCount();
		// The fan count shows only when it is non-null and getMendianId() is not 0; otherwise the
		// row shows "0".
		if (fansCount != null&&user.getMendianId()!=0)
			holder.fansText.setText(fansCount.toString());
		else
			holder.fansText.setText("0");

		Integer medalCount = user.getMedalCount();
		if (medalCount != null)
			holder.medalText.setText(medalCount.toString());
		else
			holder.medalText.setText("0");
		// Shown again for every row, since a recycled row may come from one that hid them.
		holder.levelLayout.setVisibility(View.VISIBLE);
		holder.medalLayout.setVisibility(View.VISIBLE);

		// A row whose user id equals getLoginUserId() gets an empty follow label and no follow icon.
		long userId = getLoginUserId();
		if (user.getUserId() == userId) {
			holder.addText.setText("");
			holder.addIcon.setVisibility(View.GONE);
		} else {
			// A recycled row may come from the own row, which hid the icon.
			holder.addIcon.setVisibility(View.VISIBLE);
			// A user who is not followed gets the add label with follow_with; a followed user gets
			// the followed label with follow_down.
			boolean  attention=user.getIsAttention();
			if (!attention){
				holder.addText.setText("加关注");
				holder.addIcon.setImageResource(R.drawable.follow_with);
			}else{
				holder.addText.setText("已关注");
				holder.addIcon.setImageResource(R.drawable.follow_down);
			}
			// 用户ID小于0时等级 勋章均隐藏
			if (user.getUserId() < 0) {
				// INVISIBLE keeps the space of both blocks, so the row layout does not shift.
				holder.levelLayout.setVisibility(View.INVISIBLE);
				holder.medalLayout.setVisibility(View.INVISIBLE);
			}

		}

		// Set again on each bind because the row may now show another user; tapping a followed
		// user sends followFlag false with type 1, otherwise true with type 0.
		holder.addText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(followListener != null) {
					if (!ClickThrottle.isRepeatClick()) {//防止快速多次点击
						if(user.getIsAttention()){
							followListener.onFollowChanged(false,user.getUserId(), position,1);
						}else{
							followListener.onFollowChanged(true, user.getUserId(), position,0);
						}
					}
				}
			}
		});

		// Sends the same callback as the label, so tapping either view has the same effect.
		holder.addIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(followListener != null) {
					if (!ClickThrottle.isRepeatClick()) {//防止快速多次点击
						if(user.getIsAttention()){
							followListener.onFollowChanged(false,user.getUserId(), position,1);
						}else{
							followListener.onFollowChanged(true, user.getUserId(), position,0);
						}
					}
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		public CircularImage userIcon;
		public TextView nameText;
		public TextView levelText;
		public TextView fansText;
		public TextView medalText;
		public ImageView addIcon;
		public TextView addText;
		public LinearLayout medalLayout;
		public LinearLayout levelLayout;
	}

	/**
	 * The position passed back is the adapter position of the tapped row, the same index used with
	 * items.
	 */
	public interface FollowListener {
		//followFlag 关注 true 取消关注 false type索引
		public void onFollowChanged(boolean followFlag, long userId, int position,int type);
	}
}
