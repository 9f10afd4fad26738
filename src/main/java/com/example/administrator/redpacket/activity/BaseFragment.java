/*
 * Template for fragments. onCreateView inflates setLayoutId, then calls findViews with the new
 * view, init, initEvent, loadData and requestNetData, and returns the view. Unlike BaseActivity,
 * init runs before initEvent. View fields stay null until onCreateView runs, and every hook runs
 * again each time the view is recreated.
 */
package com.example.administrator.redpacket.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有碎片的基类:加载布局后依次调用 findViews、init、initEvent、loadData、requestNetData
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // the container itself.
        View view = inflater.inflate(setLayoutId(), container, false);
        findViews(view);
        init();
        initEvent();
        loadData();
        requestNetData();
        return view;
    }

    protected abstract int setLayoutId();

    protected abstract void findViews(View view);

    protected abstract void init();

    protected abstract void initEvent();

    protected abstract void loadData();

    protected abstract void requestNetData();
}
