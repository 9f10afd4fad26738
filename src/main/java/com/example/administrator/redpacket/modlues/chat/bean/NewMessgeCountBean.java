/*
 * JSON model for unread counts of private messages, friend requests and system messages. It is
 * read-only and keeps every count as a string.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

/**
 * 未读数量:私信、好友请求、系统消息
 */
public class NewMessgeCountBean {
    private String newpm;
    private String friendCount;
    private String sysCount;

    public String getNewpm() {
        return newpm;
    }

    public String getFriendCount() {
        return friendCount;
    }

    public String getSysCount() {
        return sysCount;
    }
}
