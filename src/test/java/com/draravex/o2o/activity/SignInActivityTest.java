package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class SignInActivityTest extends BackendTest {
    private static final String PATH = "android/data/post_v2_2/getMemberCheckin";

    /** How many of the seed's check-ins of user 1001 (1, 2, 3 and 35 days ago) fall in the month monthsBack before now. */
    private static int seedDays(int monthsBack) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMM");
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -monthsBack);
        int n = 0;
        for (int ago : new int[] {1, 2, 3, 35}) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, -ago);
            n += f.format(day.getTime()).equals(f.format(month.getTime())) ? 1 : 0;
        }
        return n;
    }

    private static String label(int monthsBack) {
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -monthsBack);
        return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
    }

    @Test
    public void showsTheMonthsCheckInsAndStepsNoFurtherThanThisMonth() {
        signIn(1001);
        SignInActivity a = launch(SignInActivity.class, new Intent());
        TextView count = (TextView) a.findViewById(R.id.tv_sign_count);
        TextView month = (TextView) a.findViewById(R.id.txt_current_date);
        settle();
        assertEquals(String.valueOf(seedDays(0)), count.getText().toString());
        assertEquals(label(0), month.getText().toString());

        a.findViewById(R.id.img_left).performClick();
        settle();
        assertEquals(label(1), month.getText().toString());
        assertEquals(String.valueOf(seedDays(1)), count.getText().toString());
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyyMM").format(last.getTime()), lastParams(PATH).getString("monthDate"));

        a.findViewById(R.id.img_right).performClick();
        settle();
        assertEquals(label(0), month.getText().toString());
        int requests = server.requests.size();
        a.findViewById(R.id.img_right).performClick();
        settle();
        assertEquals(label(0), month.getText().toString());
        assertEquals(requests, server.requests.size());

        a.findViewById(R.id.bt_back).performClick();
        assertTrue(a.isFinishing());
    }
}
