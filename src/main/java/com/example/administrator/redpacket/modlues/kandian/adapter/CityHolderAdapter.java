/*
 * Binds city-holder areas to rows showing the area name, the price and a buy button. Buy clicks go
 * out through the adapter's child-click listener.
 */
package com.example.administrator.redpacket.modlues.kandian.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.kandian.bean.GetCityBean;

import java.util.List;

/**
 * 城主区域列表:区域名、价格和购买按钮
 */
public class CityHolderAdapter extends BaseQuickAdapter<GetCityBean.CityBean, BaseViewHolder> {

    public CityHolderAdapter(int layoutResId, @Nullable List<GetCityBean.CityBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCityBean.CityBean item) {
        helper.setText(R.id.tv_area_name, item.getArea_name());
        // The price is shown verbatim after the currency sign, so "88" displays as "￥88".
        helper.setText(R.id.tv_price, "￥" + item.getPrice());
        // Registers tv_buy with BaseQuickAdapter's item-child click handling. The owner of the
        // adapter decides what a purchase does.
        helper.addOnClickListener(R.id.tv_buy);
    }
}
