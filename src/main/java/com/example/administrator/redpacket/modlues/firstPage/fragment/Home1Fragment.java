/*
 * Plain titled fragment for "附近" that also lets its host scroll its content back to the top.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import com.example.administrator.redpacket.activity.PlainFragment;

/**
 * 附近
 */
public class Home1Fragment extends PlainFragment {
    /**
     * 滚动到顶部
     */
    public void ScrollTop() {
        // scrollView belongs to PlainFragment. smoothScrollTo animates the move rather than
        // jumping.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    protected String getTitleText() {
        return "附近";
    }
}
