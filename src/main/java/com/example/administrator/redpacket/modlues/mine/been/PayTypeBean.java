/*
 * Mutable row model for the pay-type dialog. Its defaults are icon 0, selected false and
 * enoughMoney false, so a bean never updated shows unselected and faded.
 */
package com.example.administrator.redpacket.modlues.mine.been;

/**
 * 支付方式:图标、名称、是否选中、余额是否足够
 */
public class PayTypeBean {
    /**
     * A drawable resource id, passed straight to setImageResource.
     */
    private int icon;
    private String name;
    private boolean selected;
    private boolean enoughMoney;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnoughMoney() {
        return enoughMoney;
    }

    public void setEnoughMoney(boolean enoughMoney) {
        this.enoughMoney = enoughMoney;
    }
}
