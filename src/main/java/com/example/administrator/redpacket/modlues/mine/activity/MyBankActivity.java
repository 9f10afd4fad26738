/*
 * Shows the user's bank cards from the server and either returns a tapped card to the caller or
 * offers to delete it. loadData posts the "lists" action, runs the body through StringUtil.decode,
 * parses it with Gson into GetBankBean, and puts the cards in a fresh list that a new
 * MyBackAdapter displays. The intent extra "type" chooses the row-click behaviour: "0" hands the
 * card back as the activity result, and any other value, including a missing extra, asks to
 * confirm a delete. The top-right button opens AddBankActivity for a result, and a successful
 * return runs loadData again. Every request is tagged with the activity so onDestroy can cancel
 * it.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.MyBackAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetBankBean;
import com.example.administrator.redpacket.modlues.mine.been.MyBankBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBankActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in findViews, but it gets an adapter and layout manager only inside the list callback,
     * so it stays empty until the first successful response.
     */
    RecyclerView mRecyclerView;

    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                // The request code routes the add screen's result back to onActivityResult, which
                // reloads the list.
                startActivityForResult(new Intent(this, AddBankActivity.class), requestAddBank);
                break;
        }
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    /**
     * Request code shared by the launch in onClick and the check in onActivityResult. Its value
     * only has to be distinct within this activity.
     */
    public static final int requestAddBank = 1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending list or delete request, because both are tagged with this activity.
        // Their callbacks then never run against a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the add screen refreshes the list. Backing out of it leaves
        // the current list as it is.
        if (requestCode == requestAddBank && resultCode == RESULT_OK) {
            // Each reload builds a new list and a new adapter and replaces the old ones instead of
            // updating them in place.
            loadData();
        }
    }

    @Override
    protected void loadData() {
        OkGo
                .<String>post("http://app.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:bankCard")
                .params("act", "lists")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The raw body must go through StringUtil.decode before it is valid JSON
                        // for Gson. The same step is repeated for the delete response.
                        String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        Gson gson = new Gson();
                        GetBankBean getBankBean = gson.fromJson(json, GetBankBean.class);
                        // This list is the one handed to the adapter and shrunk after a successful
                        // delete. The click listeners capture it to look up the tapped card by
                        // position.
                        final List<MyBankBean> list = new ArrayList<>();
                        list.addAll(getBankBean.getData());
                        final MyBackAdapter adapter = new MyBackAdapter(R.layout.layout_my_bank, list);
                        mRecyclerView.setAdapter(adapter);
                        // The layout manager is set again on every load, together with the new
                        // adapter.
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(MyBankActivity.this));

                        // The extra is read when the response arrives, not at startup. Comparing
                        // against the literal means a null extra falls into the delete branch.
                        String type = getIntent().getStringExtra("type");
                        if ("0".equals(type)) {
                            //选择银行
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // The caller must read these exact keys ("band_name",
                                    // "band_pic", "card_number", "id") from the result intent.
                                    Intent intent = new Intent();
                                    intent.putExtra("band_name", list.get(position).getBank_name());
                                    intent.putExtra("band_pic", list.get(position).getBank_pic());
                                    intent.putExtra("card_number", list.get(position).getCard_no());
                                    intent.putExtra("id", list.get(position).getId());
                                    setResult(RESULT_OK, intent);
                                    // Setting RESULT_OK before finish is what lets the calling
                                    // screen accept the chosen card.
                                    finish();
                                }
                            });


                        } else {
                            //删除

                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                                    // The confirmation shows the card number of the tapped row.
                                    // The negative button only closes the dialog and sends
                                    // nothing.
                                    AlertDialog dialog = new AlertDialog.Builder(MyBankActivity.this)
                                            .setTitle("确认框")
                                            .setMessage("你确认删除" + list.get(position).getCard_no())
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The delete request sends the card's id as "bid"
                                                    // and is tagged with the activity, not the listener,
                                                    // so onDestroy cancels it too.
                                                    OkGo.
                                                            <String>get("http://app.redpacket.example/plugin.php")
                                                            .tag(MyBankActivity.this)
                                                            .params("id", "api:bankCard")
                                                            .params("act", "del")
                                                            .params("bid", list.get(position).getId())
                                                            .execute(new StringCallback() {
                                                                @Override
                                                                public void onSuccess(String s, Call call, Response response) {
                                                                    String json = StringUtil.decode(s);
                                                                    LogUtil.i("tag", "json1:" + json);
                                                                    JSONObject jsonObject;
                                                                    try {
                                                                        jsonObject = new JSONObject(json);
                                                                        String error = jsonObject.getString("error");
                                                                        String errmsg = jsonObject.getString("errmsg");
                                                                        // Only an "error" value of "0" removes the row and
                                                                        // refreshes the adapter, while errmsg is toasted in
                                                                        // every case. For example,
                                                                        // {"error":"0","errmsg":"ok"} drops the row and
                                                                        // shows "ok", and {"error":"1",...} only shows the
                                                                        // message. A missing key makes getString throw,
                                                                        // which leads to the generic error toast.
                                                                        if (error.equals("0")) {
                                                                            // position is the index captured when the row was
                                                                            // tapped and is used here once the response arrives.
                                                                            list.remove(position);
                                                                            adapter.notifyDataSetChanged();
                                                                        }
                                                                        ToastUtil.showToast(MyBankActivity.this, errmsg);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                        ToastUtil.showErrorToast(MyBankActivity.this);
                                                                    }


                                                                }

                                                                @Override
                                                                public void onError(Call call, Response response, Exception e) {
                                                                    super.onError(call, response, e);
                                                                    ToastUtil.showErrorToast(MyBankActivity.this);
                                                                }
                                                            });
                                                }
                                            })
                                            .create();
                                    dialog.show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed list load shows a generic error toast and leaves any earlier
                        // adapter on screen.
                        ToastUtil.showErrorToast(MyBankActivity.this);
                    }
                });

    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_bank;
    }
}
