/*
 * Drives the circle's search screen, which the circle's search button opens, against the fake
 * backend from CircleTestSupport. The screen's pager holds a users page, a posts page and one page
 * per channel the server lists; the tests reach the pages' lists through the activity's private
 * fields. A search fills the users and posts pages, and moving to a channel page asks the server
 * for that channel's posts with the keyword. The tests cover following a found user and opening
 * their space, opening a found post, liking a post from a channel page, and what stays when the
 * server lists no channels.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.base.circle.CircleTestSupport;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The circle's search: users (and following them), posts, and one page per top channel. */
public class SearchActivityTest extends CircleTestSupport {

    /**
     * Set by open(); every test must call open() first.
     */
    private SearchActivity search;

    private void open() {
        open(4);
    }

    /**
     * The expected page count is checked here, so a fixture with a different channel count must
     * pass its own number.
     */
    private void open(int pages) {
        member(1001, "广东省|深圳市");
        openCircle().getView().findViewById(R.id.bt_search).performClick();
        // The search screen is launched with the intent the main activity started, so it gets the
        // same extras a real tap would give it.
        search = launch(SearchActivity.class, nextStarted(main));
        ViewPager pager = (ViewPager) search.findViewById(R.id.vp_search);
        idleUntil("the channel pages", () -> pager.getAdapter() != null);
        assertEquals(pages, pager.getAdapter().getCount());
    }

    /**
     * settle() lets the search requests answer before the caller reads the lists.
     */
    private void searchFor(String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        search.findViewById(R.id.iv_search).performClick();
        settle();
    }

    /**
     * Reads a private list of the activity by name, so the field name must match the activity's
     * own field or the test fails.
     */
    private ListView page(String field) {
        return ReflectionHelpers.getField(search, field);
    }

    @Test
    public void usersAreFoundFollowedAndOpened() {
        open();
        searchFor("糖糖");
        ListView users = page("userListView");
        idleUntil("the users", () -> rows(users).getCount() == 1);
        User user = (User) rows(users).getItem(0);
        assertTrue(!user.getIsAttention());

        // Following a user from a row sends type 0 and flips the row's follow flag in place, which
        // is why the label re-read from the adapter changes.
        clickInRow(users, 0, R.id.tv_user_add);
        idleUntil("the follow", () -> ((User) rows(users).getItem(0)).getIsAttention());
        assertEquals("0", lastParams("android/memberfollow_v2_2/saveMeFollows").getString("type"));
        TextView label = (TextView) rows(users).getView(0, null, users).findViewById(R.id.tv_user_add);
        assertEquals("已关注", label.getText().toString());

        // Searching the same keyword again only shows a toast and sends no request, so the
        // searchUser count stays at 1.
        searchFor("糖糖");
        assertEquals(app.getString(R.string.search_content_the_shame), ShadowToast.getTextOfLatestToast());
        assertEquals(1, requestsTo("android/data/user_v2_2/searchUser"));

        // A search that finds nobody shows a toast and also empties the list left by the earlier
        // search.
        searchFor("没有这个人");
        assertEquals(app.getString(R.string.search_no_content), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(users).getCount());

        // The list was emptied above, so the keyword is searched again before a row is tapped; the
        // space screen gets the user's id as an int extra.
        searchFor("糖糖");
        tapRow(users, 0);
        Intent space = shadowOf(search).getNextStartedActivity();
        assertEquals(PersonalSpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(user.getUserId().intValue(), space.getIntExtra("userId", -1));
    }

    @Test
    public void postsAndChannelPagesSearchTheKeyword() {
        open();
        searchFor("早教");
        ViewPager pager = (ViewPager) search.findViewById(R.id.vp_search);
        pager.setCurrentItem(1);
        ListView posts = page("postListView");
        idleUntil("the posts", () -> rows(posts).getCount() > 0);
        // String.valueOf keeps a post with no text from throwing here; such a post must then match
        // through its title.
        for (int i = 0; i < rows(posts).getCount(); i++) {
            BasicPost post = (BasicPost) rows(posts).getItem(i);
            assertTrue(post.getPostTitle().contains("早教") || String.valueOf(post.getPostText()).contains("早教"));
        }
        tapRow(posts, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((BasicPost) rows(posts).getItem(0)).getPostId().longValue(), detail.getLongExtra("postId", -1));

        // Moving to the first channel page sends one channel request, carrying channel id 1.
        pager.setCurrentItem(2);
        idleUntil("the channel posts", () -> requestsTo("android/data/post_v2_2/getChannelPostList") == 1);
        settle();
        assertEquals("1", lastParams("android/data/post_v2_2/getChannelPostList").getString("channelId"));
        ListView channel = page("channelListView");
        assertEquals(1, rows(channel).getCount());
        assertEquals("一岁宝宝早教游戏", ((BasicPost) rows(channel).getItem(0)).getCpTitle());
        // The result page replaced the empty one in the pager (pages 1 to 3 are held), so none covers it.
        assertEquals(3, pager.getChildCount());
        String liked = ((BasicPost) rows(channel).getItem(0)).getIsLike();
        // The row's like button flips its isLike; since the cancel-like request is checked, this
        // post starts out liked, and the id sent is the row's cpId.
        clickInRow(channel, 0, R.id.iv_lv_post_praise_count);
        idleUntil("the like", () -> !liked.equals(((BasicPost) rows(channel).getItem(0)).getIsLike()));
        assertEquals(String.valueOf(((BasicPost) rows(channel).getItem(0)).getCpId()),
                lastParams("android/post_v2_2/cancelPostLike").getString("postId"));

        // The second channel page asks for channel 2, which has nothing for the keyword.
        pager.setCurrentItem(3);
        idleUntil("the second channel", () -> requestsTo("android/data/post_v2_2/getChannelPostList") == 2);
        settle();
        assertEquals("2", lastParams("android/data/post_v2_2/getChannelPostList").getString("channelId"));
        assertEquals(app.getString(R.string.search_no_content), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChannelSearchLandsOnItsPageAfterTheUserMovedBack() {
        open();
        searchFor("早教");
        ViewPager pager = (ViewPager) search.findViewById(R.id.vp_search);
        pager.setCurrentItem(2);
        // Leaving the channel page before its reply must not stop the reply from filling that
        // page's list.
        pager.setCurrentItem(0); // before the channel's reply
        settle();
        assertEquals("1", lastParams("android/data/post_v2_2/getChannelPostList").getString("channelId"));
        assertEquals(1, rows(page("channelListView")).getCount());
        // The first page view must still hold the users list, so the late channel reply did not
        // replace the wrong page.
        assertTrue(((java.util.List<android.view.View>) ReflectionHelpers.getField(search, "pageViews")).get(0).findViewById(R.id.lv_search_user) != null);
    }

    @Test
    public void withoutChannelsTheUsersAndPostsPagesStay() {
        // With no channels listed, only the users and posts pages are built.
        server.state.getJSONArray("channels").clear();
        open(2);
    }
}
