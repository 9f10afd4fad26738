/*
 * Detects the soft keyboard by watching the decor view's visible window height. Each setListener
 * call creates its own state and registers a global layout listener. The first layout only records
 * a baseline height. Later layouts compare against that baseline and report show or hide, and the
 * baseline moves only when a change is reported.
 */
package com.example.administrator.redpacket.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出和收起:比较窗口可见区域的高度
 */
public class SoftKeyBoardListener {
    /**
     * 0 means no baseline has been recorded yet.
     */
    private int rootViewVisibleHeight;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final SoftKeyBoardListener state = new SoftKeyBoardListener();
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (state.rootViewVisibleHeight == 0) {
                    state.rootViewVisibleHeight = visibleHeight;
                    return;
                }
                int diff = state.rootViewVisibleHeight - visibleHeight;
                //高度变化超过200像素才算键盘
                if (diff > 200) {
                    state.rootViewVisibleHeight = visibleHeight;
                    listener.keyBoardShow(diff);
                } else if (diff < -200) {
                    state.rootViewVisibleHeight = visibleHeight;
                    listener.keyBoardHide(-diff);
                }
            }
        });
    }
}
