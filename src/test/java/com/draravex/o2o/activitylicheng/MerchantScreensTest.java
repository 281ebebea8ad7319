/*
 * Opens every merchant activity and fragment, plus some popups, and fails if any layout or
 * resource is missing. Where a screen has a title view it also checks the title text. open builds
 * an activity through setup with an optional intent, and shown finds the visible fragment of
 * fragment_content. The login screen is opened before loggedIn saves a login, and every later
 * screen opens with that login saved.
 */
package com.draravex.o2o.activitylicheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.fragment.CommunityMessageFragment;
import com.draravex.o2o.fragment.GoodsFragment;
import com.draravex.o2o.fragment.GoodsFragment2;
import com.draravex.o2o.fragment.HomeFragment;
import com.draravex.o2o.fragment.MessageFragment;
import com.draravex.o2o.fragment.MineFragment;
import com.draravex.o2o.fragment.OrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every merchant screen and fragment inflates its layouts (popups included) without a missing view
 * or resource.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantScreensTest extends BackendTest {

	/**
	 * setup drives the activity through creation and resume, so layout inflation errors surface
	 * here.
	 */
	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Passes a null intent, for screens that need no extras.
	 */
	private <T extends Activity> T open(Class<T> cls) {
		return open(cls, null);
	}

	/**
	 * Requires a TextView with id tv_title; a screen without one fails here.
	 */
	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}

	private static Fragment shown(FragmentActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.fragment_content && f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void everyScreenAndFragmentOpens() {
		// Opened before loggedIn, because a saved login makes this screen start HomeActivity and
		// finish without its form, as LoginActivityLichengTest shows.
		assertNotNull(open(LoginActivityLicheng.class).findViewById(R.id.btn_login));
		MerchantConsole.loggedIn(app);

		HomeActivity home = open(HomeActivity.class);
		// HomeActivity starts on HomeFragment; the tab loop then ends on rl_home again.
		assertTrue(shown(home) instanceof HomeFragment);
		int[] tabs = {R.id.rl_shop, R.id.rl_commu, R.id.rl_order, R.id.rl_mine, R.id.rl_home};
		Class<?>[] fragments = {GoodsFragment2.class, GoodsFragment.class, OrderFragment.class, MineFragment.class, HomeFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			home.getSupportFragmentManager().executePendingTransactions();
			assertEquals(fragments[i], shown(home).getClass());
		}
		// Goes back to the order tab so rl_more is found and clicked while the order fragment is
		// shown.
		home.findViewById(R.id.rl_order).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		home.findViewById(R.id.rl_more).performClick(); // popwin_vipdetail

		// MessageActivity opens on CommunityMessageFragment, and ll_shangcheng switches the
		// container to MessageFragment.
		MessageActivity messages = open(MessageActivity.class);
		assertTrue(shown(messages) instanceof CommunityMessageFragment);
		messages.findViewById(R.id.ll_shangcheng).performClick();
		messages.getSupportFragmentManager().executePendingTransactions();
		assertTrue(shown(messages) instanceof MessageFragment);

		CardBangDingActivity card = open(CardBangDingActivity.class);
		card.findViewById(R.id.ll_yinhang).performClick(); // popwin_sendgoods
		assertEquals("绑定银行卡", title(card));

		// VipDetailActivity gets its user_id as a String extra.
		VipDetailActivity vip = open(VipDetailActivity.class, new Intent().putExtra("user_id", "5001"));
		vip.findViewById(R.id.rl_more).performClick(); // popwin_vipdetail

		// states and tids are parallel: each order detail opens with a tid and the state that goes
		// with it, covering all five states.
		String[] states = {"WAIT_BUYER_PAY", "WAIT_SELLER_SEND_GOODS", "WAIT_BUYER_CONFIRM_GOODS", "TRADE_FINISHED", "TRADE_CLOSED"};
		String[] tids = {"2016060100001", "2016060100002", "2016060100004", "2016052000005", "2016051500006"};
		for (int i = 0; i < states.length; i++) {
			open(OrderDetailActivity.class, new Intent().putExtra("tid", tids[i]).putExtra("states", states[i]));
		}

		assertEquals("资金明细", title(open(DaijiesuanActivity.class)));
		assertEquals("分销统计", title(open(FenXiaoActivity.class)));
		// OrderActivity and ShopRevenueActivity are only checked to open, with no title compared.
		assertNotNull(open(OrderActivity.class));
		assertEquals("物流信息", title(open(SearWuliuActivity.class)));
		// Both send-goods screens get the tid paired above with WAIT_SELLER_SEND_GOODS, the state
		// an order is in before shipping.
		assertEquals("发货", title(open(SendGoodsTwoActivity.class, new Intent().putExtra("tid", "2016060100002"))));
		assertEquals("发货", title(open(SendgoodsActivity.class, new Intent().putExtra("tid", "2016060100002"))));
		assertEquals("店铺信息", title(open(ShopInfoActivity.class)));
		assertNotNull(open(ShopRevenueActivity.class));
		assertEquals("收支明细", title(open(ShouzhiDetailActivity.class)));
		assertEquals("提现记录", title(open(TixianDateActivity.class)));
		// Some screens share a title text, so a title check alone cannot tell them apart;
		// TixianDateActivity and TixianRecordActivity both expect the same one.
		assertEquals("提现记录", title(open(TixianRecordActivity.class)));
		assertEquals("资金明细", title(open(TixianzhongActivity.class)));
		assertEquals("退货地址", title(open(TuiHuoAdressActivity.class)));
		assertEquals("会员管理", title(open(VipMemberActivity.class)));
		assertEquals("提现", title(open(WithdrawActivity.class)));
		assertEquals("自提核销", title(open(ZitiHexiaoActivity.class)));
	}
}
