/*
 * Username and password login screen. login checks both fields locally, posts them to the member
 * login endpoint, passes the reply through StringUtil.decode and parses it as JSON. When error is
 * "0", it stores data.token under "TOKEN" in the "config" preferences, starts MainActivity with
 * the "finish" extra and closes this screen. Requests are tagged with the activity, so onDestroy
 * can cancel any that are still running.
 */
package com.example.administrator.redpacket.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用户名密码登录,成功后保存token并重启主界面,由主界面用token登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    EditText etUsername, etPassword;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void findViews() {
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login:
                login();
                break;
        }
    }

    private void login() {
        // The username is trimmed but the password is used exactly as typed, so spaces in a
        // password are kept.
        final String username = etUsername.getText().toString().trim();
        final String password = etPassword.getText().toString();
        // Empty input stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(this, "请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        }
        // The tag is this activity, which is the key onDestroy uses to cancel.
        OkGo.<String>post("http://app.redpacket.example/plugin.php").tag(this)
                .params("id", "api:newapi").params("c", "member").params("a", "login")
                .params("username", username).params("password", password)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // A reply that is not valid JSON after decoding, or that lacks a field
                            // read below, throws JSONException and ends in the catch without any
                            // toast.
                            JSONObject object = new JSONObject(StringUtil.decode(s));
                            // The server message is shown for both success and failure.
                            ToastUtil.showToast(LoginActivity.this, object.getString("errmsg"));
                            // Any error value other than "0" stops here, after the message toast.
                            if (!"0".equals(object.getString("error"))) {
                                return;
                            }
                            String token = object.getJSONObject("data").getString("token");
                            // commit writes synchronously, so the token is stored before
                            // MainActivity is started.
                            getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                                    .putString("TOKEN", token)
                                    .commit();
                            //重启主界面,用token登录
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("finish", true);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network or HTTP failures show the generic error toast instead of a
                        // server message.
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(LoginActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops pending callbacks from running against a destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }
}
