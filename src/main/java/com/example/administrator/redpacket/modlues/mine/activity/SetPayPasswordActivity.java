/*
 * Sets the title PlainActivity shows on this screen; nothing else is overridden, so PlainActivity
 * supplies the rest.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import com.example.administrator.redpacket.activity.PlainActivity;

/**
 * 设置支付密码
 */
public class SetPayPasswordActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "设置支付密码";
    }
}
