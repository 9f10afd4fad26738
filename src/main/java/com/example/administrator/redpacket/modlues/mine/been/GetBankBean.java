/*
 * Bank-card list response: error and errmsg strings plus the list of cards. Only the list has a
 * getter.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

/**
 * 银行卡列表接口的返回
 */
public class GetBankBean {
    private String error;
    private String errmsg;
    private List<MyBankBean> data;

    public List<MyBankBean> getData() {
        return data;
    }
}
