/*
 * Drives the circle tab's post feed through MainActivity against the backend held in server. Each
 * test calls openFeed first, which signs in member 1001 with a shop address, opens the circle
 * fragment and waits for a first page of 10 rows. feed and list are set there and used by post,
 * footerText and at, so nothing else may run before it. Actions go through views and the bottom
 * menu dialog. Results are read from the request parameters the server recorded (lastParams,
 * requestsTo), the rows of the list's own adapter, started intents and toasts. Some tests edit
 * server.state before openFeed so that the feed loads altered posts.
 */
package com.draravex.o2o.base.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.R;
import com.draravex.o2o.activity.CircleLabelActivity;
import com.draravex.o2o.activity.PostDetailActivity;
import com.draravex.o2o.activity.ReportActivity;
import com.draravex.o2o.activity.SendPostActivity;
import com.draravex.o2o.model.BasicPost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The circle tab's feed: adverts and posts, refresh and paging, filters, opening, liking, the post menu. */
public class CircleFeedTest extends CircleTestSupport {

    /**
     * The circle fragment's root view, set by openFeed.
     */
    private View feed;
    private ListView list;

    /**
     * The address given here is what the home page request must send as postPosition and what
     * local posts must start with.
     */
    private void openFeed() {
        member(1001, "广东省|深圳市");
        feed = openCircle().getView();
        list = (ListView) feed.findViewById(R.id.alv_circlefragment_post);
        // Counts rows of the wrapped adapter, so header views such as the advert carousel are not
        // included in the 10.
        idleUntil("the feed", () -> rows(list).getCount() == 10);
    }

    /**
     * The load-more footer's text, compared with string resources to tell "click to load more"
     * from "no more data".
     */
    private String footerText() {
        return ((TextView) feed.findViewById(R.id.tv_loadMoreText)).getText().toString();
    }

    /**
     * position is in the list's own adapter, without header rows, and each row there is expected
     * to be a BasicPost.
     */
    private BasicPost post(int position) {
        return (BasicPost) rows(list).getItem(position);
    }

    @Test
    public void theFeedShowsAdvertsAndPostsAndPagesToTheEnd() {
        openFeed();
        // One dot per advert, so the home page gave two adverts.
        assertEquals(2, ((ViewGroup) feed.findViewById(R.id.point_group)).getChildCount());
        JSONObject home = lastParams("android/post_v2_2/getHomePage");
        assertEquals("广东省|深圳市", home.getString("postPosition"));
        // The first load asks from offset 0.
        assertEquals("0", home.getString("currentCount"));

        // Tapping the footer fetches the next page: 10 rows plus 4 more gives 14, and the
        // request's currentCount "10" is the number of rows already held.
        feed.findViewById(R.id.rl_footer).performClick();
        idleUntil("the next page", () -> rows(list).getCount() == 14);
        assertEquals("10", lastParams("android/post_v2_2/getList").getString("currentCount"));
        // A second tap brings nothing new: the footer switches to no_more_data and the count stays
        // at 14.
        feed.findViewById(R.id.rl_footer).performClick();
        idleUntil("the end", () -> footerText().equals(app.getString(R.string.no_more_data)));
        assertEquals(14, rows(list).getCount());
        int article = 0;
        // Finds the first row whose postSource is 4; opening it must start the detail with
        // postType 5 rather than the row's own type.
        while (post(article).getPostSource() != 4) {
            article++;
        }
        tapRow(list, article);
        assertEquals(5, nextStarted(main).getIntExtra("postType", -1));

        // Calls the layout's refresh listener directly, as a pull gesture would.
        pullToRefresh((SwipeRefreshLayout) feed.findViewById(R.id.swipeRefreshFils));
        idleUntil("the reload", () -> requestsTo("android/post_v2_2/getHomePage") == 2);
        // Seeing the second request does not mean its reply has been applied, so the looper is run
        // until the list settles.
        settle();
        assertEquals("0", lastParams("android/post_v2_2/getHomePage").getString("currentCount"));
        assertEquals(10, rows(list).getCount());
        // The refresh returns the feed to offset 0 and 10 rows, and resets the footer that had
        // shown no_more_data.
        assertEquals(app.getString(R.string.click_to_load_more), footerText());
    }

    @Test
    public void theLocationFilterReloadsTheLocalPosts() {
        openFeed();
        feed.findViewById(R.id.tv_location).performClick();
        chooseInMenu(1);
        // The first load went to getHomePage, so this is the first getList request, made by the
        // filter.
        idleUntil("the local posts", () -> requestsTo("android/post_v2_2/getList") == 1);
        settle();
        assertEquals("本地", ((TextView) feed.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("1", lastParams("android/post_v2_2/getList").getString("cityFlag"));
        for (int i = 0; i < rows(list).getCount(); i++) {
            String place = post(i).getPostPosition();
            // With the local filter, every row's postPosition starts with the member's address.
            assertTrue(place, place.startsWith("广东省|深圳市"));
        }

        feed.findViewById(R.id.tv_location).performClick();
        // Menu entry 0 switches back to all posts: cityFlag "0" and a full page of 10 rows.
        chooseInMenu(0);
        idleUntil("all posts", () -> requestsTo("android/post_v2_2/getList") == 2);
        settle();
        assertEquals("全国", ((TextView) feed.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("0", lastParams("android/post_v2_2/getList").getString("cityFlag"));
        assertEquals(10, rows(list).getCount());
    }

    @Test
    public void theLabelFilterReloadsWithTheChosenLabelsAndShowsThemNextTime() {
        openFeed();
        feed.findViewById(R.id.tv_label).performClick();
        // Robolectric only records the started intent, so the test launches the label screen
        // itself with that same intent.
        Intent toLabels = nextStarted(main);
        assertEquals(CircleLabelActivity.class.getName(), toLabels.getComponent().getClassName());

        CircleLabelActivity labels = launch(CircleLabelActivity.class, toLabels);
        android.widget.GridView grid = (android.widget.GridView) labels.findViewById(R.id.gv_label);
        idleUntil("the tags", () -> grid.getAdapter().getCount() == 9);
        // 热帖 (fixed) and 辅食 (a server tag); a fourth pick is refused.
        for (int position : new int[]{1, 4, 3, 5}) {
            grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_label_name).performClick();
        }
        // The toast shows the fourth tap was refused, so only three labels are returned.
        assertEquals("最多选择3个标签", ShadowToast.getTextOfLatestToast());
        labels.findViewById(R.id.tv_right_button).performClick();
        // The confirm button finishes with result code 1 and the labels joined by commas in
        // SELECTED_LABEL.
        assertEquals(1, shadowOf(labels).getResultCode());
        Intent chosen = shadowOf(labels).getResultIntent();
        assertEquals("热帖,育儿,辅食", chosen.getStringExtra("SELECTED_LABEL"));

        // Handing the result back to main stands in for the label screen closing, and it triggers
        // the filtered getList.
        shadowOf(main).receiveResult(toLabels, 1, chosen);
        idleUntil("the filtered posts", () -> requestsTo("android/post_v2_2/getList") == 1);
        settle();
        // The feed's label text joins the chosen labels with "+".
        assertEquals("热帖+育儿+辅食", ((TextView) feed.findViewById(R.id.tv_label)).getText().toString());
        JSONObject params = lastParams("android/post_v2_2/getList");
        assertEquals("1", params.getString("isHot"));
        // The hot label is sent as isHot "1" rather than in tagsId, and each remaining label is
        // followed by a comma, the last one included.
        assertEquals("育儿,辅食,", params.getString("tagsId"));
        assertEquals(2, rows(list).getCount());
        for (int i = 0; i < rows(list).getCount(); i++) {
            assertEquals("1", post(i).getIsHot());
        }

        // Opened again, the screen shows the labels already chosen.
        feed.findViewById(R.id.tv_label).performClick();
        // The reopened screen receives the earlier choice through the intent main builds.
        Intent toAgain = nextStarted(main);
        CircleLabelActivity again = launch(CircleLabelActivity.class, toAgain);
        android.widget.GridView grid2 = (android.widget.GridView) again.findViewById(R.id.gv_label);
        idleUntil("the tags", () -> grid2.getAdapter().getCount() == 9);
        TextView hot = (TextView) grid2.getAdapter().getView(1, null, grid2).findViewById(R.id.tv_label_name);
        TextView other = (TextView) grid2.getAdapter().getView(2, null, grid2).findViewById(R.id.tv_label_name);
        assertEquals(app.getResources().getColor(R.color.text_white_color), hot.getCurrentTextColor());
        // Chosen labels are drawn in white and others in light red: position 1 (hot) was chosen,
        // position 2 was not.
        assertEquals(app.getResources().getColor(R.color.text_light_red_color), other.getCurrentTextColor());

        // 全部 saved: the feed shows all labels, and the next opening has nothing chosen.
        again.findViewById(R.id.bt_select_all).performClick();
        again.findViewById(R.id.tv_right_button).performClick();
        // Returning the "all" choice sets the label text to 全部标签.
        shadowOf(main).receiveResult(toAgain, 1, shadowOf(again).getResultIntent());
        settle();
        assertEquals("全部标签", ((TextView) feed.findViewById(R.id.tv_label)).getText().toString());
        feed.findViewById(R.id.tv_label).performClick();
        CircleLabelActivity third = launch(CircleLabelActivity.class, nextStarted(main));
        android.widget.GridView grid3 = (android.widget.GridView) third.findViewById(R.id.gv_label);
        idleUntil("the tags", () -> grid3.getAdapter().getCount() == 9);
        TextView hot3 = (TextView) grid3.getAdapter().getView(1, null, grid3).findViewById(R.id.tv_label_name);
        // On the third opening the hot label is drawn as unchosen, so choosing all cleared the
        // earlier choice.
        assertEquals(app.getResources().getColor(R.color.text_light_red_color), hot3.getCurrentTextColor());
    }

    @Test
    public void aPostOrAnAdvertOpensItsDetailAndAChangedPostReloadsTheFeed() {
        openFeed();
        BasicPost first = post(0);
        tapRow(list, 0);
        Intent detail = nextStarted(main);
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the row's own postId and postType.
        assertEquals(first.getPostId().longValue(), detail.getLongExtra("postId", -1));
        assertEquals(first.getPostType().intValue(), detail.getIntExtra("postType", -1));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // An OK result from the detail, even with no data, makes the feed reload the home page,
        // seen as the second getHomePage request.
        shadowOf(main).receiveResult(detail, Activity.RESULT_OK, null);
        idleUntil("the reload", () -> requestsTo("android/post_v2_2/getHomePage") == 2);
        settle();
        assertEquals(10, rows(list).getCount());
        // The carousel, rebuilt on the first advert, moves on to the second: its dot is the current one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        ViewGroup dots = (ViewGroup) feed.findViewById(R.id.point_group);
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());

        ViewGroup pager = (ViewGroup) feed.findViewById(R.id.vp_circlefragment);
        // The pager's page views may not exist yet, so the test waits until at least one has been
        // added.
        idleUntil("the advert pages", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent advert = nextStarted(main);
        assertEquals(PostDetailActivity.class.getName(), advert.getComponent().getClassName());
        // Only a positive postId is checked for the advert, not which post it is.
        assertTrue(advert.getLongExtra("postId", -1) > 0);
    }

    @Test
    public void aLikeFlipsTheRowAndARepeatTapSendsNothing() {
        openFeed();
        int first = 0;
        // Finds the first row with postType 0; the loop runs off the end of the list if there is
        // none.
        while (post(first).getPostType() != 0) {
            first++;
        }
        final int position = first;
        BasicPost before = post(position);
        int liked = before.getIsLikeInt();
        int rate = before.getLikeRate();
        clickInRow(list, position, R.id.iv_lv_post_praise_count);
        idleUntil("the like", () -> post(position).getIsLikeInt() != liked);
        // The like count moves by one towards the new state, for example rate 3 with liked 0
        // becomes 4 and sends isLikeRate "true". Unliking goes through the same cancelPostLike
        // path with "false".
        assertEquals(rate + (liked == 1 ? -1 : 1), post(position).getLikeRate().intValue());
        assertEquals(liked == 1 ? "false" : "true", lastParams("android/post_v2_2/cancelPostLike").getString("isLikeRate"));

        // clickInRow draws a fresh row view for the updated post, and tapping again sends no
        // second request.
        clickInRow(list, position, R.id.iv_lv_post_praise_count);
        settle();
        assertEquals(1, requestsTo("android/post_v2_2/cancelPostLike"));
    }

    @Test
    public void thePostMenuReportsCollectsAndDeletesOnesOwnPost() {
        openFeed();
        int own = -1;
        for (int i = 0; i < rows(list).getCount(); i++) {
            // Keeps the last matching row, so own stays -1 and post(-1) fails if the member has no
            // type-0 post on the page.
            if (post(i).getPublisherId() == 1001 && post(i).getPostType() == 0) {
                own = i;
            }
        }
        final int mine = own;
        BasicPost post = post(mine);

        clickInRow(list, mine, R.id.btn_lv_post_normal_operation);
        chooseInMenu(0);
        Intent report = nextStarted(main);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(post.getPostId().longValue(), report.getLongExtra("postId", -1));
        // A type-0 post is reported with postType 1.
        assertEquals(1, report.getIntExtra("postType", -1));

        clickInRow(list, mine, R.id.btn_lv_post_normal_operation);
        chooseInMenu(1);
        // Entry 1 collects the post: isFavorite becomes 1 on the row and "true" is sent to
        // cancelPostFavorite.
        idleUntil("the collect", () -> post(mine).getIsFavoriteInt() == 1);
        assertEquals("true", lastParams("android/post_v2_2/cancelPostFavorite").getString("isFavorite"));

        clickInRow(list, mine, R.id.btn_lv_post_normal_operation);
        chooseInMenu(2);
        // Entry 2 deletes the post: the row leaves the list (10 to 9), a delete_success toast
        // appears, and the id is sent as a string.
        idleUntil("the delete", () -> rows(list).getCount() == 9);
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(post.getPostId()), lastParams("android/post_v2_2/deletePost").getString("postId"));
    }

    @Test
    public void aPostWithoutATypeIsReportedAsAPost() {
        // Dropping postType from two posts makes their rows carry a null type.
        server.state.getJSONArray("posts").getJSONObject(0).remove("postType"); // one's own
        server.state.getJSONArray("posts").getJSONObject(1).remove("postType"); // another's
        openFeed();
        int reported = 0;
        for (int i = 0; i < rows(list).getCount(); i++) {
            if (post(i).getPostType() == null) {
                clickInRow(list, i, R.id.btn_lv_post_normal_operation);
                chooseInMenu(0);
                // A row with no type is reported with postType 1, as a type-0 post is.
                assertEquals(1, nextStarted(main).getIntExtra("postType", -1));
                reported++;
            }
        }
        // Both typeless rows are found and reported, so entry 0 is the report action for one's own
        // post and for another's.
        assertEquals(2, reported);
    }

    @Test
    public void theWriteButtonOpensTheComposeScreen() {
        openFeed();
        feed.findViewById(R.id.fab_send_post).performClick();
        Intent compose = nextStarted(main);
        assertNotNull(compose);
        assertEquals(SendPostActivity.class.getName(), compose.getComponent().getClassName());
        // Pressing the write button passes no postId extra.
        assertFalse(compose.hasExtra("postId"));
    }

    /**
     * Linear search for the row holding postId; it compares the unboxed id and runs past the end
     * if no row matches.
     */
    private int at(long postId) {
        int i = 0;
        while (post(i).getPostId() != postId) {
            i++;
        }
        return i;
    }

    @Test
    public void reusedRowsShowTheTimeAndRunningStateOfTheirOwnPost() {
        // Post 2 loses its publish time and post 7 its end date, so a reused row view must not
        // keep their state.
        server.state.getJSONArray("posts").getJSONObject(1 /* post 2 */).remove("publishTime");
        server.state.getJSONArray("posts").getJSONObject(6 /* post 7 */).remove("endDate");
        openFeed();
        feed.findViewById(R.id.rl_footer).performClick();
        idleUntil("the next page", () -> rows(list).getCount() == 14);
        // Post 1 is drawn into the view first built for post 2, so its release time must be made
        // visible again even though post 2 had hidden it.
        View row = rows(list).getView(at(1), rows(list).getView(at(2), null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_lv_post_release_time).getVisibility());
        View act = rows(list).getView(at(7), rows(list).getView(at(8), null, list), list); // reused from an ended activity
        assertEquals("", ((TextView) act.findViewById(R.id.tv_post_act_time_surplus)).getText().toString());
        // Post 7, without an end date, gets an empty countdown text but a visible time label,
        // although the view was built for an ended activity.
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_time_surplus).getVisibility());
    }
}
