/*
 * Checks DateUtils against fixed expectations: parsing each of the date and date-time shapes the
 * tests feed it, countdown text for a date three days ahead, and relative-time labels at the edges
 * between their units.
 */
package com.draravex.o2o.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private static long at(int y, int mo, int d, int h, int mi, int s) {
        // Calendar months count from 0, so mo - 1 lets each call write May as 5; the result is a
        // wall-clock time in the JVM's default time zone.
        return new GregorianCalendar(y, mo - 1, d, h, mi, s).getTimeInMillis();
    }

    @Test
    public void parsesEveryServerFormat() {
        // The expected values carry no offset of their own, so each "+08:00" input must come out
        // as the same wall clock in the default zone.
        assertEquals(at(2016, 5, 1, 12, 8, 0), DateUtils.parseDateTime("2016-05-01T12:08:00+08:00", null));
        assertEquals(at(2016, 5, 1, 0, 0, 0), DateUtils.parseDateTime("2016-05-01+08:00", null));
        // Minute times whose clock reads 08:00 are not taken for the "+08:00" date format.
        assertEquals(at(2016, 5, 1, 8, 0, 0), DateUtils.parseDateTime("2016-05-01 08:00", null));
        assertEquals(at(2016, 5, 1, 12, 8, 0), DateUtils.parseDate("2016-05-01 12:08:00", null).getTime());
        assertEquals(at(2016, 5, 1, 0, 0, 0), DateUtils.parseDateTime("2016-05-01", null));
        assertEquals(at(2016, 5, 1, 0, 0, 0), DateUtils.parseDate("20160501", null).getTime());
    }

    @Test
    public void countsDownToAPlainDateToo() {
        Calendar in3Days = Calendar.getInstance();
        in3Days.add(Calendar.DAY_OF_MONTH, 3);
        String day = DateUtils.formatMillis(in3Days.getTimeInMillis(), "yyyy-MM-dd");
        // The date keeps only the day of now plus three days, so the gap from now to that midnight
        // is a little under three days and must still read as three.
        assertEquals("3天", DateUtils.formatCountdown(day + "T00:00:00+08:00"));
        assertEquals("3天", DateUtils.formatCountdown(day));
        assertEquals("", DateUtils.formatCountdown("soon"));
    }

    @Test
    public void formatsRelativeTime() {
        long date = at(2016, 5, 1, 9, 30, 0);
        // 299 s is one second short of five minutes and still counts as "刚刚", while 300 s gives
        // the first minute label.
        assertEquals("刚刚", DateUtils.formatRelativeTime(299 * 1000L, date));
        assertEquals("5分钟前", DateUtils.formatRelativeTime(300 * 1000L, date));
        // 2 h 59 s is 7,259,000 ms and still shows 2 hours, so hours are cut down, not rounded; at
        // 3 days the relative form gives way to the plain date.
        assertEquals("2小时前", DateUtils.formatRelativeTime(2 * 3600 * 1000L + 59000L, date));
        assertEquals("2天前", DateUtils.formatRelativeTime(2 * 86400 * 1000L, date));
        assertEquals("2016-05-01", DateUtils.formatRelativeTime(3 * 86400 * 1000L, date));
    }
}
