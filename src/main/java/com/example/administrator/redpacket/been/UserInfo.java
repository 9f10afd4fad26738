/*
 * Profile of the logged-in user, held as one process-wide object. getInstance creates an empty
 * object with status "0" on first use or after setInstance(null), and setInstance swaps in a whole
 * object. Both are synchronized on the class, so concurrent first calls share one instance. Every
 * field is a string as sent by the server. Several have setters only, so they are stored but never
 * read back here.
 */
package com.example.administrator.redpacket.been;

import java.io.Serializable;

/**
 * 登录用户的信息,status为"1"时表示已登录
 */
public class UserInfo implements Serializable {
    /**
     * A static field, so Java serialization never writes it with an object.
     */
    private static UserInfo instance;

    /**
     * "1" means logged in. Other code compares against "1", so the default "0" makes a new object
     * count as logged out.
     */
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

    /**
     * Passing null resets to logged out. The per-field setters are not synchronized.
     */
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
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setVip(String vip) { this.vip = vip; }
    public void setSpread_money(String spread_money) { this.spread_money = spread_money; }
    public String getRevice_money() { return revice_money; }
    public void setRevice_money(String revice_money) { this.revice_money = revice_money; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getPaypwdstatus() { return paypwdstatus; }
    public void setPaypwdstatus(String paypwdstatus) { this.paypwdstatus = paypwdstatus; }
    public String getSightml() { return sightml; }
    public void setSightml(String sightml) { this.sightml = sightml; }
    public void setFubao(String fubao) { this.fubao = fubao; }
    public void setRegip(String regip) { this.regip = regip; }
    public void setLv(String lv) { this.lv = lv; }
    public void setColor(String color) { this.color = color; }
    public void setExtcredits3(String extcredits3) { this.extcredits3 = extcredits3; }
    public void setCredits(String credits) { this.credits = credits; }
    public void setBio(String bio) { this.bio = bio; }
    public String getNewscount() { return newscount; }
    public void setNewscount(String newscount) { this.newscount = newscount; }
    public void setDisanfangstatus(String disanfangstatus) { this.disanfangstatus = disanfangstatus; }
    public void setBojin(String bojin) { this.bojin = bojin; }
    public void setTixian(String tixian) { this.tixian = tixian; }
    public void setGroupid(String groupid) { this.groupid = groupid; }
    public void setHpcard(String hpcard) { this.hpcard = hpcard; }
}
