/*
 * Fragment offering a single "购买城主" entry that opens PurchaseCityHolderActivity. init must create
 * tvCityHolder through addEntry before initEvent attaches its click listener.
 */
package com.example.administrator.redpacket.modlues.kandian.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.activity.PlainFragment;
import com.example.administrator.redpacket.modlues.kandian.activity.PurchaseCityHolderActivity;

/**
 * 看点:购买城主的入口
 */
public class KanDianFragment extends PlainFragment {
    TextView tvCityHolder;

    @Override
    protected String getTitleText() {
        return "看点";
    }

    @Override
    protected void init() {
        super.init();
        tvCityHolder = addEntry("购买城主");
    }

    @Override
    protected void initEvent() {
        tvCityHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() serves as the launch context, so this relies on the fragment still
                // being attached when the tap arrives.
                startActivity(new Intent(getActivity(), PurchaseCityHolderActivity.class));
            }
        });
    }
}
