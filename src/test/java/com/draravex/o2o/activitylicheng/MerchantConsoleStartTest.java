/*
 * Walks the console's start path and prints each screen's visible texts. launcherEntry finds the
 * login activity through the package manager's launcher query, and logIn builds that activity,
 * prints it and submits the credentials. start follows the intent login started into HomeActivity,
 * then clicks the five tabs in order and prints each shown fragment. wrongPasswordStaysOnLogin
 * checks that a bad password leaves the user on the login screen with no saved state.
 */
package com.draravex.o2o.activitylicheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The console's start: its launcher entry, a log-in with a seeded account, then HomeActivity and
 * its five tabs, each screen printed with its visible texts. Run alone it is the start command:
 * mvn -q -B test -Dtest=MerchantConsoleStartTest#start
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantConsoleStartTest extends BackendTest {

	/** The console's own launcher entry, as the launcher finds it. */
	private Class<? extends Activity> launcherEntry() throws Exception {
		// setPackage limits the launcher query to this app; the name suffix then picks the
		// merchant login among its launcher entries.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
			if (info.activityInfo.name.endsWith(".LoginActivityLicheng")) {
				return Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			}
		}
		// Reached when no launcher activity name ends with .LoginActivityLicheng.
		throw new AssertionError("no merchant launcher entry");
	}

	private LoginActivityLicheng logIn(String account, String password) throws Exception {
		// The cast fails if the launcher entry found is not a LoginActivityLicheng.
		LoginActivityLicheng login = (LoginActivityLicheng) Robolectric.buildActivity(launcherEntry()).setup().get();
		MerchantConsole.print("LoginActivityLicheng", login);
		((EditText) login.findViewById(R.id.edit_name)).setText(account);
		((EditText) login.findViewById(R.id.edit_pass)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void start() throws Exception {
		LoginActivityLicheng login = logIn(MerchantConsole.ACCOUNT, MerchantConsole.PASSWORD);
		Intent next = MerchantConsole.nextStarted(login);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", PrefsUtil.getString(login, "Login", "states"));
		assertTrue(PrefsUtil.getString(login, "Login", "access_token").length() > 0);

		// HomeActivity is built with the very intent login started, so any extras login put on it
		// reach the home screen.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// tabs and names are parallel arrays; rl_home is first, matching the fragment HomeActivity
		// opens with.
		int[] tabs = {R.id.rl_home, R.id.rl_shop, R.id.rl_commu, R.id.rl_order, R.id.rl_mine};
		String[] names = {"首页", "商品", "社区", "订单", "我的"};
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			home.getSupportFragmentManager().executePendingTransactions();
			Fragment shown = shownFragment(home);
			// Only the order tab waits for data, until at least one order row exists, so the
			// printed texts include orders.
			if (tabs[i] == R.id.rl_order) {
				final ListView orders = (ListView) shown.getView().findViewById(R.id.lv_order);
				idleUntil("the order list", () -> orders.getAdapter().getCount() > 0);
			}
			MerchantConsole.print("HomeActivity / " + names[i] + " (" + shown.getClass().getSimpleName() + ")", home);
		}
	}

	@Test
	public void wrongPasswordStaysOnLogin() throws Exception {
		LoginActivityLicheng login = logIn(MerchantConsole.ACCOUNT, "000000");
		// Waits for any toast, then checks its text, so a different toast fails at the text check
		// instead of timing out.
		idleUntil("the login reply", () -> ShadowToast.getLatestToast() != null);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(!login.isFinishing());
		assertTrue(login.findViewById(R.id.btn_login).isShown());
		// The states key must stay empty, unlike the "1" saved after a successful log-in.
		assertEquals("", PrefsUtil.getString(login, "Login", "states"));
	}

	/**
	 * Same visible-fragment rule as in the other tests, and it also requires the fragment to be
	 * added.
	 */
	static Fragment shownFragment(HomeActivity home) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.fragment_content && f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}
}
