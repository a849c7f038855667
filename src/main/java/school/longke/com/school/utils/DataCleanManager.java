/*
 * Measures and deletes the app's cache files. Both public methods cover the internal cache
 * directory, and the external one only while external storage reports mounted, so sizing and
 * clearing cover the same directories. Sizes are summed recursively in bytes and formatted as a
 * one-decimal string.
 */
package school.longke.com.school.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清除（内部缓存目录和外部缓存目录）。
 */
public class DataCleanManager {

    /**
     * 缓存总大小，如 "1.2MB"，没有缓存时为 "0K"。
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir() can return null even when storage is mounted; getFolderSize counts
        // null as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录下的所有内容，目录本身保留。
     */
    private static void deleteDir(File dir) {
        // A null or non-directory argument does nothing.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDir(child);
            }
            // A subdirectory is emptied first because File.delete() fails on a non-empty
            // directory; the result of delete() is ignored.
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        double kb = size / 1024;
        // Anything under 1024 bytes becomes "0K"; for example, 900 bytes is 0.88 KB.
        if (kb < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        double value = kb;
        // Divides by 1024 until the value is below 1024 or the unit reaches TB; for example,
        // 1,572,864 bytes is 1536 KB, which becomes 1.5 MB.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // HALF_UP rounding to one decimal, and toPlainString avoids exponent notation, e.g. 1.25
        // becomes "1.3".
        return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
