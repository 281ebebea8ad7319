/*
 * Tests the online trial-application form the way the sign-up tests do. open signs in a given
 * user, launches the trial form for a post and waits for the expected number of rows. Tests fill
 * rows by on-screen position, tap apply, and check toasts, the activity result and the params of
 * the last addTrialReceive request rather than stored records. The cases cover full and partial
 * answers, a bean fee with its level, a cash fee paid on the pay page, a form that fails to load,
 * and a choice kept on rebinding.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.R;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OnLineTrialActivityTest extends BackendTest {

    /**
     * open takes the user because the bean-fee case needs user 1003 while the cash cases use 1001.
     * Unlike the sign-up helper, it leaves the bean balance as cached.
     */
    private OnLineTrialActivity open(int userId, long postId, int rows) {
        signIn(userId);
        OnLineTrialActivity a = launch(OnLineTrialActivity.class,
                new Intent().putExtra("postId", postId).putExtra("name", "在线申请"));
        ListView form = (ListView) a.findViewById(R.id.lv_context);
        idleUntil("the form", () -> form.getAdapter().getCount() == rows);
        settle();
        return a;
    }

    /**
     * Child indexes count from the first visible row, so they match form positions only while the
     * list is at its top.
     */
    private static View row(Activity a, int i) {
        return ((ListView) a.findViewById(R.id.lv_context)).getChildAt(i);
    }

    @Test
    public void aFilledFormAppliesForTheTrial() {
        OnLineTrialActivity a = open(1002, 7, 3);
        ((EditText) row(a, 0).findViewById(R.id.et_text_field_name)).setText("乐乐爸爸");
        ((EditText) row(a, 1).findViewById(R.id.et_text_area_name)).setText("8");
        ListView eaten = (ListView) row(a, 2).findViewById(R.id.lv_choice_box_single);
        // Position 1 of the single-choice row is stored as 没吃过, as the expected trailValue shows.
        eaten.performItemClick(eaten.getChildAt(1), 1, 1);

        a.findViewById(R.id.btn_apply).performClick();
        idleUntil("the application", a::isFinishing);
        assertEquals(app.getString(R.string.application_already), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject trial = server.lastRequest("android/data/post_v2_2/addTrialReceive").getJSONObject("params");
        // The answers are joined as {detId:value} with commas between them. With all three
        // answered there is no trailing comma. trailId 7001 is the trial of post 7.
        assertEquals("{70011:乐乐爸爸},{70012:8},{70013:没吃过}", trial.getString("trailValue"));
        assertEquals("7001", trial.getString("trailId"));
    }

    @Test
    public void aMissingAnswerAsksFirstAndKeepsTheOthers() {
        OnLineTrialActivity a = open(1002, 7, 3);
        ((EditText) row(a, 0).findViewById(R.id.et_text_field_name)).setText("乐乐爸爸");
        a.findViewById(R.id.btn_apply).performClick();
        // Confirming the missing-answer dialog submits the one answered field, followed by a
        // trailing comma.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_dialog_confirm).performClick();
        idleUntil("the application", a::isFinishing);
        assertEquals("{70011:乐乐爸爸},", server.lastRequest("android/data/post_v2_2/addTrialReceive").getJSONObject("params").getString("trailValue"));
    }

    @Test
    public void aBeanFeeShowsTheLevelAndNeedsTheBeans() {
        OnLineTrialActivity a = open(1003, 8, 1);
        // Post 8 has a bean fee. Its integral layout shows a total of 20 and level 2, and user
        // 1003's apply is refused with the mengdou_hint toast.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_act_integral).getVisibility());
        assertEquals("20", ((TextView) a.findViewById(R.id.tv_act_total)).getText().toString());
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_act_level)).getText().toString());
        a.findViewById(R.id.btn_apply).performClick();
        assertEquals(app.getString(R.string.mengdou_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCashFeeAsksForNoBeansAndAFormThatFailsToLoadStillAnswers() {
        OnLineTrialActivity a = open(1001, 9, 1);
        // Post 9 has a cash fee. A zero bean balance still yields please_pay, so beans are not
        // asked for here.
        UserInfoCache.getInstance().loadUser(app).setYd_left(0);
        a.findViewById(R.id.btn_apply).performClick();
        assertEquals(app.getString(R.string.please_pay), ShadowToast.getTextOfLatestToast());

        OnLineTrialActivity none = launch(OnLineTrialActivity.class, new Intent().putExtra("postId", 1L).putExtra("name", "在线申请"));
        settle(); // post 1 has no trial form
        none.findViewById(R.id.btn_apply).performClick();
        // Post 1 has no trial form, yet confirming still sends the application, which ends in the
        // membership_apply_failed toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_dialog_confirm).performClick();
        settle();
        assertEquals(app.getString(R.string.membership_apply_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCashFeeIsPaidOnThePayPage() {
        OnLineTrialActivity a = open(1001, 9, 1);
        // The balance is put back to 120 so that only the unpaid fee can block the apply.
        UserInfoCache.getInstance().loadUser(app).setYd_left(120);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_act_pay).getVisibility());
        ((EditText) row(a, 0).findViewById(R.id.et_text_field_name)).setText("深圳市福田区");
        a.findViewById(R.id.btn_apply).performClick();
        assertEquals(app.getString(R.string.please_pay), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_pay).performClick();
        Intent page = shadowOf(a).getNextStartedActivityForResult().intent;
        JSONObject payment = server.state.getJSONArray("payments").getJSONObject(0);
        // The trial pay URL carries apply id 901 and an amount written as 9.90.
        assertEquals(server.url() + "pay/user_id/1001/apply_id/901/amount/9.90/random_key/" + payment.getString("key"),
                page.getStringExtra("payUrl"));
        payment.put("paid", true); // what the pay site does
        shadowOf(a).receiveResult(page, 1, null);
        // Reopening makes a new key, but the paid record still shows charges_paid. The application
        // is then sent without the pay prompt and with isPay "1".
        OnLineTrialActivity again = open(1001, 9, 1); // the form left and opened again: a new key, the fee still paid
        UserInfoCache.getInstance().loadUser(app).setYd_left(120);
        assertEquals(app.getString(R.string.charges_paid), ((TextView) again.findViewById(R.id.btn_pay)).getText().toString());
        ((EditText) row(again, 0).findViewById(R.id.et_text_field_name)).setText("深圳市福田区");
        again.findViewById(R.id.btn_apply).performClick();
        idleUntil("the application", again::isFinishing);
        assertEquals("1", server.lastRequest("android/data/post_v2_2/addTrialReceive").getJSONObject("params").getString("isPay"));
    }

    @Test
    public void aChoiceStaysWhenItsRowIsBoundAgain() {
        OnLineTrialActivity a = open(1002, 7, 3);
        ListView form = (ListView) a.findViewById(R.id.lv_context);
        ListView eaten = (ListView) row(a, 2).findViewById(R.id.lv_choice_box_single);
        eaten.performItemClick(eaten.getChildAt(1), 1, 1);
        // Rebinding row 2 into its own view must keep checked position 1.
        form.getAdapter().getView(2, row(a, 2), form); // bound again, as on a layout pass
        assertEquals(1, eaten.getCheckedItemPosition());
    }
}
