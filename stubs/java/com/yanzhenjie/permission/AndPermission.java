/*
 * Stand-in for AndPermission 1.0.x (com.yanzhenjie.permission), which no registry serves: asks Android
 * for the permissions and hands the answer to a PermissionListener or to the target's
 * @PermissionYes / @PermissionNo methods of that request code; an empty answer (an interrupted request) is a refusal.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity, null);
    }

    public static Request with(Fragment fragment) {
        return new Request(fragment.getActivity(), fragment);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        if (split(permissions, grantResults, granted, denied)) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        if (split(permissions, grantResults, granted, denied)) {
            invoke(target, PermissionYes.class, requestCode, granted);
        } else {
            invoke(target, PermissionNo.class, requestCode, denied);
        }
    }

    /** sorts the answer; true when all is granted (an empty answer is not) */
    private static boolean split(String[] permissions, int[] grantResults, List<String> granted, List<String> denied) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        return grantResults.length > 0 && denied.isEmpty();
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode, List<String> permissions) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation annotation = method.getAnnotation(type);
            int code = annotation instanceof PermissionYes ? ((PermissionYes) annotation).value()
                    : annotation instanceof PermissionNo ? ((PermissionNo) annotation).value() : -1;
            if (code == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(target, permissions);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * True when one of the denied permissions may no longer be asked for (the user chose "never ask again").
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }

    public static class Request {
        private final Activity activity;
        private final Fragment fragment;
        private int requestCode;
        private String[] permissions = new String[0];

        Request(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Asks Android for what is missing; when all is granted already, the answer is given at once.
         */
        public void send() {
            int[] results = new int[permissions.length];
            boolean all = true;
            for (int i = 0; i < permissions.length; i++) {
                results[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
                all &= results[i] == PackageManager.PERMISSION_GRANTED;
            }
            // When every permission is already held, the answer goes through the fragment's or
            // activity's onRequestPermissionsResult, so it reaches a listener or annotated method
            // only if that override passes it on to AndPermission; AndPermission itself calls them
            // directly in this case.
            if (all) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, results);
                } else {
                    activity.onRequestPermissionsResult(requestCode, permissions, results);
                }
            } else if (fragment != null) {
                fragment.requestPermissions(permissions, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }
    }
}
