/*
 * Collects an amount and a blessing for a single red packet, pays for it through Alipay, WeChat
 * Pay or the account balance, and returns the created packet id to the caller. Pressing submit
 * opens a bottom payment dialog. Its confirm button asks the server to create an order for the
 * chosen method and stores the order number in out_trade_no. Alipay results come back through
 * mHandler, while WeChat payment is handed to the WeChat app. UpPay then queries the server with
 * out_trade_no, either from onResume or right after a balance payment, until a packet id exists,
 * and finishes with RESULT_OK carrying paper_id and wish. A second dialog lets the user switch
 * payment method, and balance payment is allowed only when the fetched balance covers the amount.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class PersonRedPacketActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivBack;
    EditText etMoney;
    EditText etMessage;
    private TextView tvMoney;
    private TextView tvSubmit;
    /**
     * The message code the Alipay worker thread uses when it posts the payV2 result map to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this activity, so the
     * Alipay result posted from the worker thread is handled on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (!TextUtils.equals(resultStatus, "9000")) {
                        out_trade_no = null;
                        Toast.makeText(PersonRedPacketActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * The order number from the last create-order response. The Alipay, WeChat and balance paths
     * set it, the Alipay failure branch clears it, and UpPay polls with it whenever it is
     * non-empty.
     */
    String out_trade_no;
    /**
     * The WeChat API handle. It is created and registered in init and used by the WeChat branch to
     * send the payment request.
     */
    IWXAPI api;
    @Override
    protected void findViews() {
        etMoney = findViewById(R.id.et_money);
        etMessage = findViewById(R.id.et_message);
        tvMoney = findViewById(R.id.tv_money);
        tvSubmit = findViewById(R.id.tv_submit);
        ivBack = findViewById(R.id.iv_back);
    }

    @Override
    protected void initEvent() {
        tvSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Turns a leading dot into "0.", so typing ".5" becomes "0.5", and the cursor is
                // put after the "0.". The setText call re-enters this watcher with the corrected
                // text.
                if (s.toString().trim().startsWith(".")) {
                    s = "0" + s;
                    etMoney.setText(s);
                    etMoney.setSelection(2);
                }

                // Keeps at most two decimals. For "12.345" the dot is at index 2 and 6 - 1 - 2 = 3
                // digits follow it, which is more than 2, so the text is cut to subSequence(0, 5)
                // = "12.34".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        etMoney.setText(s);
                        etMoney.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // A second guard on the final Editable. If more than two digits follow a dot that
                // is not at index 0, it deletes the single character at posDot + 3. The result is
                // then mirrored into tvMoney as the displayed amount.
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
                tvMoney.setText(s);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Empty and non-positive amounts are rejected before any dialog opens. A lone "."
                // has already become "0." in the watcher, so it parses as 0 and gets the "must be
                // greater than 0" toast.
                if (TextUtils.isEmpty(etMoney.getText().toString())) {
                    ToastUtil.showToast(this, "请输入金额");
                } else {
                    if (Double.parseDouble(etMoney.getText().toString()) <= 0) {
                        ToastUtil.showToast(this, "金额必须大于0");

                    } else {
                        // The dialog always opens with Alipay ("1") here. A different method is
                        // reached only through the pay type dialog, which reopens this dialog with
                        // tempPayType.
                        showPayDialog(this, etMoney.getText().toString(), "1");

                    }
                }

                break;
        }
    }

    /**
     * The payment code last picked in the pay type dialog: "1" for Alipay, "2" for WeChat, "127"
     * for balance. It persists across dialogs, so closing the type dialog returns to the last
     * chosen method.
     */
    String tempPayType = "1";
    /**
     * Builds the bottom payment dialog for one amount and one method. The payType code decides
     * both the label and icon shown and which order-creation branch the confirm button runs.
     */
    private void showPayDialog(final Context context, final String price, final String payType) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The Alipay branch. It posts a create-order request with optype=1, an empty bless
                // and the entered money. The response is decoded with StringUtil.decode before it
                // is parsed as JSON.
                if ("1".equals(payType)) {
                    String params = "id=api:paper&act=snrpcreate&optype=1&bless="
                            + "&money=" + price;
                    OkGo.post("http://app.redpacket.example/plugin.php").tag(PersonRedPacketActivity.this)
                            .upString(params)
                            .execute(new StringCallback() {

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (s != null) {
                                final String json = StringUtil.decode(s);

                                LogUtil.e("TAG", "onSuccess: " + json);
                                try {
                                    JSONObject jObject = new JSONObject(json);
                                    String error = jObject.getString("error");
                                    String errmsg = jObject.getString("errmsg");
                                    // In this branch "0" in error means success. Any other value
                                    // shows errmsg and stops before an order number is stored.
                                    if (!"0".equals(error)) {
                                        ToastUtil.showToast(PersonRedPacketActivity.this, errmsg);
                                        return;
                                    }
                                    JSONObject data = jObject.getJSONObject("data");
                                    out_trade_no = data.getString("ordersn");
                                    // The "param" field is the order string passed unchanged to
                                    // PayTask.payV2.
                                    final String orderInfo = data.getString("param");
                                    // 调用支付接口，获取支付结果
                                    final PayTask alipay = new PayTask(PersonRedPacketActivity.this);
                                    // payV2 blocks until the Alipay flow ends, so it runs on a new
                                    // thread. Its result map is handed back to mHandler under
                                    // SDK_PAY_FLAG.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            final Map<String, String> result = alipay.payV2(orderInfo, true);

                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    // 必须异步调用
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(PersonRedPacketActivity.this);
                        }

                    });




                    return;
                } else if ("2".equals(payType)) {
                    // The WeChat branch. It is the same create-order request with optype=2, and
                    // here "param" holds a JSON object with the fields of a WeChat PayReq.
                    String params = "id=api:paper&act=snrpcreate&optype=2&bless="
                            + "&money=" + price;
                    OkGo.post("http://app.redpacket.example/plugin.php").tag(PersonRedPacketActivity.this)
                            .upString(params)
                            .execute(new StringCallback() {

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (s != null) {
                                final String json = StringUtil.decode(s);

                                LogUtil.e("TAG", "onSuccess: " + json);
                                try {
                                    JSONObject jObject = new JSONObject(json);
                                    String error = jObject.getString("error");
                                    String errmsg = jObject.getString("errmsg");
                                    if (!"0".equals(error)) {
                                        ToastUtil.showToast(PersonRedPacketActivity.this, errmsg);
                                        return;
                                    }
                                    JSONObject data = jObject.getJSONObject("data");
                                    out_trade_no = data.getString("ordersn");
                                    final String orderInfo = data.getString("param");
                                    try {
                                        // 根据服务端返回的参数组装微信支付请求
                                        JSONObject object = new JSONObject(orderInfo);
                                        PayReq req = new PayReq();
                                        req.appId = object.getString("appid");
                                        req.partnerId = object.getString("partnerid");
                                        req.prepayId = object.getString("prepayid");
                                        req.nonceStr = object.getString("noncestr");
                                        req.timeStamp = object.getString("timestamp");
                                        req.packageValue = object.getString("package");
                                        req.sign = object.getString("sign");
                                        // Sends the request to the WeChat app and does not wait
                                        // for a result. out_trade_no is already set, so when the
                                        // activity resumes, onResume's UpPay polls for the packet.
                                        api.sendReq(req);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.showErrorToast(PersonRedPacketActivity.this);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(PersonRedPacketActivity.this);
                        }

                    });
                } else if ("127".equals(payType)) {
                    // The balance branch, using optype=127. No third-party app is involved, so a
                    // successful response goes straight to UpPay.
                    String params = "id=api:paper&act=snrpcreate&optype=127&bless="
                            + "&money=" + price;
                    OkGo.post("http://app.redpacket.example/plugin.php").tag(PersonRedPacketActivity.this)
                            .upString(params)
                            .execute(new StringCallback() {

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (s != null) {
                                final String json = StringUtil.decode(s);

                                LogUtil.e("TAG", "onSuccess: " + json);
                                try {
                                    JSONObject jObject = new JSONObject(json);
                                    String error = jObject.getString("error");
                                    String errmsg = jObject.getString("errmsg");
                                    // Unlike the other two branches, this one treats error equal
                                    // to "1" as success. Any other value shows errmsg and returns.
                                    if (!"1".equals(error)) {
                                        ToastUtil.showToast(PersonRedPacketActivity.this, errmsg);
                                        return;
                                    }
                                    JSONObject data = jObject.getJSONObject("data");
                                    if ("1".equals(error)) {
                                        out_trade_no = data.getString("ordersn");
                                        UpPay();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(PersonRedPacketActivity.this);
                        }

                    });
                }
            }
        });
        // Tapping the method row swaps this dialog for the pay type dialog with the same price.
        view.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPayTypeDialog(context, price);
            }
        });
        TextView tvMoney = view.findViewById(R.id.tv_money);
        tvMoney.setText(price);
        TextView tvType = view.findViewById(R.id.tv_type);
        ImageView ivHead = view.findViewById(R.id.iv_head);
        // Shows the current method's name and icon. A code other than these three leaves both
        // views as the layout defines them.
        if ("1".equals(payType)) {
            tvType.setText("支付宝支付");
            ivHead.setImageResource(R.mipmap.zfb);
        } else if ("2".equals(payType)) {
            tvType.setText("微信支付");
            ivHead.setImageResource(R.mipmap.wx);
        } else if ("127".equals(payType)) {
            tvType.setText("余额支付");
            ivHead.setImageResource(R.mipmap.icon_pay_balance);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The dialog stays open on outside touches and closes only through its own buttons. It
        // sits at the bottom at full width and 300dp high.
        dialog.setCanceledOnTouchOutside(false);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming after an external payment app returns triggers the packet lookup. This does
        // nothing while out_trade_no is null or empty.
        UpPay();
    }

    /**
     * Asks the server which packet belongs to out_trade_no. While rpid is "0" it reissues the
     * request at once, so polling continues until a non-zero rpid arrives, the server reports an
     * error, or onDestroy cancels the requests tagged with this activity.
     */
    public void UpPay() {
        if (!TextUtils.isEmpty(out_trade_no)) {
            OkGo.get("http://app.redpacket.example/plugin.php").tag(PersonRedPacketActivity.this)
                    .params("id", "api:paper")
                    .params("act", "getsnrpid")
                    .params("ordersn", out_trade_no)
                    .execute(new StringCallback() {

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    final String json = StringUtil.decode(s);

                    LogUtil.e("tag", "onSuccess: " + json);

                    try {
                        JSONObject jObject = new JSONObject(json);
                        String error = jObject.getString("error");
                        String errmsg = jObject.getString("errmsg");
                        if (!"0".equals(error)) {
                            ToastUtil.showToast(PersonRedPacketActivity.this, errmsg);
                            return;
                        }
                        JSONObject data = jObject.getJSONObject("data");
                        String rpid = data.getString("rpid");
                        if (rpid.equals("0")) {
                            // 红包尚未生成，继续查询
                            UpPay();
                        } else {

                            // An empty blessing falls back to the input's hint text, so the caller
                            // always receives a non-empty wish when a hint is set.
                            String wish = etMessage.getText().toString();
                            if (TextUtils.isEmpty(wish)) {
                                wish = etMessage.getHint().toString();
                            }

                            // Returns the packet id as "paper_id" and the blessing as "wish" to
                            // the activity that started this one, then closes.
                            Intent intent = new Intent();
                            intent.putExtra("paper_id", rpid);
                            intent.putExtra("wish", wish);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }


                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    ToastUtil.showErrorToast(PersonRedPacketActivity.this);
                }

            });
        }

    }
    /**
     * Stays false until the balance request succeeds, which blocks item clicks until then. If that
     * request fails, it stays false, and only the close button can leave the dialog.
     */
    boolean initPayType = false;
    /**
     * Shows the three payment methods in fixed order (Alipay at 0, WeChat at 1, balance at 2),
     * then fetches the account balance to label the balance item and decide whether it may be
     * chosen.
     */
    private void showPayTypeDialog(final Context context, final String price) {
        initPayType = false;
        // The list is rebuilt with Alipay selected, so the tracked selection is reset to match
        // that row.
        tempPosition = 0;
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_type, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing reopens the payment dialog with the last chosen method rather than the
                // current list selection.
                showPayDialog(context, price, tempPayType);
            }
        });
        final AVLoadingIndicatorView avi = view.findViewById(R.id.avi);
        avi.show();
        RecyclerView mRecyclerView = view.findViewById(R.id.recyler_view);
        final List<PayTypeBean> mData = new ArrayList<>();

        PayTypeBean alipayItem = new PayTypeBean();
        alipayItem.setIcon(R.mipmap.zfb);
        alipayItem.setName("支付宝支付");
        alipayItem.setSelected(true);
        alipayItem.setEnoughMoney(true);
        mData.add(alipayItem);
        PayTypeBean wechatItem = new PayTypeBean();
        wechatItem.setIcon(R.mipmap.wx);
        wechatItem.setName("微信支付");
        wechatItem.setSelected(false);
        wechatItem.setEnoughMoney(true);
        mData.add(wechatItem);
        PayTypeBean balanceItem = new PayTypeBean();
        balanceItem.setIcon(R.mipmap.icon_pay_balance);
        balanceItem.setName("余额支付");
        balanceItem.setSelected(false);
        mData.add(balanceItem);
        final DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks on the row that is already selected are ignored. The balance row is
                // refused when its enoughMoney flag is false.
                if (initPayType) {
                    if (position != tempPosition) {
                        if (position == 2) {
                            if (!mData.get(2).isEnoughMoney()) {
                                return;
                            }
                        }
                        mData.get(tempPosition).setSelected(false);
                        mData.get(position).setSelected(true);
                        tempPosition = position;
                        mAdapter.notifyDataSetChanged();
                        // Maps the list position to the payment code sent as optype. The dialog
                        // then closes and reopens the payment dialog for the new method.
                        if (position == 0) {
                            tempPayType = "1";
                        } else if (position == 1) {
                            tempPayType = "2";
                        } else if (position == 2) {
                            tempPayType = "127";
                        }
                        dialog.dismiss();
                        showPayDialog(context, price, tempPayType);

                    }
                }
            }
        });
        // Fetches the member account to get the current balance for the balance item.
        OkGo.post("http://app.redpacket.example/plugin.php").tag(PersonRedPacketActivity.this)
                .params("id", "api:member")
                .params("act", "account")
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                final String json = StringUtil.decode(s);
                LogUtil.e("TAG", json);
                // The list, the adapter and the spinner are updated inside runOnUiThread. Click
                // handling is enabled here at the same time.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LogUtil.i("tag", "runOnUiThread");
                        avi.setVisibility(View.GONE);
                        initPayType = true;
                        try {
                            JSONObject jObject = new JSONObject(json);
                            JSONObject dataObject = jObject.getJSONObject("data");
                            String money = dataObject.getString("money");
                            mData.get(2).setName("余额支付 (剩余：" + money + ")");
                            // Both strings are compared as doubles. For example, a balance of
                            // "8.50" against a price of "10" gives 8.5 < 10, so balance payment
                            // cannot be selected.
                            if (Double.parseDouble(money) >= Double.parseDouble(price)) {
                                mData.get(2).setEnoughMoney(true);
                            } else {
                                mData.get(2).setEnoughMoney(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(PersonRedPacketActivity.this);
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * The index in mData of the currently selected pay type row. It is reset to 0 each time the
     * pay type dialog opens.
     */
    int tempPosition = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, which also ends an ongoing UpPay
        // polling loop.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void init() {
        // Registering the app id here lets the WeChat branch send its PayReq later.
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);
        // Applies the app's main color to the top bar and the status bar, and to the submit button
        // as a fill with 5dp rounded corners.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(App.getMainColor()));
        drawable.setCornerRadius(DeviceUtils.dip2px(5));
        findViewById(R.id.tv_submit).setBackgroundDrawable(drawable);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_person_red_packet;
    }
}
