/*
 * Profile screen. Callers pass the user id under the UID key, and PlainActivity lists it with the
 * other extras.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import com.example.administrator.redpacket.activity.PlainActivity;

/**
 * 个人主页
 */
public class PersonActivity extends PlainActivity {
    public static final String UID = "uid";

    @Override
    protected String getTitleText() {
        return "个人主页";
    }
}
