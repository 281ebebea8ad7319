/*
 * Static file helpers that pick a cache directory path, make sure a directory exists and copy one
 * file into another through a byte buffer.
 */
package com.draravex.o2o.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 缓存目录：优先外部缓存目录，不可用时用内部缓存目录
     */
    public static String getCachePath(Context context) {
        // The external cache directory is null when shared storage isn't available.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static boolean createDir(File dir) {
        // Returns true when the directory already exists or when mkdirs created it together with
        // any missing parents.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * 复制文件，失败返回 false
     */
    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // FileOutputStream truncates an existing dst. A missing src throws
            // FileNotFoundException, which is an IOException, so the method returns false.
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing happens in finally, so both streams are released after success and after
            // failure.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
