/*
 * Message tab. init builds a BaseQuickAdapter over messages, then checkLogin and systemMessage
 * update the views from UserInfo. receive puts each pushed message at the top with its text taken
 * from MessageService.receive_message, and loadData refreshes the list and the empty hint. The
 * public methods return early while the views or adapter are null, and they read login state from
 * the UserInfo singleton on each call.
 */
package com.example.administrator.redpacket.modlues.chat.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息:聊天服务器推送来的消息,最新的在最上面
 */
public class MessageFragment extends BaseFragment {
    RecyclerView recylerView;
    TextView tvLoginTip, tvEmpty, tvSystemCount;
    /**
     * Created with the fragment and shared with the adapter, so messages received before the view
     * exists are kept and shown once loadData runs with an adapter.
     */
    List<SocketDataBean> messages = new ArrayList<>();
    BaseQuickAdapter<SocketDataBean, BaseViewHolder> adapter;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void findViews(View view) {
        recylerView = view.findViewById(R.id.recyler_view);
        tvLoginTip = view.findViewById(R.id.tv_login_tip);
        tvEmpty = view.findViewById(R.id.tv_empty);
        tvSystemCount = view.findViewById(R.id.tv_system_count);
    }

    @Override
    protected void init() {
        recylerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BaseQuickAdapter<SocketDataBean, BaseViewHolder>(R.layout.item_message, messages) {
            @Override
            protected void convert(BaseViewHolder helper, SocketDataBean item) {
                helper.setText(R.id.tv_name, item.getData().getNickname());
                helper.setText(R.id.tv_msg, item.getData().getMsg());
            }
        };
        recylerView.setAdapter(adapter);
        // Runs after findViews, so the view null checks in these methods pass.
        checkLogin();
        systemMessage();
    }

    @Override
    protected void initEvent() {
    }

    /**
     * 收到一条消息,正文在MessageService.receive_message里
     */
    public void receive(SocketDataBean bean) {
        // The text comes from the static MessageService.receive_message, not from the bean, so
        // that field must hold this message's text when receive is called.
        bean.getData().setMsg(MessageService.receive_message);
        // Inserting at index 0 keeps the newest message first.
        messages.add(0, bean);
        loadData();
    }

    /**
     * 系统消息:登录时服务器给的未读数
     */
    public void systemMessage() {
        if (tvSystemCount == null) {
            return;
        }
        String count = UserInfo.getInstance().getNewscount();
        // "3" shows "3条未读". null, empty or "0" show nothing.
        tvSystemCount.setText(TextUtils.isEmpty(count) || "0".equals(count) ? "" : count + "条未读");
    }

    /**
     * 未登录时只显示提示
     */
    public void checkLogin() {
        if (tvLoginTip == null) {
            return;
        }
        // Any status other than "1" counts as logged out, including the default "0".
        boolean login = "1".equals(UserInfo.getInstance().getStatus());
        tvLoginTip.setVisibility(login ? View.GONE : View.VISIBLE);
        recylerView.setVisibility(login ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadData() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // The empty hint shows only when the user is logged in and there are no messages, so
        // logged-out users see only the login tip.
        tvEmpty.setVisibility(messages.isEmpty() && "1".equals(UserInfo.getInstance().getStatus()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void requestNetData() {
    }
}
