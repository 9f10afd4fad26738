/*
 * Switches the status bar text between dark and light using the API 23 light-status-bar flag. Type
 * 1 stands for that flag. The light method sets it and the dark method clears it, leaving the
 * other system UI bits untouched. On older versions or any other type, nothing changes.
 */
package com.example.administrator.redpacket.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏字体颜色:亮色模式为黑字,暗色模式为白字
 */
public class StatusBarUtil {
    /**
     * 设置黑字,返回能用的模式类型,0表示不支持
     */
    public static int StatusBarLightMode(Activity activity) {
        // The returned type is meant to be passed back to the two-argument methods; 0 makes both
        // of them do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarLightMode(activity, 1);
            return 1;
        }
        return 0;
    }

    public static void StatusBarLightMode(Activity activity, int type) {
        if (type == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR keeps every other visibility flag and adds only the light flag.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void StatusBarDarkMode(Activity activity, int type) {
        if (type == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // AND with the complement clears only the light flag.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
