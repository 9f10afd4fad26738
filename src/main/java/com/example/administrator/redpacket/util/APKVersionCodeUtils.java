/*
 * Reads this app's own versionCode from PackageManager; on any exception it prints the stack trace
 * and returns 0.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;

/**
 * 当前应用的版本号
 */
public class APKVersionCodeUtils {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
