/*
 * Converts between date text, Date objects and millisecond counts, and renders time spans as short
 * Chinese labels. The parsers pick a pattern from the text itself: a "T" means the ISO date-time
 * form, "+08:00" the ISO date form, ":" the minute form, and otherwise a plain date, so the format
 * arguments they take are ignored. Parse failures are printed and turned into 0 in parseDateTime
 * or null in parseDate rather than thrown. Every call builds its own SimpleDateFormat, so no
 * formatter is shared between calls or threads.
 */
package com.draravex.o2o.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间/日期工具类.
 *
 */
public class DateUtils {

    /**
     * Plain day pattern. parseDateTime falls back to it when the text holds none of "T", "+08:00"
     * or ":".
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    //   服务器时间格式
    public static final String ISO_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss+08:00";
    /**
     * The +08:00 here, as in ISO_DATETIME_FORMAT, is made of non-letter characters that
     * SimpleDateFormat matches as literal text, not as a zone, so the device's default time zone
     * decides the instant.
     */
    public static final String ISO_DATE_FORMAT = "yyyy-MM-dd+08:00";

    /**
     * Date plus hour and minute, chosen when the text holds ':' but neither "T" nor "+08:00".
     */
    public static final String MINUTE_FORMAT = "yyyy-MM-dd HH:mm";

    public static Date currentDate() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * 将时间格式的字符串转化为毫秒数，格式按字符串内容自动判断
     *
     * @param strtime 时间字符串
     * @param dateFormet 未使用
     * @return 毫秒数，解析失败返回0
     */
    public static long parseDateTime(String strtime, String dateFormet) {
        // strtime must not be null: contains would throw a NullPointerException, which the
        // ParseException catch does not handle.
        SimpleDateFormat formatter = null;
        Date date =null;
        long time = 0;
        try {
            // Order matters here. ISO date-time strings also contain ':' and "+08:00", and ISO date
            // strings contain ':' inside "+08:00", so the plainer formats must be tried last.
            if (strtime.contains("T")) {
                formatter = new SimpleDateFormat(ISO_DATETIME_FORMAT);
                date = formatter.parse(strtime);
                time = date.getTime();
            }

            else if(strtime.contains("+08:00")){
                formatter = new SimpleDateFormat(ISO_DATE_FORMAT);
                date = formatter.parse(strtime);
                time = date.getTime();
            }

            else if(strtime.contains(":")) {
                formatter = new SimpleDateFormat(MINUTE_FORMAT);
                date = formatter.parse(strtime);
                time = date.getTime();
            }

            else  {
                formatter = new SimpleDateFormat(DATE_FORMAT);
                date = formatter.parse(strtime);
                time = date.getTime();
            }

        } catch (ParseException e) {
            // A failure leaves time at 0, so callers cannot tell unreadable text from the epoch
            // instant itself.
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Boxes the millisecond value; a null date throws.
     */
    public static Long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * Formats in the device's default time zone and locale.
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    /**
     * The long goes to DateFormat.format(Object), which accepts a Number as epoch milliseconds.
     */
    public static String formatMillis(long date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    /**
     * Makes the same text-driven choice as parseDateTime, with one more case: text with no '-' is
     * read as compact yyyyMMdd. It returns null instead of throwing when the chosen pattern does
     * not fit.
     */
    public static Date parseDate(String string, String format) {
        SimpleDateFormat formatter = null;
        Date date = null;
        try {
            if(string.contains("T")){
                formatter = new SimpleDateFormat(ISO_DATETIME_FORMAT);
                date = formatter.parse(string);
            }
            else if(string.contains("+08:00")){
                formatter = new SimpleDateFormat(ISO_DATE_FORMAT);
                date = formatter.parse(string);
            }
            else if(string.contains(":")){
                formatter = new SimpleDateFormat(MINUTE_FORMAT);
                date = formatter.parse(string);
            }
            else if(string.contains("-")){
                formatter = new SimpleDateFormat(DATE_FORMAT);
                date = formatter.parse(string);
            }
            else {
                formatter = new SimpleDateFormat("yyyyMMdd");
                date = formatter.parse(string);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Reads the text as epoch milliseconds. Non-numeric text throws NumberFormatException, not the
     * declared ParseException.
     */
    public static Date parseMillis(String string) throws ParseException {
        return new Date(Long.parseLong(string));
    }

    /**
     * 获取当前时间
     */
    public static Date currentDate(Context context) {
        // The context is not used; the result matches currentDate().
        return new Date(System.currentTimeMillis());
    }

    /**
     * 格式化相对时间(多少分钟前)
     *
     * @param millSeconds 距当前时间的毫秒数
     * @param date 超过三天时按日期显示的时间
     */
    public static String formatRelativeTime(long millSeconds, long date) {
        // Seconds are truncated, and the buckets are tested from the smallest up. For example,
        // 7,200,000 ms gives 7200 s, which is past 3600 and under a day, so 7200 / 3600 = 2 and
        // the text is 2小时前.
        long seconds = millSeconds / 1000;
        String string;
        // Anything under five minutes reads as 刚刚, including negative spans.
        if (seconds < 5 * 60) {
            string = "刚刚";
        } else if (seconds < 60 * 60) {
            int minutes = (int) (seconds / 60);
            string = minutes + "分钟前";
        } else if (seconds < 24 * 60 * 60) {
            int hours = (int) (seconds / (60 * 60));
            string = hours + "小时前";
        } else if (seconds < 24 * 60 * 60 * 3) {
            int days = (int) (seconds / (60 * 60 * 24));
            string = days + "天前";
        } else {
            // From three days on, shows the given date rather than a count.
            string = formatMillis(date,"yyyy-MM-dd");
        }
        return string;
    }


    /**
     * 剩余（结束）时间(只格式化出“小时”和“天”)
     *
     * @param millSeconds 相对当前时间的毫秒数 小于0表示已结束
     */
    public static String formatRemainingTime(long millSeconds) {
        String string;
        // Only a negative span counts as ended. Zero still gives 0小时.
        if (millSeconds < 0) {
            string = "已结束";
        } else {
            long seconds = millSeconds / 1000;
            // Under a day only whole hours show, so 59 minutes gives 0小时. From a day on only whole
            // days show, so 129,600 s gives 1天.
            if (seconds < 24 * 60 * 60) {
                int hours = (int) (seconds / (60 * 60));
                string = hours + "小时";
            } else {
                int days = (int) (seconds / (60 * 60 * 24));
                string = days + "天";
            }
        }
        return string;
    }


    /**
     * Measures from now to the end time written in s and renders the gap as a countdown label, or
     * "" when the end has passed or cannot be read.
     */
    public static String formatCountdown(String s){

        Calendar endCalendar=Calendar.getInstance();
        Calendar nowcalendar=Calendar.getInstance();
        Date date = null;
        SimpleDateFormat  dateFormat = null;
        // Text with "T" is tried as the date-time form, and everything else first as the ISO date
        // form.
        if(s.contains("T")){
            dateFormat = new SimpleDateFormat(ISO_DATETIME_FORMAT);
        }
        else {
            dateFormat = new SimpleDateFormat(ISO_DATE_FORMAT);
        }

        try {
            date = dateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            // Other forms (a plain date, a minute time) are read as parseDate reads them, the way
            // the callers read the same end date; unreadable text gives "".
            date = parseDate(s, null);
            if (date == null) {
                return "";
            }
        }
        endCalendar.setTime(date);

        // Millisecond values are held as doubles so that the divisions below keep their fractions.
        double nowMillis = nowcalendar.getTimeInMillis();
        double endMillis = endCalendar.getTimeInMillis();
        double diff = endMillis - nowMillis;
        double diffSeconds = diff / 1000;
        double diffMinutes = diff / (60 * 1000);
        double diffHours = diff / (60 * 60 * 1000);
        double diffDays = diff / (24 * 60 * 60 * 1000);
        // Any positive diff makes diffDays positive, so a future end always shows as whole days
        // rounded up. For example, 90 minutes is 5,400,000 / 86,400,000 = 0.0625 days, which gives
        // 1天. A past or present end gives "".
        return  diffDays>0 ? (int) Math.ceil(diffDays) + "天" :
                diffHours > 0 ? diffHours + "小时" :
                        diffMinutes  > 0 ? diffMinutes  + "分钟" :
                                diffSeconds > 0 ? diffSeconds + "秒" : "";
    }

}
