/*
 * Shows one channel (CHANNEL_NAME, CHANNEL_ID) as vertical tabs of its level-1 sub-tags, with a
 * grid of the level-2 tags under the selected tab. loadChannels fetches every tag once, keeps the
 * full list in allTags, and picks out the level-1 tags whose parent id is the channel id.
 * buildTabs then adds one button per such tag, and each button's click filters allTags again to
 * refill the grid. A grid tap or an Enter in the search box opens
 * DiscoveryItemSecondLevelActivity. The channel name is also saved to preferences under
 * "channel_name".
 */
package com.draravex.o2o.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PostBaseActivity;
import com.draravex.o2o.adapter.ChannelSecondAdapter;
import com.draravex.o2o.api.ChannelTagLoader;
import com.draravex.o2o.api.ListCallback;
import com.draravex.o2o.model.ChannelTag;
import com.draravex.o2o.util.DimenUtils;
import com.draravex.o2o.util.PrefUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryItemActivity extends PostBaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    private String channelName;
    /**
     * Defaults to -1 when the extra is missing; then only tags whose parent id is -1 become tabs.
     */
    private long channelId;

    @ViewInject(R.id.et_search)
    private EditText searchEdit;
    @ViewInject(R.id.layout_default)
    private LinearLayout defaultLayout;
    /**
     * Used to hide the soft keyboard both on search and on back.
     */
    private InputMethodManager inputMethodManager;
    private String searchKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_item);
        ViewUtils.inject(this);
        // Assigned before setupViews because the grid adapter is built with this reference.
        activity = this;
        channelName = getIntent().getStringExtra("CHANNEL_NAME");
        channelId = getIntent().getLongExtra("CHANNEL_ID", -1);
        setupViews();
        bindListeners();
        // Runs after setupViews so the tag lists and adapter already exist when the callback fills
        // them.
        loadChannels();
        PrefUtils.putString(this, "channel_name", channelName);
    }

    private DiscoveryItemActivity activity;
    /**
     * Level-1 tags whose parent is this channel, in the order returned; each becomes one tab.
     */
    private List<ChannelTag> firstLevelTags;
    @ViewInject(R.id.layout_vertical_tab)
    private LinearLayout verticalTabLayout;
    /**
     * The grid adapter wraps this list, so tab clicks clear and refill it in place instead of
     * replacing it.
     */
    private List<ChannelTag> secondLevelTags;
    @ViewInject(R.id.gv_parenting_encyclopedia)
    private GridView gridView;
    private ChannelSecondAdapter channelAdapter;
    /**
     * Full tag list kept so each tab click can filter level-2 children without another request.
     */
    private List<ChannelTag> allTags;

    private void setupViews() {
        // A missing name shows an empty title instead of passing null.
        this.titleView.setText(channelName != null ? channelName : "");
        this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        firstLevelTags = new ArrayList<>();
        secondLevelTags = new ArrayList<>();
        channelAdapter = new ChannelSecondAdapter(secondLevelTags, activity);
        gridView.setAdapter(channelAdapter);
    }

    private void loadChannels() {
        ChannelTagLoader.loadChannelTags(activity, new ListCallback<ChannelTag>() {

            @Override
            public void onListResult(List<ChannelTag> result) {
                // A null or empty result builds no tabs and leaves the grid empty.
                if (result != null && result.size() > 0) {
                    allTags = result;
                    for (ChannelTag t : result) {
                        // Keeps only level-1 tags directly under this channel.
                        if (channelId == t.getpId() && 1 == t.getLevel()) {
                            firstLevelTags.add(t);
                        }
                    }
                    buildTabs();
                }
            }
        });
    }

    /**
     * 动态创建tab
     */
    @SuppressWarnings("deprecation")
    private void buildTabs() {
        // Each tab is an 80×50 dp button stacked in verticalTabLayout.
        int tabCount = firstLevelTags.size();
        for (int i = 0; i < tabCount; i++) {
            // Captured so the click handler knows which child index is its own tab.
            final int tabIndex = i;
            final Button tabButton = new Button(activity);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DimenUtils.dpToPx(activity, 80), DimenUtils.dpToPx(activity, 50));
            param.setMargins(0, 0, 0, DimenUtils.dpToPx(activity, 0));
            tabButton.setLayoutParams(param);
            tabButton.setGravity(Gravity.CENTER);
            // The tag id is stored as the view id; the click handler reads it back with v.getId()
            // to find the tab's children.
            tabButton.setId((int) firstLevelTags.get(i).getId());
            tabButton.setTextSize(14);
            tabButton.setText(firstLevelTags.get(i).getName());
            // The first tab starts in the checked style and the rest unchecked.
            if (tabIndex == 0) {
                tabButton.setBackgroundResource(R.drawable.checked_bg);
                tabButton.setTextColor(tabButton.getResources().getColor(R.color.text_light_red_color));
            } else {
                tabButton.setBackgroundResource(R.drawable.no_checked);
                tabButton.setTextColor(tabButton.getResources().getColor(R.color.text_black_color));
            }

            tabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local hides the field of the same name and holds the tab's tag id, not
                    // the page's channel id.
                    int channelId = v.getId();
                    // Rebuilds the grid list from allTags: level-2 tags whose parent is this tab,
                    // e.g. tab id 7 collects every level-2 tag with pId 7.
                    secondLevelTags.clear();
                    if (allTags != null && allTags.size() > 0) {
                        for (ChannelTag t : allTags) {
                            if (channelId == t.getpId() && 2 == t.getLevel()) {
                                secondLevelTags.add(t);
                            }
                        }
                    }
                    channelAdapter.notifyDataSetChanged();
                    tabButton.setBackgroundResource(R.drawable.checked_bg);
                    tabButton.setTextColor(tabButton.getResources().getColor(R.color.text_light_red_color));
                    // Resets every other child to the unchecked style by comparing child positions
                    // with tabIndex, which follows the order the buttons were added.
                    for (int j = 0; j < verticalTabLayout.getChildCount(); j++) {
                        if (j != tabIndex) {
                            verticalTabLayout.getChildAt(j).setBackgroundResource(R.drawable.no_checked);
                            ((TextView) verticalTabLayout.getChildAt(j)).setTextColor(tabButton.getResources().getColor(R.color.text_black_color));
                        }
                    }
                }
            });
            // The button must be in the layout before performClick, since the handler walks the
            // layout's children.
            verticalTabLayout.addView(tabButton);

            if (i == 0) {
                // Clicking the first tab once it is added fills the grid with its level-2 tags on
                // first load.
                tabButton.performClick();
            }
        }
    }

    private void bindListeners() {
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN keeps one Enter press from searching twice, once on key
                // down and once on key up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏软键盘
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    searchKeyword = searchEdit.getText().toString().trim();
                    // After trim the string is never null; only a non-empty keyword opens the
                    // result page.
                    if (searchKeyword != null && searchKeyword.length() != 0) {
                        // 跳转二级页面加载内容
                        Intent channelSecondIntent = new Intent(DiscoveryItemActivity.this.activity, DiscoveryItemSecondLevelActivity.class);
                        // Both ids are this channel, so the result page searches here and keeps
                        // this channel when searching again.
                        channelSecondIntent.putExtra("CHANNEL_ID", channelId);
                        channelSecondIntent.putExtra("PARENT_CHANNEL_ID", channelId);
                        channelSecondIntent.putExtra("CHANNEL_NAME", channelName);
                        channelSecondIntent.putExtra("CHANNEL_SEARCH", searchKeyword);
                        channelSecondIntent.putExtra("CHANNEL_AUTO_SEARCH", true);
                        startActivity(channelSecondIntent);
                    }
                }
                // Returning false lets the key event continue to the EditText's normal handling.
                return false;
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The placeholder layout comes back on blur only when the box is empty; gaining
                // focus always hides it.
                if (hasFocus == false) {
                    if ("".equals(searchEdit.getText().toString())) {
                        defaultLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 展开
                    defaultLayout.setVisibility(View.GONE);
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, DiscoveryItemSecondLevelActivity.class);
                // Opens the tapped level-2 tag, with this page's channel as parent for later
                // searches.
                intent.putExtra("CHANNEL_ID", secondLevelTags.get(position).getId());
                intent.putExtra("PARENT_CHANNEL_ID", channelId);
                intent.putExtra("CHANNEL_NAME", secondLevelTags.get(position).getName());
                startActivity(intent);
            }
        });
    }

    @OnClick(value = { R.id.bt_back })
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.bt_back: {
            // Hides the keyboard before leaving so it does not stay open over the previous screen.
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            onBackPressed();
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
