/*
 * Shows an opened red packet and the list of people who claimed it. The header (sender name,
 * blessing, claimed count, avatar, own amount) comes from intent extras. A detail request then
 * rewrites the claimed line and prefixes an expiry notice when the packet has expired. Claim
 * records are fetched page by page into mRedPaperList, which the adapter renders. The type extra
 * picks the endpoint family: "0" uses api:redpaper, any other value uses api:qun. The fields page,
 * maxPage and isLoading are shared by the touch listener, onLoad and the network callbacks, and
 * together they keep paging to one request at a time.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPaper;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.ReboundScrollView;
import com.example.administrator.redpacket.widget.WrapContentListView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class GroupRedPacketOpenActivity extends BaseActivity {
    /**
     * Header views filled from the intent in loadData; tv_all_save is hidden together with
     * tv_money when the user's own amount is not positive.
     */
    TextView tv_name,tv_blessing,tv_description,tv_money,tv_all_save;
    ImageView iv_icon;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_red_packer_open;
    }

    @Override
    protected void findViews() {
        tv_name = findViewById(R.id.tv_name);
        tv_blessing = findViewById(R.id.tv_blessing);
        tv_description = findViewById(R.id.tv_description);
        tv_money = findViewById(R.id.tv_money);
        iv_icon = findViewById(R.id.iv_icon);
        llData = findViewById(R.id.ll_data);
        rsv = findViewById(R.id.rsv);
        // Returns false so the scroll view still handles the touch and keeps its own scrolling and
        // rebound behaviour.
        rsv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 滚动到底部时加载下一页
                        if (rsv.getChildCount() > 0
                                && rsv.getChildAt(0).getMeasuredHeight() <= rsv
                                .getScrollY()
                                + rsv.getHeight() && !isLoading) {
                            isLoading = true;
                            onLoad();
                        }
                        break;
                }
                return false;
            }
        });
        // mAdapter is a field initializer, so it already exists when findViews runs.
        llData.setAdapter(mAdapter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the history screen without passing any extras.
        findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(GroupRedPacketOpenActivity.this,RedPacketHistoryActivity.class);
                startActivity(intent);
            }
        });
        tv_all_save = findViewById(R.id.tv_all_save);
    }

    WrapContentListView llData;
    ReboundScrollView rsv;
    /**
     * Only grows: each page's records are appended after the earlier ones, in the order the
     * responses arrive.
     */
    List<GetRedPaper.RedPaper> mRedPaperList = new ArrayList<>();
    /**
     * Set by the touch listener before onLoad and cleared in both callbacks.
     */
    boolean isLoading = false;

    /**
     * Caches a row's subviews in the row's tag, so a recycled row skips the findViewById lookups.
     */
    public static class Holder {
        public ImageView iv_head;
        public TextView tvTime;
        public TextView tvName;
        public TextView tvMoney;
        public TextView tvBest;

        public Holder(View view) {
            iv_head = view.findViewById(R.id.iv_head);
            tvTime = view.findViewById(R.id.tv_time);
            tvName = view.findViewById(R.id.tv_name);
            tvMoney = view.findViewById(R.id.tv_money);
            tvBest = view.findViewById(R.id.tv_best);
        }
    }

    BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mRedPaperList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                // Inflated with a null parent, so the root layout parameters of the row XML are
                // not applied against the list.
                convertView = getLayoutInflater().inflate(R.layout.layout_red_paper, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Avatar from the record, drawn with rounded corners.
            Glide.with(GroupRedPacketOpenActivity.this).load(mRedPaperList.get(position).getAvatar()).transform(new CornersTransform(GroupRedPacketOpenActivity.this)).into(holder.iv_head);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String rtime = mRedPaperList.get(position).getRtime();
            // rtime is a string of seconds since the epoch, multiplied by 1000 for Date's
            // milliseconds, e.g. "1500" becomes 1500000 ms. It is formatted in the device's
            // default time zone.
            String time = simpleDateFormat.format(new Date(Long.parseLong(rtime) * 1000));
            holder.tvTime.setText(time);
            holder.tvMoney.setText(mRedPaperList.get(position).getMoney());
            holder.tvName.setText(mRedPaperList.get(position).getNickname());
            // Only is_good "1" shows the best badge. The else branch sets GONE so a recycled row
            // does not keep the badge of its previous record.
            if (mRedPaperList.get(position).getIs_good().equals("1")) {
                holder.tvBest.setVisibility(View.VISIBLE);
            } else {
                holder.tvBest.setVisibility(View.GONE);
            }
            return convertView;
        }
    };

    /**
     * Number of the next page to request, starting at 1.
     */
    int page = 1;
    private void onLoad() {
        // Stops once every page the server reported has been requested. Because maxPage starts at
        // 1, the first call always gets through.
        if (page > maxPage) {
            return;
        }
        // Comparing from the literal keeps a null type on the group branch instead of throwing.
        if ("0".equals(type)) {
            // page++ sends the current value and then advances it, e.g. page 1 is sent and the
            // field becomes 2 before the response arrives.
            OkGo.<String>post("http://app.redpacket.example/plugin.php").tag(this).params("id", "api:redpaper").params("act", "paperLists").params("paper_id",
                    getIntent().getStringExtra("paper_id")).params("page", page++).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // The body is passed through StringUtil.decode before Gson parses it.
                    s = StringUtil.decode(s);
                    LogUtil.e("TAG", s);
                    Gson gson = new Gson();
                    GetRedPaper getRedPaper = gson.fromJson(s, GetRedPaper.class);
                    // Cleared before the data check, so a response without data still lets the
                    // next scroll try again.
                    isLoading = false;
                    if (getRedPaper.getData() != null) {
                        mRedPaperList.addAll(getRedPaper.getData().getLists());
                        // maxPage is replaced by the server's count on every page, so the limit in
                        // the check above follows the latest response.
                        maxPage = Integer.parseInt(getRedPaper.getData().getMaxpage());
                    }
                    // Called even when no data came back; the list then simply redraws unchanged.
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    isLoading = false;
                    page--; // the page was counted when asked for: ask for it again next time
                    ToastUtil.showErrorToast(GroupRedPacketOpenActivity.this);
                }
            });
        } else {
//		群红包
            OkGo.<String>post("http://app.redpacket.example/plugin.php").tag(this).params("id", "api:qun").params("act", "paperLists").params("paper_id",
                    getIntent().getStringExtra("paper_id")).params("page", page++).execute(new StringCallback() {
                // Same handling as the branch above, but for records from the api:qun endpoint.
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    s = StringUtil.decode(s);
                    LogUtil.e("TAG", s);
                    Gson gson = new Gson();
                    GetRedPaper getRedPaper = gson.fromJson(s, GetRedPaper.class);
                    isLoading = false;
                    if (getRedPaper.getData() != null) {
                        mRedPaperList.addAll(getRedPaper.getData().getLists());
                        maxPage = Integer.parseInt(getRedPaper.getData().getMaxpage());
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    isLoading = false;
                    page--; // the page was counted when asked for: ask for it again next time
                    ToastUtil.showErrorToast(GroupRedPacketOpenActivity.this);
                }
            });
        }

    }
    @Override
    protected void initEvent() {

    }
    @Override
    protected void init() {

        // Tints the status bar to match the red header.
        StatusBarCompat.compat(this, getResources().getColor(R.color.bag_light_red));
        // Fixes which endpoint family both loadData and onLoad use.
        type = getIntent().getStringExtra("type");
    }
    /**
     * Overwritten in init by the extra, which may be null; both null and "" take the group
     * branches.
     */
    String type="";
    @Override
    protected void loadData() {
        Intent intent = getIntent();
        tv_name.setText(intent.getStringExtra("nickname"));
        String wish = intent.getStringExtra("wish");
        // A missing or empty wish falls back to the default blessing text.
        if(TextUtils.isEmpty(wish)){
            wish = "恭喜发财，万事如意";
        }
        tv_blessing.setText(wish);
        // Initial claimed line from extras, e.g. receive_nums "3" and nums "10" give 已领取3/10; the
        // detail response may rewrite it.
        tv_description.setText("已领取" + intent.getStringExtra("receive_nums") + "/" + intent.getStringExtra("nums"));
        Glide.with(this).load(intent.getStringExtra("avator")).transform(new CircleTransform(this)).into(iv_icon);
        String strMoney = intent.getStringExtra("money");
        // The user's own amount: a positive value such as "0.5" is shown as "0.5元", while zero or
        // less hides the amount and tv_all_save.
        Float money = Float.parseFloat(strMoney);
        if(money>0){
            tv_money.setText(money+"元");
        }else{
            tv_money.setVisibility(View.GONE);
            tv_all_save.setVisibility(View.GONE);
        }
        // The redpaper detail uses GET with rpid and act info; the group detail uses POST with
        // paper_id and act paperDetail.
        if ("0".equals(type)) {
            OkGo.<String>get("http://app.redpacket.example/plugin.php").tag(this)
                    .params("id", "api:redpaper")
                    .params("act", "info")
                    .params("rpid", getIntent().getStringExtra("paper_id"))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            s = StringUtil.decode(s);
                            LogUtil.e("TAG", s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // A missing field throws into the catch below, which leaves the
                                // description as loadData set it.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                // The redpaper response names its amounts total_amount and
                                // receive_amount.
                                String allMoney = jsonObject1.getString("total_amount");
                                String receive_money = jsonObject1.getString("receive_amount");
                                DecimalFormat df = new DecimalFormat("0.00");
                                String allM = df.format(Double.parseDouble(allMoney));
                                String getM = df.format(Double.parseDouble(receive_money));
                                String status = jsonObject1.getString("status");
                                StringBuilder sb = new StringBuilder();
                                // Status "2" adds the expired notice in front. The claimed count
                                // that follows is still taken from the intent extras, not from the
                                // response.
                                if("2".equals(status)){
                                    sb.append("红包已过期。");
                                }
                                    sb.append("已领取" + getIntent().getStringExtra("receive_nums") + "/" + getIntent().getStringExtra("nums"));
                                tv_description.setText(sb.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(GroupRedPacketOpenActivity.this);
                        }
                    });
        } else {
            OkGo.<String>post("http://app.redpacket.example/plugin.php").tag(this)
                    .params("id", "api:qun")
                    .params("act", "paperDetail")
                    .params("paper_id", getIntent().getStringExtra("paper_id"))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            s = StringUtil.decode(s);
                            LogUtil.e("TAG", s);
                            try {
                                JSONObject jsonObject =new JSONObject(s);
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                // The group response names its amounts money and receive_money,
                                // unlike the redpaper response.
                                String allMoney = jsonObject1.getString("money");
                                String receive_money = jsonObject1.getString("receive_money");
                                DecimalFormat df = new DecimalFormat("0.00");
                                String allM = df.format(Double.parseDouble(allMoney));
                                String getM = df.format(Double.parseDouble(receive_money));
                                String status = jsonObject1.getString("status");
                                StringBuilder sb = new StringBuilder();
                                // Same expiry rule as the redpaper branch: status "2" prefixes the
                                // notice, and other statuses show only the count.
                                if("2".equals(status)){
                                    sb.append("红包已过期。");
                                }
                                sb.append("已领取" + getIntent().getStringExtra("receive_nums") + "/" + getIntent().getStringExtra("nums"));
                                tv_description.setText(sb.toString());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(GroupRedPacketOpenActivity.this);
                        }
                    });
        }
        // Starts the first page of records right away, without waiting for the detail request to
        // finish.
        onLoad();
    }

    /**
     * Page count; stays 1 until a response reports the real number.
     */
    int maxPage = 1;
}
