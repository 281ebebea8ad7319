/*
 * Rounds an ImageView's corners by giving it an outline and clipping its drawing to that outline.
 */
package com.draravex.o2o.util;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * 按 radiusDp 圆角裁剪 ImageView 的内容
     */
    public static void setRoundCorners(ImageView imageView, int radiusDp, Context context) {
        // The radius is converted to pixels once, when the provider is set.
        final float radius = DimenUtils.dpToPx(context, radiusDp);
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is rebuilt from the view's current size, so it follows later
                // resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        imageView.setClipToOutline(true);
    }
}
