/*
 * Lists second-level channel tags as rows that each hold one text view with the tag's name. Row
 * views are reused through a ViewHolder in the view's tag, and the name is set on each bind, with
 * a null name shown as an empty string.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.model.ChannelTag;

import java.util.List;

public class ChannelSecondAdapter extends BaseListAdapter {
	private LayoutInflater inflater;

	public ChannelSecondAdapter(List<ChannelTag> tags, Context context) {
		super(tags, context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChannelTag tag = (ChannelTag) items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_discovery_channel_gridview_second, null);
			holder = new ViewHolder();
			// The text view is looked up only when the tag filling a new row has level 2. The
			// holder is stored either way and reused for later positions.
			if (tag != null) {
				Integer level = tag.getLevel();
				if (level != null && level.equals(2)) {
					holder.text = (TextView) convertView
							.findViewById(R.id.tag_secondTxt);
				}
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText((tag.getName() != null) ? tag.getName() : "");
		return convertView;
	}

	class ViewHolder {
		public TextView text;
	}
}
