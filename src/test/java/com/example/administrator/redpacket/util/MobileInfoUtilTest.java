/*
 * Checks MobileInfoUtil's device readings under Robolectric. Display, device name and OS version
 * must match the Build constants. The IMEI must be the telephony shadow's device id when
 * READ_PHONE_STATE is granted, and an empty string when it is denied.
 */
package com.example.administrator.redpacket.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobileInfoUtilTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The fake device id is set for both tests, so an empty IMEI can only come from the denied
        // permission.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    @Test
    public void deviceInfo() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(Build.DISPLAY, MobileInfoUtil.getDisplay(app));
        assertEquals(Build.DEVICE, MobileInfoUtil.getDeviceName(app));
        assertEquals(Build.VERSION.RELEASE, MobileInfoUtil.getDeviceSystemVersion(app));
        assertEquals("860000000000001", MobileInfoUtil.getIMEI(app));
    }

    @Test
    public void noImeiWithoutThePermission() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("", MobileInfoUtil.getIMEI(app));
    }
}
