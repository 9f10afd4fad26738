/*
 * Template for screens. onCreate sets the layout from setLayoutId, then calls findViews,
 * initEvent, init and loadData in that fixed order, so later hooks can use the views that
 * findViews bound.
 */
package com.example.administrator.redpacket.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 所有界面的基类:设置布局后依次调用 findViews、initEvent、init、loadData
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        findViews();
        initEvent();
        init();
        loadData();
    }

    protected abstract int setLayoutId();

    protected abstract void findViews();

    protected abstract void initEvent();

    protected abstract void init();

    protected abstract void loadData();
}
