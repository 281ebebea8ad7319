/*
 * Tests the post detail screen across post types, covering headers, comments, likes, favorites,
 * menus, sharing, votes, sign-ups, trials and navigation. Each test caches a user through login,
 * launches PostDetailActivity for a postId and postType through detail, and checks views, toasts,
 * started activities, request params or server state. post returns a fixture entry that a test may
 * edit; those edits take effect at the next launch or pull. rows unwraps the HeaderViewListAdapter
 * so that counts leave out the header post and footer. requests and holds count what reached the
 * server, and menu taps a bottom-menu item by its label.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.R;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.adapter.TrialListAdapter;
import com.draravex.o2o.adapter.VoteResultAdapter;
import com.draravex.o2o.model.HadJoinUser;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.util.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

public class PostDetailTest extends BackendTest {


    /** Caches userId as the web login does (ban flag, level and shop address included). */
    private void login(int userId, String banToPost, int level) {
        signIn(userId);
        UserInfo user = UserInfoCache.getInstance().loadUser(app);
        user.setBan_to_post(banToPost);
        user.setLevel(level);
        user.setTop_shop_addr("广东省|深圳市");
        // The edited user is saved back to the cache, from which the ban flag, level and shop
        // address are read by the screen.
        UserInfoCache.getInstance().saveUser(app, user);
    }

    private PostDetailActivity detail(long postId, int postType) {
        PostDetailActivity detail = launch(PostDetailActivity.class,
                new Intent().putExtra("postId", postId).putExtra("postType", postType));
        // settle lets the detail and comment loads finish before any assertion.
        settle();
        return detail;
    }

    private JSONObject post(long postId) {
        for (Object p : server.state.getJSONArray("posts")) {
            if (((JSONObject) p).getLongValue("postId") == postId) {
                return (JSONObject) p;
            }
        }
        // An unknown id fails the test at once instead of returning null.
        throw new AssertionError("no post " + postId);
    }

    /** Adds n comments by user 1002 to the post, as other readers write them. */
    private void addComments(long postId, int n) {
        for (int i = 0; i < n; i++) {
            JSONObject c = new JSONObject();
            // Comment ids start at 100; for example, n=4 adds 100 to 103, all by user 1002.
            c.put("commId", 100 + i);
            c.put("postId", postId);
            c.put("commPublisherId", 1002);
            c.put("commText", "评论" + i);
            server.state.getJSONArray("comments").add(c);
        }
    }

    /** Whether the server holds a record of userId on postId in table (likes, votes, shares...). */
    private boolean holds(String table, long userId, long postId) {
        for (Object o : server.state.getJSONArray(table)) {
            JSONObject r = (JSONObject) o;
            if (r.getLongValue("userId") == userId && r.getLongValue("postId") == postId) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    private static ListAdapter rows(Activity a) {
        // The unwrapped adapter holds only comment or report rows, so its count excludes the
        // header post.
        return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.lv_post_detail_comments)).getAdapter()).getWrappedAdapter();
    }

    private String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, which lets a test assert that a tap opened
        // nothing.
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Counts every request to path, so a pull can be shown to add exactly one more detail load.
     */
    private int requests(String path) {
        int n = 0;
        for (JSONObject r : server.requests) {
            n += path.equals(r.getString("path")) ? 1 : 0;
        }
        return n;
    }

    /** Taps the item labelled label in the bottom menu that is showing. */
    private static void menu(String label) {
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((Button) items.getChildAt(i)).getText().toString().equals(label)) {
                items.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        // Failing here shows the label was not offered for this user or post.
        throw new AssertionError("no menu item " + label);
    }

    @Test
    public void eachTypeShowsTheHeaderOfItsType() {
        login(1002, "0", 2);
        PostDetailActivity normal = detail(1, 0);
        assertEquals("宝宝第一次翻身", text(normal, R.id.tv_post_detail_title_normal));
        assertEquals("小雨妈妈", text(normal, R.id.tv_post_user_name));
        assertEquals("今天宝宝自己翻身了，好激动！四个月就会翻身正常吗？", text(normal, R.id.tv_post_context));
        assertTrue(text(normal, R.id.tv_post_detail_rel_time_normal).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Post 1 has two comments in the fixture, shown as 2.
        assertEquals("2", text(normal, R.id.tv_post_detail_cmt_count));
        assertEquals("广东省深圳市", text(normal, R.id.tv_post_user_location));
        // publisherId 0 makes the post anonymous, shown with the niming name.
        post(2).put("publisherId", 0);
        assertEquals(app.getString(R.string.niming), text(detail(2, 0), R.id.tv_post_user_name));

        PostDetailActivity platform = detail(11, 0);
        assertEquals(app.getString(R.string.xiaomeng_platform), text(platform, R.id.tv_post_user_name));
        PostDetailActivity html = detail(10, 0);
        assertTrue(html.findViewById(R.id.web_post_context).isShown());
        // Post 10 has HTML content, which goes into a WebView through loadDataWithBaseURL instead
        // of plain text.
        assertTrue(shadowOf((WebView) html.findViewById(R.id.web_post_context)).getLastLoadDataWithBaseURL().data.contains("很柔软"));

        PostDetailActivity channel = detail(12, 5);
        assertTrue(channel.findViewById(R.id.layout_title_channal).isShown());
        assertEquals("一岁宝宝早教游戏", text(channel, R.id.tv_title));

        PostDetailActivity vote = detail(4, 2);
        assertEquals(app.getString(R.string.xiaomeng_platform), text(vote, R.id.tv_post_user_name));
        // User 1002 has already voted on post 4, so the option list uses VoteResultAdapter and the
        // button reads already_vote.
        assertEquals(3, ((ListView) vote.findViewById(R.id.lv_vote_option)).getAdapter().getCount());
        assertEquals(app.getString(R.string.already_vote), text(vote, R.id.btn_vote));
        assertTrue(((ListView) vote.findViewById(R.id.lv_vote_option)).getAdapter() instanceof VoteResultAdapter);
        assertEquals(app.getString(R.string.already_apply), text(detail(5, 3), R.id.btn_vote));
        assertEquals(app.getString(R.string.try_to), text(detail(7, 4), R.id.btn_vote));
    }

    @Test
    public void aMissingOrRemovedPostIsToldAndAPullReloads() {
        login(1002, "0", 2);
        // A postId of -1 finds no post and toasts postId_know.
        detail(-1, 0);
        assertEquals(app.getString(R.string.postId_know), ShadowToast.getTextOfLatestToast());

        // With delFlag 1 the post counts as removed, and a praise tap toasts post_already_removed.
        // A pull still sends one more getPostDetail.
        post(2).put("delFlag", 1);
        PostDetailActivity removed = detail(2, 0);
        tap(removed, R.id.btn_post_detail_praise);
        assertEquals(app.getString(R.string.post_already_removed), ShadowToast.getTextOfLatestToast());
        int loads = requests("android/post_v2_2/getPostDetail");
        SwipeRefreshLayout pull = (SwipeRefreshLayout) removed.findViewById(R.id.swipeRefreshFils);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        settle();
        assertEquals(loads + 1, requests("android/post_v2_2/getPostDetail"));
    }

    @Test
    public void aLinkPostOpensItsPage() {
        PrefUtils.put(app, "MerchantLoginUrl", server.url() + "mall/b/");
        Intent link = new Intent().putExtra("postId", 3L).putExtra("postType", 1);
        // An absolute postUrl is loaded as given. A relative one is prefixed with the
        // MerchantLoginUrl preference, and no postUrl toasts linkPost_site_inexistence.
        PostDetailActivity page = launch(PostDetailActivity.class, new Intent(link).putExtra("postUrl", server.url() + "mall/c/wap/article/3.html"));
        assertEquals(server.url() + "mall/c/wap/article/3.html", shadowOf((WebView) page.findViewById(R.id.webView_link)).getLastLoadedUrl());
        page = launch(PostDetailActivity.class, new Intent(link).putExtra("postUrl", "wap/article/3.html"));
        assertEquals(server.url() + "mall/b/wap/article/3.html", shadowOf((WebView) page.findViewById(R.id.webView_link)).getLastLoadedUrl());
        launch(PostDetailActivity.class, link);
        assertEquals(app.getString(R.string.linkPost_site_inexistence), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsShowAllOrTheHostsOnlyAndLoadMore() {
        login(1002, "0", 2);
        addComments(1, 4);
        PostDetailActivity detail = detail(1, 0);
        // Two fixture comments plus four added make six, of which the first page shows five, with
        // the footer visible. Loading more asks from currentCount "5" and shows six, and the
        // footer hides since no more remain.
        assertEquals(5, rows(detail).getCount());
        assertEquals(View.VISIBLE, detail.footerLayout.getVisibility());
        detail.footerLayout.performClick();
        settle();
        assertEquals("5", lastParams("android/post_v2_2/get_post_comments").getString("currentCount"));
        assertEquals(6, rows(detail).getCount());
        assertEquals(View.GONE, detail.footerLayout.getVisibility());
        tap(detail, R.id.bt_tab2);
        // The host-only tab sends isHost "1" and shows a single comment; the first tab restores
        // all six.
        assertEquals(1, rows(detail).getCount());
        assertEquals("1", lastParams("android/post_v2_2/get_post_comments").getString("isHost"));
        tap(detail, R.id.bt_tab1);
        assertEquals(6, rows(detail).getCount());
    }

    @Test
    public void theCommentChecksToast() {
        // A ban flag of "1" stops the comment bar from opening and toasts you_have_been_banned.
        login(1003, "1", 1);
        tap(detail(1, 0), R.id.fab_cmt_count);
        assertEquals(app.getString(R.string.you_have_been_banned), ShadowToast.getTextOfLatestToast());

        login(1002, "0", 2);
        // isComments 0 refuses comments on the post.
        post(4).put("isComments", 0);
        tap(detail(4, 2), R.id.fab_cmt_count);
        assertEquals(app.getString(R.string.post_not_allow_comments), ShadowToast.getTextOfLatestToast());

        PostDetailActivity detail = detail(1, 0);
        tap(detail, R.id.fab_cmt_count);
        assertTrue(detail.findViewById(R.id.layout_comment).isShown());
        tap(detail, R.id.bt_send_comment);
        assertEquals(app.getString(R.string.comment_content_is_empty), ShadowToast.getTextOfLatestToast());
        EditText input = (EditText) detail.findViewById(R.id.et_comment);
        // Builds 201 copies of one character, one over the length limit, which toasts
        // max_content_length.
        input.setText(new String(new char[201]).replace('\0', '好'));
        tap(detail, R.id.bt_send_comment);
        assertEquals(app.getString(R.string.max_content_length), ShadowToast.getTextOfLatestToast());
        // Three image markers are already in the text, so adding a photo toasts max_img_count.
        input.setText("[/a.png]<img size='1,1'/>[/b.png]<img size='1,1'/>[/c.png]<img size='1,1'/>");
        tap(detail, R.id.ib_add_photo);
        assertEquals(app.getString(R.string.max_img_count), ShadowToast.getTextOfLatestToast());
        input.setText("这里有违禁词");
        tap(detail, R.id.bt_send_comment);
        assertEquals(app.getString(R.string.comment_contain_sensitive_world), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyWithAPictureIsSentAndShown() throws Exception {
        login(1002, "0", 2);
        PostDetailActivity detail = detail(1, 0);
        ListView list = (ListView) detail.findViewById(R.id.lv_post_detail_comments);
        View firstRow = list.getChildAt(list.getHeaderViewsCount());
        // Tapping reply on the first comment row, which is right after the header, makes the next
        // comment a reply to that comment's author.
        firstRow.findViewById(R.id.tv_post_normal_comments_reply).performClick();
        tap(detail, R.id.ib_add_photo);
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("com.draravex.o2o.ACTION_MULTIPLE_PICK", pick.intent.getAction());
        // The picker is asked for up to 3 pictures, since no image is in the text yet.
        assertEquals(3, pick.intent.getIntExtra("picCount", 0));
        File photo = new File(app.getCacheDir(), "reply.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64×48 PNG is written so the comment can carry its size.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{photo.getPath()}));
        EditText input = (EditText) detail.findViewById(R.id.et_comment);
        input.append("注意安全");
        tap(detail, R.id.bt_send_comment);
        idleUntil("the comment", () -> app.getString(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));
        settle();
        JSONObject sent = server.lastRequest("android/post_v2_2/add_post_comments");
        // The sent text begins with the reply prefix, then an img tag holding the picture's pixel
        // size 64,48, then the typed words. One file is attached.
        assertTrue(sent.toString(), sent.getJSONObject("params").getString("commText").startsWith("回复【小雨妈妈】：<img size='64,48'/>注意安全"));
        assertEquals(1, sent.getJSONArray("files").size());
        assertEquals("", input.getText().toString());
        assertFalse(detail.findViewById(R.id.layout_comment).isShown());
        // After sending, the input is cleared, the comment bar is hidden and the new comment joins
        // the two earlier ones: 3 rows.
        assertEquals(3, rows(detail).getCount());
    }

    @Test
    public void likeAndCollectChangeAfterTheServerAgreesAndTheListIsTold() {
        login(1002, "0", 2);
        PostDetailActivity detail = detail(2, 0);
        String likes = text(detail, R.id.tv_post_detail_praise_count);
        tap(detail, R.id.btn_post_detail_praise);
        // The like count and the praise drawable change only after the server answers, so both are
        // checked after settle.
        assertEquals(Integer.parseInt(likes) + 1, Integer.parseInt(text(detail, R.id.tv_post_detail_praise_count)));
        assertEquals(R.drawable.praise_count, shadowOf(detail.findViewById(R.id.btn_post_detail_praise).getBackground()).getCreatedFromResId());
        tap(detail, R.id.btn_post_detail_collect);
        assertEquals(R.drawable.collect_down, shadowOf(detail.findViewById(R.id.btn_post_detail_collect).getBackground()).getCreatedFromResId());
        // The favorite goes through cancelPostFavorite with isFavorite "true". holds then confirms
        // that both records exist on the server.
        assertEquals("true", lastParams("android/post_v2_2/cancelPostFavorite").getString("isFavorite"));
        assertTrue(holds("likes", 1002, 2) && holds("favorites", 1002, 2));
        detail.onBackPressed();
        // Back press returns RESULT_OK, telling the opening list that the post changed.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void thePostMenuReportsOrDeletes() {
        login(1002, "0", 2);
        PostDetailActivity other = detail(1, 0);
        tap(other, R.id.btn_post_operation);
        // For a post by someone else the menu offers report. The report screen gets the
        // publisher's name and id 1001, the postId, and postType 1.
        menu(app.getString(R.string.report));
        Intent report = shadowOf(other).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("小雨妈妈", report.getStringExtra("repObjectName"));
        assertEquals(1001, report.getIntExtra("repObjectId", 0));
        assertEquals(1L, report.getLongExtra("postId", 0));
        assertEquals(1, report.getIntExtra("postType", 0));

        login(1001, "0", 3);
        PostDetailActivity own = detail(1, 0);
        tap(own, R.id.btn_post_operation);
        // For the author's own post the menu offers delete. It toasts delete_success, returns
        // RESULT_OK, finishes, and sets delFlag 1 on the server.
        menu(app.getString(R.string.delete));
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(own).getResultCode());
        assertTrue(own.isFinishing());
        assertEquals(1, post(1).getIntValue("delFlag"));
    }

    @Test
    public void aSharedPostIsRecordedWithItsPlatform() {
        login(1002, "0", 2);
        PrefUtils.put(app, "PostShareUrl", server.url() + "share/");
        PostDetailActivity detail = detail(1, 0);
        tap(detail, R.id.iv_post_share);
        // Item 0 is the first share platform. It is recorded with sharePlatformType "1", and the
        // toast puts the platform name before share_success.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        settle();
        // The share link is the PostShareUrl preference plus postId, isHost=0 and postType query
        // parameters.
        assertEquals(server.url() + "share/?postId=1&isHost=0&postType=0", detail.shareTargetUrl);
        assertEquals(server.url() + "img/p1a.png", detail.shareImageUrl);
        assertTrue(holds("shares", 1002, 1));
        JSONObject shared = lastParams("app/data/post/sharePost");
        assertEquals("1", shared.getString("postId"));
        assertEquals("1", shared.getString("sharePlatformType"));
        assertEquals("WEIXIN" + app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoteIsCheckedThenSentAndShowsTheResults() {
        login(1001, "0", 3);
        PostDetailActivity vote = detail(4, 2);
        tap(vote, R.id.btn_vote);
        // Voting without a choice toasts select_vote_item.
        assertEquals(app.getString(R.string.select_vote_item), ShadowToast.getTextOfLatestToast());
        ListView options = (ListView) vote.findViewById(R.id.lv_vote_option);
        // Option position 1 is detail 402. After voting, the results show, and that option's 100%
        // means it holds every vote counted.
        options.performItemClick(options.getChildAt(1), 1, 0);
        tap(vote, R.id.btn_vote);
        assertEquals("402", lastParams("android/data/post_v2_2/votingSignup").getString("detId"));
        assertEquals(app.getString(R.string.already_vote), text(vote, R.id.btn_vote));
        assertTrue(options.getAdapter() instanceof VoteResultAdapter);
        assertEquals("100%", ((TextView) options.getChildAt(1).findViewById(R.id.tv_vote_rate)).getText().toString());

        // A start date equal to the end date makes the vote not yet started, so a tap toasts
        // activity_not_started_hint.
        post(4).put("startDate", post(4).getString("endDate"));
        tap(detail(4, 2), R.id.btn_vote);
        assertEquals(app.getString(R.string.activity_not_started_hint), ShadowToast.getTextOfLatestToast());
        login(1003, "1", 1);
        // Both dates in the past turn the button into activity_end.
        post(4).put("startDate", "2016-05-01T10:00:00+08:00");
        post(4).put("endDate", "2016-05-02T10:00:00+08:00");
        assertEquals(app.getString(R.string.activity_end), text(detail(4, 2), R.id.btn_vote));
    }

    private static void pull(Activity a) {
        // Calls the SwipeRefreshLayout's private mListener directly, the same path a pull takes.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(a.findViewById(R.id.swipeRefreshFils), "mListener").onRefresh();
        settle();
    }

    @Test
    public void aVoteOrTrialOpenedBeforeItsStartTakesPartAfterAPullAndAVoteWithoutEndDateIsSent() {
        login(1001, "0", 3);
        // Post 4 is a vote opened as type 2, and post 7 a trial opened as type 4. Moving the start
        // to the end date shows activity_not_started. Restoring the start and pulling makes them
        // active, so the vote sends 402 and the trial opens OnLineTrialActivity.
        for (long id : new long[]{4, 7}) {
            String start = post(id).getString("startDate");
            post(id).put("startDate", post(id).getString("endDate"));
            PostDetailActivity early = detail(id, id == 4 ? 2 : 4);
            assertEquals(app.getString(R.string.activity_not_started), text(early, R.id.btn_vote));
            post(id).put("startDate", start); // the start has come
            pull(early);
            ListView options = (ListView) early.findViewById(R.id.lv_vote_option);
            if (id == 4) {
                options.performItemClick(options.getChildAt(1), 1, 0);
            }
            tap(early, R.id.btn_vote);
            if (id == 4) {
                assertEquals("402", lastParams("android/data/post_v2_2/votingSignup").getString("detId"));
            } else {
                assertEquals(OnLineTrialActivity.class.getName(), started(early));
            }
        }
        login(1003, "0", 3);
        // Without an end date, user 1003's vote for option 0 is still sent, as detId 401.
        post(4).remove("endDate"); // no end date: the server sends no activity state
        PostDetailActivity vote = detail(4, 2);
        ListView options = (ListView) vote.findViewById(R.id.lv_vote_option);
        options.performItemClick(options.getChildAt(0), 0, 0);
        tap(vote, R.id.btn_vote);
        assertEquals("401", lastParams("android/data/post_v2_2/votingSignup").getString("detId"));
        post(4).remove("startDate");
        // Without a start date too, the vote can still be tapped, and it asks for a choice.
        tap(detail(4, 2), R.id.btn_vote);
        assertEquals(app.getString(R.string.select_vote_item), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadMoreAfterAFailedPullDoesNothing() {
        login(1002, "0", 2);
        addComments(1, 4);
        PostDetailActivity detail = detail(1, 0);
        // Removing post 1 makes the pull fail, and load more afterwards leaves the five rows
        // untouched.
        server.state.getJSONArray("posts").remove(post(1));
        pull(detail);
        detail.footerLayout.performClick();
        settle();
        assertEquals(5, rows(detail).getCount());
    }

    @Test
    public void signUpAndTrialOpenTheirFormsAndALowLevelIsRefused() {
        login(1001, "0", 3);
        PostDetailActivity apply = detail(5, 3);
        tap(apply, R.id.btn_vote);
        ShadowActivity.IntentForResult form = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(OnLineApplyActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals(5L, form.intent.getLongExtra("postId", 0));
        assertEquals("在线报名", form.intent.getStringExtra("name"));
        OnLineApplyActivity signUp = launch(OnLineApplyActivity.class, form.intent);
        settle();
        signUp.findViewById(R.id.btn_apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_dialog_confirm).performClick();
        idleUntil("the sign-up", signUp::isFinishing);
        // The sign-up form's own result code and intent are fed back to the detail screen, which
        // then shows already_apply.
        shadowOf(apply).receiveResult(form.intent, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
        settle();
        assertEquals(app.getString(R.string.already_apply), text(apply, R.id.btn_vote));
        assertTrue(holds("signups", 1001, 5));

        // A required member level of 3 refuses user 1003 at level 1. The toast puts the level
        // between apply_nees and make_jindou, while a level-3 user gets the trial form.
        post(7).getJSONObject("trial").put("memberLevel", 3);
        login(1003, "0", 1);
        tap(detail(7, 4), R.id.btn_vote);
        assertEquals(app.getString(R.string.apply_nees) + 3 + app.getString(R.string.make_jindou), ShadowToast.getTextOfLatestToast());
        login(1001, "0", 3);
        PostDetailActivity trial = detail(7, 4);
        tap(trial, R.id.btn_vote);
        assertEquals(OnLineTrialActivity.class.getName(), started(trial));
    }

    @Test
    public void joinedAndApprovedUsersShowInTheGrid() {
        login(1001, "0", 3);
        PostDetailActivity trial = detail(7, 4);
        ListAdapter grid = ((android.widget.GridView) trial.findViewById(R.id.gv_had_joined)).getAdapter();
        // Post 7 has one applicant who is not yet approved. The approved tab shows none with
        // list_not_audit, and the applicants tab shows the one again.
        assertEquals(1, grid.getCount());
        tap(trial, R.id.had_success_count);
        assertEquals(0, grid.getCount());
        assertEquals(app.getString(R.string.list_not_audit), text(trial, R.id.tv_remind));
        tap(trial, R.id.hdv_try_count);
        assertEquals(1, grid.getCount());

        // In post 8 both applicants are approved, so each appears in both lists. The first
        // approved cell shows user 1001's name and photo URL.
        PostDetailActivity approved = detail(8, 4); // both applicants approved: each in both lists
        tap(approved, R.id.had_success_count);
        android.widget.GridView cells = (android.widget.GridView) approved.findViewById(R.id.gv_had_joined);
        assertEquals("小雨妈妈", ((TextView) cells.getAdapter().getView(0, null, cells).findViewById(R.id.tv_join_name)).getText().toString());
        assertEquals(server.url() + "img/u1001.png", ((HadJoinUser) cells.getAdapter().getItem(0)).getPhoto());
    }

    @Test
    public void trialReportsAreListedLoadMoreOpenAndCanBeWritten() {
        login(1001, "0", 3);
        // Five comments fill a first page, so the footer shows under the comment list and the
        // report list alike.
        addComments(8, 5); // a full first page of comments shows the load-more footer under either list
        PostDetailActivity trial = detail(8, 4);
        assertTrue(trial.findViewById(R.id.bt_send_trial).isClickable());
        tap(trial, R.id.rb_trial_report);
        assertTrue(rows(trial) instanceof TrialListAdapter);
        int reports = rows(trial).getCount();
        assertTrue(reports > 0);
        assertEquals(View.VISIBLE, trial.footerLayout.getVisibility());
        trial.footerLayout.performClick();
        settle();
        assertEquals("8", lastParams("android/data/post_v2_2/trialPostList").getString("postId"));
        // Loading more reports sends postId 8 and currentCount equal to the reports already shown,
        // after which the footer hides.
        assertEquals(String.valueOf(reports), lastParams("android/data/post_v2_2/trialPostList").getString("currentCount"));
        assertEquals(View.GONE, trial.footerLayout.getVisibility());

        ListView list = (ListView) trial.findViewById(R.id.lv_post_detail_comments);
        // Position 0 is the header post, so a tap there opens nothing. The first report row sits
        // at headerViewsCount and opens its post as postType 0.
        list.performItemClick(list.getChildAt(0), 0, 0); // a tap on the post above the reports
        assertNull(shadowOf(trial).getNextStartedActivity());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent report = shadowOf(trial).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(0, report.getIntExtra("postType", -1));
        assertNotNull(report.getExtras().get("postId"));

        // Writing a report starts SendTrialReportActivity for a result with postId 8, and the
        // report list stays in place.
        tap(trial, R.id.bt_send_trial);
        ShadowActivity.IntentForResult write = shadowOf(trial).getNextStartedActivityForResult();
        assertEquals(SendTrialReportActivity.class.getName(), write.intent.getComponent().getClassName());
        assertEquals(8L, write.intent.getLongExtra("postId", 0));
        assertTrue(rows(trial) instanceof TrialListAdapter);
    }

    @Test
    public void theAvatarOpensThePublishersSpaceAndTheTopButtonScrollsUp() {
        login(1001, "0", 3);
        addComments(14, 5);
        PostDetailActivity detail = detail(14, 0);
        tap(detail, R.id.iv_post_user_head);
        Intent space = shadowOf(detail).getNextStartedActivity();
        assertEquals(PersonalSpaceActivity.class.getName(), space.getComponent().getClassName());
        // Post 14 is published by the shop -2001, and the avatar opens its space with that id.
        assertEquals(-2001, space.getIntExtra("userId", 0));
        ListView list = (ListView) detail.findViewById(R.id.lv_post_detail_comments);
        list.setSelection(4);
        settle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        // After scrolling with setSelection(4), the top button brings the first visible position
        // back to 0 without starting anything.
        tap(detail, R.id.fab_top_hui);
        assertEquals(0, list.getFirstVisiblePosition());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aVoteResultRowReusedFromOneWithoutAPictureShowsItsPicture() {
        login(1002, "0", 2); // has voted: the results show
        ListView options = (ListView) detail(4, 2).findViewById(R.id.lv_vote_option);
        assertTrue(options.getAdapter() instanceof VoteResultAdapter);
        // Row 2 is built first and then reused to bind row 0. Row 0's picture must become visible
        // even though the recycled view came from a row without one.
        View row = options.getAdapter().getView(0, options.getAdapter().getView(2, null, options), options);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_vote_img_after).getVisibility());
    }
}
