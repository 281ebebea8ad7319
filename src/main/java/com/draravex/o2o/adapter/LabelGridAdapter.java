/*
 * Shows tags as a grid of toggleable labels. Each row's holder keeps its own checked state, and
 * the selection is mirrored into selectedTags, which the listener receives after each click on an
 * ordinary tag. The tag named "其他" is handled separately: its state lives in otherChosen, it never
 * enters selectedTags, and it is reported through onOtherSelected. The click limits combine
 * selectedCount with a caller-set preselectCount and whether "其他" is chosen. toggleSelection is
 * the one place that flips a holder and its styling.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.model.BasicTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelGridAdapter extends BaseListAdapter{
    private LayoutInflater inflater;
    private List<BasicTag> tags;
    /**
     * Kept in click order. Membership is tested with equals, so the tag class's equality decides
     * which rows draw as chosen.
     */
    private List<BasicTag> selectedTags = new ArrayList<BasicTag>();
    private Map<Long,BasicTag> tagIdMap = new HashMap<Long,BasicTag>();
    private OnSelectListener listener;
    private int selectedCount = 0;
    /**
     * Set by the caller and read only in the limit that applies while "其他" is chosen.
     */
    private int preselectCount = 0;
    private boolean otherChosen = false;

    public LabelGridAdapter(List<BasicTag> tags, Context context) {
        super(tags, context);
        this.inflater = LayoutInflater.from(context);
        this.tags = tags;
    }

    public int getPreselectCount() {
        return preselectCount;
    }

    public void setPreselectCount(int preselectCount) {
        this.preselectCount = preselectCount;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    /**
     * @return the listener
     */
    public OnSelectListener getListener() {
        return listener;
    }

    /**
     * @param listener
     *            the listener to set
     */
    public void setListener(OnSelectListener listener) {
        this.listener = listener;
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
        holder.label.setText(tags.get(position).getTagName());
        // The checked flag lives on the holder, so a reused row view is first set to the state of
        // the tag it now shows: chosen when in selectedTags ("其他": when otherChosen).
        boolean chosen = "其他".equals(tags.get(position).getTagName()) ? otherChosen : selectedTags.contains(tags.get(position));
        if (holder.checked != chosen) {
            toggleSelection(holder);
        }
        final ViewHolder finalHolder = holder;
        holder.label.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                com.umeng.socialize.utils.Log.d("count",selectedCount+"");
                // Toggling "其他" needs a listener and fewer than three ordinary selections, and it
                // leaves selectedCount unchanged.
                if ("其他".equals(tags.get(position).getTagName())) {
                    if (listener != null && selectedCount < 3) {
                        toggleSelection(finalHolder);
                        listener.onOtherSelected(finalHolder.checked);
                        otherChosen = finalHolder.checked;
                    }
                } else {
                    if (selectedCount + preselectCount > -1) {
                        if (finalHolder.checked) { // change unchecked
                            toggleSelection(finalHolder);
                            selectedCount--;
                        } else if ((otherChosen && selectedCount < 2 && (selectedCount+preselectCount) < 3) || (!otherChosen && selectedCount < 3)) { // change checked
                            toggleSelection(finalHolder);
                            selectedCount++;
                        }
                    }
                    // The holder's state after the click decides the update, so a refused
                    // selection still reports the unchanged list to the listener.
                    if (listener != null) {
                        if (!finalHolder.checked) { // unchecked
                            // Removes only the first equal entry.
                            for (int i = 0; i < selectedTags.size(); i++) {
                                if (selectedTags.get(i).equals(tags.get(position))) {
                                    selectedTags.remove(i);
                                    break;
                                }
                            }
                            listener.onSelectedChanged(selectedTags);
                        } else { // change checked
                            selectedTags.add(tags.get(position));
                            listener.onSelectedChanged(selectedTags);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Flips the flag together with the background and text colour, so the styling always matches
     * the flag.
     */
    private void toggleSelection(ViewHolder holder) {
        if (holder.checked) { // change to unchecked
            holder.label.setBackgroundResource(R.drawable.shape_label_not_choose);
            holder.label.setTextColor(context.getResources().getColor(R.color.text_light_red_color));
            holder.checked = false;
        } else { // change to checked
            holder.label.setBackgroundResource(R.drawable.shape_label_choose);
            holder.label.setTextColor(context.getResources().getColor(R.color.text_white_color));
            holder.checked = true;
        }
    }

    class ViewHolder {
        TextView label;
        Boolean checked = false;
    }

    /**
     * onSelectedChanged receives the adapter's own list, not a copy.
     */
    public interface OnSelectListener {
        void onSelectedChanged(List<BasicTag> selectedTags);
        void onOtherSelected(boolean isChecked);
    }
}
