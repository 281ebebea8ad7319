/*
 * Robolectric tests of the message centre against the mock server's message lists: paging,
 * pull-to-refresh, opening a row's detail, the mall tab's web page and its native links,
 * login-first entry from a push, personal-message links, and two refresh edge cases. Helpers count
 * data rows, fire the SwipeRefreshLayout listener by reflection and seed extra messages into
 * server.state.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.draravex.o2o.R;
import com.draravex.o2o.model.PersonMessage;
import com.draravex.o2o.model.SysMessage;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.util.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

public class MessageCenterActivityTest extends BackendTest {

    /**
     * The adapter count includes footer views such as the load-more row, so they are subtracted;
     * e.g. 10 messages plus one footer counts 11 and returns 10. It assumes the list has no header
     * views.
     */
    private static int items(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void bothPagesLoadPageAndRefreshAndARowOpensItsDetail() {
        signIn(1001);
        MessageCenterActivity a = launch(MessageCenterActivity.class, new Intent());
        ListView sys = (ListView) a.findViewById(R.id.lv_person_sys_msg);
        ListView person = (ListView) a.findViewById(R.id.lv_person_personage_msg);
        // The seeded data gives a full first page of 10 system messages and 3 personal ones.
        idleUntil("both lists", () -> items(sys) == 10 && items(person) == 3);
        // A full page shows the load-more footer.
        assertEquals(View.VISIBLE, sys.findViewById(R.id.rl_footer).getVisibility());

        ((View) sys.findViewById(R.id.rl_footer).getParent()).performClick();
        // The second page adds the remaining 2, and its request sends currentCount 10, the rows
        // already shown.
        idleUntil("the next page", () -> items(sys) == 12);
        assertEquals(10, lastParams("android/data/post_v2_2/getMessage").getIntValue("currentCount"));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) a.findViewById(R.id.prsv_message);
        // SwipeRefreshLayout has no public call that fires its listener, so the private mListener
        // field is read by reflection; the test depends on that field name.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(refresh, "mListener");
        listener.onRefresh();
        // A refresh starts again from the first page, so the list shrinks back to 10.
        idleUntil("the refreshed list", () -> items(sys) == 10);

        // A tap on the row's 查看 button, by touch, opens the detail as a tap on the row does.
        View go = sys.getChildAt(0).findViewById(R.id.bt_go_in);
        assertEquals(View.VISIBLE, go.getVisibility());
        // The tap point is the button's centre, moved from window to list coordinates by
        // subtracting the list's own window position; DOWN then UP there forms a tap.
        int[] at = new int[2];
        int[] list = new int[2];
        go.getLocationInWindow(at);
        sys.getLocationInWindow(list);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            sys.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] - list[0] + go.getWidth() / 2f, at[1] - list[1] + go.getHeight() / 2f, 0));
        }
        // ListView delivers the click through posted work, so the main looper is advanced before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the whole SysMessage as a Serializable extra under SYSMESSAGE.
        assertEquals("系统通知", ((SysMessage) detail.getSerializableExtra("SYSMESSAGE")).getMsgTitle());
    }

    @Test
    public void theMallTabLoadsTheSidesMessagePageAndItsLinksReopenTheCentre() {
        signIn(1001);
        PrefUtils.put(app, "login_type", "c");
        PrefUtils.put(app, "MerchantLoginUrl", server.url() + "mall/b/");
        MessageCenterActivity a = launch(MessageCenterActivity.class, new Intent());
        a.findViewById(R.id.bt_tab2).performClick();
        WebView web = (WebView) a.findViewById(R.id.wv_shop_message);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The tab's page URL is MerchantLoginUrl followed by wap/member/message/list.html.
        assertEquals(server.url() + "mall/b/wap/member/message/list.html", shadowOf(web).getLastLoadedUrl());

        // A tonative topage link for usermessage restarts the message centre and finishes this
        // instance.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tonative://topage?page=usermessage");
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPushEntryWithoutAUserLogsInFirstAndBackReturnsToMain() {
        MessageCenterActivity a = launch(MessageCenterActivity.class,
                new Intent().putExtra("msg", MainActivity.TO_MESSAGE));
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Request code 3 is the one the activity's login result comes back under.
        assertEquals(3, login.requestCode);
        // Signing in before the result is delivered gives the reloading activity a cached user.
        signIn(1001);
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
        ListView sys = (ListView) a.findViewById(R.id.lv_person_sys_msg);
        idleUntil("the lists after login", () -> items(sys) == 10);

        // Back from a push entry returns to MainActivity with the FROM_MSG_CENTER marker, which
        // MainTabsTest shows skips the version check.
        a.findViewById(R.id.bt_back).performClick();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MessageCenterActivity.FROM_MSG_CENTER, main.getStringExtra("msg"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPersonalMessageLinksThePublishersSpaceAndThePost() {
        signIn(1001);
        MessageCenterActivity a = launch(MessageCenterActivity.class, new Intent());
        ListView person = (ListView) a.findViewById(R.id.lv_person_personage_msg);
        idleUntil("the personal messages", () -> items(person) == 3);
        // getView builds row 0 directly, apart from whatever the list has laid out.
        TextView text = (TextView) person.getAdapter().getView(0, null, person).findViewById(R.id.tv_personage_msg_text);
        assertTrue(text.getText().toString().startsWith("乐乐爸爸评论了你的帖子"));

        // tap clicks the ClickableSpan covering exactly the given words.
        MessageDetailActivityTest.tap(text, "乐乐爸爸");
        Intent space = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalSpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(1002, space.getIntExtra("userId", -1));
        MessageDetailActivityTest.tap(text, "宝宝第一次翻身");
        // The post title's link carries postId 1 as a long extra.
        assertEquals(1L, shadowOf(a).getNextStartedActivity().getLongExtra("postId", 0));
    }

    @Test
    public void aPersonalMessageNamesThePostAndKeepsItsLinkAfterAMessageFromNoOne() {
        signIn(1001);
        MessageCenterActivity a = launch(MessageCenterActivity.class, new Intent());
        ListView person = (ListView) a.findViewById(R.id.lv_person_personage_msg);
        idleUntil("the personal messages", () -> items(person) == 3);
        TextView text = (TextView) person.getAdapter().getView(0, null, person).findViewById(R.id.tv_personage_msg_text);
        // The row shows the publisher name, the action and the post title with no markup left.
        assertEquals("乐乐爸爸评论了你的帖子宝宝第一次翻身", text.getText().toString());

        ((PersonMessage.Message) person.getAdapter().getItem(2)).setPublisher(null); // a message with no publisher
        person.getAdapter().getView(2, null, person); // drawn after the first row, as on scrolling
        MessageDetailActivityTest.tap(text, "乐乐爸爸");
        assertEquals(PersonalSpaceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static void pullToRefresh(ListView list) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.getParent(), "mListener").onRefresh();
    }

    /** Adds count system and personal messages for the user, newest first. */
    private void addMessages(int to, int count) {
        // Minutes count down from 59, so count 8 gives 10:59 to 10:52, newest first; counts above
        // 60 would yield negative minutes.
        for (int i = 59; i > 59 - count; i--) {
            String time = "\"toUserId\":" + to + ",\"msgTime\":\"2026-01-01T10:" + i + ":00+08:00\"";
            // Each message goes into both the system and the personal list, addressed to the given
            // user.
            server.state.getJSONArray("sysMessages").add(JSON.parseObject("{\"msgTitle\":\"通知\",\"msgText\":\"好\"," + time + "}"));
            server.state.getJSONArray("personMessages").add(JSON.parseObject("{\"userId\":1002,\"msgText\":\"<user>关注了你\"," + time + "}"));
        }
    }

    @Test
    public void aListDraggedBeforeTheRefreshedPageArrivesStaysWhole() {
        signIn(1001);
        // Eight more messages on top of the seeded ones fill both first pages to 10.
        addMessages(1001, 8);
        MessageCenterActivity a = launch(MessageCenterActivity.class, new Intent());
        ListView sys = (ListView) a.findViewById(R.id.lv_person_sys_msg);
        ListView person = (ListView) a.findViewById(R.id.lv_person_personage_msg);
        idleUntil("both lists", () -> items(sys) == 10 && items(person) == 10);
        for (ListView list : new ListView[] {sys, person}) {
            pullToRefresh(list);
            // The finger drags the list up and down again before the reply lands.
            int h = list.getHeight();
            // Each list is dragged from near the bottom to near the top and back, five events per
            // drag: DOWN, three MOVEs at quarter steps, UP; e.g. height 500 gives 490, 370, 250,
            // 130, 10.
            for (int[] drag : new int[][] {{h - 10, 10}, {10, h - 10}}) {
                for (int step = 0; step <= 4; step++) {
                    int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, drag[0] + (drag[1] - drag[0]) * step / 4f, 0));
                }
            }
        }
        // After the reply both lists must hold exactly 10 rows, neither partial nor doubled.
        idleUntil("the refreshed lists", () -> items(sys) == 10 && items(person) == 10);
    }

    @Test
    public void aRefreshAfterAnEmptyPageOffersLoadMoreAgain() {
        signIn(1003);
        // The system list is emptied before launch, so its first load returns no rows.
        server.state.getJSONArray("sysMessages").clear();
        MessageCenterActivity a = launch(MessageCenterActivity.class, new Intent());
        settle();
        // Eleven messages arrive after that empty load: a refresh must show 10 and offer load-more
        // again to bring in the 11th.
        addMessages(1003, 11);
        for (int id : new int[] {R.id.lv_person_sys_msg, R.id.lv_person_personage_msg}) {
            ListView list = (ListView) a.findViewById(id);
            pullToRefresh(list);
            idleUntil("the refreshed list", () -> items(list) == 10);
            ((View) list.findViewById(R.id.rl_footer).getParent()).performClick();
            idleUntil("the next page", () -> items(list) == 11);
        }
    }
}
