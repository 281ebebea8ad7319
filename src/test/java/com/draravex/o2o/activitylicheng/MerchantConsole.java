package com.draravex.o2o.activitylicheng;

import static com.draravex.o2o.testing.BackendTest.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.StandInServer;

import com.alibaba.fastjson.JSONObject;

import com.draravex.o2o.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

/**
 * Test side of the merchant console (beside BackendTest, which runs the stand-in): the seeded
 * merchant login, the server's orders and calls, and what a screen shows.
 */
public class MerchantConsole {

	/** A seeded merchant account and a token the seed already holds for it. */
	public static final String ACCOUNT = "shop2001";
	public static final String PASSWORD = "123456";
	public static final String TOKEN = "mtok-2001";

	/** The login the console keeps after a successful log-in, with the seeded token. */
	public static void loggedIn(Context context) {
		PrefsUtil.saveLoginInfo(context, "7200", TOKEN, "mref-2001", "1");
	}

	/** The texts a user sees on the screen: shown TextViews, Buttons and EditTexts (hint when empty). */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = tv.getText().toString();
			if (view instanceof EditText && text.isEmpty() && tv.getHint() != null) {
				text = "[" + tv.getHint() + "]";
			} else if ((tv.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0 && tv.getInputType() != 0) {
				text = text.replaceAll(".", "*");
			}
			if (!text.trim().isEmpty()) {
				texts.add(text.trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The server's record of one order, by tid. */
	public static JSONObject order(StandInServer server, String tid) {
		for (Object o : server.state.getJSONObject("merchant").getJSONArray("orders")) {
			if (tid.equals(((JSONObject) o).getString("tid"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** How many requests the server got on a path. */
	public static int calls(StandInServer server, String path) {
		int n = 0;
		for (JSONObject r : server.requests) {
			if (path.equals(r.getString("path"))) {
				n++;
			}
		}
		return n;
	}

	/** The next activity the given one started, waiting for it. */
	public static Intent nextStarted(Activity activity) {
		final Intent[] next = new Intent[1];
		idleUntil("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for a toast with this text. */
	public static void toasted(String text) {
		idleUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void print(String screen, Activity activity) {
		System.out.println("== " + screen);
		System.out.println("   " + String.join(" | ", visibleTexts(activity)));
	}
}
