/*
 * Form for adding a bank card. On commit it posts the trimmed bank name and card number with id
 * "api:bankCard" and act "add", then toasts the server's errmsg. It finishes with RESULT_OK only
 * when error is "0"; otherwise the form stays open for another try. Requests are tagged with this
 * activity so onDestroy can cancel any still pending.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//添加银行卡
public class AddBankActivity extends BaseActivity implements View.OnClickListener {
    EditText etBankName, etCardNumber;

    @Override
    protected void findViews() {
        etBankName = findViewById(R.id.et_bank_name);
        etCardNumber = findViewById(R.id.et_card_number);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    /**
     * One handler serves both the back icon and commit, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                // Inputs are trimmed but not checked here. Empty values go to the server, and its
                // errmsg is what the user sees.
                addBank(etBankName.getText().toString().trim(), etCardNumber.getText().toString().trim());
                break;
        }
    }

    private void addBank(String bankName, String cardNumber) {
        // tag(this) links the request to this activity, which is what cancelTag in onDestroy
        // matches on.
        OkGo.post("http://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:bankCard")
                .params("act", "add")
                .params("bank_name", bankName)
                .params("card_no", cardNumber)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The raw body goes through StringUtil.decode before JSON parsing, and the
                        // decoded text is also what gets logged.
                        String json = StringUtil.decode(s);
                        LogUtil.e("AddBankActivity", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // errmsg is toasted for failures as well as success. If the key is
                            // missing, getString throws before any toast appears.
                            ToastUtil.showToast(AddBankActivity.this, jsonObject.getString("errmsg"));
                            // Compared as text. getString also turns a numeric 0 into "0", so
                            // either JSON form counts as success.
                            if ("0".equals(jsonObject.getString("error"))) {
                                // Tells the launching screen, if it started this one for a result,
                                // that a card was added.
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network and HTTP failures end here with a generic error toast; the form
                        // stays open.
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(AddBankActivity.this);
                    }
                });
    }

    @Override
    protected void init() {
        // Same main-colour tinting as the app's other bar-styled screens, set up before any
        // interaction.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_bank;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight, so its callback cannot toast or finish after the
        // activity is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
