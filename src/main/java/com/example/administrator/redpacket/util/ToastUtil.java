/*
 * Both methods show short toasts and silently skip a null context; showErrorToast always shows the
 * fixed network-error text.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具
 */
public class ToastUtil {
    public static void showToast(Context context, String msg) {
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 网络错误提示
     */
    public static void showErrorToast(Context context) {
        showToast(context, "网络异常,请稍后再试");
    }
}
