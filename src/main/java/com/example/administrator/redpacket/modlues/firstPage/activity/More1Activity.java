/*
 * Plain titled screen whose only own behaviour is the heading "游戏" it gives PlainActivity.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import com.example.administrator.redpacket.activity.PlainActivity;

/**
 * 游戏
 */
public class More1Activity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "游戏";
    }
}
