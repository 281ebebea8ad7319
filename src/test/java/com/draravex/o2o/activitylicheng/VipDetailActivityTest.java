/*
 * Robolectric tests for one member's profile, opened with a user_id extra after a merchant login.
 * A known member fills name, phone and join date and fetches the avatar image. An id the server
 * answers with an empty list leaves the name empty, and the test waits on a log entry, since no
 * field changes.
 */
package com.draravex.o2o.activitylicheng;

import static com.draravex.o2o.activitylicheng.MerchantConsole.calls;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job: one member's profile. */
@RunWith(RobolectricTestRunner.class)
public class VipDetailActivityTest extends BackendTest {

	@Before
	public void setUp() throws Exception {
		MerchantConsole.loggedIn(app);
	}

	@Test
	public void showsTheMember() {
		Intent intent = new Intent(app, VipDetailActivity.class).putExtra("user_id", "5001");
		VipDetailActivity detail = Robolectric.buildActivity(VipDetailActivity.class, intent).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.tv_name);
		// Waits until the reply has filled the name.
		idleUntil("the reply", () -> "李女士".equals(name.getText().toString()));
		assertEquals("13900005001", ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());
		// The expected text is formatted here from the same millisecond value with the default
		// time zone, so it follows the zone the test runs in.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1462060800000L)), ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
		// Waits until the member's avatar has been requested from the server.
		idleUntil("the reply", () -> calls(server, "img/m5001.png") > 0);
	}

	/** A member no longer in the shop: the server answers an empty list, the header stays empty. */
	@Test
	public void anUnknownMemberLeavesTheHeaderEmpty() {
		Intent intent = new Intent(app, VipDetailActivity.class).putExtra("user_id", "5999");
		VipDetailActivity detail = Robolectric.buildActivity(VipDetailActivity.class, intent).setup().get();
		// An empty reply changes no field, so the wait ends on a TEST log entry starting with
		// 会员详情.
		idleUntil("the reply", () -> ShadowLog.getLogsForTag("TEST").stream().anyMatch(l -> l.msg.startsWith("会员详情")));
		assertEquals("", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
	}
}
