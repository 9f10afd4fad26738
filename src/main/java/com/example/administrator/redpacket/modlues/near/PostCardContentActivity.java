/*
 * Plain titled screen whose only own behaviour is the heading "名片" it gives PlainActivity.
 */
package com.example.administrator.redpacket.modlues.near;

import com.example.administrator.redpacket.activity.PlainActivity;

/**
 * 名片
 */
public class PostCardContentActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "名片";
    }
}
