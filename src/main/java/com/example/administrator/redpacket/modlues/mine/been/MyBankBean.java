/*
 * One bank card as the server returns it: id, bank name, logo URL and card number, all strings,
 * readable only through getters.
 */
package com.example.administrator.redpacket.modlues.mine.been;

/**
 * 一张银行卡
 */
public class MyBankBean {
    private String id;
    private String bank_name;
    private String bank_pic;
    private String card_no;

    public String getId() {
        return id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_pic() {
        return bank_pic;
    }

    public String getCard_no() {
        return card_no;
    }
}
