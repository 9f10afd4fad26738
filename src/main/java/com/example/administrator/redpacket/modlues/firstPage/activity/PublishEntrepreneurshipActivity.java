/*
 * Plain titled screen whose only own behaviour is the heading "发布创业" it gives PlainActivity.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import com.example.administrator.redpacket.activity.PlainActivity;

/**
 * 发布创业
 */
public class PublishEntrepreneurshipActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "发布创业";
    }
}
