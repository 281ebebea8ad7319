/*
 * Tests the screen that enlarges a picture from an imageUrl extra. A still image gets layout width
 * equal to the screen's widthPixels and a positive height, and a tap on it finishes the screen. A
 * GIF keeps height -2, the WRAP_CONTENT value of ViewGroup.LayoutParams. An empty URL finishes the
 * screen at once.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Test;

/** A vote option's picture enlarged to the screen width. */
public class PicZoomOutActivityTest extends BackendTest {

    @Test
    public void thePictureFillsTheWidthAndATapCloses() {
        PicZoomOutActivity zoom = launch(PicZoomOutActivity.class,
                new Intent().putExtra("imageUrl", server.url() + "img/advert1.png"));
        ImageView picture = (ImageView) zoom.findViewById(R.id.iv_pic);
        int width = zoom.getResources().getDisplayMetrics().widthPixels;
        // The width is set once the image has loaded and been measured, so the test waits for it
        // rather than asserting right after launch.
        idleUntil("the picture", () -> picture.getLayoutParams().width == width);
        assertNotNull(picture.getDrawable());
        assertTrue(picture.getLayoutParams().height > 0);

        picture.performClick();
        assertTrue(zoom.isFinishing());
    }

    @Test
    public void aGifIsShownAsIt() {
        PicZoomOutActivity zoom = launch(PicZoomOutActivity.class,
                new Intent().putExtra("imageUrl", server.url() + "img/smile.gif"));
        ImageView picture = (ImageView) zoom.findViewById(R.id.iv_pic);
        idleUntil("the gif", () -> picture.getDrawable() != null);
        // A height of -2 shows the GIF was not resized to the screen width.
        assertEquals(-2, picture.getLayoutParams().height);
    }

    @Test
    public void anEmptyAddressJustCloses() {
        PicZoomOutActivity zoom = launch(PicZoomOutActivity.class, new Intent().putExtra("imageUrl", ""));
        assertTrue(zoom.isFinishing());
    }
}
