/*
 * Plain titled fragment with the heading "抢单".
 */
package com.example.administrator.redpacket.modlues.grap;

import com.example.administrator.redpacket.activity.PlainFragment;

/**
 * 抢单
 */
public class GrapFragment extends PlainFragment {
    @Override
    protected String getTitleText() {
        return "抢单";
    }
}
