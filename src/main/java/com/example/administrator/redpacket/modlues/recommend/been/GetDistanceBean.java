package com.example.administrator.redpacket.modlues.recommend.been;

/**
 * 投放范围(两个发广告页只声明了这个类型的字段)
 */
public class GetDistanceBean {
}
