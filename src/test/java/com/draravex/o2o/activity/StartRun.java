/*
 * Drives the app's start chain activity by activity under Robolectric, following each started
 * intent to the next screen and printing the visible texts it reaches, while screens keeps the
 * order for tests to check. launch must come first, since webLogin and tabs work on the
 * MainActivity it returns, and webLogin needs the home fragment's web view. Screens that finish on
 * their own are recorded as passed through and their taps skipped, so a start on saved state takes
 * the short path.
 */
package com.draravex.o2o.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.util.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app from its launcher entry as a new user goes through it (splash, guide, side choice,
 * main tabs) and prints, for each screen reached, its name and its visible texts. The app must
 * already point at the backend stand-in.
 */
public class StartRun {
    /**
     * Receives every screen description; tests pass a buffer and the start command passes standard
     * output.
     */
    private final PrintStream out;
    /** The screens reached, in order, e.g. "WelcomeActivity" or "MainActivity/CartFragment". */
    public final List<String> screens = new ArrayList<String>();

    public StartRun(PrintStream out) {
        this.out = out;
    }

    /** LaunchActivity → WelcomeActivity → ChooseCorBActivity → MainActivity; side is "c" or "b". */
    public MainActivity launch(String side) {
        // Uses the launcher intent, the way the home screen starts the app.
        Activity launch = open(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
        // Advances the main looper's clock by a second so that work the splash posts with a delay
        // runs and starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Activity welcome = open(WelcomeActivity.class, next(launch));
        // A guide that finished at once was already seen; otherwise each page is shown in turn and
        // then its button is tapped.
        if (!welcome.isFinishing()) {
            ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_activity_welcome);
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                idle();
                show(welcome, "page " + (page + 1) + "/" + pager.getAdapter().getCount());
            }
            click(welcome, R.id.bt_experent);
        }
        Activity choose = open(ChooseCorBActivity.class, next(welcome));
        BackendTest.settle();
        out.println("   mall addresses saved: MemberLoginUrl=" + pref("MemberLoginUrl") + " MerchantLoginUrl="
                + pref("MerchantLoginUrl") + " PostShareUrl=" + pref("PostShareUrl"));
        // Only a side choice that is still open needs a tap; "c" picks the member side and any
        // other value the merchant side.
        if (!choose.isFinishing()) {
            click(choose, side.equals("c") ? R.id.iv_choose_c : R.id.iv_choose_b);
        }
        MainActivity main = open(MainActivity.class, next(choose));
        BackendTest.settle();
        showFragment(main);
        return main;
    }

    /** Plays the mall page's part of a web login: the page opens the app's loginsuccess URL. */
    public void webLogin(MainActivity main, int userId) {
        WebView web = webView(main.getCurrentFragment());
        out.println("   (the mall page signs in user " + userId + ")");
        // Hands the web view client the URL the page opens after signing in, carrying the user's
        // id and nickname with the other fields empty or zero.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tonative://loginsuccess?userid=" + userId
                + "&nickname=user" + userId + "&yd_total=0&yd_left=0&pshop_id=&top_shop_addr=&ban_to_post=0");
        // The login saves a token once the backend answers, so this waits for it before showing
        // the page.
        BackendTest.idleUntil("the token", () -> !TextUtils.isEmpty(pref("token")));
        BackendTest.settle();
        showFragment(main);
    }

    /** Taps each of the five tabs in turn and shows the page it brings. */
    public void tabs(MainActivity main) {
        RadioGroup tabGroup = (RadioGroup) main.findViewById(R.id.rg_main_activity);
        // Taps each child of the tab group in order; how many there are comes from the layout.
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            tabGroup.getChildAt(i).performClick();
            idle();
            BackendTest.settle();
            showFragment(main);
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, and idling lets posted work
        // finish before its state is read.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        // A finished activity is recorded as passed through; MainActivity and WelcomeActivity are
        // otherwise left to their callers, which show them per fragment or per page.
        if (activity.isFinishing()) {
            screens.add(type.getSimpleName() + " (passed through)");
            out.println("== " + type.getSimpleName() + " (passed through)");
        } else if (!(activity instanceof MainActivity) && !(activity instanceof WelcomeActivity)) {
            show(activity, null);
        }
        return activity;
    }

    private void show(Activity activity, String part) {
        String name = activity.getClass().getSimpleName();
        // Names are added only once here, so the three guide pages count as one screen; open and
        // showFragment add theirs every time.
        if (!screens.contains(name)) {
            screens.add(name);
        }
        out.println("== " + name + (part == null ? "" : " (" + part + ")") + ": "
                + texts(activity.getWindow().getDecorView()));
    }

    private void showFragment(MainActivity main) {
        Fragment fragment = main.getCurrentFragment();
        String name = "MainActivity/" + fragment.getClass().getSimpleName();
        screens.add(name);
        View tabs = main.findViewById(R.id.rg_main_activity);
        // The visible tab texts follow when the tab bar is shown; otherwise the bar is reported
        // hidden.
        out.println("== " + name + " (side " + main.getUserType() + "): " + texts(fragment.getView())
                + (tabs.isShown() ? " tabs " + texts(tabs) : " (tab bar hidden)"));
        WebView web = webView(fragment);
        if (web != null) {
            out.println("   page: " + shadowOf(web).getLastLoadedUrl());
        }
        // The latest dialog is reported, and recorded as a screen, only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screens.add("dialog");
            out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }

    private static WebView webView(Fragment fragment) {
        // A fragment without a view has no web view, so null comes back.
        return fragment.getView() == null ? null : find(fragment.getView(), WebView.class);
    }

    private static <V extends View> V find(View view, Class<V> type) {
        // Searches depth first, parent before children, and returns the first match or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts (or, for images, the descriptions) of the views on screen under root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Views not shown, or with no visible area on screen, are skipped along with their whole
        // subtree.
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // A view with no text falls back to its content description, so images that have one are
        // listed too.
        if (TextUtils.isEmpty(text)) {
            text = view.getContentDescription();
        }
        if (!TextUtils.isEmpty(text)) {
            texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the run here, naming the screen, when a step started no activity, rather than
        // later on a null intent.
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened nothing");
        }
        return intent;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String pref(String key) {
        // Reads a string preference, giving "" when it is unset.
        return (String) PrefUtils.get(RuntimeEnvironment.getApplication(), key, "");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
