/*
 * Drives the post editor, opened from the circle feed's post button, against the fake backend from
 * CircleTestSupport. Each test signs a member in with a province and city, then fills the editor:
 * labels come back from the label screen as a result, and photos as paths from the picker. The
 * first test walks the checks in the order the editor makes them, then sends a good post and hands
 * the result back to the main screen, which reloads the feed. Other tests check how photos are put
 * inline and sent, that a refused word keeps the editor open, and how the label screen picks,
 * refuses and returns labels.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.R;
import com.draravex.o2o.base.circle.CircleTestSupport;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.BasicTag;
import com.draravex.o2o.util.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Writing a post from the feed, choosing its labels, adding photos. */
public class SendPostActivityTest extends CircleTestSupport {

    /**
     * Set by openCompose(), with toCompose, the intent the feed started for a result; main needs
     * toCompose later to take the editor's result.
     */
    private SendPostActivity compose;
    private Intent toCompose;

    private void openCompose() {
        member(1001, "广东省|深圳市");
        android.view.View feed = openCircle().getView();
        ListView list = (ListView) feed.findViewById(R.id.alv_circlefragment_post);
        // The feed must finish loading its 10 rows first; the first test later looks for the new
        // post in this same list.
        idleUntil("the feed", () -> rows(list).getCount() == 10);
        feed.findViewById(R.id.fab_send_post).performClick();
        toCompose = shadowOf(main).getNextStartedActivityForResult().intent;
        compose = launch(SendPostActivity.class, toCompose);
    }

    private void send() {
        compose.findViewById(R.id.tv_send_post).performClick();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(int id, CharSequence text) {
        ((EditText) compose.findViewById(id)).setText(text);
    }

    /** The label screen as SendPostActivity starts it, answered with these system and custom labels. */
    private void labelsChosen(String system, String custom) {
        // Tapping the label field must start the label screen for a result; its reply is built
        // here by hand, not by running that screen.
        compose.findViewById(R.id.tv_send_post_label).performClick();
        ShadowActivity.IntentForResult toLabels = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(SendPostLabelActivity.class.getName(), toLabels.intent.getComponent().getClassName());
        // The system label gets id 1, and the custom label has no id, only a name.
        ArrayList<BasicTag> sys = new ArrayList<BasicTag>();
        BasicTag tag = new BasicTag();
        tag.setTagId(1L);
        tag.setTagName(system);
        sys.add(tag);
        ArrayList<BasicTag> sp = new ArrayList<BasicTag>();
        BasicTag own = new BasicTag();
        own.setTagName(custom);
        sp.add(own);
        // Both lists go as Serializable extras under the keys the label screen returns.
        shadowOf(compose).receiveResult(toLabels.intent, Activity.RESULT_OK,
                new Intent().putExtra("SYS_TAGS", sys).putExtra("SP_TAGS", sp));
    }

    private static String repeat(char c, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(c);
        }
        return b.toString();
    }

    @Test
    public void eachCheckSaysWhatIsMissingAndAGoodPostShowsInTheFeed() {
        openCompose();
        // The place is shown as province then city, without the bar used in the stored value.
        assertEquals("广东省深圳市", ((TextView) compose.findViewById(R.id.tv_location_dot)).getText().toString());
        send();
        assertEquals(app.getString(R.string.please_select_label), toast());

        labelsChosen("育儿", "宝宝辅食");
        // Chosen labels are shown as one comma-joined line, system labels first.
        assertEquals("育儿,宝宝辅食", ((TextView) compose.findViewById(R.id.tv_send_post_label)).getText().toString());
        send();
        assertEquals(app.getString(R.string.please_import_title), toast());
        // 31 characters are refused for a title.
        type(R.id.et_send_post_title, repeat('题', 31));
        send();
        assertEquals(app.getString(R.string.illegal_title_length), toast());
        type(R.id.et_send_post_title, "宝宝第一次叫妈妈");
        // Three characters are too short for the content, and 6001 are too long, below.
        type(R.id.et_send_post_content, "好开心");
        send();
        assertEquals(app.getString(R.string.post_content_length), toast());
        type(R.id.et_send_post_content, repeat('字', 6001));
        send();
        assertEquals(app.getString(R.string.post_content_length), toast());
        // The next check gives the same toast text as the last one, so the toast is cleared first
        // to prove a new one was shown.
        ShadowToast.reset();
        // Wrapping the long text in picture markers still leaves it too long.
        type(R.id.et_send_post_content, "[/a/1.png]<img size='1,1'/>" + repeat('字', 6001) + "[/a/2.png]<img size='1,1'/>");
        send();
        assertEquals(app.getString(R.string.post_content_length), toast());
        // Nine picture markers are already in the content, so adding another is refused and no
        // picker is started.
        type(R.id.et_send_post_content, "[/a/1.png][/a/2.png][/a/3.png][/a/4.png][/a/5.png][/a/6.png][/a/7.png][/a/8.png][/a/9.png]");
        compose.findViewById(R.id.iv_send_post_add).performClick();
        assertEquals(app.getString(R.string.illegal_img_length), toast());
        assertTrue(shadowOf(compose).getNextStartedActivityForResult() == null);
        // None of the failed sends above reached the server.
        assertEquals(0, requestsTo("android/post_v2_2/send_post"));

        type(R.id.et_send_post_content, "今天宝宝第一次清楚地叫了妈妈，太感动了");
        send();
        idleUntil("the post reply", compose::isFinishing);
        assertEquals(app.getString(R.string.sendpost_successs), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        JSONObject sent = lastParams("android/post_v2_2/send_post");
        assertEquals("宝宝第一次叫妈妈", sent.getString("postTitle"));
        // tagsId carries the label names, joined by a comma, as shown.
        assertEquals("育儿,宝宝辅食", sent.getString("tagsId"));
        // With the location switch left on, the place is sent as stored, bar included.
        assertEquals("广东省|深圳市", sent.getString("postPosition"));

        // Handing the editor's result back to the main screen is what makes the feed reload, which
        // is the second home page request.
        shadowOf(main).receiveResult(toCompose, Activity.RESULT_OK, null);
        ListView list = (ListView) main.getCircleFragment().getView().findViewById(R.id.alv_circlefragment_post);
        idleUntil("the reload", () -> requestsTo("android/post_v2_2/getHomePage") == 2);
        settle();
        boolean shown = false;
        for (int i = 0; i < rows(list).getCount(); i++) {
            shown |= "宝宝第一次叫妈妈".equals(((BasicPost) rows(list).getItem(i)).getPostTitle());
        }
        assertTrue(shown);
    }

    @Test
    public void photosGoInlineAndAreSentAsParts() throws Exception {
        openCompose();
        labelsChosen("育儿", "宝宝辅食");
        type(R.id.et_send_post_title, "晒晒宝宝");
        compose.findViewById(R.id.iv_send_post_add).performClick();
        Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals("com.draravex.o2o.ACTION_MULTIPLE_PICK", pick.getAction());
        // No photo is in the content yet, so the picker may return up to 9.
        assertEquals(9, pick.getIntExtra("picCount", -1));

        File photo = new File(app.getFilesDir(), "baby.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // A real 60x40 JPEG is written, since the send reads the file.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The picker returns its paths in the all_path string array; the editor puts each in the
        // content as a bracketed path.
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[]{photo.getPath()}));
        String content = ((EditText) compose.findViewById(R.id.et_send_post_content)).getText().toString();
        assertTrue(content, content.contains("[" + photo.getPath() + "]"));
        // Text between two pictures stays in the summary.
        type(R.id.et_send_post_content, "开头" + content + "中间这段话很重要" + content + "结尾");

        // The location switch off: the place is hidden and sent marked "_0".
        compose.findViewById(R.id.tb_location).performClick();
        assertEquals(app.getString(R.string.location), ((TextView) compose.findViewById(R.id.tv_location_dot)).getText().toString());
        send();
        idleUntil("the post reply", compose::isFinishing);
        JSONObject request = server.lastRequest("android/post_v2_2/send_post");
        // The picture appears twice in the content, so two pictures and two file parts are sent.
        assertEquals("2", request.getJSONObject("params").getString("pictureNum"));
        assertEquals("广东省|深圳市_0", request.getJSONObject("params").getString("postPosition"));
        // The summary is the content's text with the picture markup taken out, keeping the text
        // between pictures.
        assertEquals("开头中间这段话很重要结尾", request.getJSONObject("params").getString("postAbstract"));
        JSONArray files = request.getJSONArray("files");
        assertEquals(2, files.size());
        JSONArray posts = server.state.getJSONArray("posts");
        // The newest stored post is opened in the detail screen to check how its body points at
        // the uploaded files.
        PostDetailActivity detail = launch(PostDetailActivity.class, new Intent()
                .putExtra("postId", posts.getJSONObject(posts.size() - 1).getLongValue("postId")).putExtra("postType", 0));
        settle();
        String body = shadowOf((android.webkit.WebView) detail.findViewById(R.id.web_post_context)).getLastLoadDataWithBaseURL().data;
        // Splitting on the upload image prefix gives 3 pieces when the body holds exactly 2 such
        // images.
        assertEquals(body, 3, body.split("<img src='" + server.url() + "upload/").length);
    }

    @Test
    public void aSensitiveWordKeepsTheScreen() {
        openCompose();
        labelsChosen("育儿", "宝宝辅食");
        // The fake server refuses this title, so the editor shows the refusal toast and stays
        // open.
        type(R.id.et_send_post_title, "关于赌博");
        type(R.id.et_send_post_content, "这里是一段足够长的内容");
        send();
        idleUntil("the refusal", () -> app.getString(R.string.title_content_contain_sensitive_world).equals(toast()));
        assertFalse(compose.isFinishing());
    }

    @Test
    public void theLabelScreenOffersTheTagsAndCustomLabels() {
        member(1001, "广东省|深圳市");
        // With this login type the screen lists 5 tags, none of them the excluded one checked
        // below, and shows the custom label part.
        PrefUtils.put(app, "login_type", "c");
        SendPostLabelActivity labels = launch(SendPostLabelActivity.class, new Intent());
        GridView grid = (GridView) labels.findViewById(R.id.gv_label_select);
        idleUntil("the tags", () -> grid.getAdapter().getCount() == 5);
        for (int i = 0; i < 5; i++) {
            assertFalse("活动".equals(((BasicTag) grid.getAdapter().getItem(i)).getTagName()));
        }
        assertEquals(android.view.View.VISIBLE, labels.findViewById(R.id.tv_custome_label).getVisibility());

        // Cells are clicked through views taken from the adapter, so each click acts on the tag at
        // that position.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_label_name).performClick();
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.tv_label_name).performClick();
        // With 其他 on, a second system label is taken and a third is not (the custom one makes 3).
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_label_name).performClick();
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.tv_label_name).performClick();
        // The edit area for custom labels is shown once the tag at position 4 is on.
        assertEquals(android.view.View.VISIBLE, labels.findViewById(R.id.ll_edit).getVisibility());

        EditText input = (EditText) labels.findViewById(R.id.et_label_input);
        // Each input below is refused with its own toast: a label that is too long, a name that
        // cannot be a custom label, and a name the screen treats as already there.
        String[][] refused = {{"这是一个超过十个字的标签", app.getString(R.string.label_length)},
                {"精华", app.getString(R.string.special_tag_no_customer)},
                {"辅食", app.getString(R.string.repeat_to_add)}};
        for (String[] r : refused) {
            input.setText(r[0]);
            labels.findViewById(R.id.bt_add_label).performClick();
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        ListView custom = (ListView) labels.findViewById(R.id.lv_customer_label);
        input.setText("宝宝辅食");
        labels.findViewById(R.id.bt_add_label).performClick();
        assertEquals(1, custom.getAdapter().getCount());
        // Adding the same custom label twice is refused, and its delete button takes it out of the
        // list.
        input.setText("宝宝辅食");
        labels.findViewById(R.id.bt_add_label).performClick();
        assertEquals(app.getString(R.string.repeat_to_add), ShadowToast.getTextOfLatestToast());
        custom.getAdapter().getView(0, null, custom).findViewById(R.id.iv_del).performClick();
        assertEquals(0, custom.getAdapter().getCount());
        input.setText("睡眠");
        labels.findViewById(R.id.bt_add_label).performClick();

        // The right button returns the choice: the two system tags that were taken, in grid order,
        // and the one custom label.
        labels.findViewById(R.id.tv_right_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(labels).getResultCode());
        Intent result = shadowOf(labels).getResultIntent();
        java.util.List<BasicTag> sys = (java.util.List<BasicTag>) result.getSerializableExtra("SYS_TAGS");
        java.util.List<BasicTag> sp = (java.util.List<BasicTag>) result.getSerializableExtra("SP_TAGS");
        assertEquals(2, sys.size());
        assertEquals(((BasicTag) grid.getAdapter().getItem(0)).getTagName(), sys.get(0).getTagName());
        assertEquals(((BasicTag) grid.getAdapter().getItem(1)).getTagName(), sys.get(1).getTagName());
        assertEquals(1, sp.size());
        assertEquals("睡眠", sp.get(0).getTagName());
    }

    @Test
    public void aReusedLabelCellShowsAndTogglesItsOwnTag() {
        member(1001, "广东省|深圳市");
        PrefUtils.put(app, "login_type", "c");
        SendPostLabelActivity labels = launch(SendPostLabelActivity.class, new Intent());
        GridView grid = (GridView) labels.findViewById(R.id.gv_label_select);
        idleUntil("the tags", () -> grid.getAdapter().getCount() == 5);
        android.view.View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.tv_label_name).performClick();
        // A cell reused for position 1 must toggle the tag it now shows; if it still toggled the
        // first tag, the second click would turn that tag off and one tag would be returned.
        grid.getAdapter().getView(1, cell, grid).findViewById(R.id.tv_label_name).performClick(); // the cell now shows the second tag

        labels.findViewById(R.id.tv_right_button).performClick();
        java.util.List<BasicTag> sys = (java.util.List<BasicTag>) shadowOf(labels).getResultIntent().getSerializableExtra("SYS_TAGS");
        assertEquals(2, sys.size());
    }
}
