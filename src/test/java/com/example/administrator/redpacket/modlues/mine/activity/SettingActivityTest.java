/*
 * Checks the settings screen under Robolectric with a fresh stub server per test; open signs in
 * the given token first. The tests cover the contact details and the About page, the warning-tone
 * switch stored in the "config" preferences, and cache cleaning. They also cover a two-step logout
 * that returns result code 13, and a card-move switch the server enables per user. Results are
 * read from views, started Intents, the toast shadow and the Store.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /**
     * Calling open twice in one test signs in a second token on a new screen.
     * cardMoveIsDisabledUntilTheServerAllowsIt does this to compare bob and alice.
     */
    private SettingActivity open(String token) {
        TestSupport.signIn(token);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestSupport.settle();
        return activity;
    }

    private String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only the leading V of the version text is checked, so the version number itself is left
     * free.
     */
    @Test
    public void settingsShowTheSiteAndOpenAbout() {
        SettingActivity activity = open("alice-token");
        assertEquals("400-800-8888", text(activity, R.id.tv_mobile));
        assertEquals("10001", text(activity, R.id.tv_qq));
        assertEquals("service@redpacket.example", text(activity, R.id.tv_emeail));
        assertTrue(text(activity, R.id.tv_version).startsWith("V"));

        // CALL_PHONE is granted first. The hotline tap must then start ACTION_DIAL with a tel: URI
        // made from the shown number.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.customer_service_hotline).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-8888", dial.getDataString());

        activity.findViewById(R.id.about_we).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The About text is compared with the Store's own website summary, so it follows whatever
        // the stub server holds.
        assertEquals(StubServer.store().settings.website.get("summary"),
                ((TextView) aboutActivity.findViewById(R.id.tv_xinxi)).getText().toString());
        assertEquals("Copyright © 2026 红包 版权所有", ((TextView) aboutActivity.findViewById(R.id.tv_banquan)).getText().toString());
    }

    /**
     * The box starts checked, and one tap must store false under OPEN_VOICE_NOTICE. The read
     * defaults to true, so a missing key fails the assert.
     */
    @Test
    public void warningToneIsWrittenWhereTheMessageServiceReadsIt() {
        SettingActivity activity = open("alice-token");
        CheckBox tone = (CheckBox) activity.findViewById(R.id.checkbox_warning_tone);
        assertTrue(tone.isChecked());
        tone.performClick();
        assertFalse(activity.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("OPEN_VOICE_NOTICE", true));
    }

    /**
     * A 4096-byte file goes into the cache directory first, so the cleaning has a file to remove
     * and a size to drop to 0B.
     */
    @Test
    public void cleaningTheCacheEmptiesIt() throws Exception {
        SettingActivity activity = open("alice-token");
        FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "picture.tmp"));
        out.write(new byte[4096]);
        out.close();
        activity.findViewById(R.id.clean_cathe).performClick();
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getCacheDir().listFiles().length);
        assertEquals("0B", text(activity, R.id.tv_cache));
    }

    /**
     * Cancelling with dialog_btn_quxiao keeps the session, so latestUid stays 1001. Confirming
     * with dialog_btn_que finishes with result 13, clears latestUid and leaves the Store with no
     * sessions.
     */
    @Test
    public void logoutOnlyAfterConfirmAndGivesResult13() {
        SettingActivity activity = open("alice-token");
        activity.findViewById(R.id.tv_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_btn_quxiao).performClick();
        TestSupport.settle();
        assertFalse(activity.isFinishing());
        assertEquals("1001", StubServer.store().latestUid);

        activity.findViewById(R.id.tv_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_que).performClick();
        TestSupport.settle();
        assertTrue(activity.isFinishing());
        assertEquals(13, shadowOf(activity).getResultCode());
        assertNull(StubServer.store().latestUid);
        assertTrue(StubServer.store().sessions.isEmpty());
    }

    /**
     * bob's switch is disabled and its row drawn at 0.5 alpha. alice's switch is enabled but
     * unchecked, and checking it sets her position in the Store to 1 once the request settles.
     */
    @Test
    public void cardMoveIsDisabledUntilTheServerAllowsIt() {
        SettingActivity bob = open("bob-token");
        CheckBox move = (CheckBox) bob.findViewById(R.id.checkbox_card_move);
        assertFalse(move.isEnabled());
        assertEquals(0.5f, bob.findViewById(R.id.rl_move_card).getAlpha(), 0.001f);

        SettingActivity alice = open("alice-token");
        move = (CheckBox) alice.findViewById(R.id.checkbox_card_move);
        assertTrue(move.isEnabled());
        assertFalse(move.isChecked());
        move.performClick();
        TestSupport.settle();
        assertEquals("1", StubServer.store().user("alice").position);
    }
}
