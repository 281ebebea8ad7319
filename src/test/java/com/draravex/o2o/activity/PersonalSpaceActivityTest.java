/*
 * Tests the personal space screen: the header, the post list with its filters and paging,
 * following, the links to other pages, and liking and deleting from a row. open launches the
 * screen and waits for the name text to become non-empty, which is the sign that the space loaded.
 * The list has a header row at position 0 and a footer, so row(i) reads adapter position i+1 and
 * item counts subtract 2. Most tests sign in user 1001 and compare against that user's fixture
 * data.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.draravex.o2o.R;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.activity.discovery.DiscoveryWebActivity;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PersonalSpaceActivityTest extends BackendTest {

    private PersonalSpaceActivity open(Intent intent) {
        PersonalSpaceActivity activity = launch(PersonalSpaceActivity.class, intent);
        TextView name = (TextView) activity.findViewById(R.id.tv_person_name);
        // A non-empty name text is used as the sign that the space request has answered.
        idleUntil("the space", () -> name.getText().length() > 0);
        settle();
        return activity;
    }

    private ListView list(PersonalSpaceActivity a) {
        return (ListView) a.findViewById(R.id.lv_bottom);
    }

    private String text(PersonalSpaceActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ownSpaceShowsTheHeaderAndTheOwnPosts() {
        signIn(1001);
        // The mobile number is set on the cached user, and the header is expected to show it.
        UserInfoCache.getInstance().loadUser(app).setMobile("13800001001");
        PersonalSpaceActivity a = open(new Intent());

        assertEquals("小雨妈妈", text(a, R.id.tv_person_name));
        assertEquals("13800001001", text(a, R.id.tv_person_phone));
        assertEquals("120", text(a, R.id.tv_integral));
        assertEquals("2", text(a, R.id.tv_attention));
        assertEquals("2", text(a, R.id.tv_fans));
        assertEquals("3", text(a, R.id.person_level));
        assertEquals(2, ((android.view.ViewGroup) a.findViewById(R.id.ll_medal)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_sign_in).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_click_attention).getVisibility());
        // Position 1 is the first post because position 0 is the header.
        BasicPost first = (BasicPost) list(a).getItemAtPosition(1);
        assertEquals("宝宝第一次翻身", first.getPostTitle());

        // Clicking position 1 starts PostDetailActivity for a result with postId 1, so the space
        // can react when the detail screen returns.
        list(a).performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PostDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(1L, detail.intent.getLongExtra("postId", 0));
        a.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_news).performClick();
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noCachedUserToastsLogout() {
        // Nothing has been signed in, so the cache holds no user, and launching toasts logout_msg.
        launch(PersonalSpaceActivity.class, new Intent());
        assertEquals(app.getString(R.string.logout_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherUsersSpaceFollowsAndUnfollows() {
        signIn(1003);
        // User 1003 views user 1002's space, where the follow button shows click_focus.
        PersonalSpaceActivity a = open(new Intent().putExtra("userId", 1002));
        Button follow = (Button) a.findViewById(R.id.btn_click_attention);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals(app.getString(R.string.click_focus), follow.getText().toString());

        follow.performClick();
        // Following is confirmed by 1002's fan count rising to 2. The label then reads
        // cancel_focus, and saveMeFollows was sent with followId 1002. A second tap takes the
        // count back to 1.
        idleUntil("the follow", () -> "2".equals(text(a, R.id.tv_fans)));
        assertEquals(app.getString(R.string.cancel_focus), follow.getText().toString());
        assertEquals(1002, lastParams("android/memberfollow_v2_2/saveMeFollows").getIntValue("followId"));

        follow.performClick();
        idleUntil("the unfollow", () -> "1".equals(text(a, R.id.tv_fans)));
        assertEquals(app.getString(R.string.click_focus), follow.getText().toString());
    }

    private BasicPost row(PersonalSpaceActivity a, int i) {
        // Adds 1 to skip the header row.
        return (BasicPost) list(a).getItemAtPosition(i + 1);
    }

    @Test
    public void theListsFilterLoadMoreAndRefresh() {
        signIn(1001);
        // Posts 3 to 13 give eleven extra favorites, more than one page, so the favorites list
        // needs a second page.
        for (int post = 3; post <= 13; post++) {
            server.state.getJSONArray("favorites").add(JSON.parseObject("{\"userId\":1001,\"postId\":" + post + "}"));
        }
        PersonalSpaceActivity a = open(new Intent());
        // Subtracting 2 removes the header and footer; 10 rows is one full page.
        assertEquals(10, list(a).getAdapter().getCount() - 2);

        a.findViewById(R.id.ll_dropdown).performClick();
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_items);
        assertEquals(app.getString(R.string.my_collect_post), ((Button) items.getChildAt(2)).getText().toString());
        // Dialog item 2 is the favorites filter. It requests getMeBasicPostByPostType with
        // seachType 3 and fills a page: 12 entries, i.e. 10 posts plus header and footer.
        items.getChildAt(2).performClick();
        settle();
        assertEquals(12, list(a).getAdapter().getCount());
        assertEquals(app.getString(R.string.collect), ((TextView) a.findViewById(R.id.btn_post)).getText().toString());
        assertEquals(3, lastParams("android/post_v2_2/getMeBasicPostByPostType").getIntValue("seachType"));

        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_footer).getVisibility());
        // A visible footer means more rows may follow. Clicking it asks for the next page with
        // currentCount 10, the number of rows already shown.
        a.findViewById(R.id.rl_footer).performClick();
        idleUntil("the next page", () -> list(a).getAdapter().getCount() == 14);
        assertEquals(10, lastParams("android/post_v2_2/getMeBasicPostByPostType").getIntValue("currentCount"));

        a.findViewById(R.id.btn_activity).performClick();
        // The wait ends once row 0 carries the expected activity post title, which proves the
        // activities list replaced the favorites.
        idleUntil("the activities", () -> row(a, 0) != null && "婴儿湿巾试用（游豆兑换）".equals(row(a, 0).getPostTitle()));
        // Back to all posts through the filter, then a pull to refresh reloads that list.
        a.findViewById(R.id.ll_dropdown).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_items)).getChildAt(0).performClick();
        settle();
        // The refresh listener is read by reflection from the SwipeRefreshLayout field mListener
        // and called directly, as a pull would. The reload requests getMeBasicSpace with type 0
        // and returns to one page of 10.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(a.findViewById(R.id.swipeRefreshFils), "mListener");
        refresh.onRefresh();
        settle();
        assertEquals(0, lastParams("android/post_v2_2/getMeBasicSpace").getIntValue("type"));
        assertEquals(10, list(a).getAdapter().getCount() - 2);

        // btn_attention loads getMeFollowsActivity for user 1001, which yields five rows.
        a.findViewById(R.id.btn_attention).performClick();
        settle();
        assertEquals(1001, lastParams("android/post_v2_2/getMeFollowsActivity").getIntValue("userId"));
        assertEquals(5, list(a).getAdapter().getCount() - 2);
    }

    @Test
    public void shopPointsAndFanListOpenTheirPages() {
        signIn(1001);
        // A negative userId opens a shop's space. The store button appears, and its page URL uses
        // the id without the sign: -2001 gives mall/b/shop/2001.html, opened as postType 1.
        PersonalSpaceActivity a = open(new Intent().putExtra("userId", -2001));
        assertEquals(app.getString(R.string.store_shopping_mall), text(a, R.id.btn_store));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_store).getVisibility());

        a.findViewById(R.id.btn_store).performClick();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("postType", 0));
        assertEquals(server.url() + "mall/b/shop/2001.html", shop.getStringExtra("postUrl"));

        // The MemberLoginUrl preference sets the page that the points row opens. Launching the
        // started DiscoveryWebActivity shows it loads exactly that URL.
        com.draravex.o2o.util.PrefUtils.put(app, "MemberLoginUrl", server.url() + "mall/c/");
        a.findViewById(R.id.layout_integral).performClick();
        Intent points = shadowOf(a).getNextStartedActivity();
        assertEquals(DiscoveryWebActivity.class.getName(), points.getComponent().getClassName());
        android.webkit.WebView page = (android.webkit.WebView) launch(DiscoveryWebActivity.class, points).findViewById(R.id.wv_first_fragment);
        assertEquals(server.url() + "mall/c/", shadowOf(page).getLastLoadedUrl());

        a.findViewById(R.id.layout_fans).performClick();
        Intent fans = shadowOf(a).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("粉丝", fans.getStringExtra("title"));
        // The fan list gets the negative shop id unchanged, along with userType 0.
        assertEquals(-2001, fans.getIntExtra("userId", 0));
        assertEquals(0, fans.getIntExtra("userType", -1));

        // Requests are cleared first so that lastRequest can only find a getMeBasicSpace sent
        // after the RESULT_OK from the fan list.
        server.requests.clear();
        shadowOf(a).receiveResult(fans, Activity.RESULT_OK, fans);
        idleUntil("the reload", () -> server.lastRequest("android/post_v2_2/getMeBasicSpace") != null);
    }

    @Test
    public void aRowIsLikedAndItsOwnPostDeletedFromTheSpace() {
        signIn(1001);
        PersonalSpaceActivity a = open(new Intent());
        ListView list = list(a);
        // Row 0 (post 1, the user's own, not liked yet) and row 1 (post 2, liked).
        int likes = row(a, 0).getLikeRate();
        // getView(1) builds a fresh view for adapter position 1, which is post 1, the first row.
        // Its praise tap raises the like count by one and sets isLikeInt to 1. The request goes to
        // cancelPostLike with isLikeRate "true".
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_lv_post_praise_count).performClick();
        idleUntil("the like", () -> row(a, 0).getIsLikeInt() == 1);
        assertEquals(likes + 1, (int) row(a, 0).getLikeRate());
        assertEquals("true", lastParams("android/post_v2_2/cancelPostLike").getString("isLikeRate"));

        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_lv_post_normal_operation).performClick();
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_items);
        assertEquals(app.getString(R.string.delete), ((Button) items.getChildAt(2)).getText().toString());
        // On the user's own post, menu item 2 is delete. Once the post is removed the adapter
        // count drops to 3, and the next post moves into row 0.
        items.getChildAt(2).performClick();
        idleUntil("the delete", () -> list.getAdapter().getCount() == 3);
        assertEquals("南瓜小米粥辅食做法", row(a, 0).getPostTitle());
    }
}
