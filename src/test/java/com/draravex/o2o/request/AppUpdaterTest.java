/*
 * Tests the in-app update flow against the backend server's version entry. AppUpdater.checkUpdate
 * asks the version endpoint; a newer version shows a dialog whose negative button downloads the
 * package to app/download/brandapp_pro.apk on external storage, with progress shown in a
 * notification. The downloaded file is checked before anything is installed. A file the package
 * manager reports as no archive of this app is deleted and no activity starts. An archive carrying
 * this package name and the installed app's signature is kept and handed to the installer.
 */
package com.draravex.o2o.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Each test signs in user 1001 and drives the updater from a plain host activity.
 */
public class AppUpdaterTest extends BackendTest {
    private Activity activity;
    /**
     * The download target; tests read whether it still exists to see how the check decided.
     */
    private File apk;

    @Before
    public void setUp() {
        signIn(1001);
        // The download goes to external storage, which has to be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = hostActivity();
        apk = new File(Environment.getExternalStorageDirectory(), "app/download/brandapp_pro.apk");
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndCheckedBeforeInstalling() {
        AlertDialog dialog = checkUpdate();
        assertEquals("发现新版本2.3.0", shadowOf(dialog).getTitle().toString());
        assertEquals("O2O有新版本了，请您及时更新！", shadowOf(dialog).getMessage().toString());
        // The neutral button is the one that declines the update.
        assertEquals("暂不更新", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        // The stand-in's file is no APK of this app: it is downloaded, shown as 100%, then deleted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The full progress text shows that the whole file was written before the check runs.
        waitForProgress("100%");
        // Deletion is the sign that the check has run and rejected the file. Only after it can the
        // absence of a started activity be trusted.
        idleUntil("the check of the download", () -> !apk.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A newer APK of this app, signed as the installed one, goes to the installer.
        Signature signature = new Signature("3082010a");
        // Gives the installed package a signature and then registers archive info for the download
        // path with the same package name and signature. The second download then passes the
        // check.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.versionCode = 16;
        archive.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        checkUpdate().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil("the installer", () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // An accepted download stays on disk for the installer.
        assertTrue(apk.exists());
        assertEquals(app.getString(R.string.app_upgrade_download_sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOlderVersionShowsNoDialog() {
        // appVersionId 15 in the server state makes the offered version no newer, so no dialog
        // appears. The request still carries user 1001's seed token as access_token.
        server.state.getJSONObject("version").put("appVersionId", "15");
        new AppUpdater(activity).checkUpdate();
        settle();
        assertEquals(seedToken(1001), lastParams("app/1/version").getString("access_token"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private AlertDialog checkUpdate() {
        // Clearing earlier dialogs keeps one from a previous check from being taken for the new
        // one.
        ShadowAlertDialog.reset();
        new AppUpdater(activity).checkUpdate();
        idleUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Runs the main looper one task at a time until the download notification shows text. */
    private void waitForProgress(String text) {
        // Reads the notification posted under AppUpdater.NOTIFICATION_ID and inflates its content
        // view into a throwaway layout to get the progress text. The main looper runs one task at
        // a time, so the text is checked after each update. While the looper is idle it sleeps 5
        // ms so the download thread can post more. After 10 seconds without the text it fails.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Notification notification = shadowOf(manager).getNotification(AppUpdater.NOTIFICATION_ID);
            if (notification != null) {
                TextView progress = (TextView) notification.contentView.apply(app, new FrameLayout(app))
                        .findViewById(R.id.app_upgrade_progresstext);
                if (text.equals(progress.getText().toString())) {
                    return;
                }
            }
            if (looper.isIdle()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                looper.runOneTask();
            }
        }
        throw new AssertionError("the notification never showed " + text);
    }
}
