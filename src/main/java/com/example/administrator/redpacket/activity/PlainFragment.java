/*
 * Base for simple tab pages. findViews binds the title, scroll view and content column, init sets
 * the title from getTitleText, and subclasses add rows with addEntry. The other hooks are left
 * empty.
 */
package com.example.administrator.redpacket.activity;

import android.view.Gravity;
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
        tvTitle = view.findViewById(R.id.tv_title);
        scrollView = view.findViewById(R.id.scroll_view);
        llContent = view.findViewById(R.id.ll_content);
    }

    @Override
    protected void init() {
        tvTitle.setText(getTitleText());
    }

    /**
     * 在内容里加一个入口:主色底、白字,入口之间留出间隔
     */
    protected TextView addEntry(String text) {
        TextView entry = new TextView(getContext());
        entry.setText(text);
        // Text size is in sp, while the padding and margins below are raw pixels.
        entry.setTextSize(16);
        entry.setTextColor(getResources().getColor(R.color.white));
        entry.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        entry.setGravity(Gravity.CENTER);
        entry.setPadding(0, 40, 0, 40);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only a bottom margin is set, so every entry, including the last, is followed by a 20
        // pixel gap.
        params.setMargins(0, 0, 0, 20);
        llContent.addView(entry, params);
        return entry;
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
