/*
 * Checks the merchant HomeActivity under a saved login. Each bottom tab must show its fragment in
 * fragment_content and give only its own label the highlight color, all others black. It must also
 * set its icon to the highlighted drawable. Each home tile must start its screen. shownFragment
 * looks for the fragment in fragment_content that is not hidden, since more than one fragment can
 * be attached there.
 */
package com.draravex.o2o.activitylicheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.fragment.GoodsFragment;
import com.draravex.o2o.fragment.GoodsFragment2;
import com.draravex.o2o.fragment.HomeFragment;
import com.draravex.o2o.fragment.MineFragment;
import com.draravex.o2o.fragment.OrderFragment;
import com.draravex.o2o.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs: the five tabs of the console, and the home tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends BackendTest {

	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		MerchantConsole.loggedIn(app);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@Test
	public void eachTabShowsItsFragmentTinted() {
		// The five arrays are parallel, index i belonging to one tab; rl_home comes last so every
		// other tab is clicked while a different tab is selected.
		int[] tabs = {R.id.rl_shop, R.id.rl_commu, R.id.rl_order, R.id.rl_mine, R.id.rl_home};
		int[] labels = {R.id.tv_goods, R.id.tv_commu, R.id.tv_order, R.id.tv_mine, R.id.tv_home};
		int[] icons = {R.id.iv_goods, R.id.iv_commu, R.id.iv_order, R.id.iv_mine, R.id.iv_home};
		int[] tinted = {R.drawable.homelicheng_goods, R.drawable.homelicheng_commu, R.drawable.homelicheng_order,
				R.drawable.homelicheng_mine, R.drawable.homelicheng_shouye};
		// rl_shop maps to GoodsFragment2 and rl_commu to GoodsFragment, so swapping entries breaks
		// the check.
		Class<?>[] fragments = {GoodsFragment2.class, GoodsFragment.class, OrderFragment.class, MineFragment.class, HomeFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			// Applies the fragment transaction the click committed before shownFragment reads the
			// manager; without it the old fragment is still the visible one.
			home.getSupportFragmentManager().executePendingTransactions();
			assertSame(fragments[i], shownFragment().getClass());
			for (int j = 0; j < tabs.length; j++) {
				int color = ((TextView) home.findViewById(labels[j])).getCurrentTextColor();
				// For i = 0 (the shop tab), tv_goods must be #007ac2 and the other four labels
				// black.
				assertEquals(i == j ? Color.parseColor("#007ac2") : Color.BLACK, color);
			}
			// Only the selected tab's icon is checked, by the resource id its background drawable
			// was created from.
			assertEquals(tinted[i], shadowOf(((ImageView) home.findViewById(icons[i])).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void homeTilesOpenTheirScreens() {
		int[] tiles = {R.id.tv_yingshou, R.id.ll_vip, R.id.ll_mess, R.id.ll_fenxiao, R.id.ll_code, R.id.ll_shop, R.id.rl_code};
		Class<?>[] screens = {ShopRevenueActivity.class, VipMemberActivity.class, MessageActivity.class, FenXiaoActivity.class,
				ZitiHexiaoActivity.class, ShopInfoActivity.class, CaptureActivity.class};
		// getNextStartedActivity removes each started intent, so every iteration sees only the
		// activity its own tile started.
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Returns null when no fragment in fragment_content is visible, so getClass then fails the
	 * test with a NullPointerException.
	 */
	private Fragment shownFragment() {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.fragment_content && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}
}
