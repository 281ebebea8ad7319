/*
 * Tests the online sign-up form against a backend whose state the tests both seed and read. Each
 * test goes through open, which signs in user 1001, launches the form for a post and waits until
 * the form list holds the expected number of rows. The test then fills rows by their on-screen
 * position through row, taps apply, and reads the stored answers back through signup. open has to
 * return before row is used, because row reads list children that exist only once the form is laid
 * out. The cases cover full answers, a missing answer confirmed in a dialog, a form that fails to
 * load, a cash fee paid on the pay page, and choices kept when views are bound again.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.R;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OnLineApplyActivityTest extends BackendTest {

    /**
     * Every open starts the cached user with 120 in yd_left. A test that needs another balance
     * sets it after open returns, as the zero-balance case does.
     */
    private OnLineApplyActivity open(long postId, int rows) {
        signIn(1001);
        UserInfoCache.getInstance().loadUser(app).setYd_left(120);
        OnLineApplyActivity a = launch(OnLineApplyActivity.class,
                new Intent().putExtra("postId", postId).putExtra("name", "在线报名"));
        ListView form = (ListView) a.findViewById(R.id.lv_context);
        // An adapter count equal to rows marks the form as loaded. settle then lets the remaining
        // work run so the row views exist before a test reaches into them.
        idleUntil("the form", () -> form.getAdapter().getCount() == rows);
        settle();
        return a;
    }

    /**
     * getChildAt counts from the first visible row, so index i matches form position i only while
     * the list sits scrolled to the top, as it does in these short forms.
     */
    private static View row(Activity a, int i) {
        return ((ListView) a.findViewById(R.id.lv_context)).getChildAt(i);
    }

    /**
     * Scans the server's signups for user 1001 on postId. It returns null when there is none, and
     * the getString chained after it then throws NullPointerException.
     */
    private JSONObject signup(long postId) {
        for (Object o : server.state.getJSONArray("signups")) {
            JSONObject s = (JSONObject) o;
            if (s.getLongValue("userId") == 1001 && s.getLongValue("postId") == postId) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void aFilledFormSignsUp() {
        // Detail 50015 is a regType 3 field with the two comma-separated options 上午 and 下午. Adding
        // it grows post 5's form from four rows to five, which is why open waits for 5 here and
        // for 4 elsewhere.
        JSONObject time = JSON.parseObject("{detId:50015,regType:3,regFieldName:'时段',regFieldValue:'上午,下午'}");
        // Index 4 is the fifth entry of the posts array, which in the fixture is post 5.
        server.state.getJSONArray("posts").getJSONObject(4 /* post 5 */).getJSONObject("register").getJSONArray("details").add(time);
        OnLineApplyActivity a = open(5, 5);
        ((EditText) row(a, 0).findViewById(R.id.et_text_field_name)).setText("王女士");
        ((EditText) row(a, 1).findViewById(R.id.et_text_area_name)).setText("13800001001");
        ListView age = (ListView) row(a, 2).findViewById(R.id.lv_choice_box_single);
        // Position 1 is the second age option; the expected regValue shows it is stored as 1-3岁.
        age.performItemClick(age.getChildAt(1), 1, 1);
        ListView items = (ListView) row(a, 3).findViewById(R.id.lv_choice_box_multiply);
        ((CheckBox) items.getChildAt(0).findViewById(R.id.cb_item)).performClick();
        ListView times = (ListView) row(a, 4).findViewById(R.id.lv_choice_box_multiply);
        ((CheckBox) times.getChildAt(1).findViewById(R.id.cb_item)).performClick();

        a.findViewById(R.id.btn_apply).performClick();
        idleUntil("the sign-up", a::isFinishing);
        assertEquals(app.getString(R.string.have_to_sign_up), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Each answer is stored as {detId:value}, joined with commas. A multiple-choice value
        // keeps a comma after every chosen option, e.g. {50014:绘画,}, while text and single-choice
        // values have none.
        assertEquals("{50011:王女士},{50012:13800001001},{50013:1-3岁},{50014:绘画,},{50015:下午,}", signup(5).getString("regValue"));
    }

    @Test
    public void aMissingAnswerAsksFirst() {
        // Only the first of four fields is answered. Apply then asks first: cancel keeps the form
        // open, and a second apply followed by confirm submits it.
        OnLineApplyActivity a = open(5, 4);
        ((EditText) row(a, 0).findViewById(R.id.et_text_field_name)).setText("王女士");
        a.findViewById(R.id.btn_apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_dialog_cancel).performClick();
        a.findViewById(R.id.btn_apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_dialog_confirm).performClick();
        idleUntil("the sign-up", a::isFinishing);
        // Only the answered field is stored, and here it is followed by a trailing comma.
        assertEquals("{50011:王女士},", signup(5).getString("regValue"));
    }

    @Test
    public void aFormThatFailsToLoadStillAnswersAndACashFeeAsksForNoBeans() {
        signIn(1001);
        OnLineApplyActivity none = launch(OnLineApplyActivity.class, new Intent().putExtra("postId", 1L).putExtra("name", "在线报名"));
        // With no form to load, apply still shows the confirm dialog, and confirming it ends in
        // the registration_failed toast.
        settle(); // post 1 has no sign-up form
        none.findViewById(R.id.btn_apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_dialog_confirm).performClick();
        settle();
        assertEquals(app.getString(R.string.registration_failed), ShadowToast.getTextOfLatestToast());

        OnLineApplyActivity a = open(6, 2);
        // Post 6 carries a cash fee. With zero beans the toast is still please_pay, not a bean
        // hint, so the bean balance does not decide this case.
        UserInfoCache.getInstance().loadUser(app).setYd_left(0);
        a.findViewById(R.id.btn_apply).performClick();
        assertEquals(app.getString(R.string.please_pay), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFeeMustBePaidOnThePayPageFirst() {
        OnLineApplyActivity a = open(6, 2);
        Button pay = (Button) a.findViewById(R.id.btn_pay);
        // A fee post shows the pay layout with price 10.00 and the pay button reading not_paid. An
        // apply before paying is refused with please_pay.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_act_pay).getVisibility());
        assertEquals("10.00", ((TextView) a.findViewById(R.id.tv_act_price)).getText().toString());
        assertEquals(app.getString(R.string.not_paid), pay.getText().toString());
        ((EditText) row(a, 0).findViewById(R.id.et_text_field_name)).setText("王女士");
        ((EditText) row(a, 1).findViewById(R.id.et_text_area_name)).setText("13800001001");
        a.findViewById(R.id.btn_apply).performClick();
        assertEquals(app.getString(R.string.please_pay), ShadowToast.getTextOfLatestToast());

        pay.performClick();
        // The pay tap starts the pay page for a result. Its payUrl carries user 1001, apply id
        // 601, amount 10.0 and the random key that the server recorded as the first payment.
        Intent page = shadowOf(a).getNextStartedActivityForResult().intent;
        JSONObject payment = server.state.getJSONArray("payments").getJSONObject(0);
        assertEquals(server.url() + "pay/user_id/1001/apply_id/601/amount/10.0/random_key/" + payment.getString("key"),
                page.getStringExtra("payUrl"));
        // Marking the payment paid in server state is what the pay site does before the page
        // returns.
        payment.put("paid", true); // what the pay site does
        // The payByActivity request carried the same key as actValidateKey, which is how the
        // server ties the check to this payment.
        assertEquals(payment.getString("key"), lastParams("android/app/system_v2_2/payByActivity").getString("actValidateKey"));
        // Result code 1 from the pay page turns the button into charges_paid and makes it no
        // longer clickable.
        shadowOf(a).receiveResult(page, 1, null);
        assertEquals(app.getString(R.string.charges_paid), pay.getText().toString());
        assertTrue(!pay.isClickable());

        // Reopening generates a new key, yet the button shows the fee as paid, and the stored
        // sign-up records isPay "1".
        OnLineApplyActivity again = open(6, 2); // the form left and opened again: a new key, the fee still paid
        assertEquals(app.getString(R.string.charges_paid), ((Button) again.findViewById(R.id.btn_pay)).getText().toString());
        again.findViewById(R.id.btn_apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_dialog_confirm).performClick();
        idleUntil("the sign-up", again::isFinishing);
        assertEquals("1", signup(6).getString("isPay"));
    }

    @Test
    public void choicesStayWhenTheirViewsAreBoundAgain() {
        OnLineApplyActivity a = open(5, 4);
        ListView form = (ListView) a.findViewById(R.id.lv_context);
        ListView age = (ListView) row(a, 2).findViewById(R.id.lv_choice_box_single);
        age.performItemClick(age.getChildAt(1), 1, 1);
        ListView items = (ListView) row(a, 3).findViewById(R.id.lv_choice_box_multiply);
        ((CheckBox) items.getChildAt(1).findViewById(R.id.cb_item)).performClick();
        // Binds option 1 into option 0's recycled view, after option 1 has been checked, to see
        // whether a reused box carries a stale or lost state.
        items.getAdapter().getView(1, items.getChildAt(0), items); // the first option's box reused for the second
        // Rebinding rows 2 and 3 into their own views must keep both choices. The single-choice
        // list still holds position 1 afterwards.
        form.getAdapter().getView(2, row(a, 2), form); // both rows bound again, as on a layout pass
        form.getAdapter().getView(3, row(a, 3), form);
        assertEquals(1, age.getCheckedItemPosition());
        // A fresh view for option 2 is clicked as well, giving two checked options.
        items.getAdapter().getView(2, null, items).findViewById(R.id.cb_item).performClick();
        ((EditText) row(a, 0).findViewById(R.id.et_text_field_name)).setText("王女士");
        ((EditText) row(a, 1).findViewById(R.id.et_text_area_name)).setText("13800001001");

        a.findViewById(R.id.btn_apply).performClick();
        idleUntil("the sign-up", a::isFinishing);
        // The expected {50014:黏土,折纸,} lists options 1 and 2 exactly once each, so the rebinding
        // above neither dropped nor duplicated a choice.
        assertEquals("{50011:王女士},{50012:13800001001},{50013:1-3岁},{50014:黏土,折纸,}", signup(5).getString("regValue"));
    }
}
