/*
 * Lists vote results, showing for each option its name, count, percent with a matching progress
 * bar, whether the user picked it, and an optional product photo. Tapping the photo opens
 * PicZoomOutActivity with the photo's address.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PicZoomOutActivity;
import com.draravex.o2o.model.PostDetail;
import com.draravex.o2o.util.ImageUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

import java.util.List;

public class VoteResultAdapter extends BaseListAdapter {

	private LayoutInflater inflater;

	/**
	 * Sets the inherited items and context fields directly instead of passing them to a
	 * BaseListAdapter constructor.
	 */
	public VoteResultAdapter(List<?> list, Context context) {
		this.items = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_vote_after, null);
			holder.itemText = (TextView) convertView.findViewById(R.id.tv_vote_item);
			holder.rateText = (TextView) convertView.findViewById(R.id.tv_vote_rate);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_vote_count);
			holder.rateBar = (ProgressBar) convertView.findViewById(R.id.pb_vote_rate);
			holder.voteImage = (ImageView) convertView.findViewById(R.id.iv_vote_img_after);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each entry of items must be a PostDetail.Vote.
		PostDetail.Vote vote = (PostDetail.Vote) items.get(position);
		holder.itemText.setText(vote.votFieldName);
		holder.countText.setText("" + vote.votCount);
		// The same votRate feeds the text and the bar, so 35 shows "35%" and sets progress 35.
		holder.rateText.setText(vote.votRate + "%");
		holder.rateBar.setProgress(vote.votRate);
		// Only an isSelected of 1 checks the box. The box is then disabled, so it shows the choice
		// but cannot change it.
		if (vote.isSelected == 1) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		holder.checkBox.setEnabled(false);
		// Final so the click listener can read the address from this bind.
		final String imageUrl = vote.productPhoto;
		if (!TextUtils.isEmpty(imageUrl)) {
			holder.voteImage.setVisibility(View.VISIBLE);
			ImageUtils.setRoundCorners(holder.voteImage, 5, context);
			Glide.with(context)
				.load(imageUrl)
				.error(R.drawable.image_default)
				.placeholder(R.drawable.image_default)
				.fallback(R.drawable.image_default)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.voteImage);
		} else {
			holder.voteImage.setVisibility(View.GONE);
		}
		// Attached even when there is no photo; the view is GONE then, so it takes no taps.
		holder.voteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PicZoomOutActivity.class);
				intent.putExtra("imageUrl", imageUrl);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView itemText;
		public TextView rateText;
		public TextView countText;
		public ProgressBar rateBar;
		public ImageView voteImage;
		public CheckBox checkBox;
	}
}
