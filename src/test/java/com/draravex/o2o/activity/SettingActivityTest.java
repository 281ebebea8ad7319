/*
 * Checks three parts of the settings screen against the BackendTest setup. The push toggle must
 * read and change the JPush stopped state, and the about entry must open a page showing the
 * version name and title. Switching identity must clear the stored session, then open the side
 * choice and finish.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draravex.o2o.R;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.testing.BackendTest;
import com.draravex.o2o.util.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

public class SettingActivityTest extends BackendTest {

    @Test
    public void thePushSwitchStopsAndResumesPushAndShowsTheStateItReads() {
        // Push is stopped before launch, so an unchecked toggle at start shows it reads the
        // current state.
        JPushInterface.stopPush(app);
        SettingActivity a = launch(SettingActivity.class, new Intent());
        ToggleButton push = (ToggleButton) a.findViewById(R.id.tb_sys_inform);
        assertFalse(push.isChecked());

        // The first tap resumes push and the second stops it again.
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(app));
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(app));

        a.findViewById(R.id.bt_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutUsShowsTheVersionName() {
        SettingActivity a = launch(SettingActivity.class, new Intent());
        a.findViewById(R.id.layout_about_us).performClick();
        Intent about = shadowOf(a).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());

        // Launches the about page from the very intent the settings screen started.
        AboutUsActivity page = launch(AboutUsActivity.class, about);
        assertEquals("2.2.1", ((TextView) page.findViewById(R.id.tv_version_num)).getText().toString());
        assertEquals(app.getString(R.string.about_us), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void switchingIdentityClearsTheSessionAndOpensTheSideChoice() {
        signIn(1001);
        // The cookie is set both in memory and in preferences so that both copies can be seen
        // emptied afterwards.
        AppConstants.cookie = "sid=1";
        PrefUtils.put(app, "cookie", "sid=1");
        SettingActivity a = launch(SettingActivity.class, new Intent());
        a.findViewById(R.id.btn_change).performClick();
        // The identity dialog lists its choices as children of one group, and the first must be
        // the switch identities entry.
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_items);
        assertEquals(app.getString(R.string.switch_identities), ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();

        // After the switch the flag is saved, no user is cached, both cookie copies are empty and
        // the side choice screen comes next.
        assertTrue((Boolean) PrefUtils.get(app, "switch_account", false));
        assertNull(UserInfoCache.getInstance().loadUser(app));
        assertEquals("", AppConstants.cookie);
        assertEquals("", PrefUtils.get(app, "cookie", ""));
        Intent choose = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseCorBActivity.class.getName(), choose.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
