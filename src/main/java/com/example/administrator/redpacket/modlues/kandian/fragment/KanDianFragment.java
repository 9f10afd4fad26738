package com.example.administrator.redpacket.modlues.kandian.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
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
        tvCityHolder = new TextView(getContext());
        tvCityHolder.setText("购买城主");
        tvCityHolder.setTextSize(16);
        tvCityHolder.setTextColor(getResources().getColor(R.color.white));
        tvCityHolder.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvCityHolder.setGravity(Gravity.CENTER);
        tvCityHolder.setPadding(0, 40, 0, 40);
        llContent.addView(tvCityHolder);
    }

    @Override
    protected void initEvent() {
        tvCityHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PurchaseCityHolderActivity.class));
            }
        });
    }
}
