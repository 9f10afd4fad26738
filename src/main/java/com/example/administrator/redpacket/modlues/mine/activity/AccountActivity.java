/*
 * Sets the title PlainActivity shows on this screen; all other behaviour is inherited unchanged.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import com.example.administrator.redpacket.activity.PlainActivity;

/**
 * 账号与安全
 */
public class AccountActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "账号与安全";
    }
}
