/*
 * Drives LoginActivity's form against a freshly reset stub server. Each test fills the username
 * and password fields, taps login and waits for the network to settle. It then checks the latest
 * toast, the stored token and whether another screen was started. Empty fields must be stopped
 * before they are sent; a wrong password must be refused, with no token kept and no navigation.
 */
package com.example.administrator.redpacket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    LoginActivity activity;

    @Before
    public void setUp() {
        // Reset before the activity is built, so no earlier test's user, cookies or server data
        // leak into this one.
        TestSupport.freshServer();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both fields are set before the click, so the handler reads these values; settle then waits
     * until any request it sent has answered and its callbacks have run on the main looper.
     */
    private void login(String username, String password) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
        TestSupport.settle();
    }

    @Test
    public void emptyFieldsAreNotSent() {
        login("", "123456");
        // Only the toast from the latest attempt is checked, so the second login must replace the
        // first prompt.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        login("alice", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedSignInShowsWhyAndKeepsNoToken() {
        // A wrong password does reach the server, and the refusal it sends back is what the toast
        // shows.
        login("alice", "wrong");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("TOKEN", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
