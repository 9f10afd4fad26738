/*
 * Withdrawal screen that shows the balance passed in the "money" extra, preselects the first bound
 * bank card and loads the fee percentage before an amount is submitted with a pay password. While
 * an amount is typed, the balance line is replaced by a fee computed from the loaded rate. The
 * bank row opens MyBankActivity for a result to change the card. Commit opens a password dialog,
 * and completing the password dismisses it and posts the withdrawal with the current cardID and
 * amount text. The network callbacks and onActivityResult write cardID and rate, which are read at
 * submit time and on each keystroke.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetBankBean;
import com.example.administrator.redpacket.modlues.mine.been.MyBankBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//提现
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    /**
     * tvAllMoney shows the available balance while etMoney is empty and the fee line otherwise.
     */
    TextView tvAllMoney, tvBankName, tvRate, tvCardNumber;
    EditText etMoney;
    /**
     * cardID is the server id sent as bankid, while cardNumber is only displayed.
     */
    String allMoney, cardNumber, cardID;
    /**
     * Request code for MyBankActivity, matched again in onActivityResult.
     */
    static final int requestBank = 1;
    ImageView ivBank;
    /**
     * The fee as a fraction, for example 0.005 for a server value of "0.5". It stays 0 until
     * cash_fee succeeds, so fees typed before then show 0.0.
     */
    double rate;

    @Override
    protected void findViews() {
        tvAllMoney = findViewById(R.id.tv_all_money);
        tvBankName = findViewById(R.id.tv_bank_name);
        tvRate = findViewById(R.id.tv_rate);
        tvCardNumber = findViewById(R.id.tv_card_number);
        ivBank = findViewById(R.id.iv_bank);
        etMoney = findViewById(R.id.et_money);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.tv_all_withdraw).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.ll_bank).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_commit:
                final AlertDialog dialog = new AlertDialog.Builder(this, R.style.alert_dialog).create();
                View view = getLayoutInflater().inflate(R.layout.layout_pay, null);
                dialog.setView(view);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                // The dialog window takes 80% of the screen width, for example 864 px on a 1080 px
                // screen.
                params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Giving the content the same minimum width makes it stretch across the window
                // instead of wrapping narrower.
                view.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                dialog.getWindow().setAttributes(params);
                // Neither an outside touch nor back closes the dialog; only the close icon or a
                // completed password does.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                ((TextView) view.findViewById(R.id.tv_money)).setText(etMoney.getText().toString());
                ((TextView) view.findViewById(R.id.tv_type)).setText("提现金额");
                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // onInputFinish fires once every password cell is filled. The dialog closes and
                // the withdrawal is posted right away, with no separate confirm step.
                GridPasswordView pswView = view.findViewById(R.id.pswView);
                pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                    @Override
                    public void onTextChanged(String psw) {
                    }

                    @Override
                    public void onInputFinish(String psw) {
                        dialog.dismiss();
                        OkGo.post("http://app.example/plugin.php")
                                .tag(this)
                                .params("id", "api:member")
                                .params("act", "tx")
                                .params("bankid", cardID)
                                .params("amount", etMoney.getText().toString())
                                .params("paypwd", psw)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String json = StringUtil.decode(s);
                                        LogUtil.e("TAG", json);
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String error = jsonObject.getString("error");
                                            String errmsg = jsonObject.getString("errmsg");
                                            // The server's errmsg is shown whatever error holds,
                                            // so a success and a rejection both appear as that
                                            // message, and etMoney keeps the entered amount.
                                            ToastUtil.showToast(WithdrawActivity.this, errmsg);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A reply that is not valid JSON gets the generic
                                            // error toast instead of a server message.
                                            ToastUtil.showErrorToast(WithdrawActivity.this);
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtil.showErrorToast(WithdrawActivity.this);
                                    }
                                });
                    }
                });
                dialog.show();

                break;
            case R.id.ll_bank:
                Intent intent = new Intent(this, MyBankActivity.class);
                // The result is handled in onActivityResult, which reads the card_number, id,
                // band_name and band_pic extras.
                intent.putExtra("type", "0");
                startActivityForResult(intent, requestBank);
                break;
            case R.id.tv_all_withdraw:
                // Fills in the whole balance, and afterTextChanged then shows the fee on it, for
                // example "100" at rate 0.02 shows a fee of 2.0.
                etMoney.setText(allMoney);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result replaces the card, so backing out of the picker keeps the preselected
        // card.
        if (requestCode == requestBank && resultCode == RESULT_OK) {
            cardNumber = data.getStringExtra("card_number");
            tvCardNumber.setText(cardNumber);
            cardID = data.getStringExtra("id");
            tvBankName.setText(data.getStringExtra("band_name"));
            Glide.with(this).load(data.getStringExtra("band_pic")).into(ivBank);
        }
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // The commit button gets a background in the main colour with 5dp rounded corners.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(App.getMainColor()));
        drawable.setCornerRadius(DeviceUtils.dip2px(5));
        findViewById(R.id.tv_commit).setBackgroundDrawable(drawable);

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field brings back the balance line by reading the "money" extra
                // again.
                if (TextUtils.isEmpty(s)) {
                    allMoney = getIntent().getStringExtra("money");
                    tvAllMoney.setText("可用余额" + allMoney);
                } else {
                    // Prefixing "0" lets partial input parse: "5" becomes "05", which is 5, and
                    // ".5" becomes "0.5", which is 0.5.
                    Double money = Double.parseDouble("0" + s); // a lone "." is 0
                    // The fee is amount times rate, for example 200 at a rate of 0.01 gives 2.0.
                    float fee = (float) (money * rate);
                    tvAllMoney.setText("手续费" + fee + "元");
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The balance comes only from the intent extra; this screen never fetches it.
        allMoney = getIntent().getStringExtra("money");
        tvAllMoney.setText("可用余额" + allMoney);

        // Each of the two requests has its own spinner, dismissed in that request's own success
        // and error paths.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        OkGo.post("http://app.example/plugin.php")
                .tag(this)
                .params("id", "api:bankCard")
                .params("act", "lists")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        dialog.dismiss();
                        LogUtil.e("TAG", json);
                        Gson gson = new Gson();
                        GetBankBean getBankBean = gson.fromJson(json, GetBankBean.class);
                        List<MyBankBean> list = new ArrayList<>();
                        list.addAll(getBankBean.getData());

                        // no bound card yet: leave the card views empty
                        if (list.isEmpty()) {
                            return;
                        }
                        // The first card in the server list becomes the default, and a later pick
                        // in MyBankActivity overrides it.
                        MyBankBean myBankBean = list.get(0);
                        cardNumber = myBankBean.getCard_no();
                        tvCardNumber.setText(cardNumber);
                        cardID = myBankBean.getId();
                        tvBankName.setText(myBankBean.getBank_name());
                        Glide.with(WithdrawActivity.this).load(myBankBean.getBank_pic()).into(ivBank);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(WithdrawActivity.this);
                        dialog.dismiss();
                    }
                });

        final SpotsDialog feeDialog = SpotsUtils.getSpotsDialog(this);
        feeDialog.show();
        OkGo.post("http://app.example/plugin.php")
                .tag(this)
                .params("id", "api:member")
                .params("act", "cash_fee")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        feeDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String data = jsonObject.getString("data");

                            // data is a percentage string, so "0.5" gives a rate of 0.005 and the
                            // label shows 0.5%. A non-numeric value is caught together with JSON
                            // errors and leaves rate unchanged.
                            rate = Double.parseDouble(data) / 100;
                            tvRate.setText("提现金额" + "(收取" + data + "%手续费)");
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(WithdrawActivity.this);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        feeDialog.dismiss();
                        ToastUtil.showErrorToast(WithdrawActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_withdraw;
    }


}
