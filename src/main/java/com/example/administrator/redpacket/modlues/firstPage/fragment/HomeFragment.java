package com.example.administrator.redpacket.modlues.firstPage.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.activity.PlainFragment;

/**
 * 首页:圈子、广告、抢单、游戏、我的的入口
 */
public class HomeFragment extends PlainFragment {
    static final String[] ENTRIES = {"圈子", "广告", "抢单", "游戏", "我的"};
    TextView[] tvEntries = new TextView[ENTRIES.length];

    @Override
    protected String getTitleText() {
        return "首页";
    }

    @Override
    protected void init() {
        super.init();
        //入口之间留出间隔
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 20);
        for (int i = 0; i < ENTRIES.length; i++) {
            tvEntries[i] = new TextView(getContext());
            tvEntries[i].setText(ENTRIES[i]);
            tvEntries[i].setTextSize(16);
            tvEntries[i].setTextColor(getResources().getColor(R.color.white));
            tvEntries[i].setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tvEntries[i].setGravity(Gravity.CENTER);
            tvEntries[i].setPadding(0, 40, 0, 40);
            llContent.addView(tvEntries[i], params);
        }
    }

    @Override
    protected void initEvent() {
        for (int i = 0; i < ENTRIES.length; i++) {
            final int index = i;
            tvEntries[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity activity = (MainActivity) getActivity();
                    switch (index) {
                        case 0:
                            activity.checkFind();
                            break;
                        case 1:
                            activity.checkAd();
                            break;
                        case 2:
                            activity.checkgrabp();
                            break;
                        case 3:
                            activity.checkGame();
                            break;
                        default:
                            activity.checkMine();
                            break;
                    }
                }
            });
        }
    }
}
