/* Stand-in for the se7en utils' DeviceUtils (no registry serves it): dp to px and the screen width, from the app's display metrics. */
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
}
