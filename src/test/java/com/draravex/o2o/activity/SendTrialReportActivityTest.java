package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.R;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.adapter.TrailReportAdapter;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class SendTrialReportActivityTest extends BackendTest {

    /**
     * Writes a blank 40 by 30 bitmap as a JPEG at quality 90 under the given name in the app's
     * files directory and returns its path, so each picked picture exists on disk.
     */
    private String photo(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    /** Taps the add-picture button and hands back what the gallery would. */
    private static void pick(Activity a, String... paths) {
        a.findViewById(R.id.iv_send_try_report_add).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        // The gallery is asked for 9 pictures by the first pick, which passes two paths; the
        // second pick passes one path and expects 9 - 2 = 7, the two already chosen being taken
        // off.
        assertEquals(9 - (paths.length == 1 ? 2 : 0), gallery.getIntExtra("picCount", 0));
        // Delivers the paths under "all_path" as a successful result for the same request intent
        // the button started.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("all_path", paths));
    }

    /** Opens the report form of trial 8 for a signed-in member, once its three fields show. */
    private SendTrialReportActivity openReport() {
        signIn(1001);
        // Gives the signed-in user a saved shop address, in province|city form, before the form
        // opens.
        UserInfoCache.getInstance().loadUser(app).setTop_shop_addr("广东省|深圳市");
        SendTrialReportActivity a = launch(SendTrialReportActivity.class, new Intent().putExtra("postId", 8L));
        ListView form = (ListView) a.findViewById(R.id.lv_context);
        // The form rows arrive from the backend asynchronously, so the test waits until the
        // adapter holds all three before touching their views.
        idleUntil("the report form", () -> form.getAdapter().getCount() == 3);
        settle();
        return a;
    }

    @Test
    public void aCompleteReportWithThreePicturesIsSentForTheTrial() throws Exception {
        SendTrialReportActivity a = openReport();
        ListView form = (ListView) a.findViewById(R.id.lv_context);
        ListView thickness = (ListView) form.getChildAt(0).findViewById(R.id.lv_choice_box_single);
        // Picks the second option of the first row, which the sent text later shows as 适中.
        thickness.performItemClick(thickness.getChildAt(1), 1, 1);
        ((EditText) form.getChildAt(1).findViewById(R.id.et_text_field_name)).setText("很柔软");
        EditText title = (EditText) a.findViewById(R.id.et_send_try_report_title);
        EditText content = (EditText) a.findViewById(R.id.et_send_try_report_content);
        View send = a.findViewById(R.id.tv_right_button);

        // Each send below must be refused with the toast for the first rule still broken, in this
        // order: unanswered rows, empty title, title too long, too few pictures, too much text
        // between pictures.
        send.performClick();
        assertEquals(app.getString(R.string.please_complete), ShadowToast.getTextOfLatestToast());
        ListView places = (ListView) form.getChildAt(2).findViewById(R.id.lv_choice_box_multiply);
        ((CheckBox) places.getChildAt(0).findViewById(R.id.cb_item)).performClick();
        send.performClick();
        assertEquals(app.getString(R.string.please_import_title), ShadowToast.getTextOfLatestToast());
        // A title of 31 characters is over the length limit; the title set after it is short
        // enough.
        title.setText(new String(new char[31]).replace('\0', '湿'));
        send.performClick();
        assertEquals(app.getString(R.string.illegal_title_length), ShadowToast.getTextOfLatestToast());
        title.setText("湿巾试用报告");
        content.setText("外出必备。");
        pick(a, photo("a.jpg"), photo("b.jpg"));
        send.performClick();
        // Two pictures fail the picture count; the single pick below brings the total to three.
        assertEquals(app.getString(R.string.illegal_img_count), ShadowToast.getTextOfLatestToast());
        pick(a, photo("c.jpg"));
        // 6,001 characters between two pictures are counted; shorter text there stays in the summary.
        int between = content.getText().toString().indexOf("/>") + 2;
        // The insert goes just after the first "/>" in the content, the end of the picture markup
        // the picks put there.
        content.getText().insert(between, new String(new char[6001]).replace('\0', '好'));
        send.performClick();
        assertEquals(app.getString(R.string.post_content_length), ShadowToast.getTextOfLatestToast());
        // Swaps the 6,001 characters for two, which pass and then open the abstract.
        content.getText().replace(between, between + 6001, "中间");

        send.performClick();
        idleUntil("the report", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject request = server.lastRequest("android/post_v2_2/send_post");
        assertEquals("8", request.getJSONObject("params").getString("trailPostId"));
        String text = request.getJSONObject("params").getString("postText");
        // Answers come first, each as "label:value" followed by " <br/> "; the multiple choice
        // value keeps its trailing comma.
        assertTrue(text, text.startsWith(" 湿巾厚度:适中 <br/> 使用感受:很柔软 <br/> 适合场景:外出, <br/>"));
        assertTrue(text, text.endsWith("外出必备。"));
        assertEquals(3, request.getJSONArray("files").size());
        // The abstract keeps only the plain text, "中间" from between the pictures followed by the
        // content, with no picture markup.
        assertEquals("中间外出必备。", request.getJSONObject("params").getString("postAbstract"));
        JSONArray posts = server.state.getJSONArray("posts");
        assertEquals("湿巾试用报告", posts.getJSONObject(posts.size() - 1).getString("postTitle"));
    }

    @Test
    public void choicesStayWhenTheirRowsAreBoundAgain() {
        SendTrialReportActivity a = openReport();
        ListView form = (ListView) a.findViewById(R.id.lv_context);
        ListView thickness = (ListView) form.getChildAt(0).findViewById(R.id.lv_choice_box_single);
        thickness.performItemClick(thickness.getChildAt(1), 1, 1);
        ListView places = (ListView) form.getChildAt(2).findViewById(R.id.lv_choice_box_multiply);
        ((CheckBox) places.getChildAt(0).findViewById(R.id.cb_item)).performClick();
        // Rebinds rows 0 and 2 onto their current views, as a layout pass would.
        for (int row : new int[] {0, 2}) {
            form.getAdapter().getView(row, form.getChildAt(row), form); // bound again, as on a layout pass
        }
        // Row 0 must still have its second option checked; then the second place, bound on a new
        // view, is ticked and row 2's selection must hold both places, each followed by a comma.
        assertEquals(1, thickness.getCheckedItemPosition());
        ((CheckBox) places.getAdapter().getView(1, null, places).findViewById(R.id.cb_item)).performClick();
        assertEquals("外出,居家,", ((TrailReportAdapter) form.getAdapter()).getSelectedValues().get(2));
    }
}
