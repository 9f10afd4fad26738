/*
 * Plain titled screen "红包详情". It also declares two key constants, UID and RPID, which nothing in
 * this class reads.
 */
package com.example.administrator.redpacket.modlues.grap;

import com.example.administrator.redpacket.activity.PlainActivity;

/**
 * 红包详情
 */
public class RedPacketContent2Activity extends PlainActivity {
    public static final String UID = "uid";
    public static final String RPID = "rpid";

    @Override
    protected String getTitleText() {
        return "红包详情";
    }
}
