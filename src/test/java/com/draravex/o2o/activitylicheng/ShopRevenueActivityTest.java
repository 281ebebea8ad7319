/*
 * Robolectric tests that the revenue menu and the withdraw screens each start the expected
 * activity from their controls. The helper next clicks a view and returns the class name of the
 * activity that click started. No login is set up and no server reply is checked.
 */
package com.draravex.o2o.activitylicheng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: the revenue menu and the withdraw screens behind it. */
@RunWith(RobolectricTestRunner.class)
public class ShopRevenueActivityTest extends BackendTest {

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees only what its own
	 * click started; if the click started nothing, it returns null and the chained call throws.
	 */
	private static String next(Activity from, int id) {
		from.findViewById(id).performClick();
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void revenueOpensItsScreens() {
		// One revenue screen serves all five clicks, since each started intent is taken off in
		// turn.
		ShopRevenueActivity revenue = Robolectric.buildActivity(ShopRevenueActivity.class).setup().get();
		assertEquals(WithdrawActivity.class.getName(), next(revenue, R.id.ll_tixian));
		assertEquals(TixianzhongActivity.class.getName(), next(revenue, R.id.ll_tixianzhong));
		assertEquals(DaijiesuanActivity.class.getName(), next(revenue, R.id.ll_daijiesuan));
		assertEquals(ShouzhiDetailActivity.class.getName(), next(revenue, R.id.ll_mingxi));
		assertEquals(ZitiHexiaoActivity.class.getName(), next(revenue, R.id.ll_hexiao));
	}

	@Test
	public void withdrawOpensDatesThenRecords() {
		WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
		assertEquals("提现", ((TextView) withdraw.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(TixianDateActivity.class.getName(), next(withdraw, R.id.tv_jilu));
		// The date screen is built directly, not from the intent captured on the line above.
		TixianDateActivity dates = Robolectric.buildActivity(TixianDateActivity.class).setup().get();
		assertEquals(TixianRecordActivity.class.getName(), next(dates, R.id.btn_search));
	}
}
