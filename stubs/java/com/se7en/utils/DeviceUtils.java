/* Stand-in for the se7en utils' DeviceUtils (no registry serves it): dp and sp to px, the screen width and the status bar height, from the app's display metrics. */
package com.se7en.utils;

import android.content.Context;

public class DeviceUtils {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static int dip2px(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWdith() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int sp2px(float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getStatuBarHeight() {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
