/*
 * Custom view that draws a month grid: a row of weekday headings starting on Sunday, then the
 * month's days. A filled circle sits behind each day found in the signed-in date list. month holds
 * the first day of the shown month. onMeasure and onDraw both derive the offset and the day count
 * from it, so showMonth re-lays-out and redraws. Cells are square, one seventh of the width.
 */
package com.draravex.o2o.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.draravex.o2o.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 签到日历：显示某月（起初为当月）的日期格子，已签到的日子画上圆点底色
 */
public class CalendarView extends View {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 显示的月份 */
	private final Calendar month = Calendar.getInstance();

	private List<Date> signedDates = new ArrayList<Date>();

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pinning the day to 1 makes DAY_OF_WEEK the weekday on which the month starts.
		month.set(Calendar.DAY_OF_MONTH, 1);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 14sp is converted with scaledDensity, so the text follows the user's font size setting.
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		signPaint.setColor(getResources().getColor(R.color.calendar_signed_color));
	}

	/** 显示 date 所在的月份 */
	public void showMonth(Date date) {
		month.setTime(date);
		month.set(Calendar.DAY_OF_MONTH, 1);
		requestLayout();
		invalidate();
	}

	/** 设置已签到的日期，只画出属于显示月份的 */
	public void setSignedDates(List<Date> dates) {
		// The given list is kept as is, so later changes to it show on the next redraw.
		signedDates = dates == null ? new ArrayList<Date>() : dates;
		invalidate();
	}

	/** 今天所在的年月，如 2016年5月 */
	public String getDate() {
		Calendar today = Calendar.getInstance();
		// Uses today's date, not the displayed month. Calendar.MONTH counts from 0, hence the +1.
		return today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月";
	}

	private int rowCount() {
		// DAY_OF_WEEK gives Sunday as 1, so subtracting 1 gives day 1's column in the Sunday-first
		// grid.
		int offset = month.get(Calendar.DAY_OF_WEEK) - 1;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		// One header row plus the weeks, rounded up: a month starting on Wednesday (offset 3) with
		// 31 days gives 1 + 40/7 = 6 rows.
		return 1 + (offset + days + 6) / 7;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = width / 7;
		// The measured height ignores heightMeasureSpec and is the cell size times the row count.
		setMeasuredDimension(width, cell * rowCount());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / 7f;
		// Subtracting half of ascent plus descent centres the text vertically in a cell.
		float baseline = cell / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
		textPaint.setColor(getResources().getColor(R.color.calendar_week_color));
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cell * i + cell / 2, baseline, textPaint);
		}
		int offset = month.get(Calendar.DAY_OF_WEEK) - 1;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar day = Calendar.getInstance();
		for (int d = 1; d <= days; d++) {
			// index counts cells from the first grid cell. With offset 3, day 10 lands at index
			// 12, which is column 5 of the third row, counting the header row.
			int index = offset + d - 1;
			float cx = cell * (index % 7) + cell / 2;
			float top = cell * (1 + index / 7);
			boolean signed = isSigned(d, day);
			if (signed) {
				// The radius is 0.4 of a cell, which leaves a gap between neighbouring circles.
				canvas.drawCircle(cx, top + cell / 2, cell * 0.4f, signPaint);
			}
			textPaint.setColor(getResources().getColor(signed ? R.color.calendar_signed_text_color
					: R.color.calendar_day_color));
			canvas.drawText(String.valueOf(d), cx, top + baseline, textPaint);
		}
	}

	/**
	 * day is one Calendar reused across calls. Each call scans the whole list and compares year,
	 * month and day of month against month.
	 */
	private boolean isSigned(int dayOfMonth, Calendar day) {
		for (Date date : signedDates) {
			day.setTime(date);
			if (day.get(Calendar.YEAR) == month.get(Calendar.YEAR)
					&& day.get(Calendar.MONTH) == month.get(Calendar.MONTH)
					&& day.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
				return true;
			}
		}
		return false;
	}
}
