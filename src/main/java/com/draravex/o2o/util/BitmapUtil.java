/*
 * Decodes images at a reduced size, saves bitmaps as PNG files and counts bracketed image markers
 * in text. Both decode paths read only the bounds first, pick a power-of-two sample size from
 * them, and then decode again, so a large image is never loaded at full size.
 */
package com.draravex.o2o.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片解码、压缩与保存
 */
public class BitmapUtil {
    /** 压缩后图片的最长边 */
    private static final int MAX_SIDE = 1280;

    /**
     * The private constructor means the class is only used through its static methods.
     */
    private BitmapUtil() {
    }

    /**
     * 统计文本中插入的图片个数，即 "[路径]" 标记的个数
     */
    public static int countImages(String content) {
        int count = 0;
        // Counts each "[...]" that holds at least one character and no inner brackets.
        // "a[x.png]b[y.png]" gives 2, "[]" gives 0 and "[[a]]" gives 1. content must not be null.
        Matcher matcher = Pattern.compile("\\[([^\\[\\]]+)\\]").matcher(content);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /**
     * 读取本地图片（按需缩小），读取失败返回 null
     */
    public static Bitmap loadBitmap(String path) {
        return decodeCompressed(path);
    }

    /**
     * 缩小到最长边不超过 MAX_SIDE 后解码，失败返回 null
     */
    public static Bitmap decodeCompressed(String path) {
        // Returns null for a null path, a missing path or a directory before BitmapFactory is
        // called. decodeFile itself returns null for a file it cannot decode.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, MAX_SIDE, MAX_SIDE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以约 reqWidth x reqHeight 的大小解码输入流
     */
    public static Bitmap decodeScaled(InputStream in, int reqWidth, int reqHeight) throws IOException {
        // Copies the whole stream into memory so it can be decoded twice, once for bounds and once
        // for pixels, because a stream cannot in general be rewound.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Closes the caller's stream, so the stream cannot be used again after this call.
        in.close();
        byte[] data = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * 以 PNG 保存到 dirPath + fileName（fileName 形如 "/img0.png"），成功返回 true
     */
    public static boolean saveBitmap(String dirPath, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dirPath + fileName);
            // PNG is lossless, so the quality value 100 has no effect. The finally block closes
            // the file whether compress succeeds or not.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        // Keeps doubling while either halved side still reaches its target. 4000x3000 with 1280
        // stops at 2, which gives about 2000x1500. reqWidth and reqHeight must be above zero.
        while (width / (sample * 2) >= reqWidth || height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }
}
