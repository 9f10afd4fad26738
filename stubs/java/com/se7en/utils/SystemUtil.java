/* Stand-in for the se7en utils' SystemUtil (no registry serves it): the app's version name. */
package com.se7en.utils;

import android.content.Context;

public class SystemUtil {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static String getSystemVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
