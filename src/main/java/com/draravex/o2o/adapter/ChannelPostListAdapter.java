/*
 * Fills the channel post list, where each row shows a post's cover, title, abstract, counts,
 * relative time, channel name and praise state. Rows are reused through a ViewHolder stored in the
 * view's tag, and every bind resets each view and click listener so nothing from a previous post
 * stays. Taps on the praise button or praise count go to an OnPraiseClickListener with the row
 * position, and the host decides what a praise does.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.ScoreManage;
import com.draravex.o2o.util.DateUtils;
import com.draravex.o2o.util.PrefUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * @category 填充频道帖子列表数据
 */
public class ChannelPostListAdapter extends BaseListAdapter {

	private LayoutInflater inflater;
	private String channelName;

	public ChannelPostListAdapter(List<BasicPost> posts, Context context) {
		super(posts, context);
		inflater = LayoutInflater.from(context);
	}
	private boolean enabled = true;
	private ScoreManage scoreManage;
	/**
	 * Reassigned at the start of each getView call, so it refers to the row bound last.
	 */
	ViewHolder holder;
	
	public OnPraiseClickListener getOnPraiseClickListener() {
		return onPraiseClickListener;
	}

	public void setOnPraiseClickListener(
			OnPraiseClickListener itemPraiseBtnOnClickListener) {
		onPraiseClickListener = itemPraiseBtnOnClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final BasicPost post = (BasicPost) items.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_discovery_second_menu, null);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView
					.findViewById(R.id.iv_channel_four_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_channel_four_title);
			holder.abstractText = (TextView) convertView
					.findViewById(R.id.tv_channel_four_abstract);
			holder.channelTitle = (TextView) convertView
					.findViewById(R.id.tv_post_channel_title);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_post_channel_time);
			holder.commentCount = (TextView) convertView
					.findViewById(R.id.tv_lv_post_cmt_count);
			holder.praiseCount = (TextView) convertView
					.findViewById(R.id.tv_lv_post_praise_count);
			holder.commentButton = (ImageButton) convertView
					.findViewById(R.id.iv_lv_post_cmt_count);
			holder.praiseButton = (ImageButton) convertView
					.findViewById(R.id.iv_lv_post_praise_count);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Click listeners are set on every bind rather than at inflation, because the captured
		// position changes when a row view is reused for another post.
		holder.praiseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onPraiseClickListener) {
					onPraiseClickListener.onPraiseClick(position);
				}
			}
		});
		holder.praiseCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (null != onPraiseClickListener) {
					onPraiseClickListener.onPraiseClick(position);
				}
			}
		});

		// The cover is shown only when the URL is longer than two characters. A null URL, "" or a
		// two-letter string hides the image view so the text takes the space.
		String postPhoto = post.getCpImage();
		if (postPhoto != null && postPhoto.length() > 2) {
			holder.cover.setVisibility(View.VISIBLE);
			// load the cover image with the default drawable as fallback
			com.bumptech.glide.Glide.with(context)
				.load(postPhoto)
				.error(R.drawable.image_default)
				.placeholder(R.drawable.image_default)
				.fallback(R.drawable.image_default)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.cover);
		} else {
			holder.cover.setVisibility(View.GONE);
		}
		String postTitle = post.getCpTitle();
		if (postTitle != null) {
			holder.title.setText(postTitle);
		} else {
			holder.title.setText("");
		}
		String postAbstract = post.getCpAbstract();
		if (postAbstract != null) {
			holder.abstractText.setText(postAbstract);
		} else {
			holder.abstractText.setText("");
		}

		// A missing count shows "0" rather than leaving the number from the post previously bound
		// to this row.
		Integer likeRate = post.getLikeRate();
		if (likeRate != null) {
			holder.praiseCount.setText(likeRate.toString());
		} else {
			holder.praiseCount.setText("0");
		}

		Integer comments = post.getComments();
		if (comments != null) {
			holder.commentCount.setText(post.getComments().toString());
		} else {
			holder.commentCount.setText("0");
		}

		// 格式化时间
		String relTime = post.getRelTime();
		if (relTime != null) {
			// The time string is parsed with a pattern that fixes the offset at +08:00. The label
			// is built from the gap between now and that moment, plus the moment itself.
			long date = DateUtils.parseDateTime(relTime, "yyyy-MM-dd'T'HH:mm:ss+08:00");
			holder.time
					.setText(DateUtils.formatRelativeTime(
							DateUtils.currentDate().getTime() - date, date));
		}
		// Without a channel name on the adapter, the name saved under "channel_name" in
		// preferences is shown, or an empty string if none is saved.
		if (channelName != null) {
			holder.channelTitle.setText(channelName);
		} else {
			String name = (String)PrefUtils.get(context, "channel_name","");
			holder.channelTitle.setText(name);
		}

		// Only the string "true" selects the filled praise icon; any other value shows the
		// unpraised one.
		if (post.getIsLike().equals("true")) {
			holder.praiseButton.setImageResource(R.drawable.praise_count);
		} else {
			holder.praiseButton
					.setImageResource(R.drawable.praise_count_before);
		}

		return convertView;
	}

	private OnButtonClickListener onButtonClickListener;

	public interface OnButtonClickListener {
		void onFirstButtonClick();

		void onSecondButtonClick();
	}

	public void setOnButtonClickListener(OnButtonClickListener onButtonClick) {
		onButtonClickListener = onButtonClick;
	}

	/**
	 * Receives the list position of the row whose praise button or praise count was tapped, which
	 * matches the index into items.
	 */
	public interface OnPraiseClickListener {
		public void onPraiseClick(int position);
	}

	private OnPraiseClickListener onPraiseClickListener;

	/**
	 * Holds the views of one row, looked up once at inflation and reused on every later bind.
	 */
	public class ViewHolder {
		public ImageView cover;
		public TextView title;
		public TextView abstractText;
		public TextView channelTitle;
		public TextView time;
		public TextView commentCount;
		public TextView praiseCount;
		public ImageButton commentButton;
		public ImageButton praiseButton;
		
	}
}
