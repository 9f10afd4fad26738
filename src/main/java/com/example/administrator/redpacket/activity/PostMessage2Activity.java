/*
 * Post screen that shows its title and lists its intent extras through PlainActivity.
 */
package com.example.administrator.redpacket.activity;

/**
 * 发帖
 */
public class PostMessage2Activity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "发帖";
    }
}
