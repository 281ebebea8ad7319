/*
 * Robolectric tests for the message screen. After a merchant login, clicking the mall tab fills an
 * expandable list with notices from the test server, and each group row shows its read state
 * through its icon's drawable. Opening an unread notice must expand it, switch its icon and set
 * read_status on the server, while opening an already read notice sends no further detail request.
 * The other two tests cover a base URL that yields no JSON, which must toast a network hint, and
 * the community tab's fixed rows.
 */
package com.draravex.o2o.activitylicheng;

import static com.draravex.o2o.activitylicheng.MerchantConsole.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.R;
import com.draravex.o2o.account.ApiPaths;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: the mall notices; opening an unread one marks it read. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends BackendTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts with the merchant logged in, before any activity is built.
		MerchantConsole.loggedIn(app);
	}

	/**
	 * Builds a fresh group view through the adapter and returns the resource id its title image
	 * background was created from, so read state is compared as drawable ids, not pixels.
	 */
	private static int icon(ExpandableListView list, int group) {
		View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
		return shadowOf(((ImageView) row.findViewById(R.id.iv_title)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void listsNoticesAndMarksOneRead() {
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		messages.findViewById(R.id.ll_shangcheng).performClick();
		// Clicking the tab only queues the fragment change; running the pending transactions makes
		// ev_mess findable on the next line.
		messages.getSupportFragmentManager().executePendingTransactions();
		ExpandableListView list = (ExpandableListView) messages.findViewById(R.id.ev_mess);
		// The list fills asynchronously, so the test waits until the adapter reports three groups.
		idleUntil("the reply", () -> list.getExpandableListAdapter().getGroupCount() == 3);
		View first = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		assertEquals("六一活动报名开始", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		// Unread group 0 shows shangcheng_m1, while group 2 already shows shangcheng_m2, the icon
		// the test later expects for a notice once read.
		assertEquals(R.drawable.shangcheng_m1, icon(list, 0));
		assertEquals(R.drawable.shangcheng_m2, icon(list, 2));

		// Clicking unread group 0 must both expand it and, once the reply arrives, swap its icon
		// and mark the server's first notice read.
		list.performItemClick(first, 0, 0);
		idleUntil("the reply", () -> icon(list, 0) == R.drawable.shangcheng_m2);
		assertTrue(list.isGroupExpanded(0));
		JSONObject notice = server.state.getJSONObject("merchant").getJSONArray("notices").getJSONObject(0);
		assertEquals("true", notice.getString("read_status"));

		// A read notice sends nothing (group 0 is expanded, so group 2 is further down the list).
		int sent = calls(server, "api/mapp/get/notice/detail");
		// getFlatListPosition turns group 2 into its row index counting group 0's visible
		// children, which is the position the click needs.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2));
		list.performItemClick(list.getExpandableListAdapter().getGroupView(2, false, null, list), flat, 2);
		assertEquals(sent, calls(server, "api/mapp/get/notice/detail"));
	}

	@Test
	public void aFailedListSaysSo() {
		ApiPaths.baseUrlOverride = server.url() + "gone/"; // the server answers with no JSON
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		messages.findViewById(R.id.ll_shangcheng).performClick();
		// Expects the network hint toast; the list gets no rows to check.
		MerchantConsole.toasted("请检查网络连接");
	}

	@Test
	public void theCommunityTabIsThePlaceholder() {
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// The community list starts with five rows, whether or not the server answers.
		assertEquals(5, ((android.widget.ListView) messages.findViewById(R.id.lv_mess)).getAdapter().getCount());
	}
}
