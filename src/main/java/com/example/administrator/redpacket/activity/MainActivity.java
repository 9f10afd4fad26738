package com.example.administrator.redpacket.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.ad_recommend.AdRecommendFragment;
import com.example.administrator.redpacket.modlues.chat.activity.GroupActivity;
import com.example.administrator.redpacket.modlues.chat.activity.MyFriendActivity;
import com.example.administrator.redpacket.modlues.chat.activity.NearbyPersonActivity;
import com.example.administrator.redpacket.modlues.chat.bean.NewMessgeCountBean;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.chat.fragment.MessageFragment;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.find.Find1Fragment;
import com.example.administrator.redpacket.modlues.firstPage.activity.More1Activity;
import com.example.administrator.redpacket.modlues.firstPage.activity.PublishEntrepreneurshipActivity;
import com.example.administrator.redpacket.modlues.firstPage.fragment.Home1Fragment;
import com.example.administrator.redpacket.modlues.firstPage.fragment.HomeFragment;
import com.example.administrator.redpacket.modlues.grap.GrapFragment;
import com.example.administrator.redpacket.modlues.kandian.fragment.KanDianFragment;
import com.example.administrator.redpacket.modlues.mine.activity.MemberCeterActivity;
import com.example.administrator.redpacket.modlues.mine.fragment.MineFragment;
import com.example.administrator.redpacket.modlues.recommend.activity.GiveRedPackertActivity;
import com.example.administrator.redpacket.service.AppUpdateService;
import com.example.administrator.redpacket.util.APKVersionCodeUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NavigationUtill;
import com.example.administrator.redpacket.util.ParamsUtils;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.StatusBarUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    //下面tab按钮的id
    public TextView firstRb, recommendRb, gameRb, mineRb, lastRb;
    TextView nearRb, grapRb, AdRb, kandianRb;
    //需要显示未读消息条数的下标控件
    public TextView tvRedPoint;
    View ll_second;
    private ImageView publishRb;
    //设置上一次fragment的脚标
    private int lastIndex = -1;
    public TextView tvAlbum, tvCameraChange, tvCancel;
    private RelativeLayout photoIconGroup, publishBox;
    private LinearLayout cameraAnimBox;
    private ImageView ivClosePublish;
    private LinearLayout tvFriend, tvGroup, tvLocation, tvVoice, tvResult, tvGame;
    String username, mobile;
    //设置fragment集合
    private Fragment[] fragments = new Fragment[8];
    private String TAG = "MainActivity";
    //动态照相机保存在本地的路径
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/haocai/";
    //相机返回码
    private int CAMERA_REQUEST_CODE = 3;
    //相册返回马
    private int ALBUM_REQUEST_CODE = 2;
    //从相机返回之后拿到的照片的绝对路径
    private String cameraPath;

    //发布动画属性
    private float[] animatorProperty = null;
    private int top = 0;
    private int bottom = 0;
    private RelativeLayout rlClose;
    View main_menu;
    //菜单
    private String menuType = "0";//0圈子 1广告 2菜单
    private String menuLink = "";
    private String menuName = "圈子";

    //版本更新
    //apk保存路径
    private String mSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dajiexiaoxiang.apk";
    //apk下载地址
    private String mDownloadUrl = "http:\\/\\/apk.example\\/data\\/upload\\/apk\\/customer\\/app-2.0.apk";
    private static final int REQUEST_CODE_UNKNOWN_APP = 2001;

    String vip;
    RelativeLayout rlHomePublish;
    @Override
    protected void findViews() {
        firstRb = findViewById(R.id.home_rb_firstpage);
        recommendRb = findViewById(R.id.home_rb_recommend);
        gameRb = findViewById(R.id.home_rb_game);
        mineRb = findViewById(R.id.home_rb_mine);
        tvRedPoint = findViewById(R.id.tv_red_point);

        nearRb = findViewById(R.id.home_rb_near);

        grapRb = findViewById(R.id.home_rb_grap);

        AdRb = findViewById(R.id.home_rb_ad);

        kandianRb = findViewById(R.id.home_rb_kandian);
        rlHomePublish = findViewById(R.id.rl_home_publish);


        //发布
        publishRb = findViewById(R.id.home_rb_publish);
        ivClosePublish = findViewById(R.id.iv_close_publish);
        publishBox = findViewById(R.id.publish_box);
        tvFriend = findViewById(R.id.tv_my_friend);
        tvGroup = findViewById(R.id.tv_my_group);
        tvLocation = findViewById(R.id.tv_location);
        tvVoice = findViewById(R.id.tv_voice);
        tvResult = findViewById(R.id.tv_result);
        tvGame = findViewById(R.id.tv_game);
        rlClose = findViewById(R.id.rl_close);
        main_menu =   findViewById(R.id.main_menu);
        //底部的那三个图标
        photoIconGroup = findViewById(R.id.photo_icon_group);
        tvAlbum = findViewById(R.id.tv_album);
        tvCameraChange = findViewById(R.id.tv_camera_change);
        tvCancel = findViewById(R.id.cancel_camera);
        cameraAnimBox = findViewById(R.id.camera_anim_box);
        ll_second = findViewById(R.id.ll_second);
    }


    /**
     * 处理新的启动Intent
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String type = intent.getStringExtra("type");
        if ("chat".equals(type)) {
            //切换到单聊
            gameRb.performClick();
        }
        boolean finish = intent.getBooleanExtra("finish", false);
        //重新启动MainActivity
        if (finish) {
            finish();
            startActivity(new Intent(MainActivity.this, MainActivity.class));
            overridePendingTransition(0, 0);
        }

        //切换到圈子
        String find_type = intent.getStringExtra("find_type");
        if (!TextUtils.isEmpty(find_type)) {
            checkFind(find_type);
        }
    }

    @Override
    protected void initEvent() {
        firstRb.setOnClickListener(this);
        recommendRb.setOnClickListener(this);
        gameRb.setOnClickListener(this);
        mineRb.setOnClickListener(this);
        publishRb.setOnClickListener(this);
        publishBox.setOnClickListener(this);
        kandianRb.setOnClickListener(this);
        ivClosePublish.setOnClickListener(this);
        tvVoice.setOnClickListener(this);
        tvResult.setOnClickListener(this);
        tvGame.setOnClickListener(this);
        rlClose.setOnClickListener(this);
        findViewById(R.id.tv_my_friend).setOnClickListener(this);
        findViewById(R.id.tv_my_group).setOnClickListener(this);
        findViewById(R.id.tv_location).setOnClickListener(this);
        //相册事件
        tvAlbum.setOnClickListener(this);
        ///照相机时间
        tvCameraChange.setOnClickListener(this);
        //屏幕空白处点击事件
        tvCancel.setOnClickListener(this);
        photoIconGroup.setOnClickListener(this);

        nearRb.setOnClickListener(this);
        grapRb.setOnClickListener(this);
        AdRb.setOnClickListener(this);

        findViewById(R.id.ll_ad_publish).setOnClickListener(this);
        findViewById(R.id.ll_post_publish).setOnClickListener(this);

        findViewById(R.id.tv_same_city).setOnClickListener(this);
        findViewById(R.id.tv_entreneurship).setOnClickListener(this);
        findViewById(R.id.tv_postcard).setOnClickListener(this);
        findViewById(R.id.tv_seller).setOnClickListener(this);

    }

    @Override
    protected void init() {
        // 改变状态栏颜色
        StatusBarUtil.StatusBarLightMode(MainActivity.this, StatusBarUtil.StatusBarLightMode(MainActivity.this));

        /**
         * 增加此flag 全屏显示
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        /**
         * 状态栏透明
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        /**
         * 根据导航栏高度设置底部内边距
         */
        final View llparent = findViewById(R.id.llparent);
        llparent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                findViewById(R.id.llparent).setPadding(0, 0, 0, NavigationUtill.getNavigationBarHeight(MainActivity.this));
                llparent.removeOnLayoutChangeListener(this);

            }
        });
        EventBus.getDefault().register(this);
        addFragment(4);
        nearRb.setSelected(true);
        lastRb=nearRb;
        //首先取出配置文件里面的内容
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sp.getString("TOKEN", "");
        //Token不为空的话就直接登录
        if (!TextUtils.isEmpty(token)) {
            sendNormalLoginMsg(token);
        }
        if (animatorProperty == null) {
            top = DeviceUtils.dip2px(310);
            bottom = DeviceUtils.dip2px(210);
            animatorProperty = new float[]{bottom, 60, -30, -30, 0};
        }

        setBottomButton(R.mipmap.icon_menu_recs, R.mipmap.icon_menu_rec, recommendRb);
        setBottomButton(R.mipmap.icon_menu_nears, R.mipmap.icon_menu_near, nearRb);
        setBottomButton(R.mipmap.icon_menu_kandians, R.mipmap.icon_menu_kandian, kandianRb);
        setBottomButton(R.mipmap.icon_menu_games, R.mipmap.icon_menu_game, gameRb);
        setBottomButton(R.mipmap.icon_menu_mys, R.mipmap.icon_menu_my, mineRb);

        int color = Color.parseColor(App.getMainColor());
        final Drawable drawable = getResources().getDrawable(R.mipmap.qiu);
        Drawable tintedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(tintedDrawable, color);
        publishRb.setImageDrawable(tintedDrawable);
    }

    //设置底部按钮状态选择器
    public void setBottomButton(int icon_selected, int icon_normal, TextView tv) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable selectedIcon = getResources().getDrawable(icon_selected);
        final Drawable normalIcon = getResources().getDrawable(icon_normal);
        Drawable tintedSelectedIcon = DrawableCompat.wrap(selectedIcon);
        DrawableCompat.setTint(tintedSelectedIcon, Color.parseColor(App.getMainColor()));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, tintedSelectedIcon);
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, normalIcon);
        stateListDrawable.setBounds(0, 0, stateListDrawable.getIntrinsicWidth(), stateListDrawable.getIntrinsicHeight());
        tv.setCompoundDrawables(null, stateListDrawable, null, null);

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        int[] colors = new int[]{
                Color.parseColor(App.getMainColor()),
                Color.parseColor("#A4A4A4")
        };
        ColorStateList textColors = new ColorStateList(states, colors);
        tv.setTextColor(textColors);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("tag", "NavigationUtill" + NavigationUtill.getNavigationBarHeight(this));
        findViewById(R.id.llparent).setPadding(0, 0, 0, NavigationUtill.getNavigationBarHeight(this));

        //   获取用户vip
        OkGo.<String>get("http://app.redpacket.example/plugin.php")
                .params("id", "api:vip")
                .params("act", "is_vip")
                .params("token", UserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.i("tag", "******************************" + decode);
                        try {
                            JSONObject dataJson = new JSONObject(decode);
                            JSONObject data = dataJson.getJSONObject("data");
                            vip = data.getString("vip");
                            UserInfo.getInstance().setVip(vip);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MainActivity.this);
                    }
                });

        redPoint();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 获取未读消息数量
     */
    public void redPoint() {
        OkGo.<String>get("http://app.redpacket.example/plugin.php").tag(this).params("id", "api:notification").params("act", "news").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess2: " + decode);
                Gson gson = new Gson();
                NewMessgeCountBean newMessgeCountBean = gson.fromJson(decode, NewMessgeCountBean.class);
                if (newMessgeCountBean.getNewpm().equals("0") && newMessgeCountBean.getFriendCount().equals("0") && newMessgeCountBean.getSysCount().equals("0")) {
                    tvRedPoint.setVisibility(View.GONE);
                } else {
                    tvRedPoint.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void parseError(Call call, Exception e) {
                super.parseError(call, e);
                LogUtil.e(TAG, "parseError: ");
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtil.e(TAG, "onError: ");
                ToastUtil.showErrorToast(MainActivity.this);
            }
        });
    }

    //菜单
    private void initMenu() {
        menuType = App.status;
        menuName = App.menuname;
        menuLink = App.link_url;
        //释放掉
        fragments[1] = null;
        if (menuType.equals("0")) {
            recommendRb.setText("圈子");
        } else if (menuType.equals("1")) {

            recommendRb.setText("广告");
            Drawable drawable = getResources().getDrawable(R.drawable.ad_selector);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            recommendRb.setCompoundDrawables(null, drawable, null, null);
        } else if (menuType.equals("2")) {
            recommendRb.setText(menuName);
            Drawable drawable = getResources().getDrawable(R.drawable.ad_selector);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            recommendRb.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 第三方登录方法
     */
    private void sendOtherLoginMsg(String name, String openid, String avatar) {
        HashMap paramsAll = ParamsUtils.getInstance().clear()
                .putParams("name", name)
                .putParams("openid", openid)
                .putParams("avatar", avatar)
                .create();
        PostRequest request1 = OkGo.<String>post("http://app.redpacket.example/plugin.php?id=api:disanfang").tag(this);
        App application = (App) getApplication();
        //请求
        request1.params("ym_token", application.ym_token)
                .params("devicecode", application.getDeviceToken())
                .params(paramsAll, true)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String data = StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess");
                App.getInstance().setCookieList(OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie());
                otherSaveInfo(data);
                LogUtil.i("tag", "login");
                Intent intent = new Intent(MainActivity.this, MessageService.class);
                startService(intent);

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(MainActivity.this);
            }
        });
    }
 int fillInfo=0;
    boolean mobileBind = false;
    String token;
    /**
     * 一键登录
     */
    private void sendFastLoginMsg() {
        String imei = App.deviceToken;
        PostRequest request = OkGo.<String>post("http://app.redpacket.example/plugin.php?id=api:disanfang").tag(this)
                .params("id", "api:device")
                .params("act", "login")
                .params("device_number", imei);
        App application = (App) getApplication();
        request.params("ym_token", application.ym_token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String data = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess");
                        App.getInstance().setCookieList(OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie());
                        fastSaveInfo(data);
                        LogUtil.i("tag", "login");
                        Intent intent = new Intent(MainActivity.this, MessageService.class);
                        startService(intent);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MainActivity.this);
                    }
                });
    }

    /**
     * 一键登录
     *
     * @param data
     */
    private void fastSaveInfo(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String error = object.getString("error");
            String errmsg = object.getString("errmsg");
            ToastUtil.showToast(MainActivity.this, errmsg);
            if (error.equals("0")) {
                LogUtil.e(TAG, "状态->" + error);

                JSONObject members = object.getJSONObject("members");
                JSONObject member = object.getJSONObject("member");
                String paypwdstatus = object.getString("paypwdstatus");
                String uid = member.getString("uid");
                String username = member.getString("username");
                String regip = "";
                LogUtil.e(TAG, "regip->" + regip);
                String avatar = members.getString("avatar");
                String lv=members.getString("lv");
                String color = members.getString("color");
                String mobile = members.getString("mobile");
                String extcredits3 = members.getString("extcredits3");
                String credits = member.getString("credits");
                String bio = members.getString("bio"); //个人签名
                String newscount = members.getString("newscount");
                String disanfangstatus = members.getString("disanfangstatus");//绑定微信操作
                String bojin = members.getString("bojin");
                String tixian = members.getString("tixian");
                vip = members.getString("vip");//vip
                String fubao = members.getString("fubao");//fubao
                //赚钱数据
                String spread_money = members.getString("spread_money");  //累计收益
                String revice_money = members.getString("revice_money");  //账户余额
                String amount = members.getString("amount"); //今日收益
                String nickname = members.getString("nickname");
                String groupid = member.getString("groupid");
                String sightml = member.getString("sightml");
                String token = object.getString("token");
                UserInfo.getInstance().setSpread_money(spread_money);
                UserInfo.getInstance().setRevice_money(revice_money);
                UserInfo.getInstance().setAmount(amount);
                UserInfo.getInstance().setPaypwdstatus(paypwdstatus);
                UserInfo.getInstance().setToken(token);
                UserInfo.getInstance().setSightml(sightml);
                UserInfo.getInstance().setFubao(fubao);
                UserInfo.getInstance().setStatus("1");
                UserInfo.getInstance().setUid(uid);
                UserInfo.getInstance().setUsername(nickname);
                UserInfo.getInstance().setMobile(mobile);
                UserInfo.getInstance().setRegip(regip);
                UserInfo.getInstance().setAvatar(avatar);
                UserInfo.getInstance().setLv(lv);
                UserInfo.getInstance().setColor(color);
                UserInfo.getInstance().setExtcredits3(extcredits3);
                UserInfo.getInstance().setCredits(credits);
                UserInfo.getInstance().setBio(bio);
                UserInfo.getInstance().setNewscount(newscount);
                UserInfo.getInstance().setDisanfangstatus(disanfangstatus);
                UserInfo.getInstance().setBojin(bojin);
                UserInfo.getInstance().setTixian(tixian);
                UserInfo.getInstance().setVip(vip);
                UserInfo.getInstance().setGroupid(groupid);
                LogUtil.e(TAG, "newscount: " + newscount);
                if (!TextUtils.isEmpty(newscount)) {
                    initCount(newscount);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean loginData(String data) {

        try {
            JSONObject object = new JSONObject(data);
            String error = object.getString("error");
            object.getString("errmsg");
            if (error.equals("0")) {
                LogUtil.e(TAG, "状态->" + error);
                JSONObject dataJson = object.getJSONObject("data");
                mobileBind = dataJson.getBoolean("mobileBind");
                String hpcard = dataJson.getString("hpcard");
                UserInfo.getInstance().setHpcard(hpcard);
                JSONObject member = dataJson.getJSONObject("member");
                String uid = member.getString("uid");
                UserInfo.getInstance().setUid(uid);
                username = member.getString("username");
                String credits = member.getString("credits");
                UserInfo.getInstance().setCredits(credits);
                String groupid = member.getString("groupid");
                String sightml = member.getString("sightml");


                UserInfo.getInstance().setSightml(sightml);
                UserInfo.getInstance().setGroupid(groupid);
                String paypwdstatus = dataJson.getString("paypwdstatus");
                UserInfo.getInstance().setPaypwdstatus(paypwdstatus);
                JSONObject members = dataJson.getJSONObject("members");
                token = dataJson.getString("token");
                UserInfo.getInstance().setToken(token);
                String extcredits3 = members.getString("extcredits3");
                UserInfo.getInstance().setExtcredits3(extcredits3);
                String bojin = members.getString("bojin");
                UserInfo.getInstance().setBojin(bojin);
                String bio = members.getString("bio"); //个人签名
                UserInfo.getInstance().setBio(bio);
                String disanfangstatus = members.getString("disanfangstatus");//绑定微信操作
                UserInfo.getInstance().setDisanfangstatus(disanfangstatus);
                String nickname = members.getString("nickname");
                UserInfo.getInstance().setUsername(nickname);
                mobile = members.getString("mobile");
                UserInfo.getInstance().setMobile(mobile);
                String newscount = members.getString("newscount");
                UserInfo.getInstance().setNewscount(newscount);
                //赚钱数据



                String avatar = members.getString("avatar");
                UserInfo.getInstance().setAvatar(avatar);
                String lv = members.getString("lv");
                String color = members.getString("color");
                UserInfo.getInstance().setLv(lv);
                UserInfo.getInstance().setColor(color);
                String spread_money = members.getString("spread_money");  //累计收益
                String revice_money = members.getString("revice_money");  //账户余额
                String amount = members.getString("amount"); //今日收益
                UserInfo.getInstance().setSpread_money(spread_money);
                UserInfo.getInstance().setRevice_money(revice_money);
                UserInfo.getInstance().setAmount(amount);
                fillInfo = dataJson.getInt("fill_info");

                String regip = "";
                UserInfo.getInstance().setRegip(regip);
                LogUtil.e(TAG, "regip->" + regip);


                vip = members.getString("vip");//vip
                UserInfo.getInstance().setVip(vip);
                String tixian = members.getString("tixian");//提现
                UserInfo.getInstance().setTixian(tixian);
                String fubao = members.getString("fubao");//复抱
                UserInfo.getInstance().setFubao(fubao);

                UserInfo.getInstance().setStatus("1");


                return true;
            }
        } catch(
                JSONException e)

        {
            e.printStackTrace();
        } catch(
                Exception e)

        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 使用本地保存的token重新登录
     *
     * @param token 用户登录存储于Preference中的
     */
    private void sendNormalLoginMsg(String token) {
        GetRequest request1 = OkGo.<String>get("http://app.redpacket.example/plugin.php").params("id","api:newapi").params("c","member").params("a","resetLogin").tag(this);
        request1.params("lat", App.mLatitude);
        request1.params("lng", App.mLongitude);
        request1.params("token", token);
        request1.params("devicecode", ((App) getApplication()).getDeviceToken());
        request1.params("ym_token", ((App) getApplication()).ym_token);
        //请求
        request1.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LogUtil.e(TAG, "onBefore: ");
            }

            @Override
            public void parseError(Call call, Exception e) {
                super.parseError(call, e);
                LogUtil.e(TAG, "parseError: ");
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                String data = StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess");
                //保存用户数据,
                if (loginData(data)){
                    App.getInstance().setCookieList(OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie());
                    LogUtil.i("tag", "login");
                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("TOKEN", MainActivity.this.token);
                    edit.commit();
                    //启动服务
                    Intent intent = new Intent(MainActivity.this, MessageService.class);
                    startService(intent);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtil.e(TAG, "onError:sendLoginMsgToService: ");
                ToastUtil.showErrorToast(MainActivity.this);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                LogUtil.e(TAG, "onAfter");
            }
        });
    }

    private void saveInfo(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String error = object.getString("error");
            String errmsg = object.getString("errmsg");
            ToastUtil.showToast(MainActivity.this, errmsg);
            if (error.equals("0")) {
                LogUtil.e(TAG, "状态->" + error);

                JSONObject dataJson = object.getJSONObject("data");
                JSONObject members = dataJson.getJSONObject("members");
                JSONObject member = dataJson.getJSONObject("member");
                String paypwdstatus = dataJson.getString("paypwdstatus");
                String uid = member.getString("uid");
                String username = member.getString("username");
                String regip = "";
                LogUtil.e(TAG, "regip->" + regip);


                String avatar = members.getString("avatar");
                String lv=members.getString("lv");
                String color = members.getString("color");
                String mobile = members.getString("mobile");
                String extcredits3 = members.getString("extcredits3");
                String credits = member.getString("credits");
                String bio = members.getString("bio"); //个人签名
                String newscount = members.getString("newscount");
                String disanfangstatus = members.getString("disanfangstatus");//绑定微信操作
                String bojin = members.getString("bojin");
                String tixian = members.getString("tixian");
                vip = members.getString("vip");//vip
                String fubao = members.getString("fubao");//fubao

                String spread_money = members.getString("spread_money");  //累计收益
                String revice_money = members.getString("revice_money");  //账户余额
                String amount = members.getString("amount"); //今日收益
                String nickname = members.getString("nickname");
                String groupid = member.getString("groupid");
                String sightml = member.getString("sightml");
                String token = dataJson.getString("token");
                UserInfo.getInstance().setSpread_money(spread_money);
                UserInfo.getInstance().setRevice_money(revice_money);
                UserInfo.getInstance().setAmount(amount);
                UserInfo.getInstance().setPaypwdstatus(paypwdstatus);
                UserInfo.getInstance().setToken(token);
                UserInfo.getInstance().setSightml(sightml);
                UserInfo.getInstance().setFubao(fubao);
                UserInfo.getInstance().setStatus("1");
                UserInfo.getInstance().setUid(uid);
                UserInfo.getInstance().setUsername(nickname);
                UserInfo.getInstance().setMobile(mobile);
                UserInfo.getInstance().setRegip(regip);
                UserInfo.getInstance().setAvatar(avatar);
                UserInfo.getInstance().setLv(lv);
                UserInfo.getInstance().setColor(color);
                UserInfo.getInstance().setExtcredits3(extcredits3);
                UserInfo.getInstance().setCredits(credits);
                UserInfo.getInstance().setBio(bio);
                UserInfo.getInstance().setNewscount(newscount);
                UserInfo.getInstance().setDisanfangstatus(disanfangstatus);
                UserInfo.getInstance().setBojin(bojin);
                UserInfo.getInstance().setTixian(tixian);
                UserInfo.getInstance().setVip(vip);
                UserInfo.getInstance().setGroupid(groupid);
                LogUtil.e(TAG, "newscount: " + newscount);
                if (!TextUtils.isEmpty(newscount)) {
                    initCount(newscount);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //消息广播接收者
    public class IncomingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getStringExtra(MessageService.MESSAGE);
            String json = StringUtil.decode(s);
            LogUtil.i("Tag", "tag:" + json);

            Gson gson = new Gson();
            SocketDataBean socketDataBean = gson.fromJson(json, SocketDataBean.class);
            //发消息
            MessageFragment fragment = (MessageFragment) fragments[2];
            if (fragment!=null){
                if (socketDataBean.getAction().equals("send")) {
                    //接收消息,刷新UI
                    fragment.receive(socketDataBean);

                } else if (socketDataBean.getAction().equals("message")) {
                    fragment.receive(socketDataBean);
                    tvRedPoint.setVisibility(View.VISIBLE);
                } else if (socketDataBean.getAction().equals("qun_message")) {
                    //群聊信息
                    fragment.receive(socketDataBean);
                    tvRedPoint.setVisibility(View.VISIBLE);
                } else if (socketDataBean.getAction().equals("gift_message")) {
                    //礼物消息
                    fragment.receive(socketDataBean);
                    tvRedPoint.setVisibility(View.VISIBLE);
                }

            }

        }
    }

    //系统消息广播
    SystemReceiver systemReceiver;

    public class SystemReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            redPoint();
            MessageFragment fragment = (MessageFragment) fragments[2];
            if (fragment != null) {
                fragment.systemMessage();
            }
        }
    }

    /**
     * 初始化用户信息
     *
     * @param info
     */
    private void otherSaveInfo(String info) {
        try {
            JSONObject object = new JSONObject(info);
            String error = object.getString("error");
            String errmsg = object.getString("errmsg");
            ToastUtil.showToast(MainActivity.this, errmsg);
            if (error.equals("0")) {
                LogUtil.e(TAG, "状态->" + error);

                JSONObject members = object.getJSONObject("members");
                JSONObject member = object.getJSONObject("member");
                String paypwdstatus = object.getString("paypwdstatus");
                String uid = member.getString("uid");
                String username = member.getString("username");
                String regip = "";
                LogUtil.e(TAG, "regip->" + regip);

                String avatar = members.getString("avatar");
                String lv=members.getString("lv");

                String color = members.getString("color");
                String mobile = members.getString("mobile");
                String extcredits3 = members.getString("extcredits3");
                String credits = member.getString("credits");
                String bio = members.getString("bio"); //个人签名
                String newscount = members.getString("newscount");
                String disanfangstatus = members.getString("disanfangstatus");//绑定微信操作
                String bojin = members.getString("bojin");
                String tixian = members.getString("tixian");
                vip = members.getString("vip");//vip更新
                String fubao = members.getString("fubao");//fubao
                String spread_money = member.getString("spread_money");  //累计收益
                String revice_money = member.getString("revice_money");  //账户余额
                String amount = member.getString("amount");              //今日收益
                String groupid = member.getString("groupid");
                String sightml = member.getString("sightml");
                String nickname = member.getString("nickname");
                String token = object.getString("token");
                UserInfo.getInstance().setSpread_money(spread_money);
                UserInfo.getInstance().setRevice_money(revice_money);
                UserInfo.getInstance().setAmount(amount);

                UserInfo.getInstance().setPaypwdstatus(paypwdstatus);
                UserInfo.getInstance().setToken(token);
                UserInfo.getInstance().setSightml(sightml);
                UserInfo.getInstance().setFubao(fubao);
                UserInfo.getInstance().setStatus("1");
                UserInfo.getInstance().setUid(uid);
                UserInfo.getInstance().setUsername(nickname);
                UserInfo.getInstance().setMobile(mobile);
                UserInfo.getInstance().setRegip(regip);
                UserInfo.getInstance().setAvatar(avatar);
                UserInfo.getInstance().setLv(lv);
                UserInfo.getInstance().setColor(color);
                UserInfo.getInstance().setExtcredits3(extcredits3);
                UserInfo.getInstance().setCredits(credits);
                UserInfo.getInstance().setBio(bio);
                UserInfo.getInstance().setNewscount(newscount);
                UserInfo.getInstance().setDisanfangstatus(disanfangstatus);
                UserInfo.getInstance().setBojin(bojin);
                UserInfo.getInstance().setTixian(tixian);
                UserInfo.getInstance().setVip(vip);
                UserInfo.getInstance().setGroupid(groupid);
                LogUtil.e(TAG, "newscount: " + newscount);
                if (!TextUtils.isEmpty(newscount)) {
                    initCount(newscount);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            UserInfo userInfo = (UserInfo) savedInstanceState.getSerializable("userinfo");
            UserInfo.setInstance(userInfo);
        }
        super.onCreate(savedInstanceState);
        //消息广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MessageService.BROADCAST);
        receiver = new IncomingReceiver();
        registerReceiver(receiver, intentFilter);
        //系统广播
        systemReceiver = new SystemReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MessageService.BROADCAST);
        registerReceiver(systemReceiver, filter);
    }

    IncomingReceiver receiver;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("userinfo", UserInfo.getInstance());
        super.onSaveInstanceState(outState);
    }


    /**
     * 解析未读消息数量
     */
    private void initCount(String s) {
        LogUtil.e(TAG, "initCount: " + s);
        int count = Integer.parseInt(s);
    }

    @Override
    protected void loadData() {
        //检测版本更新
        String url = "http://app.redpacket.example/plugin.php?id=api:appmenuApi&act=version";
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);
                int serverVersionCode = 1;
                //version
                try {
                    JSONObject object = new JSONObject(decode);
                    mDownloadUrl = object.getJSONObject("data").getString("downurl");
                    serverVersionCode = Integer.parseInt(object.getJSONObject("data").getString("version"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int localCode = APKVersionCodeUtils.getVersionCode(MainActivity.this);
                if (serverVersionCode > localCode) {
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setTitle("有新版本更新").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            //检测权限是否获取
                            AndPermission.with(MainActivity.this)
                                    .requestCode(103)
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                    .send();

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }

            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    public void hideBadgeView() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(String str) {
        LogUtil.e(TAG, "onDataSynEvent: " + str);
        if (!TextUtils.isEmpty(str)) {
            initCount(str);
        }
    }

    /**
     * 展示相机
     *
     * @param
     */
    public void showCamera() {
        photoIconGroup.setVisibility(View.VISIBLE);
        startEnterAnim();
    }

    /**
     * 点击游戏,娱乐
     */
    public void checkGame() {
        gameRb.performClick();
    }
    /**
     * 点击圈子
     */
    public void checkFind() {
        recommendRb.performClick();
    }

    /**
     * 点击圈子
     */
    public void checkFind(String str) {
        recommendRb.performClick();
    }

    /**
     * 点击广告
     */
    public void checkAd() {
        AdRb.performClick();
    }

    /**
     * 点击抢单
     */
    public void checkGrap() {
        grapRb.performClick();
    }

    /**
     * 点击我的
     */
    public void checkMine() {
        mineRb.performClick();
    }

    @Override
    public void onClick(View v) {
        //重复点击当前Tab时不处理(home_rb_near除外)
        if (lastRb.getId() == v.getId() && lastRb.getId() != R.id.home_rb_near) {
            return;
        }
        switch (v.getId()) {
            //动态照相机点击空白处
            case R.id.photo_icon_group:
                startExitAnim();
                break;
            //相册事件
            case R.id.tv_album:
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
                break;
            //照相机事件
            case R.id.tv_camera_change:
                LogUtil.e(TAG, "onClick:tv_camera_change: ");
                AndPermission.with(this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .send();
                break;
            //取消事件
            case R.id.cancel_camera:
                startExitAnim();
                break;
            case R.id.tv_location: {
                //定位
                String statu = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                    startActivity(new Intent(this, NearbyPersonActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            }
            case R.id.home_rb_near: {
                StatusBarUtil.StatusBarLightMode(MainActivity.this, StatusBarUtil.StatusBarLightMode(MainActivity.this));
                lastRb.setSelected(false);
                nearRb.setSelected(true);
                lastRb = nearRb;
                addFragment(4);

                break;
            }
            case R.id.home_rb_firstpage: {
                //首页
                // 改变状态栏颜色,并设置状态栏字体颜色为黑色
                StatusBarUtil.StatusBarDarkMode(this, StatusBarUtil.StatusBarLightMode(this));

                firstRb.setSelected(true);
                lastRb.setSelected(false);
                lastRb = firstRb;
                addFragment(0);
                AdRb.setVisibility(View.GONE);
                grapRb.setVisibility(View.GONE);
                nearRb.setVisibility(View.GONE);
                rlHomePublish.setVisibility(View.VISIBLE);
                gameRb.setVisibility(View.VISIBLE);
                mineRb.setVisibility(View.VISIBLE);
                ll_second.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.home_rb_recommend: {
                //圈子
                String statu = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                    StatusBarUtil.StatusBarDarkMode(this, StatusBarUtil.StatusBarLightMode(this));
                    recommendRb.setSelected(true);
                    lastRb.setSelected(false);
                    lastRb = recommendRb;
                    addFragment(1);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            }
            case R.id.home_rb_publish: {
                //发布
                publishBox.setVisibility(View.VISIBLE);

                open();
                break;
            }
            case R.id.home_rb_kandian: {
                //看点
                StatusBarUtil.StatusBarDarkMode(this, StatusBarUtil.StatusBarLightMode(this));
                kandianRb.setSelected(true);
                lastRb.setSelected(false);
                lastRb = kandianRb;
                addFragment(7);
                break;

            }

            case R.id.home_rb_game: {
                //游戏
                String statu = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(statu) && statu.equals("1")) {

                    StatusBarUtil.StatusBarDarkMode(this, StatusBarUtil.StatusBarLightMode(this));
                    gameRb.setSelected(true);
                    lastRb.setSelected(false);
                    lastRb = gameRb;
                    addFragment(2);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            }
            case R.id.home_rb_mine: {
                //我的
                String statu = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                    StatusBarUtil.StatusBarDarkMode(this, StatusBarUtil.StatusBarLightMode(this));
                    mineRb.setSelected(true);
                    lastRb.setSelected(false);
                    lastRb = mineRb;
                    addFragment(3);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            }
            case R.id.home_rb_grap: {
                String statu = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                    StatusBarUtil.StatusBarDarkMode(MainActivity.this, StatusBarUtil.StatusBarLightMode(MainActivity.this));
                    grapRb.setSelected(true);
                    lastRb.setSelected(false);
                    lastRb = grapRb;
                    addFragment(5);
                    AdRb.setVisibility(View.VISIBLE);
                    grapRb.setVisibility(View.VISIBLE);
                    nearRb.setVisibility(View.VISIBLE);
                    rlHomePublish.setVisibility(View.GONE);
                    gameRb.setVisibility(View.GONE);
                    mineRb.setVisibility(View.GONE);
                    ll_second.setVisibility(View.GONE);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            }
            case R.id.home_rb_ad: {
                String statu = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                    StatusBarUtil.StatusBarDarkMode(MainActivity.this, StatusBarUtil.StatusBarLightMode(MainActivity.this));
                    AdRb.setSelected(true);
                    lastRb.setSelected(false);
                    lastRb = AdRb;
                    addFragment(6);
                    AdRb.setVisibility(View.VISIBLE);
                    grapRb.setVisibility(View.VISIBLE);
                    nearRb.setVisibility(View.VISIBLE);
                    rlHomePublish.setVisibility(View.GONE);
                    gameRb.setVisibility(View.GONE);
                    mineRb.setVisibility(View.GONE);
                    ll_second.setVisibility(View.GONE);

                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            }


            case R.id.rl_close: {
                //关闭
                close();
                break;
            }
            case R.id.tv_voice:
                LogUtil.e(TAG, "onClick: 发帖");
                //发帖
                String status = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    startActivity(new Intent(this, PostMessage2Activity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_result: {
                //发广告
                String statu = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                    startActivity(new Intent(this, GiveRedPackertActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            }
            case R.id.tv_game: {
                //游戏
                LogUtil.e(TAG, "onClick: tv_game");
                startActivity(new Intent(this, More1Activity.class));
                break;
            }
            case R.id.tv_my_friend: {
                //我的好友
                String statu = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                    startActivity(new Intent(this, MyFriendActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            }
            case R.id.tv_my_group: {
                //我的群组
                String statu = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(statu) && statu.equals("1")) {
                    startActivity(new Intent(this, GroupActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            }
            case R.id.ll_ad_publish:
                close();
                String statu = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(statu) && statu.equals("1")) {

                    startActivity(new Intent(this, GiveRedPackertActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.ll_post_publish: {
                close();
                String status2 = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status2) && status2.equals("1")) {
                    startActivity(new Intent(this, PostMessage2Activity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            }

            case R.id.tv_same_city: {
                //同城
                close();
                String status2 = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status2) && status2.equals("1")) {

                    if ("0".equals(vip)) {
                        Intent intent = new Intent(this, MemberCeterActivity.class);
                        intent.putExtra("isVip", "0");
                        startActivity(intent);
                    } else if ("1".equals(vip)) {
                        Intent intent = new Intent(this, Ad2Activity.class);
                        intent.putExtra("url", "http://app.redpacket.example/plugin.php?id=xigua_hb&ac=pub");
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            }
            case R.id.tv_entreneurship: {
                //创业
                close();
                String status2 = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status2) && status2.equals("1")) {

                    if ("0".equals(vip)) {
                        Intent intent = new Intent(this, MemberCeterActivity.class);
                        intent.putExtra("isVip", "0");
                        startActivity(intent);
                    } else if ("1".equals(vip)) {
                        Intent intent = new Intent(this, PublishEntrepreneurshipActivity.class);
                        startActivity(intent);
                    }

                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            }

            case R.id.tv_postcard: {
                //贺卡
                close();
                String status2 = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status2) && status2.equals("1")) {

                    if ("0".equals(vip)) {
                        Intent intent = new Intent(this, MemberCeterActivity.class);
                        intent.putExtra("isVip", "0");
                        startActivity(intent);

                    } else if ("1".equals(vip)) {
                        Intent intent = new Intent(this, Ad2Activity.class);
                        intent.putExtra("url", "http://app.redpacket.example/plugin.php?id=xigua_hp&ac=join&mobile=2");
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;


            }
            case R.id.tv_seller: {
                //商家入驻
                close();
                String status2 = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status2) && status2.equals("1")) {

                    if ("0".equals(vip)) {
                        Intent intent = new Intent(this, MemberCeterActivity.class);
                        intent.putExtra("isVip", "0");
                        startActivity(intent);
                    } else if ("1".equals(vip)) {
                        Intent intent = new Intent(this, Ad2Activity.class);
                        intent.putExtra("url", "http://app.redpacket.example/plugin.php?id=xigua_hs&ac=enter&from=hb");
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;


            }
            case R.id.iv_close_publish: {
                //关闭按钮
                close();
                break;

            }
        }
    }

    //退出动画:向下移出屏幕
    private void startExitAnim() {

        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                photoIconGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cameraAnimBox.startAnimation(animation);
    }

    //进入动画:从下往上移入屏幕
    private void startEnterAnim() {
        TranslateAnimation animation = new TranslateAnimation(

                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(500);
        cameraAnimBox.startAnimation(animation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //交给AndPermission处理并回调监听
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    //给一个监听
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            //相册
            if (requestCode == 100) {

                LogUtil.e(TAG, "PermissionListener: 相册");
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, ALBUM_REQUEST_CODE);
                photoIconGroup.setVisibility(View.GONE);
            } else if (requestCode == 101) {
                //照相机
                LogUtil.e(TAG, "PermissionListener: 相机");
                openCamera();
                photoIconGroup.setVisibility(View.GONE);
            } else if (requestCode == 103) {
                downloadAPK();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            //判断是否有总是拒绝的权限
            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    //相册设置对话框
                    AndPermission.defaultSettingDialog(MainActivity.this, 100)
                            .show();
                } else if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(MainActivity.this, 101)
                            .show();
                } else if (requestCode == 103) {
                    AndPermission.defaultSettingDialog(MainActivity.this, 103)
                            .show();
                }
            }
        }
    };

    /**
     * 下载新版本app
     */
    private void downloadAPK() {
        LogUtil.i("tag", "downloadAPK");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0
            if (getPackageManager().canRequestPackageInstalls()) {
                AppUpdateService.start(MainActivity.this, mSavePath, mDownloadUrl);
            } else {
                //请求安装未知应用来源的权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(intent, REQUEST_CODE_UNKNOWN_APP);
            }
        } else {
            AppUpdateService.start(MainActivity.this, mSavePath, mDownloadUrl);
        }
    }

    //开启相机适配
    private void openCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //保存图片设置
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            //曾加保存本地的数据 SAVED_IMAGE_DIR_PATH 一定要有/
            File dir = new File(SAVED_IMAGE_DIR_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 设置系统相机拍摄照片完成后图片文件的存放地址
            File file = new File(cameraPath);
            Uri uri;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    private void close() {
        closeAnimation(main_menu, 300, bottom);
        closeAnimation(tvFriend, 300, bottom);
        closeAnimation(tvGroup, 300, bottom);
        closeAnimation(tvLocation, 300, bottom);
        closeAnimation(tvVoice, 300, bottom);
        closeAnimation(tvResult, 200, bottom);
        closeAnimation(tvGame, 300, bottom);
        rlClose.postDelayed(new Runnable() {
            @Override
            public void run() {
                publishBox.setVisibility(View.GONE);
            }
        }, 300);
    }

    private void open() {
        startAnimation(main_menu, 500, animatorProperty);
        startAnimation(tvFriend, 500, animatorProperty);
        startAnimation(tvGroup, 500, animatorProperty);
        startAnimation(tvLocation, 500, animatorProperty);
        startAnimation(tvVoice, 500, animatorProperty);
        startAnimation(tvResult, 430, animatorProperty);
        startAnimation(tvGame, 500, animatorProperty);
    }

    private void startAnimation(View object, int duration, float[] values) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(object,
                "translationY", values);
        anim.setDuration(duration);
        anim.start();

    }

    //关闭动画
    private void closeAnimation(View object, int duration, int last) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(object,
                "translationY", 0, last);
        anim.setDuration(duration);
        anim.start();
    }

    public void addFragment(int index) {
        if (lastIndex == index && lastIndex != 4) return;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (lastIndex != -1) {
            transaction.hide(fragments[lastIndex]);
        }
        if (fragments[index] == null) {
            switch (index) {
                case 0:
                    fragments[index] = new HomeFragment();
                    break;
                case 1:
                    fragments[index] = new Find1Fragment();
                    break;
                case 2:
                    fragments[index] = new MessageFragment();
                    break;
                case 3:
                    fragments[index] = new MineFragment();
                    break;
                case 4:

                    fragments[index] = new Home1Fragment();
                    break;
                case 5:

                    fragments[index] = new GrapFragment();
                    break;
                case 6:

                    fragments[index] = new AdRecommendFragment();
                    break;

                case 7:

                    fragments[index] = new KanDianFragment();
                    break;
            }
            if (index == 1) {
                transaction.add(R.id.home_framelayout, fragments[index], "find");
            } else {
                transaction.add(R.id.home_framelayout, fragments[index]);
            }

        } else {
            transaction.show(fragments[index]);
            if (index == 3) {
                //如果登录了就刷新用户信息
                String status = UserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    MineFragment mineFragment = (MineFragment) fragments[index];
                    mineFragment.updateUserInfo();
                }
            }

            if (index == 2) {
                MessageFragment messageFragment = (MessageFragment) fragments[index];
                messageFragment.checkLogin();
                messageFragment.loadData();
                redPoint();
            }

            //滚动到顶部
            if (index == 4) {
                Home1Fragment home1Fragment = (Home1Fragment) fragments[index];
                home1Fragment.ScrollTop();
            }
        }
        transaction.commit();
        lastIndex = index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //相册事件
        if (requestCode != ALBUM_REQUEST_CODE) {
            //照相机事件
            if (requestCode != CAMERA_REQUEST_CODE) {
                if (requestCode == REQUEST_CODE_UNKNOWN_APP) {
                    Log.e(TAG, resultCode + "");
                    downloadAPK();
                }
            } else {
                if (resultCode != RESULT_OK) {
                    LogUtil.e(TAG, "NOTRESULT_OK: ");
                    return;
                }
                LogUtil.e(TAG, "onActivityResult: 从相机返回");

                LogUtil.e(TAG, "cameraPath=" + cameraPath);
                File file = new File(cameraPath);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
                MineFragment mineFragment = (MineFragment) fragments[3];
                mineFragment.setPath(cameraPath);
            }
        } else {
            if (resultCode != RESULT_OK) {
                LogUtil.e(TAG, "NOTRESULT_OK: ");
                return;
            } else {
                try {
                    Uri uri = data.getData();
                    LogUtil.e(TAG, "onActivityResult: 从相册返回" + uri);
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String albumPath = cursor
                                .getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        LogUtil.e(TAG, "albumPath=" + albumPath);

                        MineFragment mineFragment = (MineFragment) fragments[3];
                        mineFragment.setPath(albumPath);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //取消
        OkGo.getInstance().cancelTag(this);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (systemReceiver != null) {
            unregisterReceiver(systemReceiver);
        }
    }
}
