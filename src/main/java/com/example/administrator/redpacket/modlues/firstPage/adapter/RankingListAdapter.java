/*
 * Binds ranking entries to list rows showing the rank number, nickname, money text and a round
 * avatar. The avatar is loaded through Glide with CircleTransform.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.GetRankingListBean;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

/**
 * 排行榜第四名起的列表
 */
public class RankingListAdapter extends BaseQuickAdapter<GetRankingListBean.DataBean, BaseViewHolder> {

    public RankingListAdapter(int layoutResId, @Nullable List<GetRankingListBean.DataBean> data) {
        super(layoutResId, data);
    }

    /**
     * The rank number comes from the item's position in mData plus 4, so index 0 shows 4 and index
     * 2 shows 6.
     */
    @Override
    protected void convert(BaseViewHolder helper, GetRankingListBean.DataBean item) {
        //前三名在领奖台上,列表从第四名开始
        helper.setText(R.id.tv_rank, String.valueOf(mData.indexOf(item) + 4));
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_money, item.getMoney());
        ImageView ivHead = helper.getView(R.id.iv_head);
        // The row's own context is used for both Glide and CircleTransform, so the adapter holds
        // no reference to an activity.
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into(ivHead);
    }
}
