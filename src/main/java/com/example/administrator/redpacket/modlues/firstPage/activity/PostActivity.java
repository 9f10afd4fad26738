/*
 * Plain titled screen whose only own behaviour is the heading "帖子详情" it gives PlainActivity.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import com.example.administrator.redpacket.activity.PlainActivity;

/**
 * 帖子详情
 */
public class PostActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "帖子详情";
    }
}
