/*
 * Shows tags as a grid of toggleable labels and tracks each tag's selected state in a map keyed by
 * tag name, with every entry starting unselected. Each click flips the map entry and restyles the
 * label, and a running count caps the selection at three. The listener is called only when a label
 * becomes selected. The map is read in list order to build a plus-joined string saved to
 * preferences, a comma-joined string, or the list of selected tags. The all-select flag makes
 * every label draw unselected but leaves the map unchanged.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.draravex.o2o.R;
import com.draravex.o2o.model.BasicTag;
import com.draravex.o2o.util.BooleanUtils;
import com.draravex.o2o.util.PrefUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelChooseAdapter extends BaseListAdapter {
    private LayoutInflater inflater;
    /**
     * Scratch value rebuilt by both saveSelectedLabels and getSelectedLabelNames, so each call
     * overwrites the other's result.
     */
    private String selectedText;
    /**
     * Keyed by name, so two tags with the same name share one selected state.
     */
    private Map<String, Boolean> chooseMap;
    private OnLabelCheckListener listener;
    /**
     * Changed only by clicks and setters and never recomputed from chooseMap, so a caller
     * replacing the map must also set a matching count.
     */
    private int selectedCount;
    private boolean allSelect;

    public LabelChooseAdapter(List<BasicTag> list, Context context,
            boolean isAllSelect) {
        super(list, context);
        this.inflater = LayoutInflater.from(context);
        this.chooseMap = new HashMap<String, Boolean>();
        setAllSelect(isAllSelect);

        for (int i = 0; i < list.size(); i++) {
            BasicTag tag = list.get(i);
            getChooseMap().put(tag.getTagName(), false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_label, null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tv_label_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final	BasicTag basicTag = (BasicTag) items.get(position);
        holder.label.setText(basicTag.getTagName());
        final ViewHolder finalHolder = holder;
        // A missing entry, such as after clearChoose, counts as unselected.
        if (getChooseMap().get(basicTag.getTagName()) != null && getChooseMap().get(basicTag.getTagName())) {
            holder.label.setBackgroundResource(R.drawable.shape_label_choose);
            holder.label.setTextColor(context.getResources().getColor(R.color.text_white_color));
        } else {
            holder.label.setBackgroundResource(R.drawable.shape_label_not_choose);
            holder.label.setTextColor(context.getResources().getColor(R.color.text_light_red_color));
        }
        holder.label.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isChoosed = false;

                if (getChooseMap().get(basicTag.getTagName()) != null) {
                    isChoosed = getChooseMap().get(basicTag.getTagName());
                }

                // Deselecting is always allowed, but selecting is refused with a toast once three
                // are selected: a count of 2 lets a click select a label and become 3, while a
                // count of 3 blocks a fourth.
                if (isChoosed) {
                    finalHolder.label.setBackgroundResource(R.drawable.shape_label_not_choose);
                    finalHolder.label.setTextColor(context.getResources().getColor(R.color.text_light_red_color));
                    getChooseMap().put(basicTag.getTagName(), BooleanUtils.not(isChoosed));
                    selectedCount--;
                } else {

                    if (getSelectedCount() >= 3) {
                        Toast.makeText(context, "最多选择3个标签",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        finalHolder.label.setBackgroundResource(R.drawable.shape_label_choose);
                        finalHolder.label.setTextColor(context.getResources().getColor(R.color.text_white_color));
                        getChooseMap().put(basicTag.getTagName(), BooleanUtils.not(isChoosed));
                        selectedCount++;
                        listener.onLabelChecked();
                    }
                }
            }
        });

        LogUtils.d("" + isAllSelect());
        // This runs after the map-based styling, so it wins. The click handler still reads the
        // map, so the first click on a label the map holds as selected deselects it with no
        // visible change.
        if (isAllSelect()) {
            holder.label.setBackgroundResource(R.drawable.shape_label_not_choose);
            holder.label.setTextColor(context.getResources().getColor(R.color.text_light_red_color));
        }
        return convertView;
    }

    /**
     * Joins the selected names in list order with "+": tags A, B and C with A and C selected give
     * "A+C". With none selected it stores "所有" under the preference key "label".
     */
    public void saveSelectedLabels() {
        selectedText = "";
        for (int i = 0; i < items.size(); i++) {
            BasicTag tag = (BasicTag) items.get(i);
            if (getChooseMap().get(tag.getTagName()) != null && getChooseMap().get(tag.getTagName())) {
                if (selectedText.length() == 0) {
                    selectedText = tag.getTagName();
                } else {
                    selectedText = selectedText + "+" + tag.getTagName();
                }
            }
        }
        if (selectedText.length() <= 0) {
            selectedText = "所有";
        }

        PrefUtils.putString(context, "label", selectedText);
    }

    /**
     * Same walk as saveSelectedLabels but joined with commas; it returns an empty string when
     * nothing is selected and writes nothing to preferences.
     */
    public String getSelectedLabelNames() {
        selectedText = "";
        for (int i = 0; i < items.size(); i++) {
            BasicTag tag = (BasicTag) items.get(i);
            if (getChooseMap().get(tag.getTagName()) != null && getChooseMap().get(tag.getTagName())) {
                if (selectedText.length() == 0) {
                    selectedText = tag.getTagName();
                } else {
                    selectedText = selectedText + "," + tag.getTagName();
                }
            }
        }

        return selectedText;
    }

    public List<BasicTag> getSelectedTags() {
        List<BasicTag> selectedTags = new ArrayList<BasicTag>();
        for (int i = 0; i < items.size(); i++) {
            BasicTag tag = (BasicTag) items.get(i);
            if (getChooseMap().get(tag.getTagName()) != null && getChooseMap().get(tag.getTagName())) {
                selectedTags.add(tag);
            }
        }
        return selectedTags;
    }

    public void setLabelCheckListener(OnLabelCheckListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        public TextView label;
    }

    public interface OnLabelCheckListener {
        public void onLabelChecked();
    }

    public boolean isAllSelect() {
        return allSelect;
    }

    public void setAllSelect(boolean allSelect) {
        this.allSelect = allSelect;
    }

    public Map<String, Boolean> getChooseMap() {
        return chooseMap;
    }

    public void setChooseMap(Map<String, Boolean> chooseMap) {
        this.chooseMap = chooseMap;
    }

    /**
     * Clearing removes the entries rather than setting them to false, and every reader treats a
     * missing entry as unselected.
     */
    public void clearChoose() {
        selectedCount = 0;
        if (chooseMap != null) {
            chooseMap.clear();
        }
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }
}
