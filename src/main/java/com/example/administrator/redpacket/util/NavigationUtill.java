/*
 * Looks up the framework dimen navigation_bar_height by name and returns its pixel size, or 0 when
 * that resource is missing.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 导航栏高度(像素)
 */
public class NavigationUtill {
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
