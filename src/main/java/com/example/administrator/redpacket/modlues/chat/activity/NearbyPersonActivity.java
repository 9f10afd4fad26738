/*
 * Nearby screen that shows its title and lists its intent extras through PlainActivity.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import com.example.administrator.redpacket.activity.PlainActivity;

/**
 * 附近的人
 */
public class NearbyPersonActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "附近的人";
    }
}
