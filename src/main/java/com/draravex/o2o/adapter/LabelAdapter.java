/*
 * Lists the user's tags in a dialog, each row with a name, a check box and a delete control.
 * Deleting is left to an OnItemDeleteListener that receives the row position. The adapter also
 * keeps a map from position to checked state that starts all false.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.model.BasicTag;

import java.util.HashMap;
import java.util.List;

/**
 * @category 填充对话框中的我的标签列表
 */
public class LabelAdapter extends BaseListAdapter {

	/**
	 * Static, so it is shared by every LabelAdapter. Each constructor replaces it with a new map
	 * sized to its own items.
	 */
	private static HashMap<Integer, Boolean> checkedMap;
	private OnItemDeleteListener listener;

	public OnItemDeleteListener getListener() {
		return listener;
	}

	public void setListener(OnItemDeleteListener listener) {
		this.listener = listener;
	}

	public LabelAdapter(List<BasicTag> tags, Context context) {
		super(tags, context);
		checkedMap = new HashMap<Integer, Boolean>();
		initCheckedMap();
	}

	private void initCheckedMap() {
		// Marks positions 0 to size minus one as unchecked; a list of 3 tags gives {0=false,
		// 1=false, 2=false}.
		for (int i = 0; i < items.size(); i++) {
			// 默认没被选中
			getCheckedMap().put(i, false);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_customer_label, null);
			holder.label = (TextView) convertView
					.findViewById(R.id.tv_label_name);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_is_checked);
			holder.deleteButton = (TextView)convertView.findViewById(R.id.iv_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.label.setText(((BasicTag) items.get(position)).getTagName());

		// Set on every bind because the captured position changes when a row is reused. Nothing
		// happens if no listener is set.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != LabelAdapter.this.listener) {
					listener.onItemDelete(position);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView label;
		public CheckBox checkBox;
		TextView deleteButton;
	}

	/**
	 * @return the checkedMap
	 */
	public HashMap<Integer, Boolean> getCheckedMap() {
		return checkedMap;
	}

	public interface OnItemDeleteListener {
		void onItemDelete(int position);
	}

}
