/*
 * "Mine" page showing the current UserInfo's name, balance and avatar. Taps lead to avatar picking
 * in MainActivity, settings, withdrawal, bank cards and recharge. Settings opens for a result:
 * when it returns RESULT_LOGOUT, the stored TOKEN is removed, the UserInfo singleton cleared and
 * MainActivity restarted with a "finish" extra. updateUserInfo and setPath are public, so the host
 * can refresh the header from outside.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.mine.activity.MyBankActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PayTypeActivity;
import com.example.administrator.redpacket.modlues.mine.activity.SettingActivity;
import com.example.administrator.redpacket.modlues.mine.activity.WithdrawActivity;

/**
 * 我的:头像、昵称、余额,提现、充值、银行卡、设置
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    //设置页返回13表示已退出登录
    private static final int REQUEST_SETTING = 1;
    /**
     * Public so the settings screen can return it through setResult; onActivityResult reacts only
     * to this exact value.
     */
    public static final int RESULT_LOGOUT = 13;
    ImageView ivHead;
    TextView tvName, tvMoney;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void findViews(View view) {
        ivHead = view.findViewById(R.id.iv_head);
        tvName = view.findViewById(R.id.tv_name);
        tvMoney = view.findViewById(R.id.tv_money);
        // Click listeners are registered here, not in initEvent, which stays empty; they exist as
        // soon as the views are found.
        ivHead.setOnClickListener(this);
        view.findViewById(R.id.tv_setting).setOnClickListener(this);
        view.findViewById(R.id.tv_withdraw).setOnClickListener(this);
        view.findViewById(R.id.tv_bank).setOnClickListener(this);
        view.findViewById(R.id.tv_recharge).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Relies on findViews having already run, because updateUserInfo writes into those views.
        updateUserInfo();
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void requestNetData() {
    }

    /**
     * 显示用户信息
     */
    public void updateUserInfo() {
        // Reads the singleton on every call, so the header shows whatever UserInfo holds at that
        // moment.
        UserInfo user = UserInfo.getInstance();
        tvName.setText(user.getUsername());
        // The balance appears as "余额: " followed by the raw value, with no formatting.
        tvMoney.setText("余额: " + user.getRevice_money());
        Glide.with(this).load(user.getAvatar()).into(ivHead);
    }

    /**
     * 显示选好的头像图片
     */
    public void setPath(String imagePath) {
        // Cancels any avatar load Glide still has pending, so a late network image cannot
        // overwrite the picked local picture.
        Glide.clear(ivHead);
        // decodeFile returns null for a path it cannot decode, and the avatar is then left empty.
        ivHead.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar picking is handed to MainActivity, which must be the host for this cast to
            // succeed.
            case R.id.iv_head:
                ((MainActivity) getActivity()).showCamera();
                break;
            case R.id.tv_setting:
                // The request code lets onActivityResult tell the settings result apart from any
                // other.
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), REQUEST_SETTING);
                break;
            case R.id.tv_withdraw: {
                Intent intent = new Intent(getActivity(), WithdrawActivity.class);
                // The withdraw screen gets the current balance as the "money" extra, read from
                // UserInfo at the moment of the tap.
                intent.putExtra("money", UserInfo.getInstance().getRevice_money());
                startActivity(intent);
                break;
            }
            case R.id.tv_bank:
                startActivity(new Intent(getActivity(), MyBankActivity.class));
                break;
            case R.id.tv_recharge:
                startActivity(new Intent(getActivity(), PayTypeActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; any other result from settings, or any other request, is ignored.
        if (requestCode == REQUEST_SETTING && resultCode == RESULT_LOGOUT) {
            //退出登录:清掉token,重启主界面
            getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).edit().remove("TOKEN").commit();
            // Cleared after the token is removed, so the restarted screen finds neither the token
            // nor the cached user.
            UserInfo.setInstance(null);
            // commit() writes synchronously, so the token is already gone from storage when
            // MainActivity starts again.
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("finish", true);
            startActivity(intent);
        }
    }
}
