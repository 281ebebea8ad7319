/*
 * Drives the follow list screen against backend data seeded through server.state. The first test
 * gives user 1001 nine extra followed users and launches the list with a title, userId and
 * userType. It then checks paging through the footer, the request parameters, opening a personal
 * space on item click, unfollowing from a row's button and the OK result on back. The second test
 * checks that a row rendered into a recycled convertView shows its own user's follow icon and
 * level block. It uses at() to look users up by id, so it does not depend on list order.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.R;
import com.draravex.o2o.model.User;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Test;

public class UserListActivityTest extends BackendTest {

    @Test
    public void followListPagesFollowsAndOpensASpaceAndReportsTheChange() {
        signIn(1001);
        for (int id = 1101; id <= 1109; id++) {
            // Each added user is a copy of the third seeded user with only userId changed; without
            // clone every fluentPut would rewrite one shared object and the list would hold nine
            // references to it.
            JSONObject user = (JSONObject) server.state.getJSONArray("users").getJSONObject(2).clone();
            server.state.getJSONArray("users").add(user.fluentPut("userId", id));
            server.state.getJSONArray("follows").add(new JSONObject().fluentPut("userId", 1001).fluentPut("followId", id));
        }
        UserListActivity a = launch(UserListActivity.class, new Intent()
                .putExtra("title", "关注").putExtra("userId", 1001).putExtra("userType", 1));
        ListView list = (ListView) a.findViewById(R.id.lv_user_list);
        // Ten rows after the first load leave more follows on the server, so the footer must be
        // visible and clicking it must fetch the next page.
        idleUntil("the follows", () -> list.getAdapter().getCount() == 10);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_footer).getVisibility());
        a.findViewById(R.id.rl_footer).performClick();
        idleUntil("the next page", () -> list.getAdapter().getCount() == 12);
        // The next-page request must carry currentCount 9 and the viewed userId 1001, not the id
        // of the signed-in user.
        assertEquals(9, lastParams("android/memberfollow_v2_2/getFollowMesOrMeFollows").getIntValue("currentCount"));
        assertEquals("关注", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1001, lastParams("android/memberfollow_v2_2/getFollowMesOrMeFollows").getIntValue("userId"));
        User shop = (User) list.getItemAtPosition(1);
        assertEquals("阳光母婴店", shop.getName());

        // Clicking position 1, the shop row checked above, must start PersonalSpaceActivity with
        // that row's userId, -2001.
        list.performItemClick(null, 1, 1);
        Intent space = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalSpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(-2001, space.getIntExtra("userId", 0));

        // Row 0 is built with no convertView and its follow button clicked; the test then waits
        // until item 0 reports isAttention false and checks that saveMeFollows was sent with type
        // 1.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tv_user_add).performClick();
        idleUntil("the unfollow", () -> !((User) list.getItemAtPosition(0)).getIsAttention());
        assertEquals(1, lastParams("android/memberfollow_v2_2/saveMeFollows").getIntValue("type"));

        // After a follow changed, back must finish with RESULT_OK so the caller can tell the list
        // was altered.
        a.findViewById(R.id.bt_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /**
     * Linear search for the position of userId; the id must be in the list, because the loop only
     * stops on a match.
     */
    private static int at(ListView list, int userId) {
        int i = 0;
        while (((User) list.getItemAtPosition(i)).getUserId() != userId) {
            i++;
        }
        return i;
    }

    @Test
    public void aReusedRowShowsTheFollowIconAndLevelOfItsOwnUser() {
        signIn(1001);
        // User 1002 follows -2001 and 1003; at(list, 1001) below also needs 1001 in this list,
        // which the wait for at least three rows allows for.
        for (int id : new int[] {-2001, 1003}) {
            server.state.getJSONArray("follows").add(new JSONObject().fluentPut("userId", 1002).fluentPut("followId", id));
        }
        UserListActivity a = launch(UserListActivity.class, new Intent()
                .putExtra("title", "关注").putExtra("userId", 1002).putExtra("userType", 1));
        ListView list = (ListView) a.findViewById(R.id.lv_user_list);
        idleUntil("the follows", () -> list.getAdapter().getCount() >= 3);
        int other = at(list, 1003);
        // Renders user 1003 into the view first built for 1001, the signed-in user's own row, so
        // any icon the own row hid must be shown again for 1003.
        View row = list.getAdapter().getView(other, list.getAdapter().getView(at(list, 1001), null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_user_add).getVisibility()); // reused from the own row
        // Same reuse with the row built for -2001, a shop, whose level block must not stay hidden
        // for 1003.
        row = list.getAdapter().getView(other, list.getAdapter().getView(at(list, -2001), null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_level).getVisibility()); // reused from a shop's row
    }
}
