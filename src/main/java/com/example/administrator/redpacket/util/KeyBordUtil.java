/*
 * Skips a null view; otherwise hides the soft keyboard through KeyBoardUtils.closeKeybord.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;
import android.view.View;

/**
 * 隐藏软键盘
 */
public class KeyBordUtil {
    public static void hideInputMethod(Context context, View view) {
        if (view == null) return;
        KeyBoardUtils.closeKeybord(view, context);
    }
}
