package com.example.administrator.redpacket.been;

import java.io.Serializable;

/**
 * 登录用户的信息,status为"1"时表示已登录
 */
public class UserInfo implements Serializable {
    private static UserInfo instance;

    private String status = "0";
    private String token;
    private String uid;
    private String username;
    private String mobile;
    private String avatar;
    private String vip;
    private String spread_money;
    private String revice_money;
    private String amount;
    private String paypwdstatus;
    private String sightml;
    private String fubao;
    private String regip;
    private String lv;
    private String color;
    private String extcredits3;
    private String credits;
    private String bio;
    private String newscount;
    private String disanfangstatus;
    private String bojin;
    private String tixian;
    private String groupid;
    private String hpcard;

    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public static synchronized void setInstance(UserInfo userInfo) {
        instance = userInfo;
    }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getVip() { return vip; }
    public void setVip(String vip) { this.vip = vip; }
    public String getSpread_money() { return spread_money; }
    public void setSpread_money(String spread_money) { this.spread_money = spread_money; }
    public String getRevice_money() { return revice_money; }
    public void setRevice_money(String revice_money) { this.revice_money = revice_money; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getPaypwdstatus() { return paypwdstatus; }
    public void setPaypwdstatus(String paypwdstatus) { this.paypwdstatus = paypwdstatus; }
    public String getSightml() { return sightml; }
    public void setSightml(String sightml) { this.sightml = sightml; }
    public String getFubao() { return fubao; }
    public void setFubao(String fubao) { this.fubao = fubao; }
    public String getRegip() { return regip; }
    public void setRegip(String regip) { this.regip = regip; }
    public String getLv() { return lv; }
    public void setLv(String lv) { this.lv = lv; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getExtcredits3() { return extcredits3; }
    public void setExtcredits3(String extcredits3) { this.extcredits3 = extcredits3; }
    public String getCredits() { return credits; }
    public void setCredits(String credits) { this.credits = credits; }
    public String getBio() { return bio; }
    public void setBio(String bio) { this.bio = bio; }
    public String getNewscount() { return newscount; }
    public void setNewscount(String newscount) { this.newscount = newscount; }
    public String getDisanfangstatus() { return disanfangstatus; }
    public void setDisanfangstatus(String disanfangstatus) { this.disanfangstatus = disanfangstatus; }
    public String getBojin() { return bojin; }
    public void setBojin(String bojin) { this.bojin = bojin; }
    public String getTixian() { return tixian; }
    public void setTixian(String tixian) { this.tixian = tixian; }
    public String getGroupid() { return groupid; }
    public void setGroupid(String groupid) { this.groupid = groupid; }
    public String getHpcard() { return hpcard; }
    public void setHpcard(String hpcard) { this.hpcard = hpcard; }
}
