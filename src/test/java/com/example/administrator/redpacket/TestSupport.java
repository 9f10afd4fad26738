package com.example.administrator.redpacket;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cookie.store.MemoryCookieStore;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.Response;
import server.StubServer;

/**
 * Shared by the tests: the server stand-in, waiting for the network, signing in as the app does.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the server stand-in once per JVM and gives it its seeded state again; the app forgets the last user.
     * FileProvider keeps the storage roots it first saw, while each test has a storage folder of its own: they go too.
     */
    public static void freshServer() {
        StubServer.start();
        StubServer.reset();
        UserInfo.setInstance(null);
        OkGo.getInstance().setCookieStore(new MemoryCookieStore());
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Types the pay password digit by digit into the latest dialog, as a user does, then settles. */
    public static void typePassword(String digits) {
        GridPasswordView view = ShadowDialog.getLatestDialog().findViewById(R.id.pswView);
        EditText input = (EditText) view.getChildAt(0);
        for (char digit : digits.toCharArray()) input.append(String.valueOf(digit));
        settle();
    }

    /** Runs the main looper until no HTTP call is under way and nothing is left to run (10 s at most). */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        int quiet = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0) {
                if (++quiet > 3) return;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("the network did not settle");
    }

    /** Keeps the token where LoginActivity keeps it, so that MainActivity signs in with it. */
    public static void keepToken(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("TOKEN", token).commit();
    }

    /**
     * Signs in with a token by the same call the launcher makes (resetLogin), for tests of one screen:
     * the session cookie lands in the app's cookie jar and UserInfo is filled.
     */
    public static void signIn(final String token) {
        final String[] body = new String[1];
        OkGo.get("http://app.redpacket.example/plugin.php").params("id", "api:newapi").params("c", "member")
                .params("a", "resetLogin").params("token", token).execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        body[0] = s;
                    }
                });
        settle();
        try {
            JSONObject data = new JSONObject(body[0]).getJSONObject("data");
            JSONObject members = data.getJSONObject("members");
            UserInfo user = UserInfo.getInstance();
            user.setToken(data.getString("token"));
            user.setUid(data.getJSONObject("member").getString("uid"));
            user.setPaypwdstatus(data.getString("paypwdstatus"));
            user.setUsername(members.getString("nickname"));
            user.setSightml(data.getJSONObject("member").getString("sightml"));
            user.setAvatar(members.getString("avatar"));
            user.setRevice_money(members.getString("revice_money"));
            user.setVip(members.getString("vip"));
            user.setStatus("1");
        } catch (Exception e) {
            throw new AssertionError("sign-in refused: " + body[0], e);
        }
    }

    /** Starts the launcher with a kept token: the app signs in by itself (resetLogin), as on a later start. */
    public static ActivityController<MainActivity> startSignedIn(String token) {
        keepToken(token);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }
}
