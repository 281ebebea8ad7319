/*
 * Checks the sign-in calendar screen against user 1001's seeded check-ins. seedDays and month
 * describe what a month should look like from the seed and the clock. grid reads the same facts
 * back from what CalendarView draws on a recording canvas, and label builds the month heading. The
 * test steps back and forward through the months, across a year boundary too, comparing the grid,
 * the count, the heading and the month sent to the backend.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.widget.CalendarView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class SignInActivityTest extends BackendTest {
    private static final String PATH = "android/data/post_v2_2/getMemberCheckin";

    /** The days of the month monthsBack before now that hold one of the seed's check-ins of user 1001 (1, 2, 3 and 35 days ago). */
    private static List<String> seedDays(int monthsBack) {
        // Both formats use GMT+08:00, so a check-in counts for the month it falls in at that
        // offset.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMM");
        SimpleDateFormat dayOfMonth = new SimpleDateFormat("d");
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        dayOfMonth.setTimeZone(f.getTimeZone());
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -monthsBack);
        List<String> days = new ArrayList<String>();
        // Going from 35 days ago to 1 day ago lists the matching days oldest first; on the 2nd of
        // a month, month 0 gives [1] and month 1 holds the days from 3 and 2 days back.
        for (int ago : new int[] {35, 3, 2, 1}) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, -ago);
            if (f.format(day.getTime()).equals(f.format(month.getTime()))) {
                days.add(dayOfMonth.format(day.getTime()));
            }
        }
        return days;
    }

    /** The month monthsBack before now as the grid should draw it: its day count, the column of its 1st, its marked days. */
    private static String month(int monthsBack) {
        Calendar first = Calendar.getInstance();
        // Moving to the 1st before stepping back keeps the result on the first day of the target
        // month; DAY_OF_WEEK - 1 then puts Sunday in column 0.
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.add(Calendar.MONTH, -monthsBack);
        return first.getActualMaximum(Calendar.DAY_OF_MONTH) + " days from column "
                + (first.get(Calendar.DAY_OF_WEEK) - 1) + ", marked " + seedDays(monthsBack);
    }

    /** What the calendar draws, in the same words. */
    private static String grid(CalendarView calendar) {
        // Draws the view onto a bitmap canvas whose shadow records each text and circle drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888));
        calendar.draw(canvas);
        ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) Shadow.extract(canvas);
        // One of seven equal columns: with a width of 700 a cell is 100, so a day drawn at x 250
        // falls in column 2.
        float cell = calendar.getWidth() / 7f;
        List<String> marked = new ArrayList<String>();
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            // Day numbers are taken from the eighth drawn text on; a day is marked when a circle
            // is centred on its x and lies within half a cell of its y.
            for (int t = 7; t < drawn.getTextHistoryCount(); t++) {
                ShadowLegacyCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(t);
                if (text.x == drawn.getDrawnCircle(i).centerX && Math.abs(text.y - drawn.getDrawnCircle(i).centerY) < cell / 2) {
                    marked.add(text.text);
                }
            }
        }
        // The day count is the number of texts after the first seven, and the column comes from
        // the x of the first day.
        return (drawn.getTextHistoryCount() - 7) + " days from column " + (int) (drawn.getDrawnTextEvent(7).x / cell)
                + ", marked " + marked;
    }

    private static String label(int monthsBack) {
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -monthsBack);
        // Calendar months start at 0, so 1 is added; March gives 3 before 月.
        return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
    }

    @Test
    public void showsTheMonthsCheckInsAndStepsNoFurtherThanThisMonth() {
        signIn(1001);
        SignInActivity a = launch(SignInActivity.class, new Intent());
        TextView count = (TextView) a.findViewById(R.id.tv_sign_count);
        TextView month = (TextView) a.findViewById(R.id.txt_current_date);
        CalendarView calendar = (CalendarView) a.findViewById(R.id.calender_sign_in);
        settle();
        assertEquals(month(0), grid(calendar));
        assertEquals(String.valueOf(seedDays(0).size()), count.getText().toString());
        assertEquals(label(0), month.getText().toString());

        a.findViewById(R.id.img_left).performClick();
        settle();
        assertEquals(label(1), month.getText().toString());
        assertEquals(String.valueOf(seedDays(1).size()), count.getText().toString());
        assertEquals(month(1), grid(calendar));
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // Stepping back asks the backend for the previous month, formatted as yyyyMM.
        assertEquals(new SimpleDateFormat("yyyyMM").format(last.getTime()), lastParams(PATH).getString("monthDate"));

        a.findViewById(R.id.img_right).performClick();
        settle();
        assertEquals(label(0), month.getText().toString());
        // At the current month a further right tap must neither move the heading nor send a
        // request.
        int requests = server.requests.size();
        a.findViewById(R.id.img_right).performClick();
        settle();
        assertEquals(label(0), month.getText().toString());
        assertEquals(requests, server.requests.size());
        assertEquals(month(0), grid(calendar));

        // Twelve months back crosses a new year; a tap on the date comes back to this month.
        for (int i = 0; i < 12; i++) {
            a.findViewById(R.id.img_left).performClick();
            settle();
        }
        assertEquals(label(12), month.getText().toString());
        assertEquals(month(12), grid(calendar));
        // A tap on the date returns to the current month from any distance back.
        a.findViewById(R.id.tv_date).performClick();
        settle();
        assertEquals(label(0), month.getText().toString());
        assertEquals(month(0), grid(calendar));

        a.findViewById(R.id.bt_back).performClick();
        assertTrue(a.isFinishing());
    }
}
