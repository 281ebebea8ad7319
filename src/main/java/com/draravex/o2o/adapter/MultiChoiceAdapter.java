package com.draravex.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.draravex.o2o.R;

import java.util.HashMap;
import java.util.List;

public class MultiChoiceAdapter extends BaseAdapter {

	private List<String> items;
	private Context context;
	/**
	 * One map per adapter, so two multi-choice rows of a form keep their own choices. Each new
	 * instance starts all false for its own item count.
	 */
	private HashMap<Integer, Boolean> checkedMap;
	private CheckedChangeListener checkedListener;
	public MultiChoiceAdapter(List<String> items, Context context) {
		this.items = items;
		this.context = context;
		initCheckedMap();
	}

	/**
	 * 初始化CheckBox的选中情况	
	 */
	private void initCheckedMap() {
		checkedMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < items.size(); i++) {
			// 默认没被选中
			checkedMap.put(i, false);
		}
	}

	/**
	 * Checks the items named in a stored answer, a comma-terminated list such as "A,C,". A null
	 * answer leaves all unchecked.
	 */
	public void checkStored(String chosen) {
		for (int i = 0; chosen != null && i < items.size(); i++) {
			checkedMap.put(i, ("," + chosen).contains("," + items.get(i) + ","));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_apply_online_type_checkbox, null);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_item);
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The map is updated before the callback runs, so listeners see the
							// new state. The box's tag holds the position it is bound to now,
							// which changes when the row view is reused.
							int bound = (Integer) buttonView.getTag();
							checkedMap.put(bound, isChecked);
							if (null != checkedListener) {
								if (isChecked) {
									checkedListener.onChecked(bound,
											checkedMap);
								} else {
									checkedListener.onUnchecked(bound,
											checkedMap);
								}
							}
						}
					});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.checkBox.setText(items.get(position));
		holder.checkBox.setTag(position);
		holder.checkBox.setChecked(checkedMap.get(position));
		return convertView;
	}

	class ViewHolder {
		public CheckBox checkBox;
	}
	
	/**
	 * Both callbacks receive the map keyed 0..count-1, already holding the change.
	 */
	public interface CheckedChangeListener {
		public void onUnchecked(int position, HashMap<Integer, Boolean> chooseMap);

		public void onChecked(int position, HashMap<Integer, Boolean> chooseMap);
	}
	
	public void setCheckedListener(
			CheckedChangeListener checkedListener) {
		this.checkedListener = checkedListener;
	}
	/**
	 * get the checkedMap which stored the state of the checkBox
	 * 
	 * @return the checkedMap
	 */
	public HashMap<Integer, Boolean> getCheckedMap() {
		return checkedMap;
	}
}
