/*
 * Sets the title PlainActivity shows on this screen; all other behaviour is inherited unchanged.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import com.example.administrator.redpacket.activity.PlainActivity;

/**
 * 会员中心
 */
public class MemberCeterActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "会员中心";
    }
}
