/*
 * Tests the image picker activity, with a content provider registered under the MediaStore
 * authority serving three images. open resolves the activity from its implicit action, starts it
 * with a picCount limit and waits for the grid to hold four cells. Position 0 is the camera cell
 * and positions 1 to 3 are the images newest first, so p3, p2, p1. Tests tap cells through tap and
 * read the "all_path" or "single_path" extra and the result code. They also cover the camera round
 * trip across recreation, the loader thread ending on destroy, a missing action and missing
 * external storage.
 */
package com.draravex.o2o.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker as the compose screens open it: the implicit pick actions, the device's images
 * from MediaStore (a provider here plays the device), the limit, the camera cell.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomGalleryActivityTest {

    /** The device's image store: three pictures, added in the order of their ids. */
    public static class DeviceImages extends ContentProvider {
        /**
         * Returning true reports the provider as started.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Selection, arguments and sort order are ignored. Rows always come out in id order 1, 2,
         * 3, so the newest-first order the tests expect does not come from the provider.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns, so the picker gets back whatever
            // projection it asks for.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int id = 1; id <= 3; id++) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // The DATA column gets a path and every other column gets the row id. For id 2
                    // that is "/sdcard/DCIM/p2.jpg" for DATA and 2 for _ID or a date column.
                    row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? "/sdcard/DCIM/p" + id + ".jpg" : id;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Kept so a test can recreate or destroy the same activity that open started.
     */
    private ActivityController<CustomGalleryActivity> controller;

    @Before
    public void deviceHasImages() {
        // Registered before each test so queries on the MediaStore authority reach DeviceImages.
        Robolectric.buildContentProvider(DeviceImages.class).create(MediaStore.AUTHORITY);
    }

    /**
     * Starts the picker for an action with the given limit and returns it once the adapter holds
     * the camera cell plus the three images.
     */
    private CustomGalleryActivity open(String action, int picCount) {
        Intent intent = new Intent(action).putExtra("picCount", picCount);
        // The compose screens start the picker by its action only.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Resolving the bare action through the package manager checks that the manifest maps it
        // to this activity; only then is the class set explicitly for Robolectric to build.
        assertEquals(CustomGalleryActivity.class.getName(), target.activityInfo.name);
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        controller = Robolectric.buildActivity(CustomGalleryActivity.class, intent).setup();
        final CustomGalleryActivity activity = controller.get();
        BackendTest.idleUntil("the images", () -> activity.adapter.getCount() == 4);
        return activity;
    }

    /**
     * Builds a fresh cell for the position and passes it to performItemClick, so the grid's item
     * click listener runs as for a real tap without any layout pass.
     */
    private void tap(CustomGalleryActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridGallery);
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
    }

    @Test
    public void multiplePickReturnsTheChosenImagesUpToTheLimit() {
        CustomGalleryActivity activity = open(GalleryActions.ACTION_MULTIPLE_PICK, 2);
        TextView count = (TextView) activity.findViewById(R.id.imageCount);
        // The counter shows selected over limit, here nothing chosen out of 2.
        assertEquals("(0/2)", count.getText().toString());
        // Newest first, after the camera cell.
        assertEquals("/sdcard/DCIM/p3.jpg", activity.adapter.getFile(0).path);

        // Positions 1 and 2 are p3 and p2, which fills the limit of 2.
        tap(activity, 1);
        tap(activity, 2);
        assertEquals("(2/2)", count.getText().toString());
        // A third tap past the limit only shows the limit toast; the counter stays at (2/2) and
        // nothing more is selected.
        tap(activity, 3);
        assertEquals("最多只能选择2张图片哦～", ShadowToast.getTextOfLatestToast());
        assertEquals("(2/2)", count.getText().toString());

        activity.findViewById(R.id.btnGalleryOk).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The paths come back in the order they were tapped.
        assertArrayEquals(new String[]{"/sdcard/DCIM/p3.jpg", "/sdcard/DCIM/p2.jpg"},
                shadow.getResultIntent().getStringArrayExtra("all_path"));
    }

    @Test
    public void backReturnsNothing() {
        CustomGalleryActivity activity = open(GalleryActions.ACTION_MULTIPLE_PICK, 9);
        tap(activity, 1);
        // Back returns RESULT_CANCELED with no intent, even though one image had been selected.
        activity.findViewById(R.id.bt_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void theCameraCellReturnsThePhotoTaken() {
        // The camera cell needs mounted external storage; the test at the end of this class covers
        // the removed case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CustomGalleryActivity activity = open(GalleryActions.ACTION_MULTIPLE_PICK, 9);
        tap(activity, 0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo's target path lies under the DCIM directory.
        assertTrue(output.getPath().contains(Environment.DIRECTORY_DCIM));

        // The camera app reports the photo taken.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The camera's result carries no data. The path returned must therefore be the
        // EXTRA_OUTPUT path the picker chose when it started the camera.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertArrayEquals(new String[]{output.getPath()}, shadowOf(activity).getResultIntent().getStringArrayExtra("all_path"));
    }

    @Test
    public void thePhotoTakenIsReturnedWhenThePickerWasRecreatedMeanwhile() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(open(GalleryActions.ACTION_MULTIPLE_PICK, 9), 0);
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The system recreates the picker while the camera app is in front.
        CustomGalleryActivity again = controller.recreate().get();
        // The result reaches the recreated instance, which must still know the output path chosen
        // by the instance that started the camera.
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(new String[]{output.getPath()}, shadowOf(again).getResultIntent().getStringArrayExtra("all_path"));
    }

    /** The threads that pickers start to load their images. */
    private static List<Thread> loaders() {
        // Collects the live threads whose class is nested in CustomGalleryActivity.
        List<Thread> found = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == CustomGalleryActivity.class) {
                found.add(thread);
            }
        }
        return found;
    }

    @Test
    public void aClosedPickerLeavesNoThreadBehind() throws Exception {
        // Threads that already exist are subtracted, so exactly one new loader must have been
        // started by this picker.
        List<Thread> before = loaders();
        open(GalleryActions.ACTION_MULTIPLE_PICK, 9).findViewById(R.id.bt_back).performClick();
        List<Thread> started = loaders();
        started.removeAll(before);
        assertEquals(1, started.size());
        controller.pause().stop().destroy();
        // Up to 5 seconds is allowed for the loader to end after destroy.
        started.get(0).join(5000);
        assertFalse(started.get(0).isAlive());
    }

    @Test
    public void anIntentWithoutActionClosesThePicker() {
        // Built from an intent without an action, the picker must already be finishing after
        // setup.
        assertTrue(Robolectric.buildActivity(CustomGalleryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void withoutExternalStorageTheCameraCellSaysSo() {
        // With the card removed, tapping the camera cell gives the SDcardUnexist toast and starts
        // no activity for a result.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        CustomGalleryActivity activity = open(GalleryActions.ACTION_MULTIPLE_PICK, 9);
        tap(activity, 0);
        assertEquals(activity.getString(R.string.SDcardUnexist), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void singlePickReturnsTheImageTapped() {
        // Single pick returns as soon as a cell is tapped; position 2 is p2.
        CustomGalleryActivity activity = open(GalleryActions.ACTION_PICK, 9);
        tap(activity, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/sdcard/DCIM/p2.jpg", shadowOf(activity).getResultIntent().getStringExtra("single_path"));
    }

    @Test
    public void theGridGivesTheImageOfTheCellAsked() {
        GridView grid = (GridView) open(GalleryActions.ACTION_PICK, 9).findViewById(R.id.gridGallery);
        // The camera cell has no item, and positions 1 and 3 give the newest and the oldest image.
        assertNull(grid.getItemAtPosition(0));
        assertEquals("/sdcard/DCIM/p3.jpg", ((ImageItem) grid.getItemAtPosition(1)).path);
        assertEquals("/sdcard/DCIM/p1.jpg", ((ImageItem) grid.getItemAtPosition(3)).path);
    }
}
