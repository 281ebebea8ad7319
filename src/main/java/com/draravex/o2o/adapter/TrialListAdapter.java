/*
 * Fills each trial row with a post's abstract and up to three photos loaded by Glide. It reads
 * posts from the items list and the context kept by BaseListAdapter. The ViewHolder in each row's
 * tag limits the four view lookups to the first inflation of that row.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.model.BasicPost;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

import java.util.List;

public class TrialListAdapter extends BaseListAdapter {
	
	public TrialListAdapter(List<BasicPost> list, Context context) {
		super(list, context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_trial_list, null);
			holder.abstractText = (TextView) convertView.findViewById(R.id.tv_trial_abstract);
			holder.image1 = (ImageView) convertView.findViewById(R.id.iv_trial_img1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.iv_trial_img2);
			holder.image3 = (ImageView) convertView.findViewById(R.id.iv_trial_img3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each entry of items must be a BasicPost, or this cast fails.
		BasicPost trialPost = (BasicPost) items.get(position);
		if(trialPost != null) {
			holder.abstractText.setText(trialPost.getPostAbstract());
			
			// getPostPhoto holds comma-separated addresses. Entries 0, 1 and 2 go to image1,
			// image2 and image3. For example, "a.jpg,b.jpg,c.jpg" puts b.jpg in image2. A missing
			// entry shows the default image.
			String[] photoArray = trialPost.getPostPhoto().split(",");
			if(photoArray != null) {
				// Each load uses the same default image as the placeholder while loading, the
				// error image after a failed load and the fallback for a null address, and it
				// caches the result on disk.
				Glide.with(context).load(photoArray[0])
				.error(R.drawable.image_default)
				.placeholder(R.drawable.image_default)
				.fallback(R.drawable.image_default)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.image1);
				
				// With "a.jpg" alone the array has length 1, so image2 and image3 are given null
				// and take the fallback path.
				Glide.with(context).load(photoArray.length > 1 ? photoArray[1] : null)
				.error(R.drawable.image_default)
				.placeholder(R.drawable.image_default)
				.fallback(R.drawable.image_default)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.image2);
				
				Glide.with(context).load(photoArray.length > 2 ? photoArray[2] : null)
				.error(R.drawable.image_default)
				.placeholder(R.drawable.image_default)
				.fallback(R.drawable.image_default)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.image3);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Created on first inflation and kept in the row's tag for later binds.
	 */
	class ViewHolder{
		public TextView abstractText;
		public ImageView image1;
		public ImageView image2;
		public ImageView image3;
	}
}
