/*
 * Robolectric tests for shipping by express. The open helper builds the screen for a tid and waits
 * for its godelivery request; pickCarrier opens the carrier popup and selects a row by name. The
 * tests cover a full commit that stores carrier code and tracking number on the server, a missing
 * tracking number that sends nothing, and a refused shipment that toasts a failure and keeps the
 * screen open.
 */
package com.draravex.o2o.activitylicheng;

import static com.draravex.o2o.activitylicheng.MerchantConsole.calls;
import static com.draravex.o2o.activitylicheng.MerchantConsole.order;
import static com.draravex.o2o.activitylicheng.MerchantConsole.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: ship an order by express: carrier and tracking number. */
@RunWith(RobolectricTestRunner.class)
public class SendgoodsActivityTest extends BackendTest {

	@Before
	public void setUp() throws Exception {
		MerchantConsole.loggedIn(app);
	}

	/**
	 * Opens the screen for one order and waits until it has sent its godelivery request.
	 */
	private SendgoodsActivity open(String tid) {
		Intent intent = new Intent(app, SendgoodsActivity.class).putExtra("tid", tid);
		SendgoodsActivity ship = Robolectric.buildActivity(SendgoodsActivity.class, intent).setup().get();
		idleUntil("the reply", () -> calls(server, "api/mapp/get/order/godelivery") > 0);
		return ship;
	}

	/** Opens the carrier popup (once the carriers have loaded) and picks one. */
	private void pickCarrier(SendgoodsActivity ship, String name) {
		// A one-element array lets the lambda hand the popup out, since a lambda may only capture
		// effectively final locals.
		final PopupWindow[] popup = new PopupWindow[1];
		// Clicks inside the condition so each check retries: a click before the carrier list has
		// loaded shows no popup, and the latest popup stays null.
		idleUntil("the loaded list", () -> {
			ship.findViewById(R.id.ll_wuliu).performClick();
			return (popup[0] = shadowOf(app).getLatestPopupWindow()) != null;
		});
		ListView carriers = (ListView) popup[0].getContentView().findViewById(R.id.lv_wuliu);
		// Builds every carrier row through the adapter and clicks the one whose text equals the
		// name; if none matches, the assertion below fails.
		for (int i = 0; i < carriers.getAdapter().getCount(); i++) {
			TextView row = (TextView) carriers.getAdapter().getView(i, null, carriers).findViewById(R.id.tv_wuliu);
			if (row.getText().toString().equals(name)) {
				carriers.performItemClick(row, i, i);
			}
		}
		assertEquals(name, ((TextView) ship.findViewById(R.id.tv_wuliu)).getText().toString());
		// Selecting a carrier must also close the popup.
		assertFalse(popup[0].isShowing());
	}

	@Test
	public void shipsWithCarrierAndTrackingNumber() {
		SendgoodsActivity ship = open("2016060100002");
		assertEquals("发货", ((TextView) ship.findViewById(R.id.tv_title)).getText().toString());
		pickCarrier(ship, "中通快递");
		((EditText) ship.findViewById(R.id.edit_order)).setText("ZT778899");
		ship.findViewById(R.id.btn_commit).performClick();
		toasted("提交成功");
		assertTrue(ship.isFinishing());
		assertEquals("WAIT_BUYER_CONFIRM_GOODS", order(server, "2016060100002").getString("status"));
		// The server stores the carrier's code ZTO, not the name picked in the popup.
		assertEquals("ZTO", order(server, "2016060100002").getString("corp_code"));
		assertEquals("ZT778899", order(server, "2016060100002").getString("logi_no"));
	}

	@Test
	public void aMissingTrackingNumberSendsNothing() {
		SendgoodsActivity ship = open("2016060100002");
		pickCarrier(ship, "顺丰速运");
		ship.findViewById(R.id.btn_commit).performClick();
		// With a carrier but no tracking number, the screen toasts a prompt and sends nothing.
		toasted("请输入物流订单号");
		assertEquals(0, calls(server, "api/mapp/get/order/dodelivery"));
		assertFalse(ship.isFinishing());
	}

	@Test
	public void aRefusedShipmentToastsTheFailure() {
		SendgoodsActivity ship = open("2016060100004"); // already shipped
		pickCarrier(ship, "顺丰速运");
		((EditText) ship.findViewById(R.id.edit_order)).setText("SF1");
		ship.findViewById(R.id.btn_commit).performClick();
		// The server refuses the shipment; the screen toasts the failure and stays open.
		toasted("提交失败，请检查物流信息");
		assertFalse(ship.isFinishing());
	}
}
