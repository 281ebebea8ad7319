/*
 * Robolectric tests for the order detail screen, which is opened with tid and states extras. The
 * open helper waits until tv_6 shows the tid, taken as the sign that the detail reply has been
 * applied. Tests then check the filled fields, the button label for each status, and which
 * activity the button starts. The last test covers two kinds of failure, which must leave the
 * screen empty and start nothing.
 */
package com.draravex.o2o.activitylicheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.account.ApiPaths;
import com.draravex.o2o.util.PrefsUtil;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job: the order detail fills the order's fields and labels its button by status. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends BackendTest {

	@Before
	public void setUp() throws Exception {
		MerchantConsole.loggedIn(app);
	}

	/**
	 * Builds the screen from an intent carrying the order id and status, then waits for tv_6 to
	 * equal the tid, so callers get a screen already filled from the server.
	 */
	private OrderDetailActivity open(String tid, String states) {
		Intent intent = new Intent(app, OrderDetailActivity.class)
				.putExtra("tid", tid).putExtra("states", states);
		final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		idleUntil("the reply", () -> tid.equals(text(detail, R.id.tv_6)));
		return detail;
	}

	/**
	 * Reads a TextView's current text as a String; package visible so other tests in this package
	 * can reuse it.
	 */
	static String text(OrderDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void fillsTheOrderAndLabelsTheButton() {
		OrderDetailActivity detail = open("2016060100002", "WAIT_SELLER_SEND_GOODS");
		assertEquals("订单详情", text(detail, R.id.tv_title));
		assertEquals("张先生", text(detail, R.id.tv_3));
		assertEquals("13900005002", text(detail, R.id.tv_4));
		assertEquals("深圳市福田区华强北2号", text(detail, R.id.tv_5));
		assertEquals("微信支付", text(detail, R.id.tv_11));
		assertEquals("WAIT_SELLER_SEND_GOODS", text(detail, R.id.tv_12));
		assertEquals("请尽快发货", text(detail, R.id.tv_13));
		// For WAIT_SELLER_SEND_GOODS the button reads 发货.
		assertEquals("发货", text(detail, R.id.btn_1));

		// Each status gets its own label: WAIT_BUYER_PAY, WAIT_BUYER_CONFIRM_GOODS and
		// TRADE_FINISHED each show a different text, and TRADE_CLOSED hides the button with GONE.
		assertEquals("取消订单", text(open("2016060100001", "WAIT_BUYER_PAY"), R.id.btn_1));
		assertEquals("查看物流", text(open("2016060100004", "WAIT_BUYER_CONFIRM_GOODS"), R.id.btn_1));
		assertEquals("查看评价", text(open("2016052000005", "TRADE_FINISHED"), R.id.btn_1));
		assertEquals(View.GONE, open("2016051500006", "TRADE_CLOSED").findViewById(R.id.btn_1).getVisibility());
	}

	@Test
	public void shipOpensExpressOrOwnCourierByDeliveryKind() {
		OrderDetailActivity express = open("2016060100002", "WAIT_SELLER_SEND_GOODS");
		((Button) express.findViewById(R.id.btn_1)).performClick();
		// The status is the same for both orders; the screen picks the shipping activity by the
		// order's delivery kind. Order 2016060100002 goes to SendgoodsActivity, 2016060100003 to
		// SendGoodsTwoActivity, and each passes its tid on.
		Intent next = shadowOf(express).getNextStartedActivity();
		assertEquals(SendgoodsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2016060100002", next.getStringExtra("tid"));

		OrderDetailActivity pickup = open("2016060100003", "WAIT_SELLER_SEND_GOODS");
		((Button) pickup.findViewById(R.id.btn_1)).performClick();
		next = shadowOf(pickup).getNextStartedActivity();
		assertEquals(SendGoodsTwoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2016060100003", next.getStringExtra("tid"));
	}

	@Test
	public void logisticsOpensTheLogisticsScreen() {
		OrderDetailActivity detail = open("2016060100004", "WAIT_BUYER_CONFIRM_GOODS");
		((Button) detail.findViewById(R.id.btn_1)).performClick();
		// For an order awaiting the buyer, the button starts the logistics screen.
		assertEquals(SearWuliuActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	/** A failed detail (an expired login; a server answering with no JSON) leaves the screen empty, and 发货 does nothing. */
	@Test
	public void aFailedDetailNeitherCrashesNorShips() {
		// First failure: the stored login carries tokens the server refuses.
		PrefsUtil.saveLoginInfo(app, "7200", "mtok-2001-old", "mref-2001-old", "1");
		shipTapAfterFailure();
		// Second failure: a valid login restored, but the base URL pointed at a path that yields
		// no JSON.
		MerchantConsole.loggedIn(app);
		ApiPaths.baseUrlOverride = server.url() + "gone/";
		shipTapAfterFailure();
	}

	private void shipTapAfterFailure() {
		// Records how many TEST log entries exist already, so the wait below only looks at entries
		// logged after this screen opens.
		int replies = ShadowLog.getLogsForTag("TEST").size();
		Intent intent = new Intent(app, OrderDetailActivity.class)
				.putExtra("tid", "2016060100002").putExtra("states", "WAIT_SELLER_SEND_GOODS");
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		// A failed reply fills no field that could be waited on, so the wait ends on a new log
		// entry starting with 订单详情.
		idleUntil("the reply", () -> ShadowLog.getLogsForTag("TEST").stream().skip(replies).anyMatch(l -> l.msg.startsWith("订单详情")));
		// tv_6 stays empty, showing that no order data was applied.
		assertEquals("", text(detail, R.id.tv_6));
		detail.findViewById(R.id.btn_1).performClick();
		// A null next started activity means the ship button started nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
