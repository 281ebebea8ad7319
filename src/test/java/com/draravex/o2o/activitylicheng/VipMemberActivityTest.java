/*
 * Robolectric tests for the shop's member list. After a login the list fills with three members,
 * rows show name, phone and time, and clicking a row starts the detail screen with that member's
 * user_id. With a stored login that is about to expire, the screen refreshes the token once and
 * saves the new one, while its own list stays empty. A second screen opened afterwards loads all
 * three members.
 */
package com.draravex.o2o.activitylicheng;

import static com.draravex.o2o.activitylicheng.MerchantConsole.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: the shop's members, with a refresh of an expired token; a row opens the member. */
@RunWith(RobolectricTestRunner.class)
public class VipMemberActivityTest extends BackendTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Each call builds a new member screen, which starts its own request.
	 */
	private VipMemberActivity open() {
		return Robolectric.buildActivity(VipMemberActivity.class).setup().get();
	}

	@Test
	public void listsMembersAndOpensOne() {
		MerchantConsole.loggedIn(app);
		VipMemberActivity members = open();
		ListView list = (ListView) members.findViewById(R.id.lv_vip);
		// Waits until all three members are in the adapter.
		idleUntil("the reply", () -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("张先生", text(row, R.id.tv_name));
		assertEquals("13900005002", text(row, R.id.tv_phone));
		// Row times include hours and minutes, unlike the detail screen's date only.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1464739200000L)), text(row, R.id.tv_time));
		idleUntil("the reply", () -> calls(server, "img/m5002.png") > 0);

		list.performItemClick(row, 1, 1);
		Intent intent = shadowOf(members).getNextStartedActivity();
		assertEquals(VipDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("5002", intent.getStringExtra("user_id"));
	}

	@Test
	public void anExpiredTokenIsRefreshedForTheNextRequest() {
		// Stores a login with expires_in of 60 and old tokens, so the first request goes down the
		// refresh path.
		PrefsUtil.saveLoginInfo(app, "60", "mtok-2001-old", "mref-2001-old", "1");
		VipMemberActivity first = open();
		ListView list = (ListView) first.findViewById(R.id.lv_vip);
		// The stored expires_in turning to 7200 shows that the refresh reply has been saved.
		idleUntil("the refreshed token", () -> "7200".equals(PrefsUtil.getString(app, "Login", "expires_in")));
		// One refresh request, sent with the old refresh token.
		assertEquals(1, calls(server, "api/oauth2/m/refresh_token"));
		assertEquals("mref-2001-old", server.lastRequest("api/oauth2/m/refresh_token").getJSONObject("params").getString("refresh_token"));
		// The screen that triggered the refresh stays empty; only later requests use the new
		// token.
		assertEquals(0, list.getAdapter().getCount());
		// The newly saved access token is not marked expired in the server state.
		assertFalse(server.state.getJSONObject("merchant").getJSONObject("tokens")
				.getJSONObject(PrefsUtil.getString(app, "Login", "access_token")).getBooleanValue("expired"));

		// A new screen, now using the refreshed token, gets all three members.
		ListView again = (ListView) open().findViewById(R.id.lv_vip);
		idleUntil("the reply", () -> again.getAdapter().getCount() == 3);
	}
}
