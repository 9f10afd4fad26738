/*
 * Measures and clears the app's internal cache directory and, while external storage is mounted,
 * its external cache directory. Measuring sums file lengths recursively and formats the total with
 * a binary unit. Clearing deletes everything inside both directories but keeps the directories
 * themselves.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小和清理缓存
 */
public class DataCleanManager {

    /**
     * 应用内部和外部缓存目录的总大小,如 "1.25MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // Even when storage is mounted, getExternalCacheDir can return null; getFolderSize counts
        // that as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清空缓存目录
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Children are emptied before delete() is called, so directories are removed depth-first. A
     * null or unlistable dir does nothing, and failed deletes are ignored.
     */
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        File[] files = file.listFiles();
        // listFiles returns null for a plain file, and also for an unreadable directory, so that
        // entry counts as its own length.
        if (files == null) return file.length();
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    private static String getFormatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB. For example, 1310720
        // bytes becomes 1280 KB and then 1.25 MB, giving "1.25MB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Sizes under 1024 keep an integer byte count, e.g. "512B".
        if (unit == 0) return size + units[0];
        // Rounds half-up to two decimals, and toPlainString avoids exponent notation.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
