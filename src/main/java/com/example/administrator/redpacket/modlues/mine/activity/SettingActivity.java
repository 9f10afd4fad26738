/*
 * Settings screen that restores the warning-tone switch from the "config" preferences, shows the
 * cache size and app version, and loads contact details and card-move status from the server.
 * Every click goes through one onClick switch: clearing the cache, opening the account or about
 * screens, dialing the hotline after a CALL_PHONE permission round trip, or logging out through a
 * confirmation dialog. Logout returns MineFragment.RESULT_LOGOUT to the caller. The card-move
 * switch starts disabled and dimmed in init, and only the posiStatus response can enable it.
 * Requests are tagged with the activity so onDestroy can cancel them.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.fragment.MineFragment;
import com.example.administrator.redpacket.util.DataCleanManager;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.SystemUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;

    private CheckBox checkBoxMsgPrompt, checkWarningTone, checkLocationMsg;

    private RelativeLayout serviceHotline;//客服热线

    private RelativeLayout encourage;//鼓励一下

    private RelativeLayout cleanCache;//清理缓存

    private RelativeLayout aboutWe;//关于我们

    /**
     * tvExit opens the logout dialog, tvCache shows the size string from DataCleanManager, and
     * tvVersion shows "V" plus the system version.
     */
    private TextView tvExit, tvCache, tvVersion;

    private RelativeLayout llGroup;
    private String TAG = "SettingActivity";
    private TextView tvMobile;
    private TextView tvQQ;
    private TextView tvEmail;
    private TextView tvWebsite;

    //网站信息
    private String xinxi;
    //公司版权
    private String banquan;
    //底部版权
    private String dibubanquan;
    /**
     * Card-move switch and its row. The row's alpha is the visible enabled cue: 0.5 while the
     * switch is disabled, 1 once the server reports that moving is allowed.
     */
    CheckBox checkCardMove;
    RelativeLayout rl_move_card;

    @Override
    protected void findViews() {
        ivBack = findViewById(R.id.iv_back);
        checkBoxMsgPrompt = findViewById(R.id.checkbox_message_prompt);
        checkWarningTone = findViewById(R.id.checkbox_warning_tone);
        checkLocationMsg = findViewById(R.id.checkbox_location_message);
        serviceHotline = findViewById(R.id.customer_service_hotline);
        encourage = findViewById(R.id.encourage);
        cleanCache = findViewById(R.id.clean_cathe);
        aboutWe = findViewById(R.id.about_we);
        tvExit = findViewById(R.id.tv_exit);
        tvCache = findViewById(R.id.tv_cache);
        tvVersion = findViewById(R.id.tv_version);
        llGroup = findViewById(R.id.ll_group);
        tvMobile = findViewById(R.id.tv_mobile);
        tvQQ = findViewById(R.id.tv_qq);
        tvEmail = findViewById(R.id.tv_emeail);
        tvWebsite = findViewById(R.id.tv_websize);
        checkCardMove = findViewById(R.id.checkbox_card_move);
        rl_move_card = findViewById(R.id.rl_move_card);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        serviceHotline.setOnClickListener(this);
        encourage.setOnClickListener(this);
        cleanCache.setOnClickListener(this);
        aboutWe.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        findViewById(R.id.rl_account).setOnClickListener(this);

        // Writes the switch state to the "config" preferences under OPEN_VOICE_NOTICE, the same
        // key init reads back. commit writes synchronously before returning.
        checkWarningTone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("OPEN_VOICE_NOTICE", isChecked);
                edit.commit();
            }
        });
        // Sends the new switch state to the server, "1" when checked and "2" when unchecked, with
        // no local copy kept.
        checkCardMove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {
                String type;
                if (isChecked) type = "1";
                else type = "2";

                // The tag is SettingActivity.this rather than this, because inside the anonymous
                // listener this would be the listener itself, and onDestroy cancels by the
                // activity tag.
                OkGo.get("http://app.example/plugin.php")
                        .params("id", "api:newapi")
                        .params("c", "hpcard")
                        .params("a", "posiOpen")
                        .params("open", type)
                        .tag(SettingActivity.this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // Every callback here passes the raw body through
                                // StringUtil.decode before treating it as JSON.
                                String json = StringUtil.decode(s);
                                LogUtil.e(TAG, "onSuccess: " + json);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // A network failure only shows a toast, and the switch keeps the
                                // state the user just set.
                                ToastUtil.showErrorToast(SettingActivity.this);
                            }
                        });
            }

        });
    }

    @Override
    protected void init() {
        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);

        // The default is true, so before any change has been saved the warning tone shows as
        // enabled.
        boolean voiceNotice = preferences.getBoolean("OPEN_VOICE_NOTICE", true);
        checkWarningTone.setChecked(voiceNotice);

        // The topbar and the status bar share the colour string from App.getMainColor.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // The cache size is measured on the main thread here and again after each cleanup.
        getCache();
        tvVersion.setText("V" + SystemUtil.getSystemVersion());
        // The switch starts disabled and dimmed, and the posiStatus callback in loadData may
        // enable it later.
        rl_move_card.setAlpha(0.5f);
        checkCardMove.setEnabled(false);
    }

    /**
     * Any exception from measuring the size is swallowed, so tvCache keeps its previous text.
     */
    private void getCache() {
        try {
            String totalCacheSize = DataCleanManager.getTotalCacheSize(this);
            tvCache.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void showPromptDialog() {
        // Passing llGroup as the parent with attachToRoot false gives the inflated view layout
        // params without adding it to the screen.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog2_layout, llGroup, false);

        TextView btnConfirm = view.findViewById(R.id.dialog_btn_que);
        TextView btnCancel = view.findViewById(R.id.dialog_btn_quxiao);
        TextView tvMessage = view.findViewById(R.id.dialog_msg);
        tvMessage.setText("是否退出当前账号?");
        // Because the dialog is not cancelable, neither back nor an outside touch closes it; only
        // the two buttons dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();


        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is already gone when requestExit's callback
                // may finish the activity.
                dialog.dismiss();
                requestExit();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Logout request. An "error" field of "0" in the reply means the logout succeeded.
     */
    private void requestExit() {
        OkGo.get("http://app.example/plugin.php?id=api:loginout")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess:requestExit-> " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String status = jsonObject.getString("error");
                            String reason = jsonObject.getString("errmsg");
                            if (status.equals("0")) {
                                // On success App's cookie list is set to null, and then the screen
                                // closes and hands RESULT_LOGOUT to its caller.
                                App.getInstance().setCookieList(null);
                                exitCurrentActivity();
                            }
                            // errmsg is shown whether or not the logout succeeded, so the server's
                            // own text explains a failure.
                            ToastUtil.showToast(SettingActivity.this, reason);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(SettingActivity.this);
                    }
                });
    }

    /**
     * setResult has to come before finish so the result code reaches whatever started this screen.
     */
    private void exitCurrentActivity() {
        setResult(MineFragment.RESULT_LOGOUT);
        finish();
    }

    /**
     * The website-info request and the card-status request run independently, and neither waits
     * for the other.
     */
    @Override
    protected void loadData() {
        OkGo.get("http://app.example/plugin.php")
                .params("id", "api:website")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // getString throws if any of the six keys is missing. Because every
                            // read comes before the four setText calls, one missing key leaves all
                            // four views unchanged.
                            JSONObject data = jsonObject.getJSONObject("data");
                            xinxi = data.getString("summary");
                            String mobile = data.getString("mobile");
                            banquan = data.getString("copyright");
                            String qq = data.getString("qq");
                            String email = data.getString("email");
                            String website = data.getString("website");
                            tvWebsite.setText(website);
                            tvQQ.setText(qq);
                            tvEmail.setText(email);
                            tvMobile.setText(mobile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(SettingActivity.this);
                    }
                });

        OkGo.get("http://app.example/plugin.php")
                .params("id", "api:newapi")
                .params("c", "hpcard")
                .params("a", "posiStatus")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String move = data.getString("move");
                            String positionStatus = data.getString("position");
                            // A move value of "1" unlocks the switch, and any other value leaves
                            // it as init set it, disabled at 0.5 alpha. Separately, a position
                            // value of "1" checks it and anything else unchecks it.
                            if ("1".equals(move)) {
                                rl_move_card.setAlpha(1f);
                                checkCardMove.setEnabled(true);
                            }
                            if ("1".equals(positionStatus)) {
                                checkCardMove.setChecked(true);
                            } else checkCardMove.setChecked(false);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(SettingActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_account:
                Intent intent;
                intent = new Intent(this, AccountActivity.class);
                startActivity(intent);
                break;
            case R.id.customer_service_hotline://客服热线
                // Request code 32 ties this request to the @PermissionYes(32) and
                // @PermissionNo(32) methods below. The dialing itself happens in the granted
                // callback, not here.
                AndPermission.with(this)
                        .requestCode(32)
                        .permission(Manifest.permission.CALL_PHONE)
                        .send();
                break;
            case R.id.clean_cathe://清除缓存
                // The cache is cleared and then measured again, so tvCache shows the size after
                // cleanup.
                DataCleanManager.clearAllCache(this);
                ToastUtil.showToast(this, "清理成功");
                getCache();
                break;
            case R.id.about_we://关于我们
                intent = new Intent(this, AboutActivity.class);
                // xinxi and banquan carry whatever the website request stored, or null if it has
                // not succeeded yet.
                intent.putExtra("xinxi", xinxi);
                intent.putExtra("banquan", banquan);
                intent.putExtra("dibubanquan", dibubanquan);
                startActivity(intent);
                break;
            case R.id.tv_exit:
                showPromptDialog();
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system result to AndPermission, which dispatches to the annotated methods by
        // request code. Without this call neither callback runs.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //成功回调。
    @PermissionYes(32)
    private void onCallPhoneGranted(List<String> grantedPermissions) {
        // The number is read from tvMobile, which the website request fills. If that request has
        // not arrived or has failed, the text is empty and nothing is dialed.
        String mobile = tvMobile.getText().toString();
        if (!TextUtils.isEmpty(mobile))
            call(mobile);
    }

    //失败回调。
    @PermissionNo(32)
    private void onCallPhoneDenied(List<String> deniedPermissions) {
        // 权限申请失败回调。
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 用默认的提示语。
            AndPermission.defaultSettingDialog(this, 32).show();
        }
    }

    private void call(String phone) {
        // ACTION_DIAL opens the dialer with the number already filled in, and the user places the
        // call from there.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                + phone));
        // FLAG_ACTIVITY_NEW_TASK launches the dialer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels all pending OkGo requests tagged with this activity, so none of their callbacks
        // reach views after the screen is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
