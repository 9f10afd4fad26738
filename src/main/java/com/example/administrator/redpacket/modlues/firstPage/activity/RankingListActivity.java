/*
 * Shows two leaderboards fetched from the same endpoint, one per radio button, each split into a
 * three-slot podium and a scrolling list of the remaining entries. loadData starts both POST
 * requests at once. Each success callback moves up to the first three entries into its podium list
 * (mList3 or mList4) and the rest into its adapter list (mList1 or mList2). The radio group swaps
 * which adapter the RecyclerView shows and redraws the podium through setTop with the matching
 * podium list. findViews must run before initEvent, init and setTop, because they all use the
 * views it assigns. Taps on any entry open a detail screen only when UserInfo's status is "1", and
 * open LoginActivity otherwise.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.PersonActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.RankingListAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.GetRankingListBean;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RankingListActivity extends BaseActivity {

    RadioGroup mRadioGroup;
    RecyclerView mRecyclerView;
    /**
     * Rows of the first ranking after its top three are removed; mAdapter1 is built over this
     * list, and its item clicks index into it by position.
     */
    List<GetRankingListBean.DataBean> mList1 = new ArrayList<>();
    RankingListAdapter mAdapter1 = new RankingListAdapter(R.layout.layout_ranking_list, mList1);
    /**
     * Rows of the second ranking after its top three are removed; mAdapter2 is built over this
     * list and its clicks index into it the same way.
     */
    List<GetRankingListBean.DataBean> mList2 = new ArrayList<>();
    RankingListAdapter mAdapter2 = new RankingListAdapter(R.layout.layout_ranking_list, mList2);

    /**
     * Podium slots 1 to 3: setTop fills or hides each slot's name, money, rank icon and avatar,
     * while the llRank containers stay visible and only get click listeners.
     */
    TextView tvName1;
    TextView tvName2;
    TextView tvName3;
    TextView tvMoney1;
    TextView tvMoney2;
    TextView tvMoney3;
    ImageView ivRank1;
    ImageView ivRank2;
    ImageView ivRank3;
    ImageView ivHead1;
    ImageView ivHead2;
    ImageView ivHead3;
    View llRank1;
    View llRank2;
    View llRank3;
    /**
     * Top three entries of each ranking, filled once by the matching loadData callback and passed
     * to setTop whenever that ranking is shown.
     */
    List<GetRankingListBean.DataBean> mList3 = new ArrayList<>();
    List<GetRankingListBean.DataBean> mList4 = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_ranking_list;
    }

    @Override
    protected void findViews() {
        mRadioGroup = findViewById(R.id.radio_group);
        mRecyclerView = findViewById(R.id.recycler_view);
        tvName1 = findViewById(R.id.tv_name_1);
        tvName2 = findViewById(R.id.tv_name_2);
        tvName3 = findViewById(R.id.tv_name_3);
        tvMoney1 = findViewById(R.id.tv_money_1);
        tvMoney2 = findViewById(R.id.tv_money_2);
        tvMoney3 = findViewById(R.id.tv_money_3);
        ivRank1 = findViewById(R.id.iv_rank_1);
        ivRank2 = findViewById(R.id.iv_rank_2);
        ivRank3 = findViewById(R.id.iv_rank_3);
        ivHead1 = findViewById(R.id.iv_head_1);
        ivHead2 = findViewById(R.id.iv_head_2);
        ivHead3 = findViewById(R.id.iv_head_3);
        llRank1 = findViewById(R.id.ll_rank_1);
        llRank2 = findViewById(R.id.ll_rank_2);
        llRank3 = findViewById(R.id.ll_rank_3);

    }

    @Override
    protected void initEvent() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Swapping the adapter alone would leave the other ranking's podium on screen, so
                // each case also redraws it from the matching top-three list. If the switch
                // happens before that ranking's response arrives, the list is still empty and
                // setTop hides all three slots.
                switch (checkedId) {
                    case R.id.rb_popularize://推广榜
                        mRecyclerView.setAdapter(mAdapter1);
                        setTop(mList3);
                        break;
                    case R.id.rb_receive:
                        mRecyclerView.setAdapter(mAdapter2);
                        setTop(mList4);
                        break;
                }
            }
        });
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The position is used as an index into mList1, so the adapter's rows must stay in that
        // list's order. Status must be non-empty and equal to "1" to open the post card page with
        // the entry's uid under key "uid"; anything else, null included, opens LoginActivity.
        mAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String status = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    Intent intent = new Intent(RankingListActivity.this, PostCardContentActivity.class);
                    intent.putExtra("uid", mList1.get(position).getUid());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RankingListActivity.this, LoginActivity.class));
                }
            }
        });
        // Same login check as the first adapter's rows, but this opens PersonActivity and passes
        // the uid under PersonActivity.UID.
        mAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String status = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    Intent intent = new Intent(RankingListActivity.this, PersonActivity.class);
                    intent.putExtra(PersonActivity.UID, mList2.get(position).getUid());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RankingListActivity.this, LoginActivity.class));
                }
            }
        });
    }

    @SuppressWarnings("all")
    @Override
    protected void init() {
        // The main colour string is parsed on each use; Color.parseColor throws
        // IllegalArgumentException for a string it cannot read, which would stop init at this
        // point.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        findViewById(R.id.topbar1).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // mAdapter1 is attached first, so the first ranking is the initial view, and its callback
        // is the one that draws the podium if nothing was switched meanwhile.
        mRecyclerView.setAdapter(mAdapter1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                this, 0, 1, getResources()
                .getColor(R.color.line_color)));

    }
    /**
     * One loading dialog per request, so each callback closes its own dialog no matter which
     * response returns first.
     */
    SpotsDialog mDialog1;
    SpotsDialog mDialog2;
    @Override
    protected void loadData() {
        //推广榜
        mDialog1 = SpotsUtils.getSpotsDialog(this);
        mDialog1.show();
        mDialog2 = SpotsUtils.getSpotsDialog(this);
        mDialog2.show();

        // Both requests use the same endpoint and parameters except cateid, which selects the
        // ranking. They run concurrently and may finish in either order.
        PostRequest request = OkGo.post("http://app.example/plugin.php").tag(this)
                .params("id", "api:redpaper")
                .params("act", "notice")
                .params("cateid", "1");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The body goes through StringUtil.decode before Gson parses it into
                // GetRankingListBean.
                String json = StringUtil.decode(s);
                LogUtil.e("tag","onSuccess: "+json);
                Gson gson = new Gson();
                GetRankingListBean getRankingListBean = gson.fromJson(json, GetRankingListBean.class);
                List<GetRankingListBean.DataBean> data = getRankingListBean.getData();
                mDialog1.dismiss();
                // Each remove(0) shifts the remaining entries left, so three calls take ranks 1, 2
                // and 3 in order, and the chain moves min(size, 3) entries. Example: 5 entries put
                // 3 in mList3 and 2 in mList1, while 2 entries put both in mList3 and leave mList1
                // empty.
                if (data.size() > 2) {
                    mList3.add(data.remove(0));
                    mList3.add(data.remove(0));
                    mList3.add(data.remove(0));
                } else if (data.size() > 1) {
                    mList3.add(data.remove(0));
                    mList3.add(data.remove(0));
                } else if (data.size() > 0) {
                    mList3.add(data.remove(0));
                }
                mList1.addAll(data);
                mAdapter1.notifyDataSetChanged();
                // If the user has already switched to the other ranking, the podium is left alone;
                // the radio listener draws it from mList3 when this ranking is selected again.
                if (mRecyclerView.getAdapter() == mAdapter1) {
                    setTop(mList3);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On failure both lists stay empty, so this ranking shows no rows, and setTop
                // hides every podium slot whenever it is selected.
                super.onError(call, response, e);
                ToastUtil.showErrorToast(RankingListActivity.this);
                mDialog1.dismiss();
            }
        });

        PostRequest request1 = OkGo.post("http://app.example/plugin.php").tag(this)
                .params("id", "api:redpaper")
                .params("act", "notice")
                .params("cateid", "2");
        // Each callback fills the podium only while its own ranking is the one shown.
        request1.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String json = StringUtil.decode(s);
                LogUtil.e("tag","onSuccess: "+json);
                mDialog2.dismiss();
                Gson gson = new Gson();
                GetRankingListBean getRankingListBean = gson.fromJson(json, GetRankingListBean.class);
                List<GetRankingListBean.DataBean> data = getRankingListBean.getData();
                // Same split as the first ranking: up to three leading entries go to mList4 and
                // the rest go to mList2.
                if (data.size() > 2) {
                    mList4.add(data.remove(0));
                    mList4.add(data.remove(0));
                    mList4.add(data.remove(0));
                } else if (data.size() > 1) {
                    mList4.add(data.remove(0));
                    mList4.add(data.remove(0));
                } else if (data.size() > 0) {
                    mList4.add(data.remove(0));
                }
                mList2.addAll(data);
                mAdapter2.notifyDataSetChanged();
                // Only draws the podium while the second ranking's adapter is the one shown.
                if (mRecyclerView.getAdapter() == mAdapter2) {
                    setTop(mList4);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(RankingListActivity.this);
                mDialog2.dismiss();
            }
        });
    }

    /**
     * Draws the podium from the first three entries of list, or fewer if it is shorter, and
     * rebinds the three slot click listeners to that same list, so later taps follow whichever
     * ranking was drawn last. Slots past the list's size are hidden rather than cleared, so their
     * old text and avatar stay set but invisible.
     */
    public void setTop(final List<GetRankingListBean.DataBean> list) {
        // Branches by count: 3 or more fills all slots, 2 fills two and hides the third, 1 fills
        // the first only, and 0 hides all. Each filled slot is set VISIBLE again because an
        // earlier call may have hidden it.
        if (list.size() > 2) {
            tvName1.setText(list.get(0).getNickname());
            tvMoney1.setText(list.get(0).getMoney());
            ivRank1.setVisibility(View.VISIBLE);
            tvName1.setVisibility(View.VISIBLE);
            tvMoney1.setVisibility(View.VISIBLE);
            ivHead1.setVisibility(View.VISIBLE);
            // Glide loads the avatar asynchronously and draws it through CircleTransform into the
            // slot's head image.
            Glide.with(this)
                    .load(list.get(0).getAvatar())
                    .transform(new CircleTransform(this))
                    .into(ivHead1);

            tvName2.setText(list.get(1).getNickname());
            tvMoney2.setText(list.get(1).getMoney());
            ivRank2.setVisibility(View.VISIBLE);
            tvName2.setVisibility(View.VISIBLE);
            tvMoney2.setVisibility(View.VISIBLE);
            ivHead2.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(list.get(1).getAvatar())
                    .transform(new CircleTransform(this))
                    .into(ivHead2);

            tvName3.setText(list.get(2).getNickname());
            tvMoney3.setText(list.get(2).getMoney());
            ivRank3.setVisibility(View.VISIBLE);
            tvName3.setVisibility(View.VISIBLE);
            tvMoney3.setVisibility(View.VISIBLE);
            ivHead3.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(list.get(2).getAvatar())
                    .transform(new CircleTransform(this))
                    .into(ivHead3);
        } else if (list.size() > 1) {
            tvName1.setText(list.get(0).getNickname());
            tvMoney1.setText(list.get(0).getMoney());
            ivRank1.setVisibility(View.VISIBLE);
            tvName1.setVisibility(View.VISIBLE);
            tvMoney1.setVisibility(View.VISIBLE);
            ivHead1.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(list.get(0).getAvatar())
                    .transform(new CircleTransform(this))
                    .into(ivHead1);

            tvName2.setText(list.get(1).getNickname());
            tvMoney2.setText(list.get(1).getMoney());
            ivRank2.setVisibility(View.VISIBLE);
            tvName2.setVisibility(View.VISIBLE);
            tvMoney2.setVisibility(View.VISIBLE);
            ivHead2.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(list.get(1).getAvatar())
                    .transform(new CircleTransform(this))
                    .into(ivHead2);

            // With exactly two entries the third slot is hidden, for example after the other
            // ranking had shown three.
            ivRank3.setVisibility(View.GONE);
            tvName3.setVisibility(View.GONE);
            tvMoney3.setVisibility(View.GONE);
            ivHead3.setVisibility(View.GONE);
        } else if (list.size() > 0) {
            tvName1.setText(list.get(0).getNickname());
            tvMoney1.setText(list.get(0).getMoney());
            ivRank1.setVisibility(View.VISIBLE);
            tvName1.setVisibility(View.VISIBLE);
            tvMoney1.setVisibility(View.VISIBLE);
            ivHead1.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(list.get(0).getAvatar())
                    .transform(new CircleTransform(this))
                    .into(ivHead1);

            ivRank2.setVisibility(View.GONE);
            tvName2.setVisibility(View.GONE);
            tvMoney2.setVisibility(View.GONE);
            ivHead2.setVisibility(View.GONE);
            ivRank3.setVisibility(View.GONE);
            tvName3.setVisibility(View.GONE);
            tvMoney3.setVisibility(View.GONE);
            ivHead3.setVisibility(View.GONE);
        } else {
            ivRank1.setVisibility(View.GONE);
            tvName1.setVisibility(View.GONE);
            tvMoney1.setVisibility(View.GONE);
            ivHead1.setVisibility(View.GONE);
            ivRank2.setVisibility(View.GONE);
            tvName2.setVisibility(View.GONE);
            tvMoney2.setVisibility(View.GONE);
            ivHead2.setVisibility(View.GONE);
            ivRank3.setVisibility(View.GONE);
            tvName3.setVisibility(View.GONE);
            tvMoney3.setVisibility(View.GONE);
            ivHead3.setVisibility(View.GONE);
        }
        // Listeners are replaced on every call. The final list parameter is captured, and its size
        // is checked at tap time rather than draw time, because the same list object may still
        // grow if its response arrives later.
        llRank1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // this slot may be empty when fewer entries were loaded
                if (list.size() < 1) {
                    return;
                }
                // Podium taps open PersonActivity for every ranking, unlike the first adapter's
                // rows, which open PostCardContentActivity.
                String status = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    Intent intent = new Intent(RankingListActivity.this, PersonActivity.class);
                    intent.putExtra(PersonActivity.UID, list.get(0).getUid());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RankingListActivity.this, LoginActivity.class));
                }
            }
        });
        llRank2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 2 needs at least two entries, so with a one-entry list this tap does
                // nothing.
                if (list.size() < 2) {
                    return;
                }
                String status = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    Intent intent = new Intent(RankingListActivity.this, PersonActivity.class);
                    intent.putExtra(PersonActivity.UID, list.get(1).getUid());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RankingListActivity.this, LoginActivity.class));
                }
            }
        });
        llRank3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 3 needs three entries; a two-entry list, for example, leaves this tap inert
                // even though llRank3 itself is never hidden.
                if (list.size() < 3) {
                    return;
                }
                String status = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    Intent intent = new Intent(RankingListActivity.this, PersonActivity.class);
                    intent.putExtra(PersonActivity.UID, list.get(2).getUid());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RankingListActivity.this, LoginActivity.class));
                }
            }
        });

    }
}
