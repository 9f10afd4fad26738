/*
 * JSON model for one page of red packet claim records. data holds maxpage and the claims in lists,
 * each with avatar, time, amount, nickname and the is_good flag. All values stay strings as
 * received, so callers parse any numbers themselves.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * 红包的领取记录(paperLists),一页一页取
 */
public class GetRedPaper {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String maxpage;
        private List<RedPaper> lists;

        public String getMaxpage() { return maxpage; }
        public List<RedPaper> getLists() { return lists; }
    }

    public static class RedPaper {
        private String avatar;
        private String rtime;
        private String money;
        private String nickname;
        //"1"为手气最佳
        private String is_good;

        public String getAvatar() { return avatar; }
        public String getRtime() { return rtime; }
        public String getMoney() { return money; }
        public String getNickname() { return nickname; }
        public String getIs_good() { return is_good; }
    }
}
