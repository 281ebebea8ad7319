/*
 * Tests for community API calls against the test server. signIn returns the user's access token
 * and hostActivity provides an activity to call from; each call hands its Result to a callback,
 * which the test keeps in an AtomicReference and waits on. The checks cover the token in form and
 * JSON requests, the server's stored share and report, a reward toast after a comment, and an
 * expired store cookie.
 */
package com.draravex.o2o.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.R;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.SendComment;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

public class CommunityRequestTest extends BackendTest {

    @Test
    public void formAndJsonCallsCarryTheTokenAndHandBackTheResult() {
        // Keeps the returned token to compare with what each request carries.
        String token = signIn(1001);
        Activity activity = hostActivity();

        // The callback may run after the call returns, so its Result goes into a reference the
        // wait can poll until it is non-null.
        AtomicReference<Result> shared = new AtomicReference<Result>();
        SharePostApi.sharePost(activity, "1", 0, "2", shared::set);
        idleUntil("the share reply", () -> shared.get() != null);
        assertEquals("success", shared.get().getResult());
        // lastParams reads the parameters of the most recent request to that path.
        JSONObject share = lastParams("app/data/post/sharePost");
        assertEquals(token, share.getString("access_token"));
        assertEquals("2", share.getString("sharePlatformType"));
        assertEquals(1, server.state.getJSONArray("shares").size());

        AtomicReference<Result> reported = new AtomicReference<Result>();
        ReportPostApi.reportPost(activity, "1002", "1", "", 0, 1, "广告", reported::set);
        idleUntil("the report reply", () -> reported.get() != null);
        // The report reply puts success in data, where the share reply put it in result.
        assertEquals("success", reported.get().getData());
        assertEquals(token, lastParams("android/post_v2_2/reportPost").getString("access_token"));
        assertEquals("广告", server.state.getJSONArray("reports").getJSONObject(0).getString("reportText"));
    }

    @Test
    public void aRewardedReplyShowsTheCueWithTheScore() {
        signIn(1002);
        Activity activity = hostActivity();
        SendComment comment = new SendComment();
        comment.setCommText("宝宝也喜欢");
        comment.setCommPosition("广东|深圳");
        comment.setPostId("1");
        comment.setPostType(0);
        AtomicReference<Result> reply = new AtomicReference<Result>();
        // The false flag sends the comment; PostUploadTest passes true to send a whole post.
        PostSender.getInstance().send(activity, false, comment, reply::set);
        idleUntil("the comment reply", () -> reply.get() != null);

        assertEquals("success", reply.get().getResult());
        assertNotNull(ShadowToast.getLatestToast());
        // The latest toast uses a custom view; its cue text carries the score earned.
        TextView cue = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_action_cue);
        assertEquals("评论+1游豆", cue.getText().toString());
    }

    @Test
    public void anExpiredStoreSessionToastsLoginDate() {
        signIn(1001);
        // A static store cookie the server treats as expired; the finally block resets it so later
        // tests do not send it.
        AppConstants.storeCookie = "sc-expired";
        try {
            AtomicReference<Result> shared = new AtomicReference<Result>();
            SharePostApi.sharePost(hostActivity(), "1", 0, "1", shared::set);
            idleUntil("the share reply", () -> shared.get() != null);
            // The reply reports STORE_LOGIN_OUT, and the toast shows the login_date string.
            assertEquals("STORE_LOGIN_OUT", shared.get().getError());
            assertEquals("sc-expired", lastParams("app/data/post/sharePost").getString("store_cookie"));
            assertEquals(app.getString(R.string.login_date), ShadowToast.getTextOfLatestToast());
        } finally {
            AppConstants.storeCookie = "";
        }
    }
}
