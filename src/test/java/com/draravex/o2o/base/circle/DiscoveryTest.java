/*
 * Tests the discovery page, the second page of the circle fragment's vp_top_circle pager, and the
 * screens it opens: ActivityListActivity, DiscoveryItemActivity and
 * DiscoveryItemSecondLevelActivity. Each test first signs in member 1001 through member, sometimes
 * after editing server.state. It then either opens the circle and moves the pager, or launches a
 * screen directly with the extras the discovery page was seen to send (CHANNEL_ID, CHANNEL_NAME,
 * PARENT_CHANNEL_ID, ACTIVITY_TYPE). Checks go through adapter counts, started intents, recorded
 * request parameters and toasts.
 */
package com.draravex.o2o.base.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.draravex.o2o.R;
import com.draravex.o2o.activity.PostDetailActivity;
import com.draravex.o2o.activity.discovery.ActivityListActivity;
import com.draravex.o2o.activity.discovery.DiscoveryItemActivity;
import com.draravex.o2o.activity.discovery.DiscoveryItemSecondLevelActivity;
import com.draravex.o2o.model.BasicPost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The discovery tab, the activity lists and the channel screens. */
public class DiscoveryTest extends CircleTestSupport {

    @Test
    public void theDiscoveryTabShowsChannelsAndLatestActivitiesAndOpensThem() {
        member(1001, "广东省|深圳市");
        CircleFragment circle = openCircle();
        ((ViewPager) circle.getView().findViewById(R.id.vp_top_circle)).setCurrentItem(1);
        // After the pager moves, child fragment 1 is the discovery page whose views are read
        // below.
        View page = circle.getChildFragmentManager().getFragments().get(1).getView();
        GridView channels = (GridView) page.findViewById(R.id.gridview_find);
        ListView platform = (ListView) page.findViewById(R.id.listview_platform);
        ListView nearby = (ListView) page.findViewById(R.id.listview_nearby);
        // Waiting on the channel grid alone; the platform list is then expected to already hold
        // its 4 entries.
        idleUntil("the discovery page", () -> channels.getAdapter().getCount() == 2);
        assertEquals(4, platform.getAdapter().getCount());
        assertTrue(nearby.getAdapter().getCount() > 0);
        for (int i = 0; i < nearby.getAdapter().getCount(); i++) {
            // Every nearby activity lies at the member's address.
            assertTrue(((BasicPost) nearby.getAdapter().getItem(i)).getPostPosition().startsWith("广东省|深圳市"));
        }

        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
        Intent channel = nextStarted(main);
        assertEquals(DiscoveryItemActivity.class.getName(), channel.getComponent().getClassName());
        // The first channel opens DiscoveryItemActivity with channel id 1 and its name.
        assertEquals(1L, channel.getLongExtra("CHANNEL_ID", -1));
        assertEquals("育儿百科", channel.getStringExtra("CHANNEL_NAME"));

        tapRow(platform, 0);
        Intent detail = nextStarted(main);
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((BasicPost) platform.getAdapter().getItem(0)).getPostId().longValue(), detail.getLongExtra("postId", -1));

        page.findViewById(R.id.tv_nearby_more).performClick();
        Intent more = nextStarted(main);
        assertEquals(ActivityListActivity.class.getName(), more.getComponent().getClassName());
        // The nearby "more" link opens the activity list with ACTIVITY_TYPE 1.
        assertEquals(1, more.getIntExtra("ACTIVITY_TYPE", -1));
    }

    @Test
    public void theActivityListShowsThePlatformActivitiesPageByPage() {
        member(1001, "广东省|深圳市");
        com.alibaba.fastjson.JSONArray posts = server.state.getJSONArray("posts");
        for (int id = 101; id <= 108; id++) {
            // Eight copies of post 3 differing only in postId raise the platform activities to 12,
            // so paging yields 10 rows and then 2.
            com.alibaba.fastjson.JSONObject copy = (com.alibaba.fastjson.JSONObject) posts.getJSONObject(3).clone();
            copy.put("postId", id);
            posts.add(copy);
        }
        // ACTIVITY_TYPE 0 gives the platform title and a getList request with tagsId 活动 and
        // cityFlag "0".
        ActivityListActivity activity = launch(ActivityListActivity.class, new Intent().putExtra("ACTIVITY_TYPE", 0));
        ListView list = (ListView) activity.findViewById(R.id.listViewPosts);
        idleUntil("the activities", () -> rows(list).getCount() == 10);
        assertEquals(app.getString(R.string.platform), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("活动", lastParams("android/post_v2_2/getList").getString("tagsId"));
        assertEquals("0", lastParams("android/post_v2_2/getList").getString("cityFlag"));
        for (int i = 0; i < 10; i++) {
            // Only posts of type 2 or higher appear in this list.
            assertTrue(((BasicPost) rows(list).getItem(i)).getPostType() >= 2);
        }

        activity.findViewById(R.id.rl_footer).performClick();
        // The second page asks from offset "10" and brings the last 2 rows.
        idleUntil("the next page", () -> rows(list).getCount() == 12);
        assertEquals("10", lastParams("android/post_v2_2/getList").getString("currentCount"));
        // This screen shows its end text in btn_loadMoreText, not the feed's tv_loadMoreText.
        TextView end = (TextView) activity.findViewById(R.id.btn_loadMoreText);
        assertEquals(View.VISIBLE, end.getVisibility());
        assertEquals(app.getString(R.string.no_more_data), end.getText().toString());
    }

    @Test
    public void aChannelShowsItsTabsAndGridAndOpensTheSecondLevel() {
        member(1001, "广东省|深圳市");
        DiscoveryItemActivity activity = launch(DiscoveryItemActivity.class,
                new Intent().putExtra("CHANNEL_ID", 1L).putExtra("CHANNEL_NAME", "育儿百科"));
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.layout_vertical_tab);
        GridView grid = (GridView) activity.findViewById(R.id.gv_parenting_encyclopedia);
        // Channel 1 has two vertical tabs, and the first tab's grid holds two items.
        idleUntil("the tabs", () -> tabs.getChildCount() == 2);
        assertEquals("新生儿", ((Button) tabs.getChildAt(0)).getText().toString());
        assertEquals(2, grid.getAdapter().getCount());

        tabs.getChildAt(1).performClick();
        // Switching tab changes the grid at once, with no request to wait for.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent second = nextStarted(activity);
        assertEquals(DiscoveryItemSecondLevelActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(121L, second.getLongExtra("CHANNEL_ID", -1));
        // A second-level item opens with its own id 121 and its parent's id 1.
        assertEquals(1L, second.getLongExtra("PARENT_CHANNEL_ID", -1));

        EditText search = (EditText) activity.findViewById(R.id.et_search);
        search.setText("喂奶");
        // Pressing Enter in the search box starts a screen with the current channel's id and the
        // typed text as CHANNEL_SEARCH.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent searched = nextStarted(activity);
        assertEquals(1L, searched.getLongExtra("CHANNEL_ID", -1));
        assertEquals("喂奶", searched.getStringExtra("CHANNEL_SEARCH"));
    }

    @Test
    public void theSecondLevelListsSearchesAndLikesTheChannelPosts() {
        member(1001, "广东省|深圳市");
        DiscoveryItemSecondLevelActivity activity = launch(DiscoveryItemSecondLevelActivity.class,
                new Intent().putExtra("CHANNEL_ID", 111L).putExtra("PARENT_CHANNEL_ID", 1L).putExtra("CHANNEL_NAME", "喂养"));
        ListView list = (ListView) activity.findViewById(R.id.lv_context);
        // Channel 111 holds a single post.
        idleUntil("the channel posts", () -> rows(list).getCount() == 1);
        BasicPost post = (BasicPost) rows(list).getItem(0);
        assertEquals("新生儿喂奶量参考", post.getCpTitle());

        clickInRow(list, 0, R.id.iv_lv_post_praise_count);
        idleUntil("the like", () -> "true".equals(((BasicPost) rows(list).getItem(0)).getIsLike()));
        // The like request sends the post's cpId as postId, and the row shows isLike "true"
        // afterwards.
        assertEquals(String.valueOf(post.getCpId()), lastParams("android/post_v2_2/cancelPostLike").getString("postId"));

        tapRow(list, 0);
        Intent detail = nextStarted(activity);
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("postType", -1));
        // Opening a channel post gives postType 5 and its cpId as postId.
        assertEquals(post.getCpId(), detail.getLongExtra("postId", -1));

        EditText search = (EditText) activity.findViewById(R.id.et_search);
        search.setText("没有这样的帖子");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idleUntil("the search", () -> rows(list).getCount() == 0);
        settle();
        // The search is made in the parent channel, id "1", not in channel 111, and a search with
        // no match empties the list and shows search_no_content.
        assertEquals("1", lastParams("android/data/post_v2_2/getChannelPostList").getString("channelId"));
        assertEquals(app.getString(R.string.search_no_content), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyChannelSaysSo() {
        member(1001, "广东省|深圳市");
        launch(DiscoveryItemSecondLevelActivity.class, new Intent().putExtra("CHANNEL_ID", 112L).putExtra("CHANNEL_NAME", "护理"));
        // Channel 112 returns no posts; the wait accepts any toast, and the next line checks it is
        // no_content.
        idleUntil("the reply", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.no_content), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChannelWithoutALevelShowsInTheGrid() {
        // A channel object with only id, pId 0 and name is added before the discovery page loads.
        server.state.getJSONArray("channels").add(JSON.parseObject("{id:3,pId:0,name:'亲子游戏'}"));
        member(1001, "广东省|深圳市");
        CircleFragment circle = openCircle();
        ((ViewPager) circle.getView().findViewById(R.id.vp_top_circle)).setCurrentItem(1);
        GridView channels = (GridView) circle.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.gridview_find);
        idleUntil("the discovery page", () -> channels.getAdapter().getCount() == 3);
        // The added channel appears third in the grid, after the two already there, with its name
        // shown.
        assertEquals("亲子游戏", ((TextView) channels.getAdapter().getView(2, null, channels).findViewById(R.id.tag_txt)).getText().toString());
    }
}
