/*
 * Sets up process-wide state when the app starts. onCreate stores the singleton, gives OkGo an
 * in-memory cookie store, passes the context to the device and system helpers, reads the device id
 * into deviceToken, and starts a location client whose listener keeps mLatitude and mLongitude
 * current. Other code reads these static fields and getInstance, so they only hold real values
 * after onCreate has run. setCookieList copies OkHttp login cookies into the WebView cookie store,
 * so web pages share the login session.
 */
package com.example.administrator.redpacket;

import android.app.Application;
import android.webkit.CookieManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.example.administrator.redpacket.util.MobileInfoUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.se7en.utils.DeviceUtils;
import com.se7en.utils.SystemUtil;

import java.util.List;

import okhttp3.Cookie;

/**
 * 应用入口:网络、定位和全局配置
 */
public class App extends Application {
    /**
     * Assigned in onCreate; null before the application object exists.
     */
    private static App instance;
    //主题色
    private static String mainColor = "#E8453C";
    //微信appid
    public static String wechat_id = "wx0000000000000000";
    //聊天服务器
    public static String server_host = "server.example";
    public static String server_port = "9505";
    //定位
    public static double mLatitude;
    public static double mLongitude;
    //设备号(imei)
    public static String deviceToken = "";
    //菜单 0圈子 1广告 2自定义
    public static String status = "0";
    public static String menuname = "圈子";
    public static String link_url = "";
    //推送token
    public String ym_token = "";
    LocationClient locationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Cookies live only in memory, so a new process starts with no session.
        OkGo.getInstance().setCookieStore(new MemoryCookieStore());
        DeviceUtils.setContext(this);
        SystemUtil.setContext(this);
        deviceToken = MobileInfoUtil.getIMEI(this);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
            }
        });
        // Fixes arrive asynchronously after start, so the coordinates are still 0.0 when onCreate
        // returns.
        locationClient.start();
    }

    public static App getInstance() {
        return instance;
    }

    public static String getMainColor() {
        return mainColor;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    /**
     * 把登录的cookie交给WebView,null时清除
     */
    public void setCookieList(List<Cookie> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookies == null) {
            cookieManager.removeAllCookies(null);
            return;
        }
        for (Cookie cookie : cookies) {
            cookieManager.setCookie("http://" + cookie.domain(), cookie.name() + "=" + cookie.value() + "; path=" + cookie.path());
        }
        // flush writes the cookies set above from memory to persistent storage.
        cookieManager.flush();
    }
}
