/*
 * Lets the single child be dragged past either end and springs it back on release. When the view
 * is scrolled to the top and the finger moves down, or scrolled to the bottom and the finger moves
 * up, the child is translated by half the finger travel and the event is consumed. On release or
 * cancel, a drag animates back to 0. In all other cases the normal ScrollView handling runs.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 拉过顶部或底部时内容跟着移动,松手后弹回
 */
public class ReboundScrollView extends ScrollView {
    private float startY;
    private boolean dragging;

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off the edge glow, so the translation is the only over-scroll feedback.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = ev.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // dy is measured from the ACTION_DOWN point, not from the previous move.
                    float dy = ev.getY() - startY;
                    boolean atTop = getScrollY() == 0 && dy > 0;
                    boolean atBottom = getScrollY() + getHeight() >= content.getMeasuredHeight() && dy < 0;
                    if (atTop || atBottom) {
                        dragging = true;
                        content.setTranslationY(dy / 2);
                        // A 200 px drag moves the content 100 px; returning true keeps ScrollView
                        // from also scrolling.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        // Animates back to rest over 300 ms, only after a rebound drag.
                        content.animate().translationY(0).setDuration(300).start();
                        dragging = false;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
