/*
 * Gives the adapter's load-more footer the layout layout_load_more1 and the ids of its loading,
 * failed and end views; the layout must contain all three ids.
 */
package com.example.administrator.redpacket.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.example.administrator.redpacket.R;

/**
 * 列表底部:加载中/加载失败/没有更多了
 */
public class RecyclerLoadMore1View extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.layout_load_more1;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
