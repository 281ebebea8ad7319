/*
 * Robolectric tests for the order tab inside HomeActivity. setUp logs in, switches to the tab and
 * waits for the list to fill, so every test starts from the loaded seven-row list. Rows are built
 * through the adapter by row(), which works for rows that are off screen too. The tests cover row
 * fields and buttons, a reload after leaving the tab and returning, a failed reload that keeps the
 * old rows, and the activities a row and its button start.
 */
package com.draravex.o2o.activitylicheng;

import static com.draravex.o2o.activitylicheng.MerchantConsole.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.account.ApiPaths;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: the order tab lists the shop's orders; a row opens the order's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest extends BackendTest {

	/**
	 * home and orders are set up afresh in setUp for each test and shared with that test's body.
	 */
	private HomeActivity home;
	private ListView orders;

	@Before
	public void setUp() throws Exception {
		MerchantConsole.loggedIn(app);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rl_order).performClick();
		// Runs the queued fragment change so lv_order exists before it is looked up.
		home.getSupportFragmentManager().executePendingTransactions();
		orders = (ListView) home.findViewById(R.id.lv_order);
		// Waits until the first reply has put at least one row in the adapter.
		idleUntil("the reply", () -> orders.getAdapter().getCount() > 0);
	}

	/**
	 * Passing a null convertView makes the adapter build a new row from its current data on each
	 * call.
	 */
	private View row(int i) {
		return orders.getAdapter().getView(i, null, orders);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheShopsOrders() {
		// Seven rows; the trailing comment notes that orders from other shops are left out.
		assertEquals(7, orders.getAdapter().getCount()); // shop 2001's orders only
		View row = row(1);
		assertEquals("2016060100002", text(row, R.id.tv_order_number));
		assertEquals("普通", text(row, R.id.tv_order_tihuo));
		assertEquals("待发货", text(row, R.id.tv_order_state));
		assertEquals("发货", text(row, R.id.tv_order_button1));
		assertEquals("共2件产品", text(row, R.id.tv_order_size));
		// The money text puts the freight in brackets after the total.
		assertEquals("¥89.80(含运费¥10.00)", text(row, R.id.tv_order_money));
		ListView goods = (ListView) row.findViewById(R.id.lv_goods);
		View good = goods.getAdapter().getView(0, null, goods);
		assertEquals("婴儿湿巾", text(good, R.id.tv_good_name));
		assertEquals("80抽x6包", text(good, R.id.tv_good_guige));
		assertEquals("X2", text(good, R.id.tv_size));
		// Waits until this row's goods image has been requested from the server.
		idleUntil("the reply", () -> calls(server, "img/g3002.png") > 0);
		assertEquals("自提", text(row(2), R.id.tv_order_tihuo));
		assertEquals("待付款", text(row(0), R.id.tv_order_state));
		assertEquals("查看物流", text(row(3), R.id.tv_order_button1));
		assertEquals("已完成", text(row(4), R.id.tv_order_state));
		// Row 5 hides its button with GONE.
		assertEquals(View.GONE, row(5).findViewById(R.id.tv_order_button1).getVisibility());
	}

	@Test
	public void reloadsWhenShownAgain() {
		// Counts list requests first, so the wait can tell a new request from the one made in
		// setUp.
		int before = calls(server, "api/mapp/get/order/list");
		// The refund of the closed order (row 5, its button hidden) is withdrawn: it awaits shipping again.
		server.state.getJSONObject("merchant").getJSONArray("orders").getJSONObject(5).put("status", "WAIT_SELLER_SEND_GOODS");
		// Switching to the mine tab and back to orders is what makes the tab fetch again.
		home.findViewById(R.id.rl_mine).performClick();
		home.findViewById(R.id.rl_order).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		// Uses getChildAt(5), the row the list actually shows, because row(5) would build a new
		// view from whatever data the adapter holds, showing nothing about what is on screen.
		idleUntil("the reply", () -> calls(server, "api/mapp/get/order/list") > before && "待发货".equals(text(orders.getChildAt(5), R.id.tv_order_state)));
		assertTrue(orders.getChildAt(5).findViewById(R.id.tv_order_button1).isShown());
	}

	@Test
	public void aFailedReloadSaysSoAndKeepsTheList() {
		ApiPaths.baseUrlOverride = server.url() + "gone/"; // the server answers with no JSON
		home.findViewById(R.id.rl_mine).performClick();
		home.findViewById(R.id.rl_order).performClick();
		// A reply without JSON toasts 请求错误.
		MerchantConsole.toasted("请求错误");
		// The count is still seven, so the failed reload leaves the adapter's earlier rows in
		// place.
		assertEquals(7, orders.getAdapter().getCount());
	}

	@Test
	public void aRowOpensTheOrderDetail() {
		// Clicking row 1 as an item passes both its tid and its status to the detail screen.
		orders.performItemClick(row(1), 1, 1);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2016060100002", intent.getStringExtra("tid"));
		assertEquals("WAIT_SELLER_SEND_GOODS", intent.getStringExtra("states"));
	}

	@Test
	public void theRowShipButtonOpensShippingForThatOrder() {
		((Button) row(1).findViewById(R.id.tv_order_button1)).performClick();
		// The row's own button, not the item click, starts shipping for that row's tid.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SendgoodsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2016060100002", intent.getStringExtra("tid"));
	}

	@Test
	public void theRowLogisticsButtonOpensLogistics() {
		((Button) row(3).findViewById(R.id.tv_order_button1)).performClick();
		// Row 3's button, labelled 查看物流 above, starts the logistics screen.
		assertEquals(SearWuliuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

}
