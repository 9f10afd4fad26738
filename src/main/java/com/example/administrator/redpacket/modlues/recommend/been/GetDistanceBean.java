package com.example.administrator.redpacket.modlues.recommend.been;

/**
 * 投放范围(发广告页只声明了这个字段)
 */
public class GetDistanceBean {
}
