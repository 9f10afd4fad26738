package com.example.administrator.redpacket.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;

/**
 * 简单的标签页:标题和一块可滚动的内容
 */
public abstract class PlainFragment extends BaseFragment {
    protected ScrollView scrollView;
    protected LinearLayout llContent;
    TextView tvTitle;

    /**
     * 标题
     */
    protected abstract String getTitleText();

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_plain;
    }

    @Override
    protected void findViews(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
    }

    @Override
    protected void init() {
        tvTitle.setText(getTitleText());
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void requestNetData() {
    }
}
