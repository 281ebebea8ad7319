/*
 * Supplies images to Html.fromHtml for a TextView. Each getDrawable call returns an empty
 * placeholder at once and starts an asynchronous Universal Image Loader request. When the bitmap
 * arrives, the placeholder receives it and is sized to the TextView's content width. The text is
 * then set again so the layout makes room for the image.
 */
package com.draravex.o2o.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Html.fromHtml 的图片加载器：先返回空白占位，异步加载完成后按 TextView 可用宽度缩小并重新设置文本
 */
public class HtmlImageLoader implements Html.ImageGetter {
    private final Context context;
    private final TextView textView;

    public HtmlImageLoader(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LoadedDrawable drawable = new LoadedDrawable();
        // Nothing happens when loading fails, so the placeholder keeps zero size and draws
        // nothing.
        ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    // Before the first layout the TextView's width is 0, so the screen width is
                    // used instead.
                    int availableWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                    if (availableWidth <= 0) {
                        availableWidth = context.getResources().getDisplayMetrics().widthPixels;
                    }
                    int width = loadedImage.getWidth();
                    int height = loadedImage.getHeight();
                    // Only wider images shrink, and the aspect ratio is kept: a 1080x720 image
                    // fitted into 540 pixels becomes 540x360.
                    if (width > availableWidth) {
                        height = height * availableWidth / width;
                        width = availableWidth;
                    }
                    drawable.image = new BitmapDrawable(context.getResources(), loadedImage);
                    drawable.image.setBounds(0, 0, width, height);
                    drawable.setBounds(0, 0, width, height);
                    // Setting the same Spanned again makes the TextView re-measure with the new
                    // bounds, without calling getDrawable a second time.
                    textView.setText(textView.getText());
                }
            }
        });
        return drawable;
    }

    /**
     * Placeholder whose draw passes through to the loaded image once it has been set, and draws
     * nothing before then.
     */
    private static class LoadedDrawable extends BitmapDrawable {
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }
    }
}
