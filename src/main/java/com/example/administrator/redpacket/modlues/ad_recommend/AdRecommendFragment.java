/*
 * Ad tab that only sets its title through PlainFragment. Its content column stays empty because
 * nothing here calls addEntry.
 */
package com.example.administrator.redpacket.modlues.ad_recommend;

import com.example.administrator.redpacket.activity.PlainFragment;

/**
 * 广告
 */
public class AdRecommendFragment extends PlainFragment {
    @Override
    protected String getTitleText() {
        return "广告";
    }
}
