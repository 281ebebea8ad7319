/*
 * Drives the report screen against the fake backend from BackendTest. The first test walks the
 * send checks in order: no reason, then text that is too long, then a valid report the server
 * stores, and last a second report of the same post that the server refuses. The second test makes
 * the token renewal fail and checks that nothing is stored.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.R;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.util.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reporting a post as the post menu opens it. */
public class ReportActivityTest extends BackendTest {

    /**
     * Every call starts a fresh screen aimed at the same user and post, so a second call reports
     * the same post again.
     */
    private ReportActivity open() {
        return launch(ReportActivity.class, new Intent()
                .putExtra("repObjectName", "乐乐爸爸")
                .putExtra("repObjectId", 1002)
                .putExtra("postId", 2L)
                .putExtra("commentId", 0)
                .putExtra("postType", 1));
    }

    @Test
    public void aReportNeedsAReasonAndShortTextAndIsSentOnce() {
        signIn(1001);
        ReportActivity report = open();
        report.findViewById(R.id.btn_send_report).performClick();
        // With no reason picked, the send stops at the reason check before the text is looked at.
        assertEquals(app.getString(R.string.report_type), ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.rb_spam).performClick();
        report.findViewById(R.id.rb_false).performClick();
        StringBuilder longText = new StringBuilder();
        // 201 characters are refused, so this send stops at the text check and the server records
        // nothing.
        for (int i = 0; i < 201; i++) {
            longText.append('字');
        }
        EditText text = (EditText) report.findViewById(R.id.et_report_content);
        text.setText(longText);
        report.findViewById(R.id.btn_send_report).performClick();
        assertEquals(app.getString(R.string.report_text), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state.getJSONArray("reports").size());

        // The spaces around the text are expected to be trimmed before sending, as the reportText
        // check below shows.
        text.setText("  广告太多  ");
        report.findViewById(R.id.btn_send_report).performClick();
        idleUntil("the report", report::isFinishing);
        assertEquals(app.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
        JSONObject sent = server.state.getJSONArray("reports").getJSONObject(0);
        // After both reason buttons were clicked, the type sent is 3; all values reach the server
        // as strings.
        assertEquals("3", sent.getString("reportType"));
        assertEquals("广告太多", sent.getString("reportText"));
        assertEquals("1002", sent.getString("repObjectId"));
        assertEquals("2", sent.getString("postId"));

        // The server answers that this post was already reported, so the screen stays open and the
        // stored count stays at 1.
        ReportActivity again = open();
        again.findViewById(R.id.rb_bawdry).performClick();
        again.findViewById(R.id.btn_send_report).performClick();
        idleUntil("the second reply", () -> app.getString(R.string.already_report).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(1, server.state.getJSONArray("reports").size());
    }

    @Test
    public void aReportWhoseTokenCannotBeRenewedShowsTheFailure() {
        signIn(1001);
        PrefUtils.put(app, "token", "tok-old");
        AppConstants.flavorBaseUrl = "http://127.0.0.1:1/"; // the renewal's host does not answer
        ReportActivity report = open();
        report.findViewById(R.id.rb_spam).performClick();
        report.findViewById(R.id.btn_send_report).performClick();
        idleUntil("the failure", () -> app.getString(R.string.report_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The failure must also dismiss the dialog shown while sending.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(report.isFinishing());
        assertEquals(0, server.state.getJSONArray("reports").size());
    }
}
