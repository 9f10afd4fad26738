/*
 * Shown when the chat login is taken over or fails. init chooses the message from the "type"
 * extra, deletes the stored "TOKEN" and resets the UserInfo singleton. The OK button opens
 * LoginActivity and closes this screen.
 */
package com.example.administrator.redpacket.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.been.UserInfo;

/**
 * 聊天连接被踢下线("quit")或登录失败(type为"0"):清除token和登录状态,去重新登录
 */
public class SocketQuitActivity extends BaseActivity {
    TextView tvMessage;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_socket_quit;
    }

    @Override
    protected void findViews() {
        tvMessage = findViewById(R.id.tv_message);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SocketQuitActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void init() {
        // Only type "0" counts as a failed login. Any other or missing type shows the other-device
        // message.
        if ("0".equals(getIntent().getStringExtra("type"))) {
            tvMessage.setText("登录失败,请重新登录");
        } else {
            tvMessage.setText("您的账号已在其他地方登录,请重新登录");
        }
        getSharedPreferences("config", Context.MODE_PRIVATE).edit().remove("TOKEN").commit();
        // After this, the next getInstance call builds a fresh object with status "0", which reads
        // as logged out.
        UserInfo.setInstance(null);
    }

    @Override
    protected void loadData() {
    }
}
