/*
 * Shows channel tags as grid cells, each with an icon loaded through xUtils BitmapUtils and a
 * title. Cells are reused through a ViewHolder kept in the view's tag. Each getView call binds
 * both views again, so a reused cell never keeps the previous tag's image or name.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.model.ChannelTag;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ChannelGridAdapter extends BaseListAdapter {
	private BitmapUtils imageLoader;
	private LayoutInflater inflater;

	public ChannelGridAdapter(List<ChannelTag> tags, Context context) {
		super(tags, context);
		inflater = LayoutInflater.from(context);
		// There is one loader per adapter. The loading image and the failed image are both the
		// default drawable, so a cell shows it while a URL loads and keeps it if loading fails.
		imageLoader = new BitmapUtils(context);
		imageLoader.configDefaultLoadFailedImage(R.drawable.image_default);
		imageLoader.configDefaultLoadingImage(R.drawable.image_default);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChannelTag tag = (ChannelTag) items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_discovery_channel_gridview, null);
			holder = new ViewHolder();
			// Icon and title are looked up for every new cell, whatever the level of the tag that
			// first fills it, since both views are bound on every call.
			holder.icon = (ImageView) convertView
					.findViewById(R.id.tag_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.tag_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String image = tag.getChannelImg();
		// A null image URL sets the default drawable directly, which also clears any image left by
		// the tag that last used this cell.
		if (image != null) {
			imageLoader.display(holder.icon, tag.getChannelImg());
		} else {
			holder.icon.setImageResource(R.drawable.image_default);
		}
		String name = tag.getName();
		if (name != null) {
			holder.title.setText(tag.getName());
		} else {
			holder.title.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView icon;
		public TextView title;
	}
}
