/*
 * Red packet history screen that shows its title and lists its intent extras through
 * PlainActivity.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import com.example.administrator.redpacket.activity.PlainActivity;

/**
 * 红包记录
 */
public class RedPacketHistoryActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "红包记录";
    }
}
