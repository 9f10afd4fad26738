package com.example.administrator.redpacket.modlues.chat.activity;

import com.example.administrator.redpacket.activity.PlainActivity;

/**
 * 单聊
 */
public class ChatActivity extends PlainActivity {
    public static final String TOUID = "touid";
    public static final String NAME = "name";
    public static final String HEAD = "head";

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra(NAME);
    }
}
