/*
 * Binds MyBankBean rows to the bank name, the card number and a bank logo loaded by Glide from
 * bank_pic.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.MyBankBean;

import java.util.List;

/**
 * 我的银行卡列表
 */
public class MyBackAdapter extends BaseQuickAdapter<MyBankBean, BaseViewHolder> {

    public MyBackAdapter(int layoutResId, @Nullable List<MyBankBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyBankBean item) {
        helper.setText(R.id.tv_bank_name, item.getBank_name());
        // The card number is shown exactly as received; no masking happens here.
        helper.setText(R.id.tv_card_number, item.getCard_no());
        Glide.with(helper.itemView.getContext()).load(item.getBank_pic()).into((ImageView) helper.getView(R.id.iv_bank));
    }
}
