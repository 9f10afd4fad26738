/*
 * Lets the user pick a region from a bundled SQLite table, lists the city-owner slots the server
 * offers for it, and pays for one. On start the region database is copied into app storage and
 * read into parallel name/id lists for the province and city wheels. loadData fetches the purchase
 * description and the user's current city, and the current city then drives loadCityData. A buy
 * tap stores the slot in shared fields, after which showPayDialog and showPayTypeDialog replace
 * each other until payment is sent by balance password, an Alipay order string, or a WeChat
 * PayReq.
 */
package com.example.administrator.redpacket.modlues.kandian.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.kandian.adapter.CityHolderAdapter;
import com.example.administrator.redpacket.modlues.kandian.bean.GetCityBean;
import com.example.administrator.redpacket.modlues.mine.adapter.DialogPayTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.WheelView;
import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for buying a city-owner slot; the layout, view lookup, events, init and data loading are
 * wired through the BaseActivity hooks overridden below.
 */
public class PurchaseCityHolderActivity extends BaseActivity {

    /**
     * what-code used by the Alipay worker thread when it posts its result map; handleMessage acts
     * only on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    TextView tv_bonues;
    TextView tv_desc;
    TextView tv_invite_number;
    RecyclerView recycler_view;
    TextView tvCityName;
    LinearLayout llChangeCity;
    /**
     * The adapter keeps this exact list object, so loadCityData clears and refills it in place
     * instead of assigning a new list.
     */
    private List<GetCityBean.CityBean> mList = new ArrayList<>();
    CityHolderAdapter mAdapter = new CityHolderAdapter(R.layout.layout_city_holder, mList);
    /**
     * Order number copied from the WeChat prepay data when a WeChat payment is started.
     */
    String out_trade_no;
    private IWXAPI api;
    /**
     * Set when the user confirms a buy; every pay request sends it as area_number.
     */
    String areaId;
    /**
     * Sent as cateid with every pay request; the only assignment in this class sets it to "1".
     */
    String areaType;
    SpotsDialog mDialog;

    /**
     * Built as a field while the activity is constructed, so its messages are handled on the UI
     * thread, where the toast and finish() for the Alipay result run even though payV2 ran on a
     * worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by payV2 in the Alipay branch; the cast is
                    // unchecked because Message.obj is typed as Object.
                    @SuppressWarnings("unchecked") PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();//同步返回需要验证的信息
                    // Only the status string decides the outcome below; resultInfo is read but not
                    // used further here.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(PurchaseCityHolderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Success closes the screen; on failure the activity stays open so the
                        // user can pick a method and pay again.
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(PurchaseCityHolderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_purchase_city_holder;
    }

    @Override
    protected void findViews() {
        tv_bonues = findViewById(R.id.tv_bonues);
        tv_desc = findViewById(R.id.tv_desc);
        tv_invite_number = findViewById(R.id.tv_invite_number);
        recycler_view = findViewById(R.id.recycler_view);
        tvCityName = findViewById(R.id.tv_city_name);
        llChangeCity = findViewById(R.id.ll_change_city);
    }

    @Override
    protected void initEvent() {
        llChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the two-wheel province/city picker; confirming it reloads the slot list
                // for the chosen city.
                showDialog(PurchaseCityHolderActivity.this, R.layout.dialog_location);
            }
        });

        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Picker choice held until OK is pressed; showDialog resets both values to the first province
     * and its first city each time it opens.
     */
    String tempProvince = "全部";
    String tempCity = "";
    /**
     * Filled once in init from rows whose pid is "0"; provinceList.get(i) is the name of the id at
     * provinceIdList.get(i).
     */
    List<String> provinceList = new ArrayList<>();
    List<String> provinceIdList = new ArrayList<>();
    /**
     * Names and ids of the cities under the province currently shown in the picker, kept
     * index-aligned and rebuilt whenever the province wheel changes.
     */
    List<String> cityList = new ArrayList<>();
    List<String> cityIdList = new ArrayList<>();

    /**
     * Bottom sheet with a province wheel and a city wheel. It needs at least one province and at
     * least one city under the first province, since several get(0) calls here throw
     * IndexOutOfBoundsException on empty lists.
     */
    private void showDialog(Context context, @LayoutRes int resource) {

        tempProvince = provinceList.get(0);
        // the wheels open on the first province: its cities, not the last pick's
        cityList = getCityName(provinceIdList.get(0));
        // cityIdList is refilled in place instead, staying index-aligned with the new cityList.
        cityIdList.clear();
        cityIdList.addAll(getCityId(provinceIdList.get(0)));
        tempCity = cityList.get(0);

        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, resource, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Names are joined with no separator, e.g. province "广东" and city "广州" show as
                // "广东广州".
                tvCityName.setText(tempProvince + tempCity);
                // The city id is found by the name's index: indexOf returns the first match, so
                // two cities with the same name under one province resolve to the first id, and a
                // name not in the list gives -1 and get throws.
                loadCityData(cityIdList.get(cityList.indexOf(tempCity)));
            }
        });
        final WheelView wv1 = view.findViewById(R.id.wheel_view_wv1);
        wv1.setOffset(2);
        wv1.setItems(provinceList);
        // Starts on index 0 to agree with tempProvince, which was set to the first province above.
        wv1.setSeletion(0);
        final WheelView wv2 = view.findViewById(R.id.wheel_view_wv2);
        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // A new province rebuilds the city data: its id is found through the name's index
                // in provinceList, and the city lists are reloaded from the database for that id.
                tempProvince = item;
                cityIdList.clear();
                // Clears the list object the city wheel was given earlier, then drops the wheel's
                // rendered rows before the new list is set.
                cityList.clear();
                ((ViewGroup)wv2.getChildAt(0)).removeAllViews();
                // indexOf uses the first match, so a repeated province name would load the first
                // province's cities.
                cityList = getCityName(provinceIdList.get(provinceList.indexOf(item)));
                cityIdList.addAll(getCityId(provinceIdList.get(provinceList.indexOf(item))));
                wv2.setItems(cityList);
                wv2.postInvalidate();
                wv2.requestLayout();
                wv2.setSeletion(0);
                // Resets the held city to the first city of the new province, so OK without
                // touching the city wheel still maps to a valid id; a province with no cities
                // makes this get(0) throw.
                tempCity = cityList.get(0);

            }
        });
        wv2.setOffset(2);
        wv2.setItems(cityList);
        wv2.setSeletion(0);
        wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Only scrolling the city wheel changes tempCity; the index is ignored because the
                // name is mapped back to an id on OK.
                tempCity = item;

            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Full-width, content-height sheet anchored to the bottom with the bottom animation style.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(getResources().getColor(R.color.black_bg1));
        StatusBarCompat.compat(this, getResources().getColor(R.color.black_bg1));
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);
        // Must run before any region query, because it sets dbPath, which getCityName and
        // getCityId open.
        writeDB();

        // Top-level rows (pid "0") fill the province wheel; names and ids come from the same
        // query, so their indexes line up.
        provinceList.addAll(getCityName("0"));
        provinceIdList.addAll(getCityId("0"));
        // The city wheel starts with the first province's cities, the same state showDialog
        // restores on every open.
        cityIdList.addAll(getCityId(provinceIdList.get(0)));
        cityList.addAll(getCityName(provinceIdList.get(0)));


        recycler_view.setAdapter(mAdapter);
        recycler_view.addItemDecoration(new DividerItemDecoration(PurchaseCityHolderActivity.this, 0, 1, getResources().getColor(R.color.line_color)));
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

        // Only the buy button inside a row reacts; clicks on other child views fall through
        // without effect.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.tv_buy) {
                    AlertDialog dialog = new AlertDialog.Builder(PurchaseCityHolderActivity.this).setTitle("你确定要购买" + mList.get(position).getArea_name() + "城主")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The slot is stored in fields because the pay callbacks read
                                    // areaId and areaType later instead of receiving them as
                                    // arguments.
                                    areaId = mList.get(position).getId();
                                    areaType = "1";
                                    // The pay sheet first opens with payType "1", which it labels
                                    // as Alipay.
                                    showPayDialog(PurchaseCityHolderActivity.this, mList.get(position).getPrice(), "1");
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                }


            }
        });

    }

    /**
     * Confirmation sheet for one price and one payType. OK dismisses it and starts the branch
     * matching payType; a payType other than "1", "2" or "127" matches no branch, so OK only
     * closes the sheet. Tapping the method row swaps to the method picker, which reopens this
     * sheet with the chosen type.
     */
    private void showPayDialog(Context context, final String price, final String payType) {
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
            public void onClick(View v) {
                // The sheet is dismissed first in every branch; each payment path then shows its
                // own UI or result.
                dialog.dismiss();

                // "127" is the type this sheet labels as balance payment; it asks for a payment
                // password in a second dialog before calling the server.
                if ("127".equals(payType)) {
                    final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(PurchaseCityHolderActivity.this, R.style.alert_dialog).create();
                    final View view = getLayoutInflater().inflate(R.layout.layout_pay, null);
                    dialog.setView(view);
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    // Dialog width is 80% of the screen, e.g. 1080 px wide gives 864 px; the
                    // view's minimum width is set to the same value.
                    params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    view.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                    dialog.getWindow().setAttributes(params);
                    // The password dialog cannot be dismissed by touching outside or by back; only
                    // the close icon or a server reply closes it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    TextView tv_money = view.findViewById(R.id.tv_money);
                    tv_money.setText(price);

                    view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    final GridPasswordView pswView = view.findViewById(R.id.pswView);
                    // Each keystroke is ignored; the request goes out only once the grid reports
                    // that input is finished.
                    pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                        @Override
                        public void onTextChanged(String psw) {
                        }

                        @Override
                        public void onInputFinish(String psw) {

                            // Sends the entered password with the stored slot and the payType, as
                            // a POST in this branch while the other methods use GET.
                            OkGo.<String>post("http://server.example/plugin.php")
                                    .params("id", "api:city_owner")
                                    .params("act", "pay")
                                    .params("area_number", areaId)
                                    .params("cateid", areaType)
                                    .params("payway", payType)
                                    .params("paypwd", psw)

                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, okhttp3.Response response) {
                                            String json = StringUtil.decode(s);
                                            LogUtil.i("tag", json);
                                            try {

                                                // The close is scheduled before the JSON is parsed,
                                                // so keyboard and dialog go away even when parsing
                                                // fails; the 30 ms delay runs it from a Handler
                                                // posted on the calling thread.
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        KeyBoardUtils.closeKeybord(pswView,PurchaseCityHolderActivity.this);
                                                        dialog.dismiss();
                                                    }
                                                }, 30);

                                                // getString throws if error or errmsg is missing;
                                                // the catch below only prints the trace, so no toast
                                                // appears in that case.
                                                JSONObject jsonObject = new JSONObject(json);
                                                String error = jsonObject.getString("error");
                                                String errmsg = jsonObject.getString("errmsg");
                                                // error "0" means the purchase succeeded and the
                                                // screen closes; any other value shows the server's
                                                // errmsg.
                                                if(error.equals("0")){//成功
                                                    finish();
                                                }else {
                                                    ToastUtil.showToast(PurchaseCityHolderActivity.this,errmsg);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }

                                        @Override
                                        public void onError(Call call, okhttp3.Response response, Exception e) {
                                            super.onError(call, response, e);
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    KeyBoardUtils.closeKeybord(pswView,PurchaseCityHolderActivity.this);
                                                    dialog.dismiss();
                                                }
                                            }, 30);
                                            ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                                        }
                                    });
                        }


                    });

                    dialog.show();

                    // Waits 100 ms so the dialog is showing before the soft keyboard is forced up
                    // for the password grid.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.showSoftInput(pswView, InputMethodManager.SHOW_FORCED);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                    }, 100);


                } else if ("1".equals(payType)) {
                    // Alipay branch: the server answers with an order string in data, which is
                    // handed to the Alipay SDK.
                    OkGo.<String>get("http://server.example/plugin.php")
                            .params("id", "api:city_owner")
                            .params("act", "pay")
                            .params("area_number", areaId)
                            .params("cateid", areaType)
                            .params("payway", payType)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, okhttp3.Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.i("tag", json);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        // A non-zero error stops here with the server message, and
                                        // no payment UI opens.
                                        if (!error.equals("0")) {
                                            ToastUtil.showToast(PurchaseCityHolderActivity.this, errmsg);
                                            return;
                                        }

                                        // data is read as a string, the signed order info passed
                                        // to payV2 unchanged.
                                        final String data = jsonObject.getString("data");

                                        // The result of the blocking pay call is sent back through
                                        // mHandler with SDK_PAY_FLAG, so the outcome toast and
                                        // finish() run on the UI thread.
                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(PurchaseCityHolderActivity.this);
                                                // payV2 blocks until the Alipay flow returns and
                                                // gives back its result as a map.
                                                Map<String, String> result = alipay.payV2(data, true);
                                                Log.i("msp", result.toString());

                                                // The map travels in msg.obj, where handleMessage
                                                // casts it back and wraps it in PayResult.
                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };

                                        // 必须异步调用
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                                @Override
                                public void onError(Call call, okhttp3.Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                                }
                            });
                } else if ("2".equals(payType)) {
                    // WeChat branch: the server returns the prepay fields as a JSON object, which
                    // are copied one by one into a PayReq.
                    OkGo.<String>get("http://server.example/plugin.php")
                            .params("id", "api:city_owner")
                            .params("act", "pay")
                            .params("area_number", areaId)
                            .params("cateid", areaType)
                            .params("payway", payType)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, okhttp3.Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.i("tag", json);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        if (error.equals("0")) {//成功

                                            // Each getString throws JSONException if its key is
                                            // absent; the catch only logs, so the request is never
                                            // sent in that case.
                                            JSONObject data = jsonObject.getJSONObject("data");


                                            // Field names map directly: appid to appId, partnerid
                                            // to partnerId, prepayid to prepayId, noncestr,
                                            // timestamp, package to packageValue, and sign.
                                            PayReq req = new PayReq();
                                            req.appId = data.getString("appid");
                                            req.partnerId = data.getString("partnerid");
                                            req.prepayId = data.getString("prepayid");
                                            req.nonceStr = data.getString("noncestr");
                                            req.timeStamp = data.getString("timestamp");
                                            req.packageValue = data.getString("package");
                                            req.sign = data.getString("sign");
                                            req.extData = "app data"; // optional
                                            // Stored before sendReq so the order number is held
                                            // while the WeChat app handles the request.
                                            out_trade_no = data.getString("out_trade_no");

                                            // Uses the api registered in init; the outcome of this
                                            // payment is not delivered to this activity's code.
                                            api.sendReq(req);

                                        } else {
                                            ToastUtil.showToast(PurchaseCityHolderActivity.this, errmsg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                                @Override
                                public void onError(Call call, okhttp3.Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                                }
                            });
                }
            }
        });

        // Switching method closes this sheet and opens the picker, which reopens a new pay sheet
        // for the same price.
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
        // Label and icon follow payType; the same three codes are handled by the OK branch above.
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
        dialog.setCanceledOnTouchOutside(false);
        // Sheet height is a fixed 300 dp converted to pixels, anchored to the bottom.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Method code passed back into showPayDialog; it keeps its value across picker openings and
     * starts as "1".
     */
    String tempPayType = "1";
    /**
     * False until the account balance reply arrives; while false, row taps in the picker are
     * ignored.
     */
    boolean initPayType = false;
    /**
     * Index of the highlighted picker row; showPayTypeDialog resets it to 0 on each open.
     */
    int tempPosition = 0;

    private void showPayTypeDialog(Context context, final String price) {
        // Each open restarts with the Alipay row (index 0) highlighted, even if tempPayType still
        // holds an earlier choice.
        initPayType = false;
        tempPosition = 0;
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_type, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing the picker keeps the last chosen method and reopens the pay sheet with
                // it.
                showPayDialog(context, price, tempPayType);
            }
        });

        final AVLoadingIndicatorView avi = view.findViewById(R.id.avi);
        avi.show();

        final RecyclerView mRecyclerView = view.findViewById(R.id.recyler_view);
        final List<PayTypeBean> mData = new ArrayList<>();
        // Rows are built in a fixed order, 0 Alipay, 1 WeChat, 2 balance, which the click handler
        // maps to codes "1", "2" and "127".
        final PayTypeBean alipayItem = new PayTypeBean();
        alipayItem.setIcon(R.mipmap.zfb);
        alipayItem.setName("支付宝支付");
        alipayItem.setSelected(true);
        alipayItem.setEnoughMoney(true);
        mData.add(alipayItem);
        final PayTypeBean wechatItem = new PayTypeBean();
        wechatItem.setIcon(R.mipmap.wx);
        wechatItem.setName("微信支付");
        wechatItem.setSelected(false);
        wechatItem.setEnoughMoney(true);
        mData.add(wechatItem);
        final PayTypeBean balanceItem = new PayTypeBean();
        balanceItem.setIcon(R.mipmap.icon_pay_balance);
        balanceItem.setName("余额支付");
        balanceItem.setSelected(false);
        mData.add(balanceItem);

        // The adapter shares mData, so changing a bean's selected or enough-money flag and calling
        // notifyDataSetChanged redraws the rows.
        final DialogPayTypeAdapter payTypeAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(payTypeAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(PurchaseCityHolderActivity.this, 0, 1, getResources().getColor(R.color.line_color)));

        // The balance row's enough-money flag is set only by the account reply, so its
        // selectability depends on that request.
        payTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps before the balance is known, or on the row already selected, change
                // nothing.
                if (!initPayType || position == tempPosition) {
                    return;
                }
                if (position == 2 && !mData.get(2).isEnoughMoney()) {//余额不足时不能选择余额支付
                    return;
                }
                // Moves the highlight: the old row is cleared before the new one is marked, so
                // exactly one row stays selected.
                mData.get(tempPosition).setSelected(false);

                mData.get(position).setSelected(true);
                tempPosition = position;

                payTypeAdapter.notifyDataSetChanged();
                // Position to code: 0 gives "1", 1 gives "2", 2 gives "127".
                if (position == 0) {
                    tempPayType = "1";
                } else if (position == 1) {
                    tempPayType = "2";
                } else if (position == 2) {
                    tempPayType = "127";
                }
                // Picking a method closes the picker at once and reopens the pay sheet labelled
                // for the new code.
                dialog.dismiss();
                showPayDialog(context, price, tempPayType);
            }
        });

        // Fetches the member account to show the balance and decide whether balance payment is
        // allowed.
        OkGo.<String>post("http://server.example/plugin.php")
                .tag(this)
                .params("id", "api:member")
                .params("act", "account")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, final okhttp3.Response response) {
                        final String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);

                        // View and adapter updates are wrapped in runOnUiThread so they run on the
                        // UI thread.
                        PurchaseCityHolderActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("tag", "runOnUiThread");
                                avi.setVisibility(View.GONE);
                                // initPayType is set before parsing, so rows become selectable
                                // even if the reply cannot be parsed, and the balance flag then
                                // stays as it was.
                                initPayType = true;


                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String money = data.getString("money");
                                    balanceItem.setName("余额支付 (剩余：" + money + ")");

                                    // Amounts are compared as doubles, e.g. money "20.5" and price
                                    // "20" make the balance row selectable, while money "5" and
                                    // price "10" keep taps on it ignored.
                                    if (Double.parseDouble(money) >= Double.parseDouble(price)) {
                                        balanceItem.setEnoughMoney(true);
                                    } else {
                                        balanceItem.setEnoughMoney(false);
                                    }

                                    payTypeAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        });
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                    }
                });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Returns the area_name of every pre_app_region row whose pid equals selectarg, in cursor
     * order; no match gives an empty list. The database is opened and closed on every call.
     */
    public List<String> getCityName(String selectarg) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = openOrCreateDatabase(dbPath, MODE_PRIVATE, null);
        String select = "pid=?";
        String[] arg = {selectarg};

        // All columns are selected; only id and area_name are read, and the id is logged but not
        // returned.
        Cursor cursor = sqLiteDatabase.query("pre_app_region", null, select, arg, null, null, null);
        String _id;
        String name;
        while (cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("id");
            _id = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndex("area_name");
            name = cursor.getString(columnIndex);
            LogUtil.d("tag", "_id : " + _id + " , name : " + name);
            list.add(name);
        }
        // Cursor and database are closed before returning, so the list is the only result that
        // outlives the call.
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }

    /**
     * Same query as getCityName but returns the id column, so calls with the same pid give lists
     * whose indexes line up name to id.
     */
    public List<String> getCityId(String selectarg) {

        List<String> list = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = openOrCreateDatabase(dbPath, MODE_PRIVATE, null);
        String select = "pid=?";
        String[] arg = {selectarg};

        Cursor cursor = sqLiteDatabase.query("pre_app_region", null, select, arg, null, null, null);
        String _id;
        String name;
        while (cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("id");
            _id = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndex("area_name");
            name = cursor.getString(columnIndex);
            LogUtil.d("tag", "_id : " + _id + " , name : " + name);
            list.add(_id);
        }
        cursor.close();
        sqLiteDatabase.close();

        return list;
    }

    /**
     * Replaces the slot list with the price entries for one city id.
     */
    public void loadCityData(String city_id) {
        OkGo.<String>get("http://server.example/plugin.php")
                .params("id", "api:newapi")
                .params("c", "city_owner")
                .params("a", "city_price")
                .params("city_id", city_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.i("tag", json);
                        Gson gson = new Gson();
                        // Gson maps the whole reply onto GetCityBean; only its data list is used
                        // here.
                        GetCityBean cityBean = gson.fromJson(json, GetCityBean.class);
                        List<GetCityBean.CityBean> data = cityBean.getData();
                        // The list is cleared and refilled in place because the adapter holds this
                        // same list object.
                        mList.clear();
                        mList.addAll(data);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                    }
                });
    }

    @Override
    protected void loadData() {

        // Two independent requests are started here, and either may finish first: the purchase
        // description and the lookup of the user's current city.
        OkGo.<String>get("http://server.example/plugin.php")
                .tag(this)
                .params("id", "api:newapi")
                .params("c", "city_owner")
                .params("a", "buy_desc")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + json);

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            JSONObject data = jsonObject.getJSONObject("data");
                            tv_desc.setText(data.getString("desc"));
                            // Shows quota with the "座" suffix, e.g. "12" displays as "12座".
                            tv_bonues.setText(data.getString("quota") + "座");
                            // Puts overplus inside a fixed sentence about when the current batch
                            // ends.
                            tv_invite_number.setText("本批次将在" + data.getString("overplus") + "座城寨后结束");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                    }
                });
        // Sends the coordinates stored in App as strings; the reply names the current province,
        // city and city id.
        OkGo.<String>get("http://server.example/plugin.php")
                .tag(this)
                .params("id", "api:newapi")
                .params("c", "index")
                .params("a", "getCurrentTownid")
                .params("lng", App.mLongitude + "")
                .params("lat", App.mLatitude + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + json);

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Loads slots for the detected city and sets the header to province
                            // followed by city, the same format the picker uses on OK.
                            loadCityData(data.getString("city_id"));
                            tvCityName.setText(data.getString("province") + data.getString("city"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                    }
                });
    }

    /**
     * Set by writeDB and opened by getCityName and getCityId, so writeDB has to run before either
     * of them.
     */
    private String dbPath;

    // Copies the bundled region database out of the raw resources on first use
    public void writeDB() {

        // The path is built under the app files directory; when a file already exists there, the
        // copy is skipped and that file is reused.
        dbPath = getFilesDir() + "\\databases\\a1.db";
        File file = new File(dbPath);

        if (file.exists()) {
            return;
        }

        FileOutputStream fout = null;
        InputStream inputStream = null;

        // The region database is shipped as a raw resource and copied byte for byte into dbPath.
        inputStream = getResources().openRawResource(R.raw.location);
        try {
            try {
                fout = new FileOutputStream(new File(dbPath));
                byte[] buffer = new byte[128];
                int len;
                // Copies in 128-byte chunks, writing only len bytes each time, e.g. a 300-byte
                // resource is written as 128, 128 and 44 bytes.
                while ((len = inputStream.read(buffer)) != -1) {
                    fout.write(buffer, 0, len);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            // Each stream is closed in its own try, so a failure closing the output does not skip
            // closing the input.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
