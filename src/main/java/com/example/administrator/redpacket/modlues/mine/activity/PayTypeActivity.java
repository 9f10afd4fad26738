/*
 * Recharge screen: the user enters an amount, confirms it on a bottom sheet, and can switch
 * between Alipay and WeChat Pay on a second sheet. The two sheets reopen each other and pass the
 * price along. Confirming asks the server for a "pay" order with the amount and payway. For "1",
 * the returned order string goes to Alipay's PayTask on a worker thread, and the result is posted
 * to mHandler on the main thread. For "2", the returned fields fill a WeChat PayReq, and the saved
 * out_trade_no lets onResume ask the server with "checkPay" whether the order has been paid.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.DialogPayTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created and registered with App.wechat_id in init, and used only by the WeChat branch to
     * send the payment request.
     */
    private IWXAPI api;
    RecyclerView mRecyclerView;
    EditText etMoney;
    /**
     * Set only when a WeChat order is created. Once non-empty, it makes every later onResume query
     * "checkPay" for that same order.
     */
    String out_trade_no;
    int position = 0;

    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.recyler_view);
        etMoney = findViewById(R.id.et_money);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_submit:
                String strMoney = etMoney.getText().toString();
                // An empty field becomes "0", so it fails the positive-amount check instead of
                // reaching parseDouble as an empty string.
                if (TextUtils.isEmpty(strMoney)) strMoney = "0";
                final double money = Double.parseDouble(strMoney);
                if (money <= 0) {
                    ToastUtil.showToast(this, "充值金额必须大于0");
                    return;
                }
                // The amount is turned back into text from the double. For example, typing "10"
                // gives 10.0, so "10.0" is shown on the sheet and sent as "amount". The first
                // sheet always starts with Alipay.
                showPayDialog(this, money + "", "1"); //"1"代表支付宝支付
                break;
        }
    }

    /**
     * price is both the displayed text and the "amount" parameter. payType "1" selects the Alipay
     * path and "2" the WeChat path, and the label and icon further down follow the same codes.
     */
    private void showPayDialog(Context context, final String price, final String payType) {

        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet closes before the order request goes out, so a failure is reported
                // only by toast.
                dialog.dismiss();
                if ("1".equals(payType)) {



                    OkGo
                            .<String>get("http://app.redpacket.example/plugin.php")
                            .tag(this)
                            .params("id", "api:recharge")
                            .params("act", "pay")
                            .params("amount", "" + price)
                            .params("payway", payType)

                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.e("tag", "onSuccess: " + json);
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(json);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        // On success, "data" is a plain string holding the signed
                                        // order info that the Alipay SDK expects, unlike the
                                        // WeChat branch, where it is an object.
                                        if (error.equals("0")) {
                                            String data = jsonObject.getString("data");
                                            // payV2 blocks until the payment flow ends, which is
                                            // why it runs on its own thread. The result reaches
                                            // the UI only through mHandler.
                                            Runnable payRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    PayTask alipay = new PayTask(PayTypeActivity.this);
                                                    Map<String, String> result = alipay.payV2(data, true);
                                                    Log.i("msp", result.toString());
                                                    Message msg = new Message();
                                                    msg.what = SDK_PAY_FLAG;
                                                    msg.obj = result;
                                                    // The result map travels in msg.obj under
                                                    // SDK_PAY_FLAG, and handleMessage casts it back to a
                                                    // Map.
                                                    mHandler.sendMessage(msg);
                                                }
                                            };
                                            // 必须异步调用
                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();
                                        } else {
                                            ToastUtil.showToast(PayTypeActivity.this, errmsg);
                                        }
                                    } catch (JSONException e) {

                                    }

                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PayTypeActivity.this);
                                }
                            });


                } else if ("2".equals(payType)) {
                    //微信支付

                    OkGo
                            .<String>get("http://app.redpacket.example/plugin.php")
                            .tag(this)
                            .params("id", "api:recharge")
                            .params("act", "pay")
                            .params("amount", "" + price)
                            .params("payway", payType)

                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.e("tag", "onSuccess: " + json);
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(json);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        if (error.equals("0")) {

                                            // For WeChat, "data" is an object whose fields map one
                                            // to one onto the PayReq. Any missing field throws
                                            // JSONException, so nothing is sent.
                                            JSONObject data = jsonObject.getJSONObject("data");

                                            PayReq request = new PayReq();
                                            request.appId = data.getString("appid");
                                            request.partnerId = data.getString("partnerid");
                                            request.prepayId = data.getString("prepayid");
                                            request.nonceStr = data.getString("noncestr");
                                            request.timeStamp = data.getString("timestamp");
                                            request.packageValue = data.getString("package");
                                            request.sign = data.getString("sign");
                                            request.extData = "app data";
                                            // The order number is stored before sendReq so that,
                                            // after the user returns from WeChat, onResume can ask
                                            // the server about this order.
                                            out_trade_no = data.getString("out_trade_no");
                                            // The outcome is not read here. Completion is
                                            // confirmed only by the server check in onResume.
                                            api.sendReq(request);

                                        } else {
                                            ToastUtil.showToast(PayTypeActivity.this, errmsg);
                                        }
                                    } catch (JSONException e) {

                                    }

                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PayTypeActivity.this);
                                }
                            });


                }
            }
        });
        // Tapping the method row swaps this sheet for the chooser and carries the same price over.
        view.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                showPayTypeDialog(context, price);
            }
        });


        TextView tvMoney = view.findViewById(R.id.tv_money);
        tvMoney.setText(price);

        TextView tvType = view.findViewById(R.id.tv_type);
        ImageView ivHead = view.findViewById(R.id.iv_head);
        // The label and icon follow payType. Any other code leaves the layout's defaults.
        if ("1".equals(payType)) {
            tvType.setText("支付宝支付");
            ivHead.setImageResource(R.mipmap.zfb);
        } else if ("2".equals(payType)) {
            tvType.setText("微信支付");
            ivHead.setImageResource(R.mipmap.wx);
        }


        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // The sheet ignores taps outside it, so it closes only through its close button, the
        // confirm button or the method row.
        dialog.setCanceledOnTouchOutside(false);
        // The window is full width and 300dp high, anchored to the bottom and animated with
        // AnimBottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        //设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);

        dialog.show();

    }


    /**
     * Method code picked in the chooser ("1" Alipay, "2" WeChat). It starts as "1" and is passed
     * back to showPayDialog when the chooser closes.
     */
    String tempPayType = "1";

    /**
     * Index of the row currently marked selected in the chooser list.
     */
    int tempPosition = 0;

    private void showPayTypeDialog(Context context, final String price) {
        // The list is rebuilt with the Alipay row selected each time, so the index is reset to
        // match. tempPayType keeps its earlier value.
        tempPosition = 0;
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_type, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Closing the chooser with X reopens the payment sheet using the last chosen
                // method.
                showPayDialog(context, price, tempPayType);
            }
        });
        AVLoadingIndicatorView aviLoadingIndicatorView = view.findViewById(R.id.avi);
        // The rows are built locally, so the loading indicator is hidden straight away.
        aviLoadingIndicatorView.hide();
        RecyclerView recyclerView = view.findViewById(R.id.recyler_view);
        List<PayTypeBean> mData = new ArrayList<>();
        PayTypeBean alipay = new PayTypeBean();
        alipay.setIcon(R.mipmap.zfb);
        alipay.setName("支付宝支付");
        alipay.setSelected(true);
        alipay.setEnoughMoney(true);
        mData.add(alipay);

        PayTypeBean wx = new PayTypeBean();
        wx.setIcon(R.mipmap.wx);
        wx.setName("微信支付");
        wx.setSelected(false);
        wx.setEnoughMoney(true);
        mData.add(wx);

        final DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Tapping the row that is already selected does nothing and the chooser stays
                // open.
                if (position == tempPosition) return;

                if (position == 2) {
                    if (!mData.get(2).isEnoughMoney()) {
                        //余额不足，返回
                        return;
                    }
                }
                // Moves the selection flag from the old row to the tapped one. For example, with
                // tempPosition 0, tapping row 1 clears row 0, marks row 1 and stores 1.
                mData.get(tempPosition).setSelected(false);
                mData.get(position).setSelected(true);
                tempPosition = position;
                mAdapter.notifyDataSetChanged();

                // Row index maps to the server's payway code: 0 gives "1" and 1 gives "2". The
                // payment sheet then reopens with that method.
                if (position == 0) {
                    tempPayType = "1";
                } else if (position == 1) {
                    tempPayType = "2";
                }
                dialog.dismiss();
                showPayDialog(context, price, tempPayType);

            }
        });


        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));

        //设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);

        dialog.show();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // The handle must be created and registered before the WeChat path calls sendReq.
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a WeChat order has been created, typically when the user comes back from
        // the WeChat app.
        if (!TextUtils.isEmpty(out_trade_no)) {
            OkGo
                    .<String>get("http://app.redpacket.example/plugin.php")
                    .tag(this)
                    .params("id", "api:recharge")
                    .params("act", "checkPay")
                    .params("out_trade_no", out_trade_no)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String json = StringUtil.decode(s);
                            LogUtil.e("tag", "onSuccess: " + json);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(json);
                                String error = jsonObject.getString("error");
                                String errmsg = jsonObject.getString("errmsg");
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Only status "1" closes the screen. Any other status keeps it
                                // open, and a response that fails to parse is ignored.
                                String status = data.getString("status");
                                if (status.equals("1")) {
                                    finish();
                                }

                            } catch (JSONException e) {

                            }

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(PayTypeActivity.this);
                        }
                    });
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_pay_type;
    }


    /**
     * Message code that tags Alipay results posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created during activity construction on the main thread, so messages from the Alipay worker
     * thread are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A successful status shows a toast and closes the screen. Any other
                        // status only shows the failure toast and keeps the screen open for
                        // another try.
                        Toast.makeText(PayTypeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();

                    } else {
                        Toast.makeText(PayTypeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
