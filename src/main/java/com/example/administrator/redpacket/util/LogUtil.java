/*
 * Each method forwards to android.util.Log only while the public flag isDebug is true;
 * String.valueOf turns a null message into "null".
 */
package com.example.administrator.redpacket.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    public static boolean isDebug = true;

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }
}
