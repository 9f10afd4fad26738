/*
 * Parsed ranking response: a data list of entries, each holding uid, nickname, money and avatar as
 * strings, read through getters only.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 排行榜(api:redpaper notice),按名次排好
 */
public class GetRankingListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uid;
        private String nickname;
        private String money;
        private String avatar;

        public String getUid() { return uid; }
        public String getNickname() { return nickname; }
        /**
         * money stays a String, and the adapter shows it verbatim with no number formatting.
         */
        public String getMoney() { return money; }
        public String getAvatar() { return avatar; }
    }
}
