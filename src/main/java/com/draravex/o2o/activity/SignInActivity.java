/*
 * Shows the user's check-in record as a month calendar, starting with the current month. The left
 * and right arrows move displayYear and displayMonth and request that month, and the date label
 * jumps back to today's month. Each load builds a yyyyMM key and shows that month in the
 * CalendarView. It then fetches the signed dates through MemberCheckinRequest, refills signedDates
 * with them and refreshes the calendar and the count label.
 */
package com.draravex.o2o.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.api.MemberCheckinRequest;
import com.draravex.o2o.util.DateUtils;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.widget.CalendarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SignInActivity extends PostBaseActivity {

	@ViewInject(R.id.tv_date) private TextView dateView;
	@ViewInject(R.id.tv_sign_count) private TextView signCountView;
	@ViewInject(R.id.calender_sign_in) private CalendarView calendarView;
    @ViewInject(R.id.tv_title)public TextView titleView;
    private LayoutInflater layoutInflater;
    private boolean loadingFlag = false;
    /**
     * One list shared with the calendar view through setSignedDates; each response clears and
     * refills it before it is handed over again.
     */
    private List<Date> signedDates;
    @ViewInject(R.id.txt_current_date) private TextView currentDateView;
    /**
     * Set only here, to true, so the arrow handlers always run their navigation branch.
     */
    private boolean navigationEnabled=true;
    /**
     * Taken once when the activity is created; the right-arrow limit and the jump back in the date
     * label use it, not a fresh clock reading.
     */
    Calendar today = Calendar.getInstance();
    int displayYear = today.get(Calendar.YEAR);
    int displayMonth = today.get(Calendar.MONTH) + 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(
                R.layout.activity_sign_in, null);
        setContentView(view);
		ViewUtils.inject(this);
        titleView.setText(R.string.sign_in_record);

        initCalendar();
	}

	void initCalendar() {
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, -1);

		// Starts with an empty list and a count of 0 until the first response arrives.
		signedDates = new ArrayList<Date>();
		calendarView.setSignedDates(signedDates);

		dateView.setText(calendarView.getDate());
		signCountView.setText("" + signedDates.size());

        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // The header is written as year, 年, month, 月 with no zero padding, the same form the
        // arrows use.
        currentDateView.setText(year + "年" + month + "月");
        loadCurrentMonth();
	}
    
    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
    
    /**
     * Field initialisers run before onCreate, so pageName is set by the time onResume reports it,
     * even though it is declared below those methods.
     */
    private final String pageName = getClass().getSimpleName();

    private void loadMonth(String monthDate) {
        // The key gets "01" appended and is parsed as yyyyMMdd, so the calendar shows the month
        // starting from its first day before the request is sent.
        calendarView.showMonth(DateUtils.parseDate(monthDate + "01", "yyyyMMdd"));
        MemberCheckinRequest.loadMemberCheckin(SignInActivity.this, monthDate, new Callback<Result>() {

            @Override public void onResult(Result result) {
                if (result != null) {
                    List<String> dates = FastJsonUtils.parseArray(result.getData(), String.class);
                    signedDates.clear();
                    // Each string is parsed as yyyyMMdd. One that fails empties the dates gathered
                    // so far, while later valid ones are still added, so [valid, bad, valid] ends
                    // with one date. A null result also empties the list, and in every case the
                    // calendar and the count are refreshed.
                    for (int i = 0; i < dates.size(); i++) {
                        Date signedDate=DateUtils.parseDate(dates.get(i).toString(), "yyyyMMdd");
                        if (signedDate!=null) {
                            signedDates.add(signedDate);
                        }else{
                            signedDates.clear();
                        }
                        
                    }

                } else {
                    signedDates.clear();
                }
                calendarView.setSignedDates(signedDates);
                signCountView.setText("" + signedDates.size());
            }
        });
    }
    @OnClick({2131427571, 2131427425, 2131427578, 2131427579, 2131427580, 2131427574})
    private void handleClick(View view) {
        String currentDate;
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            // Reloads the current month and moves displayYear and displayMonth back to it, so the
            // arrows continue from the month shown.
            case R.id.tv_date:
                currentDateView.setText(calendarView.getDate());
                displayYear = today.get(Calendar.YEAR);
                displayMonth = today.get(Calendar.MONTH) + 1;
                loadCurrentMonth();
            	break;
            case R.id.img_left: // 上个月
                if (navigationEnabled) {
                    // Going back from month 1 wraps to month 12 of the year before; the key is
                    // zero-padded, so month 3 of year Y gives "Y03".
                    displayMonth--;
                    if (displayMonth < 1) {
                        displayMonth = 12;
                        displayYear--;
                    }
                    currentDateView.setText(displayYear + "年" + displayMonth + "月");

                    // load data
                    currentDate = String.valueOf(displayYear);
                    if (displayMonth < 10) {
                        currentDate += "0" + displayMonth;
                    } else {
                        currentDate += displayMonth;
                    }
                    loadMonth(currentDate);
                }
                break;
            case R.id.img_right: // 下个月
                if (navigationEnabled) {
                    // The right arrow does nothing when displayYear is at least today's year and
                    // the 1-based displayMonth is greater than the 0-based current month. In month
                    // 5, where Calendar.MONTH is 4, showing month 5 blocks it, while showing month
                    // 4 advances to 5.
                    if (displayYear > today.get(Calendar.YEAR) - 1
                            && displayMonth > today.get(Calendar.MONTH)) {
                        
                    } else {
                        // Going forward past 12 wraps to month 1 of the next year and builds the
                        // same zero-padded yyyyMM key as the left arrow.
                        displayMonth++;
                        if (displayMonth > 12) {
                            displayMonth = 1;
                            displayYear++;
                        }
                        currentDateView.setText(displayYear + "年" + displayMonth + "月");

                        // load data
                        currentDate = String.valueOf(displayYear);
                        if (displayMonth < 10) {
                            currentDate += "0" + displayMonth;
                        } else {
                            currentDate += displayMonth;
                        }
                        loadMonth(currentDate);
                    }

                }
                break;
        }

    }
    
	/**
	 * Reads the clock afresh instead of using today. Calendar.MONTH is 0-based, hence the
	 * increment, and months below 10 get a leading zero so the key is always six digits: month
	 * index 2 becomes "03".
	 */
	void loadCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        month++;
        String monthDate = String.valueOf(year);
        if (month < 10) {
            monthDate += "0" + month;
        } else {
            monthDate += month;
        }
		loadMonth(monthDate);
	}
	
}
