package com.example.administrator.redpacket.modlues.firstPage.fragment;

import com.example.administrator.redpacket.activity.PlainFragment;

/**
 * 首页
 */
public class HomeFragment extends PlainFragment {
    @Override
    protected String getTitleText() {
        return "首页";
    }
}
