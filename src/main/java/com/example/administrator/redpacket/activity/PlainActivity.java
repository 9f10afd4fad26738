/*
 * Base for simple screens: a back button, a title from getTitleText, and a text block listing
 * every intent extra. Subclasses supply only the title.
 */
package com.example.administrator.redpacket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;

/**
 * 简单页面:顶部返回和标题,下面列出传进来的参数
 */
public abstract class PlainActivity extends BaseActivity {
    TextView tvTitle, tvContent;

    /**
     * 页面标题
     */
    protected abstract String getTitleText();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    protected void findViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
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
        tvTitle.setText(getTitleText());
        // Each extra becomes a "key: value" line, and trim drops the final newline. For example,
        // extras uid=5 and name=a give "uid: 5\nname: a" in Bundle key order. With no extras the
        // text is empty.
        StringBuilder content = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                content.append(key).append(": ").append(extras.get(key)).append("\n");
            }
        }
        tvContent.setText(content.toString().trim());
    }

    @Override
    protected void loadData() {
    }
}
