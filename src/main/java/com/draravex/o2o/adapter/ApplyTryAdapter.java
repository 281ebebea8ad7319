/*
 * Renders a trial application form as a list whose row kind comes from each item's trailType: 0
 * and 1 are text fields capped at 100 and 600 characters, 2 is a single-choice list and 3 a
 * multiple-choice list. getView finds or builds a view and holder for that kind and passes them to
 * the matching bind method, which sets the title from getTrailFieldName, restores an earlier
 * answer and attaches a listener. Every listener writes into the answers map keyed by list
 * position, which getAnswers returns to the caller.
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
import com.draravex.o2o.model.ApplyTryInfoActivity;
import com.draravex.o2o.util.ListViewUtils;
import com.draravex.o2o.util.ToastUtils;
import com.draravex.o2o.widget.ChildListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyTryAdapter extends BaseListAdapter<ApplyTryInfoActivity.Details> {
	/**
	 * 单行文本
	 */
	private static final int TYPE_SINGLE_LINE = 0;
	/**
	 * 多行文本
	 */
	private static final int TYPE_AREA_LINE = 1;
	/**
	 * 单项选择
	 */
	private static final int TYPE_SINGLE_CHOICE = 2;
	/**
	 * 多项选择
	 */
	private static final int TYPE_MULTI_CHOICE = 3;

	/**
	 * Shared by all single-line rows and holds only the last text written; per-row values live in
	 * answers.
	 */
	private String singleLineText;

	/**
	 * Last multi-line text written by any row, at most 600 characters; answers holds the per-row
	 * values.
	 */
	private String areaText;

	private LayoutInflater inflater;

	/**
	 * Answers keyed by list position: typed text for text rows, the checked label for
	 * single-choice rows, checked labels each ending in a comma for multiple-choice rows.
	 * Untouched rows have no key.
	 */
	private Map<Integer, String> answers;

	public ApplyTryAdapter(List<ApplyTryInfoActivity.Details> list, Context context) {
		super(list, context);
		this.inflater = LayoutInflater.from(context);
		this.answers = new HashMap<Integer, String>();
	}

	@Override
	public int getViewTypeCount() {
		// Four types, one per TYPE_ constant; ListView expects each getItemViewType result to lie
		// in 0 to 3.
		return 4;
	}

	/**
	 * The view type is the item's trailType, so every item must carry a value from 0 to 3.
	 */
	@Override
	public int getItemViewType(int position) {
		ApplyTryInfoActivity.Details detail = (ApplyTryInfoActivity.Details) items.get(position);
		return detail.getTrailType();
	}

	/**
	 * A recycled view is reused only if its holder was built for this same position; any other
	 * view is replaced by a newly inflated one. Example: row 7 handed a view tagged with position
	 * 1 gets a fresh view, so text typed in row 1 never shows up under row 7.
	 */
	@Override
	public View getView(final int positioin, View view, ViewGroup parent) {

		// Only the holder for trailType is filled in; the rest stay null and are skipped by the
		// binding switch, which tests the same value.
		TrialSingleLineHolder holderSingleLine = null;
		TrialAreaLineHolder holderAreaLine = null;
		TrialSingleChoiceHolder holderSingleBox = null;
		TrialMultiChoiceHolder holderMultiBox = null;
		final ApplyTryInfoActivity.Details detail = (ApplyTryInfoActivity.Details) items.get(positioin);
		// type
		int regType = detail.getTrailType();
		// if first
		if (view == null) {
			// Nothing to recycle: inflate this type's layout, keep its widgets in a holder and tag
			// the view with it.
			switch (regType) {
			case TYPE_SINGLE_LINE:
				holderSingleLine = new TrialSingleLineHolder();
				view = inflater.inflate(R.layout.item_apply_online_type0, null);
				holderSingleLine.title = (TextView) view.findViewById(R.id.tv_text_field_name);
				holderSingleLine.input = (EditText) view.findViewById(R.id.et_text_field_name);
				holderSingleLine.position = positioin;
				view.setTag(holderSingleLine);
				break;
			case TYPE_AREA_LINE:
				holderAreaLine = new TrialAreaLineHolder();
				view = inflater.inflate(R.layout.item_apply_online_type1, null);
				holderAreaLine.title = (TextView) view.findViewById(R.id.tv_text_area_name);
				holderAreaLine.input = (EditText) view.findViewById(R.id.et_text_area_name);
				holderAreaLine.position = positioin;
				view.setTag(holderAreaLine);
				break;
			case TYPE_SINGLE_CHOICE:
				holderSingleBox = new TrialSingleChoiceHolder();
				view = inflater.inflate(R.layout.item_apply_online_type2, null);
				holderSingleBox.title = (TextView) view.findViewById(R.id.tv_choice_box_single);
				holderSingleBox.listView = (ChildListView) view.findViewById(R.id.lv_choice_box_single);
				holderSingleBox.position = positioin;
				view.setTag(holderSingleBox);
				break;
			case TYPE_MULTI_CHOICE:
				holderMultiBox = new TrialMultiChoiceHolder();
				view = inflater.inflate(R.layout.item_apply_online_type3, null);
				holderMultiBox.title = (TextView) view.findViewById(R.id.tv_choice_multiply);
				holderMultiBox.listView = (ChildListView) view.findViewById(R.id.lv_choice_box_multiply);
				holderMultiBox.position = positioin;
				view.setTag(holderMultiBox);
				break;
			default:
				break;
			}
		}

		else {// if not first
			// ListView only passes back a view of the same view type, so casting the tag to this
			// type's holder matches.
			switch (regType) {
			case TYPE_SINGLE_LINE:
				holderSingleLine = (TrialSingleLineHolder) view.getTag();
				// A holder from another position is dropped and a new view and holder are built as
				// in the first branch.
				if (holderSingleLine.position != positioin) {
					holderSingleLine = new TrialSingleLineHolder();
					view = inflater.inflate(R.layout.item_apply_online_type0, null);
					holderSingleLine.title = (TextView) view.findViewById(R.id.tv_text_field_name);
					holderSingleLine.input = (EditText) view.findViewById(R.id.et_text_field_name);
					holderSingleLine.position = positioin;
					view.setTag(holderSingleLine);
				}
				break;
			case TYPE_AREA_LINE:
				holderAreaLine = (TrialAreaLineHolder) view.getTag();
				if (holderAreaLine.position != positioin) {
					holderAreaLine = new TrialAreaLineHolder();
					view = inflater.inflate(R.layout.item_apply_online_type1, null);
					holderAreaLine.title = (TextView) view.findViewById(R.id.tv_text_area_name);
					holderAreaLine.input = (EditText) view.findViewById(R.id.et_text_area_name);
					holderAreaLine.position = positioin;
					view.setTag(holderAreaLine);
				}
				break;
			case TYPE_SINGLE_CHOICE:
				holderSingleBox = (TrialSingleChoiceHolder) view.getTag();
				if (holderSingleBox.position != positioin) {
					holderSingleBox = new TrialSingleChoiceHolder();
					view = inflater.inflate(R.layout.item_apply_online_type2, null);
					holderSingleBox.title = (TextView) view.findViewById(R.id.tv_choice_box_single);
					holderSingleBox.listView = (ChildListView) view.findViewById(R.id.lv_choice_box_single);
					holderSingleBox.position = positioin;
					view.setTag(holderSingleBox);
				}
				break;
			case TYPE_MULTI_CHOICE:
				holderMultiBox = (TrialMultiChoiceHolder) view.getTag();
				if (holderMultiBox.position != positioin) {
					holderMultiBox = new TrialMultiChoiceHolder();
					view = inflater.inflate(R.layout.item_apply_online_type3, null);
					holderMultiBox.title = (TextView) view.findViewById(R.id.tv_choice_multiply);
					holderMultiBox.listView = (ChildListView) view.findViewById(R.id.lv_choice_box_multiply);
					holderMultiBox.position = positioin;
					view.setTag(holderMultiBox);
				}
				break;
			default:
				break;
			}
		}
		// binding
		switch (regType) {
		case TYPE_SINGLE_LINE:
			// Binding happens on every call, so title, listener and restored answer are refreshed
			// whenever the row is shown.
			bindSingleLine(holderSingleLine, detail, positioin);
			break;
		case TYPE_AREA_LINE:
			bindAreaLine(holderAreaLine, detail, positioin);
			break;
		case TYPE_SINGLE_CHOICE:
			bindSingleChoice(holderSingleBox, detail, positioin);
			break;
		case TYPE_MULTI_CHOICE:
			bindMultiChoice(holderMultiBox, detail, positioin);
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * 单行文本
	 */
	private void bindSingleLine(final TrialSingleLineHolder holderSingleLine, final ApplyTryInfoActivity.Details detail, final int position) {
		// The watcher checks holder.position, so text typed after the view has moved to another
		// row is not saved under this position. The watcher of an earlier bind is removed first.
		holderSingleLine.input.removeTextChangedListener(holderSingleLine.watcher);
		// Keeping the watcher in the holder lets the next bind of this view remove it first.
		holderSingleLine.input.addTextChangedListener(holderSingleLine.watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (holderSingleLine.position == position) {
					// At 100 characters or more a toast appears and the stored answer is cut to
					// the first 100; the field itself is not shortened. Example: typing 104
					// characters stores characters 0 to 99.
					if (s.toString().length() >= 100) {
						ToastUtils.show(context, "\u5355\u884c\u6587\u672c\u6700\u591a\u8f93\u5165100\u5b57\u7b26");
						singleLineText = s.toString().substring(0, 100);
					} else {
						singleLineText = s.toString();
					}
					answers.put(position, singleLineText);
				}
			}
		});
		// The watcher is already attached, so this setText triggers it and re-stores the same text
		// under this position.
		if (answers.get(position) != null) {
			holderSingleLine.input.setText(answers.get(Integer.valueOf(position)));
		}
		holderSingleLine.title.setText(detail.getTrailFieldName());
	}

	/**
	 * 多行文本
	 */
	private void bindAreaLine(final TrialAreaLineHolder holder, final ApplyTryInfoActivity.Details detail, final int position) {
		// Removes the watcher left by an earlier bind before adding the new one.
		holder.input.removeTextChangedListener(holder.watcher);
		holder.input.addTextChangedListener(holder.watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (holder.position == position) {
					// Here the cap is 600: exactly 600 characters show the toast and keep all 600,
					// while 700 show it and keep the first 600.
					if (s.toString().length() >= 600) {
						ToastUtils.show(context, "\u591a\u884c\u6587\u672c\u6700\u591a\u8f93\u5165600\u5b57\u7b26");
						areaText = s.toString().substring(0, 600);
					} else {
						areaText = s.toString();
					}
					answers.put(position, areaText);
				}
			}
		});
		// Puts a stored answer back into the field when the row is bound again.
		if (answers.get(position) != null) {
			holder.input.setText(answers.get(Integer.valueOf(position)));
		}
		holder.title.setText(detail.getTrailFieldName());
	}

	private void bindSingleChoice(final TrialSingleChoiceHolder holder, final ApplyTryInfoActivity.Details detail, final int mposition) {
		holder.title.setText(detail.getTrailFieldName());
		// Options are trailFieldValue split on commas; trailing empty pieces are dropped by split,
		// so "X,Y," gives X and Y.
		final String[] values = detail.getTrailFieldValue().split(",");
		ArrayList<String> choices = new ArrayList<String>();
		for (int i = 0; i < values.length; i++) {
			choices.add(values[i]);
		}
		ArrayAdapter<String> singleAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, choices);
		holder.listView.setAdapter(singleAdapter);
		// A row bound again shows the choice already stored for it.
		int chosen = choices.indexOf(answers.get(mposition));
		if (chosen >= 0) {
			holder.listView.setItemChecked(chosen, true);
		}
		ListViewUtils.setListViewHeight(holder.listView);
		// Saves only clicks that leave the row checked while this holder still belongs to
		// mposition; the stored label is later matched by indexOf to restore the check.
		holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				CheckedTextView ct = (CheckedTextView) view;
				if (ct.isChecked() && holder.position == mposition) {
					answers.put(mposition, ((CheckedTextView) view).getText().toString());
				}
			}
		});
	}

	/**
	 * Returns the live map, not a copy, so the caller sees later edits and its own changes affect
	 * what rows restore.
	 */
	public Map<Integer, String> getAnswers() {
		return answers;
	}

	/**
	 * Caches a single-choice row's widgets; getView checks position before reusing the view.
	 */
	class TrialSingleChoiceHolder {
		public TextView title;
		public ChildListView listView;
		/**
		 * Starts at -1, which no list position matches, and is set as soon as the holder is
		 * created.
		 */
		public int position = -1;
	}

	/**
	 * Caches a multi-line row's title, input, current watcher and the position it was built for.
	 */
	class TrialAreaLineHolder {
		public TextView title;
		public EditText input;
		public TextWatcher watcher;
		public int position = -1;
	}

	/**
	 * Caches a single-line row's title, input, current watcher and the position it was built for.
	 */
	class TrialSingleLineHolder {
		public TextView title;
		public EditText input;
		public TextWatcher watcher;
		public int position = -1;
	}

	/**
	 * The check state lives in MultiChoiceAdapter; each check or uncheck rebuilds this row's
	 * stored answer from its choose map.
	 */
	private void bindMultiChoice(final TrialMultiChoiceHolder holder, final ApplyTryInfoActivity.Details detail, final int mposition) {
		holder.title.setText(detail.getTrailFieldName());
		final String[] values = detail.getTrailFieldValue().split(",");
		ArrayList<String> choices = new ArrayList<String>();
		for (int i = 0; i < values.length; i++) {
			choices.add(values[i]);
		}
		MultiChoiceAdapter multiLvAdapter = new MultiChoiceAdapter(choices, context);
		// A row bound again shows the choices already stored for it, e.g. "A,C,".
		multiLvAdapter.checkStored(answers.get(mposition));
		holder.listView.setAdapter(multiLvAdapter);
		multiLvAdapter.setCheckedListener(new MultiChoiceAdapter.CheckedChangeListener() {

			@Override
			public void onUnchecked(int position, HashMap<Integer, Boolean> chooseMap) {
				if (holder.position == mposition) {
					String sv = "";
					// Visits keys 0 to size minus 1 and appends every checked option with a comma.
					// Example: options X,Y,Z with {0:false, 1:true, 2:true} store "Y,Z,".
					for (int i = 0; i < chooseMap.size(); i++) {
						if (chooseMap.get(i) == true) {
							sv += values[i] + ",";
						}
					}
					answers.put(mposition, sv);
				}
			}

			@Override
			public void onChecked(int position, HashMap<Integer, Boolean> chooseMap) {
				// Same rebuild as in onUnchecked, so the stored string always reflects the full
				// current selection.
				if (holder.position == mposition) {
					String sv = "";
					for (int i = 0; i < chooseMap.size(); i++) {
						if (chooseMap.get(i) == true) {
							sv += values[i] + ",";
						}
					}
					answers.put(mposition, sv);
				}
			}
		});
	}

	/**
	 * Caches a multiple-choice row's widgets and the position it was built for.
	 */
	class TrialMultiChoiceHolder {
		public TextView title;
		public ChildListView listView;
		public int position = -1;
	}
}
