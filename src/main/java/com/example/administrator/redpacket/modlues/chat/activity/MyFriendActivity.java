/*
 * Friends screen that shows its title and lists its intent extras through PlainActivity.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import com.example.administrator.redpacket.activity.PlainActivity;

/**
 * 我的好友
 */
public class MyFriendActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "我的好友";
    }
}
