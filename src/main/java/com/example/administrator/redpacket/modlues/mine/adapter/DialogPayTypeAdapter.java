/*
 * Binds pay-type rows: an icon, a name, a check mark shown only for the selected row, and the
 * whole row faded when the balance is not enough.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;

import java.util.List;

/**
 * 选择支付方式的列表,余额不足的一行变灰
 */
public class DialogPayTypeAdapter extends BaseQuickAdapter<PayTypeBean, BaseViewHolder> {

    public DialogPayTypeAdapter(int layoutResId, @Nullable List<PayTypeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayTypeBean item) {
        // getIcon() is a drawable resource id, so a bean whose icon was never set passes 0.
        helper.setImageResource(R.id.iv_icon, item.getIcon());
        helper.setText(R.id.tv_name, item.getName());
        helper.setVisible(R.id.iv_select, item.isSelected());
        // Fading to 0.4 alpha only changes the look; the row still receives clicks, so the click
        // handler must check isEnoughMoney itself.
        helper.itemView.setAlpha(item.isEnoughMoney() ? 1f : 0.4f);
    }
}
