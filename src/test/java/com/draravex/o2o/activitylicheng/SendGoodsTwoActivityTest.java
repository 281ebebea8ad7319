/*
 * Robolectric tests for shipping by the shop's own courier, opened for order 2016060100003. A
 * commit with both name and phone must toast success, finish the screen, and leave the server
 * order awaiting buyer confirmation with the delivery fields stored. A commit with the phone
 * missing toasts a prompt, sends no dodelivery request and keeps the screen open.
 */
package com.draravex.o2o.activitylicheng;

import static com.draravex.o2o.activitylicheng.MerchantConsole.calls;
import static com.draravex.o2o.activitylicheng.MerchantConsole.order;
import static com.draravex.o2o.activitylicheng.MerchantConsole.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: ship an order by the shop's own courier: name and phone. */
@RunWith(RobolectricTestRunner.class)
public class SendGoodsTwoActivityTest extends BackendTest {

	/**
	 * Built afresh in setUp for each test.
	 */
	private SendGoodsTwoActivity ship;

	@Before
	public void setUp() throws Exception {
		MerchantConsole.loggedIn(app);
		Intent intent = new Intent(app, SendGoodsTwoActivity.class).putExtra("tid", "2016060100003");
		ship = Robolectric.buildActivity(SendGoodsTwoActivity.class, intent).setup().get();
	}

	@Test
	public void shipsWithNameAndPhone() {
		((EditText) ship.findViewById(R.id.edit_person)).setText("王师傅");
		((EditText) ship.findViewById(R.id.edit_phone)).setText("13800001111");
		ship.findViewById(R.id.btn_commit).performClick();
		// The success toast comes before the finish check; the server order is read afterwards.
		toasted("提交成功");
		assertTrue(ship.isFinishing());
		// Shipping moves the server order from awaiting shipment to WAIT_BUYER_CONFIRM_GOODS.
		assertEquals("WAIT_BUYER_CONFIRM_GOODS", order(server, "2016060100003").getString("status"));
		assertEquals("王师傅", order(server, "2016060100003").getString("delivery_name"));
		assertEquals("13800001111", order(server, "2016060100003").getString("delivery_mobile"));
	}

	@Test
	public void aMissingFieldSendsNothing() {
		((EditText) ship.findViewById(R.id.edit_person)).setText("王师傅");
		ship.findViewById(R.id.btn_commit).performClick();
		toasted("请输入送过人姓名电话");
		// Zero dodelivery calls shows the empty field is caught before any request is sent.
		assertEquals(0, calls(server, "api/mapp/get/order/dodelivery"));
		assertFalse(ship.isFinishing());
	}
}
