/*
 * One-to-one chat screen. The title comes from the NAME extra, and the red packet button opens
 * PersonRedPacketActivity for a result. On RESULT_OK, the returned wish and paper_id are added as
 * a line to the content text. TOUID and HEAD are key names for callers; only NAME is read here.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;

/**
 * 单聊:标题显示对方昵称,红包入口发个人红包,发出的红包显示在下面
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    public static final String TOUID = "touid";
    public static final String NAME = "name";
    public static final String HEAD = "head";
    /**
     * Lets onActivityResult match the result to the red packet screen.
     */
    private static final int REQUEST_RED_PACKET = 1;

    TextView tvTitle, tvContent;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void findViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_red_packet).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_red_packet:
                startActivityForResult(new Intent(this, PersonRedPacketActivity.class), REQUEST_RED_PACKET);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with no data, adds nothing.
        if (requestCode == REQUEST_RED_PACKET && resultCode == Activity.RESULT_OK && data != null) {
            // For example, wish "hi" and paper_id "12" add "[红包] hi (红包编号:12)". A missing extra is
            // concatenated as "null".
            tvContent.append("[红包] " + data.getStringExtra("wish") + " (红包编号:" + data.getStringExtra("paper_id") + ")\n");
        }
    }

    @Override
    protected void init() {
        tvTitle.setText(getIntent().getStringExtra(NAME));
    }

    @Override
    protected void loadData() {
    }
}
