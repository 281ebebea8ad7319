/*
 * Robolectric tests of the signed-in user's post list: paging from the mock server and opening a
 * post, plus the toast shown when no user is cached.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.R;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyPostListActivityTest extends BackendTest {

    @Test
    public void listsTheReleasedPostsPagesAndOpensOne() {
        signIn(1002);
        // Every seeded post is reassigned to user 1002, so all of them count as the user's own.
        for (Object post : server.state.getJSONArray("posts")) {
            ((JSONObject) post).put("publisherId", 1002);
        }
        MyPostListActivity a = launch(MyPostListActivity.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.lv_my_post_list);
        idleUntil("the posts", () -> list.getAdapter().getCount() == 11);
        // The list's request must send seachType 2.
        assertEquals(2, lastParams("android/post_v2_2/getMeBasicPostByPostType").getIntValue("seachType"));
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_footer).getVisibility());
        // A click on the footer loads the next page.
        a.findViewById(R.id.rl_footer).performClick();
        idleUntil("the next page", () -> list.getAdapter().getCount() == 15);
        // The page request passes currentCount 10, the rows already loaded.
        assertEquals(10, lastParams("android/post_v2_2/getMeBasicPostByPostType").getIntValue("currentCount"));
        BasicPost first = (BasicPost) list.getItemAtPosition(0);

        // Position 0 is clicked without a view; the started intent must carry that item's postId
        // as a long.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals((long) first.getPostId(), detail.getLongExtra("postId", 0));
    }

    @Test
    public void noCachedUserToastsLogout() {
        // Without signIn there is no cached user, so the launch shows the logout toast.
        launch(MyPostListActivity.class, new Intent());
        assertEquals(app.getString(R.string.logout_msg), ShadowToast.getTextOfLatestToast());
    }
}
