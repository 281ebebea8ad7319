/*
 * Tests LoginActivityLicheng against the server's merchant records. submit builds the screen,
 * types account and password and clicks log-in. The tests then check the saved tokens and the
 * start of HomeActivity, then that an empty field sends no request. They also check that a wrong
 * password sends one request and toasts error_1, and that a saved login skips the form.
 */
package com.draravex.o2o.activitylicheng;

import static com.draravex.o2o.activitylicheng.MerchantConsole.calls;
import static com.draravex.o2o.activitylicheng.MerchantConsole.nextStarted;
import static com.draravex.o2o.activitylicheng.MerchantConsole.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: the merchant logs in with account and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityLichengTest extends BackendTest {

	/**
	 * Returns right after the click; the server reply arrives later, so callers wait through
	 * nextStarted or toasted.
	 */
	private LoginActivityLicheng submit(String account, String password) {
		LoginActivityLicheng login = Robolectric.buildActivity(LoginActivityLicheng.class).setup().get();
		((EditText) login.findViewById(R.id.edit_name)).setText(account);
		((EditText) login.findViewById(R.id.edit_pass)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void logInSavesTheTokensAndOpensHome() {
		LoginActivityLicheng login = submit("shop2001", "123456");
		Intent next = nextStarted(login);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// The access token saved under "Login" must be a key of the merchant's tokens map, so it
		// was issued by the server and not made up on the device.
		String token = PrefsUtil.getString(login, "Login", "access_token");
		assertTrue(server.state.getJSONObject("merchant").getJSONObject("tokens").containsKey(token));
		assertTrue(PrefsUtil.getString(login, "Login", "refresh_token").startsWith("mref-"));
		assertTrue(PrefsUtil.getString(login, "Login", "expires_in").length() > 0);
		assertEquals("1", PrefsUtil.getString(login, "Login", "states"));
	}

	@Test
	public void anEmptyFieldSendsNothing() {
		// An empty password must be rejected locally: a toast, no authorize request and no next
		// screen.
		LoginActivityLicheng login = submit("shop2001", "");
		toasted("请输入账号和密码");
		assertEquals(0, calls(server, "api/oauth2/m/authorize"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aWrongPasswordToastsError1() {
		LoginActivityLicheng login = submit("shop2001", "111111");
		toasted(login.getString(R.string.error_1));
		// Exactly one authorize request proves the error comes from the server's reply, not from a
		// local check.
		assertEquals(1, calls(server, "api/oauth2/m/authorize"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aSavedLoginSkipsTheScreen() {
		// The login is saved before the activity is built, so its creation already sees it.
		MerchantConsole.loggedIn(app);
		LoginActivityLicheng login = Robolectric.buildActivity(LoginActivityLicheng.class).setup().get();
		// Runs posted main-thread work so any deferred redirect to HomeActivity happens before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// A null btn_login means the login layout was never set before the screen finished.
		assertNull(login.findViewById(R.id.btn_login));
	}
}
