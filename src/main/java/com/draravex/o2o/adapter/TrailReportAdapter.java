/*
 * Builds a form from a list of report fields, drawing each field as one of four row kinds chosen
 * by its type: a single-line input, a multi-line input, a single-choice list or a multi-choice
 * list. Answers are kept in selectedValues, keyed by row position. The bind methods write that map
 * from their listeners and read it back when a row is shown again, so answers survive scrolling.
 * getView first gets a holder for the row's kind, then passes it to the matching bind method, and
 * listeners store a value only while their holder still belongs to their position.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.model.TrailReport;
import com.draravex.o2o.widget.ChildListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrailReportAdapter extends BaseListAdapter<TrailReport> {

	private LayoutInflater inflater;
	/**
	 * Row kinds, matched against getTrailReportType and numbered 0 to 3 so they fit the four view
	 * types reported by getViewTypeCount.
	 */
	private final static int TYPE_SINGLE_LINE = 0;
	private final static int TYPE_AREA_LINE = 1;
	private final static int TYPE_SINGLE_BOX = 2;
	private final static int TYPE_MULTI_BOX = 3;

	public TrailReportAdapter(List<TrailReport> reports, Context context) {
		super(reports, context);
		inflater = LayoutInflater.from(context);
		// Starts empty. Text rows store the typed text, single-choice rows the chosen label, and
		// multi-choice rows a comma-terminated list such as "A,C,".
		selectedValues = new HashMap<Integer, String>();
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		TrailReport detail = (TrailReport) items.get(position);
		return detail.getTrailReportType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SingleLineHolder holderSingleLine = null;
		AreaLineHolder holderAreaLine = null;
		SingleBoxHolder holderSingleBox = null;
		MultiBoxHolder holderMultiBox = null;

		final TrailReport report = (TrailReport) items.get(position);

		int regType = report.getTrailReportType();

		if (convertView == null) {

			switch (regType) {
			case TYPE_SINGLE_LINE:
				holderSingleLine = new SingleLineHolder();
				convertView = inflater.inflate(R.layout.item_apply_online_type0,
						null);
				holderSingleLine.title = (TextView) convertView
						.findViewById(R.id.tv_text_field_name);
				holderSingleLine.input = (EditText) convertView
						.findViewById(R.id.et_text_field_name);
				holderSingleLine.position = position;
				convertView.setTag(holderSingleLine);
				break;
			case TYPE_AREA_LINE:
				holderAreaLine = new AreaLineHolder();
				convertView = inflater.inflate(R.layout.item_apply_online_type1, null);
				holderAreaLine.title = (TextView) convertView
						.findViewById(R.id.tv_text_area_name);
				holderAreaLine.input = (EditText) convertView
						.findViewById(R.id.et_text_area_name);
				holderAreaLine.position = position;
				convertView.setTag(holderAreaLine);
				break;
			case TYPE_SINGLE_BOX:
				holderSingleBox = new SingleBoxHolder();
				convertView = inflater.inflate(R.layout.item_apply_online_type2, null);
				holderSingleBox.title = (TextView) convertView
						.findViewById(R.id.tv_choice_box_single);
				holderSingleBox.list = (ChildListView) convertView
						.findViewById(R.id.lv_choice_box_single);
				holderSingleBox.position = position;
				convertView.setTag(holderSingleBox);
				break;
			case TYPE_MULTI_BOX:
				holderMultiBox = new MultiBoxHolder();
				convertView = inflater.inflate(R.layout.item_apply_online_type3, null);
				holderMultiBox.title = (TextView) convertView
						.findViewById(R.id.tv_choice_multiply);
				holderMultiBox.list = (ChildListView) convertView
						.findViewById(R.id.lv_choice_box_multiply);
				holderMultiBox.position = position;
				convertView.setTag(holderMultiBox);
				break;
			default:
				break;
			}

		} else {
			// A recycled view is kept only if its holder was made for this same position;
			// otherwise a new row is inflated. Each row view thus stays tied to the one position
			// recorded in its holder.
			switch (regType) {
			case TYPE_SINGLE_LINE:
				holderSingleLine = (SingleLineHolder) convertView.getTag();
				if (holderSingleLine.position != position) {
					holderSingleLine = new SingleLineHolder();
					convertView = inflater.inflate(
							R.layout.item_apply_online_type0, null);
					holderSingleLine.title = (TextView) convertView
							.findViewById(R.id.tv_text_field_name);
					holderSingleLine.input = (EditText) convertView
							.findViewById(R.id.et_text_field_name);
					holderSingleLine.position = position;
					convertView.setTag(holderSingleLine);
				}
				break;
			case TYPE_AREA_LINE:
				holderAreaLine = (AreaLineHolder) convertView.getTag();
				if (holderAreaLine.position != position) {
					holderAreaLine = new AreaLineHolder();
					convertView = inflater.inflate(
							R.layout.item_apply_online_type1, null);
					holderAreaLine.title = (TextView) convertView
							.findViewById(R.id.tv_text_area_name);
					holderAreaLine.input = (EditText) convertView
							.findViewById(R.id.et_text_area_name);
					holderAreaLine.position = position;
					convertView.setTag(holderAreaLine);
				}
				break;
			case TYPE_SINGLE_BOX:
				holderSingleBox = (SingleBoxHolder) convertView.getTag();
				if (holderSingleBox.position != position) {
					holderSingleBox = new SingleBoxHolder();
					convertView = inflater.inflate(
							R.layout.item_apply_online_type2, null);
					holderSingleBox.title = (TextView) convertView
							.findViewById(R.id.tv_choice_box_single);
					holderSingleBox.list = (ChildListView) convertView
							.findViewById(R.id.lv_choice_box_single);
					holderSingleBox.position = position;
					convertView.setTag(holderSingleBox);
				}
				break;
			case TYPE_MULTI_BOX:
				holderMultiBox = (MultiBoxHolder) convertView.getTag();
				if (holderMultiBox.position != position) {
					holderMultiBox = new MultiBoxHolder();
					convertView = inflater.inflate(
							R.layout.item_apply_online_type3, null);
					holderMultiBox.title = (TextView) convertView
							.findViewById(R.id.tv_choice_multiply);
					holderMultiBox.list = (ChildListView) convertView
							.findViewById(R.id.lv_choice_box_multiply);
					holderMultiBox.position = position;
					convertView.setTag(holderMultiBox);
				}
				break;
			default:
				break;
			}
			
		}

		// Binding runs for both new and kept views, using the holder of the row's kind; the other
		// three holders stay null.
		switch (regType) {
		case TYPE_SINGLE_LINE:
			bindSingleLine(holderSingleLine, report, position);
			break;
		case TYPE_AREA_LINE:
			bindAreaLine(holderAreaLine, report, position);
			break;
		case TYPE_SINGLE_BOX:
			bindSingleBox(holderSingleBox, report, position);
			break;
		case TYPE_MULTI_BOX:
			bindMultiBox(holderMultiBox, report, position);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Holder of a single-line row. watcher keeps the listener added by the last bind so it can be
	 * removed before a new one is added, and position is -1 until the row is inflated.
	 */
	class SingleLineHolder {
		public TextView title;
		public EditText input;
		public TextWatcher watcher;
		public int position = -1;
	}

	class AreaLineHolder {
		public TextView title;
		public EditText input;
		public TextWatcher watcher;
		public int position = -1;
	}

	class SingleBoxHolder {
		public TextView title;
		public ChildListView list;
		public int position = -1;
	}

	class MultiBoxHolder {
		public TextView title;
		public ChildListView list;
		public int position = -1;
	}

	private void bindSingleLine(final SingleLineHolder holderSingleLine,
			TrailReport detail, final int position) {
		// The watcher of an earlier bind is removed first.
		holderSingleLine.input.removeTextChangedListener(holderSingleLine.watcher);
		// The watcher is added before the text is set, so setting the text also fires it: a row
		// with no stored answer stores "" for its position.
		holderSingleLine.input.addTextChangedListener(holderSingleLine.watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stores the text only while the holder still belongs to the position this watcher
				// was made for.
				if (holderSingleLine.position == position) {
					selectedValues.put(position, s.toString());
				}
			}
		});
		if (selectedValues.get(position) != null) {
			holderSingleLine.input
					.setText(selectedValues.get(position).toString());
		} else {
			holderSingleLine.input.setText("");
		}
		holderSingleLine.title.setText(detail.getTrailReportFieldName());
	}

	private void bindAreaLine(final AreaLineHolder holder, TrailReport detail,
			final int position) {
		// Follows the same steps as bindSingleLine: drop the previous watcher, add a new one for
		// this position, then restore the stored text or "".
		holder.input.removeTextChangedListener(holder.watcher);
		holder.input.addTextChangedListener(holder.watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (holder.position == position) {
					selectedValues.put(position, s.toString());
				}
			}
		});
		if (selectedValues.get(position) != null) {
			holder.input.setText(selectedValues.get(position).toString());
		} else {
			holder.input.setText("");
		}

		holder.title.setText(detail.getTrailReportFieldName());
	}

	private void bindSingleBox(final SingleBoxHolder holder, TrailReport detail,
			final int mposition) {
		holder.title.setText(detail.getTrailReportFieldName());
		// The choices come from the comma-separated field value, so "Yes,No" gives two rows. A new
		// ArrayAdapter is built on each bind.
		String[] values = detail.getTrailReportFieldValue().split(",");
		List<String> choices = new ArrayList<String>();
		for (int i = 0; i < values.length; i++) {
			choices.add(values[i]);
		}
		ArrayAdapter<String> singleAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, choices);
		holder.list.setAdapter(singleAdapter);
		// A row bound again shows the choice already stored for it.
		int chosen = choices.indexOf(selectedValues.get(mposition));
		if (chosen >= 0) {
			holder.list.setItemChecked(chosen, true);
		}

		holder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click stores the label only when the item is checked after the click and the
				// holder still belongs to this row.
				if (((CheckedTextView) view).isChecked()) {
					if (holder.position == mposition)
						selectedValues.put(mposition,
								((CheckedTextView) view).getText().toString());
				}

			}
		});
	}

	private Map<Integer, String> selectedValues;

	/**
	 * Returns the live map itself, keyed by row position, for example {0="Tom", 2="No", 3="A,C,"}.
	 */
	public Map<Integer, String> getSelectedValues() {
		return selectedValues;
	}

	private void bindMultiBox(final MultiBoxHolder holder, TrailReport detail,
			final int mposition) {

		holder.title.setText(detail.getTrailReportFieldName());
		// split drops trailing empty strings, so a stored "A,B,C," gives the same three choices as
		// "A,B,C".
		final String[] values = detail.getTrailReportFieldValue().split(",");
		
		List<String> choices = new ArrayList<String>();
		for (int i = 0; i < values.length; i++) {
			choices.add(values[i]);
		}
		MultiChoiceAdapter multiLvAdapter = new MultiChoiceAdapter(choices,
				context);
		// A row bound again shows the choices already stored for it, e.g. "A,C,".
		multiLvAdapter.checkStored(selectedValues.get(mposition));
		holder.list.setAdapter(multiLvAdapter);
		multiLvAdapter.setCheckedListener(new MultiChoiceAdapter.CheckedChangeListener() {

			@Override
			public void onUnchecked(int position, HashMap<Integer, Boolean> chooseMap) {
				// Rebuilds the whole answer from chooseMap, which holds one entry per choice. With
				// choices A, B, C and only A and C checked, the loop gives "A,C,", the form that
				// checkStored reads back; no checks gives "".
				if (holder.position == mposition){
					String sv = "";
					for (int i = 0; i < chooseMap.size(); i++) {
						if (chooseMap.get(i)) {
							sv+=values[i]+",";
						}
					}
					selectedValues.put(mposition, sv);
				}
				
			}
			@Override
			public void onChecked(int position, HashMap<Integer, Boolean> chooseMap) {
				// Uses the same rebuild as onUnchecked, so checking and unchecking both leave the
				// full current selection under this row's position.
				if (holder.position == mposition){
					String sv = "";
					for (int i = 0; i < chooseMap.size(); i++) {
						if (chooseMap.get(i)) {
							sv+=values[i]+",";
						}
					}
					selectedValues.put(mposition, sv);
				}
				
			}
		});
	}
}
