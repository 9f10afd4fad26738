/*
 * Returns a new, unshown SpotsDialog that touches outside cannot dismiss; the caller shows and
 * dismisses it.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;

import dmax.dialog.SpotsDialog;

/**
 * 加载中的对话框
 */
public class SpotsUtils {
    public static SpotsDialog getSpotsDialog(Context context) {
        SpotsDialog dialog = new SpotsDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
