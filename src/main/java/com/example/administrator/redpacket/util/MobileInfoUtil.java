/*
 * Static helpers that report device details: the display build string, device name and OS release
 * come from android.os.Build, and the IMEI comes from TelephonyManager; only getIMEI uses its
 * Context.
 */
package com.example.administrator.redpacket.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

public class MobileInfoUtil {
    /**
     * 获取Display--版本显示,对用户可见的版本号
     */
    public static final String getDisplay(Context ctx) {
        return Build.DISPLAY;
    }

    /**
     * 获取Device--设备名称
     */
    public static final String getDeviceName(Context ctx) {
        return Build.DEVICE;
    }

    /**
     * 获取设备的系统版本
     */
    public static final String getDeviceSystemVersion(Context ctx) {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机IMEI号
     */
    public static final String getIMEI(Context context) {
        String deviceId = "";

        try {
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE granted, getDeviceId is not called and the result is an
            // empty string.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                deviceId = "";
            }else {
                deviceId = manager.getDeviceId();
                // A null device ID becomes an empty string, so getIMEI never returns null.
                if(deviceId==null) {
                    deviceId = "";
                }
            }
        } catch (Exception e) {
            // Any exception in the lookup also ends in an empty string.
            e.printStackTrace();
            deviceId = "";
        }

        return deviceId;
    }
}
