/*
 * JSON model for discovery feed entries. Each FindBean holds the poster's name and avatar, status,
 * claim count, address and time, the author's vip flag and gender, ad text with picture lists,
 * likes, replies and claimers' avatars. Server values are all strings. text_state is set only on
 * the client and stored on the item, so the fold state outlasts the row view showing it. LaudBean
 * and ReplyItemBean have setters, so entries of those kinds can also be built in code.
 */
package com.example.administrator.redpacket.modlues.find;

import java.util.List;

/**
 * 发现页的红包动态(api:redfriend discovery)
 */
public class GetFindBean {
    private List<FindBean> data;

    public List<FindBean> getData() {
        return data;
    }

    public static class FindBean {
        private String id;
        private String nickname;
        private String avatar;
        private String status;
        private String receive_nums;
        private String address;
        private String atime;
        private AuthorBean author;
        private AdsBean ads;
        private List<LaudBean> laud;
        private ReplyBean reply;
        private List<ReviceUserBean> revice_user;
        //正文的折叠状态:-1未测量 1不超过三行 2收起 3展开
        private int text_state = -1;

        public String getId() { return id; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public String getStatus() { return status; }
        public String getReceive_nums() { return receive_nums; }
        public String getAddress() { return address; }
        public String getAtime() { return atime; }
        public AuthorBean getAuthor() { return author; }
        public AdsBean getAds() { return ads; }
        public List<LaudBean> getLaud() { return laud; }
        public ReplyBean getReply() { return reply; }
        public List<ReviceUserBean> getRevice_user() { return revice_user; }
        public int getText_state() { return text_state; }
        public void setText_state(int text_state) { this.text_state = text_state; }
    }

    public static class AuthorBean {
        private String uid;
        private String is_vip;
        private String gender;

        public String getUid() { return uid; }
        public String getIs_vip() { return is_vip; }
        public String getGender() { return gender; }
    }

    public static class AdsBean {
        private List<ListsBean> lists;

        public List<ListsBean> getLists() { return lists; }
    }

    public static class ListsBean {
        private String title;
        private String content;
        private List<String> pics;

        public String getTitle() { return title; }
        public String getContent() { return content; }
        public List<String> getPics() { return pics; }
    }

    public static class LaudBean {
        /**
         * Package-private rather than private, unlike the other beans' fields.
         */
        String uid;
        String username;

        public void setUid(String uid) { this.uid = uid; }
        public void setUsername(String username) { this.username = username; }
    }

    public static class ReplyBean {
        private List<ReplyItemBean> lists;

        public List<ReplyItemBean> getLists() { return lists; }
    }

    public static class ReplyItemBean {
        private String uid;
        private String avatar;
        private String content;
        private String nickname;

        public void setUid(String uid) { this.uid = uid; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
    }

    public static class ReviceUserBean {
        private String avatar;

        public String getAvatar() { return avatar; }
    }
}
