package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;

//关于我们:网站信息和版权
public class AboutActivity extends BaseActivity {
    /**
     * findViews fills these before init writes text into them.
     */
    TextView tvXinxi, tvBanquan, tvDibubanquan;

    @Override
    protected void findViews() {
        tvXinxi = findViewById(R.id.tv_xinxi);
        tvBanquan = findViewById(R.id.tv_banquan);
        tvDibubanquan = findViewById(R.id.tv_dibubanquan);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        // App.getMainColor() must return text that Color.parseColor accepts, such as "#ff3344";
        // anything else throws IllegalArgumentException here.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // A missing extra gives null, and the view then shows no text.
        tvXinxi.setText(getIntent().getStringExtra("xinxi"));
        tvBanquan.setText(getIntent().getStringExtra("banquan"));
        String dibubanquan = getIntent().getStringExtra("dibubanquan");
        tvDibubanquan.setText(dibubanquan);
        // GONE rather than INVISIBLE, so an absent or empty bottom line takes up no space.
        tvDibubanquan.setVisibility(TextUtils.isEmpty(dibubanquan) ? View.GONE : View.VISIBLE);
    }

    /**
     * Nothing to fetch: every text comes from the launching intent.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_about;
    }
}
