/*
 * Robolectric tests for screens that show fixed content. Each screen is opened with no extras, its
 * tv_title text is checked, and for two of them a control must finish the screen. The goods tab of
 * HomeActivity is checked for its fixed five-row list.
 */
package com.draravex.o2o.activitylicheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: the static screens open with their titles and close from their controls. */
@RunWith(RobolectricTestRunner.class)
public class StaticScreensTest extends BackendTest {

	/**
	 * Builds, starts and resumes any activity class with no intent extras.
	 */
	private static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void staticScreensShowTheirTitles() {
		SearWuliuActivity wuliu = open(SearWuliuActivity.class);
		assertEquals("物流信息", title(wuliu));
		// The back control finishes the logistics screen.
		wuliu.findViewById(R.id.rl_back).performClick();
		assertTrue(wuliu.isFinishing());

		TuiHuoAdressActivity address = open(TuiHuoAdressActivity.class);
		assertEquals("退货地址", title(address));
		// On the return address screen, the commit button finishes it.
		address.findViewById(R.id.btn_commit).performClick();
		assertTrue(address.isFinishing());

		assertEquals("分销统计", title(open(FenXiaoActivity.class)));
		assertEquals("自提核销", title(open(ZitiHexiaoActivity.class)));
		assertEquals("店铺信息", title(open(ShopInfoActivity.class)));
	}

	@Test
	public void goodsTabIsThePlaceholder() {
		HomeActivity home = open(HomeActivity.class);
		home.findViewById(R.id.rl_shop).performClick();
		// Runs the queued tab change so the goods fragment's views exist.
		home.getSupportFragmentManager().executePendingTransactions();
		assertEquals("商品", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
		// The goods list shows five fixed rows.
		assertEquals(5, ((ListView) home.findViewById(R.id.lv_goods)).getAdapter().getCount());
	}
}
