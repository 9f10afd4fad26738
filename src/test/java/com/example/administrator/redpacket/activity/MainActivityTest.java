/*
 * Exercises MainActivity under Robolectric against the stub server, which TestSupport resets
 * before each test. It covers tab switching and the first-page mode that swaps tab buttons, the
 * login and VIP gates, the publish menu, sign-in and the kept token, the unread dot fed by counts
 * and a WebSocket push, the update download, the photo sheet and the Mine entries. Tests start
 * signed out, with a kept token so the screen signs itself in, or after changing seeded server
 * data. Each click waits for HTTP calls to drain, and navigation is checked by popping started
 * intents from the activity's shadow in order.
 */
package com.example.administrator.redpacket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.TestSupport;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.ad_recommend.AdRecommendFragment;
import com.example.administrator.redpacket.modlues.chat.activity.GroupActivity;
import com.example.administrator.redpacket.modlues.chat.activity.MyFriendActivity;
import com.example.administrator.redpacket.modlues.chat.activity.NearbyPersonActivity;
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
import com.example.administrator.redpacket.modlues.mine.activity.MyBankActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PayTypeActivity;
import com.example.administrator.redpacket.modlues.mine.activity.SettingActivity;
import com.example.administrator.redpacket.modlues.mine.activity.WithdrawActivity;
import com.example.administrator.redpacket.modlues.mine.fragment.MineFragment;
import com.example.administrator.redpacket.modlues.recommend.activity.GiveRedPackertActivity;
import com.example.administrator.redpacket.service.AppUpdateService;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Controls that must send a signed-out user to LoginActivity rather than open anything. The
     * VIP entries are listed here too: signed out, they lead to login and not to the member
     * centre.
     */
    private static final int[] LOGIN_GATES = {R.id.home_rb_recommend, R.id.home_rb_game, R.id.home_rb_mine,
            R.id.home_rb_grap, R.id.home_rb_ad, R.id.tv_my_friend, R.id.tv_my_group, R.id.tv_location, R.id.tv_voice,
            R.id.tv_result, R.id.ll_ad_publish, R.id.ll_post_publish, R.id.tv_same_city, R.id.tv_entreneurship,
            R.id.tv_postcard, R.id.tv_seller};
    /**
     * Entries that open their page only when the VIP flag is "1" and otherwise start
     * MemberCeterActivity with isVip "0". Their order matches the pages and urls arrays in
     * vipGatesOpenTheirPageForVipAndTheMemberCentreOtherwise.
     */
    private static final int[] VIP_GATES = {R.id.tv_same_city, R.id.tv_entreneurship, R.id.tv_postcard, R.id.tv_seller};
    /**
     * Robolectric's application for this test, used for shared preferences, started services,
     * granted permissions and the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Restores the seeded server data, forgets the signed-in user and empties the cookie jar
        // and the FileProvider roots, so tests can run in any order.
        TestSupport.freshServer();
    }

    /**
     * Several fragments may be attached to home_framelayout at once, and only the one not hidden
     * counts as shown; returns null when none is visible.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.home_framelayout && !f.isHidden()) return f;
        }
        return null;
    }

    /**
     * Clicks and then waits until any HTTP call the click started has answered and the main looper
     * is idle, so the assertions see its result.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.settle();
    }

    /**
     * Pops the next intent the activity started, or null once none is left; each call consumes
     * one, so intents are taken in the order they were started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screen the activity started last, which must be of that class. */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent intent = next(activity);
        // Compares class names, so the intent must name an explicit component.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Writes a 7-by-5 PNG at the given path, creating its folders first; a shown width of 7 later
     * proves that this very file was decoded.
     */
    private static void picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Throws ClassCastException when the view's drawable is not a BitmapDrawable.
     */
    private static int shownWidth(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void startOpensNearTabWithBottomBarAndAsksTheServer() {
        // Started without a kept token, so the screen comes up signed out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        assertTrue(shown(main) instanceof Home1Fragment);
        assertTrue(main.nearRb.isSelected());
        // The selected tab's text colour must equal the app's main colour string as parsed by
        // Color.parseColor, for example "#ff0000" gives 0xFFFF0000.
        int mainColor = Color.parseColor(App.getMainColor());
        assertEquals(mainColor, main.nearRb.getCurrentTextColor());
        // Index 1 of getCompoundDrawables is the top drawable, the icon above the tab text.
        assertNotNull(main.nearRb.getCompoundDrawables()[1]);
        assertNotNull(((ImageView) main.findViewById(R.id.home_rb_publish)).getDrawable());
        for (int id : new int[]{R.id.home_rb_firstpage, R.id.home_rb_recommend, R.id.home_rb_game, R.id.home_rb_mine,
                R.id.home_rb_grap, R.id.home_rb_ad, R.id.home_rb_kandian, R.id.home_rb_publish}) {
            assertTrue(main.findViewById(id).isShown());
        }
        assertEquals(View.GONE, main.findViewById(R.id.publish_box).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.photo_icon_group).getVisibility());
        // the answers: VIP flag (nobody signed in), no unread counts, the same version (no update dialog)
        assertEquals("0", main.vip);
        assertEquals(View.GONE, main.tvRedPoint.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tabsSwitchTheShownFragment() {
        MainActivity main = TestSupport.startSignedIn("alice-token").get();
        // Each row holds the tab to click and the fragment class it must show. The recommend tab
        // appears twice: the second time it follows the first-page tab, checking that a normal tab
        // still switches once first-page mode has changed the bar.
        Object[][] tabs = {{R.id.home_rb_recommend, Find1Fragment.class}, {R.id.home_rb_game, MessageFragment.class},
                {R.id.home_rb_mine, MineFragment.class}, {R.id.home_rb_kandian, KanDianFragment.class},
                {R.id.home_rb_firstpage, HomeFragment.class}, {R.id.home_rb_recommend, Find1Fragment.class},
                {R.id.home_rb_grap, GrapFragment.class}, {R.id.home_rb_ad, AdRecommendFragment.class},
                {R.id.home_rb_near, Home1Fragment.class}};
        for (Object[] tab : tabs) {
            click(main, (Integer) tab[0]);
            assertEquals(tab[1], shown(main).getClass());
            assertTrue(main.findViewById((Integer) tab[0]).isSelected());
            // The first-page row checks the swap into first-page mode; the grap row checks the way
            // back, with near shown and mine hidden again.
            if ((Integer) tab[0] == R.id.home_rb_firstpage) {
                // first-page mode: near, grap and ad give way to publish, chat and mine
                assertEquals(View.GONE, main.findViewById(R.id.home_rb_near).getVisibility());
                assertTrue(main.findViewById(R.id.home_rb_publish).isShown());
            } else if ((Integer) tab[0] == R.id.home_rb_grap) {
                assertTrue(main.findViewById(R.id.home_rb_near).isShown());
                assertFalse(main.findViewById(R.id.home_rb_mine).isShown());
            }
        }
        // Alice is signed in, so no tab may start another screen.
        assertNull(next(main));
    }

    /** Taps the 首页 entry with this text. */
    private static void entry(MainActivity main, String text) {
        // Searches the ll_content list of the visible fragment, so call it only while HomeFragment
        // is shown; each child is cast to TextView and must match the text exactly.
        ViewGroup list = (ViewGroup) shown(main).getView().findViewById(R.id.ll_content);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.getChildAt(i).performClick();
                TestSupport.settle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    @Test
    public void theFirstPageAdEntryBringsBackNearGrapAndAd() {
        MainActivity main = TestSupport.startSignedIn("alice-token").get();
        click(main, R.id.home_rb_firstpage);
        // The 广告 entry must switch to the ad tab and restore the near, grap and ad buttons that
        // first-page mode had hidden.
        entry(main, "广告");
        assertTrue(shown(main) instanceof AdRecommendFragment);
        assertTrue(main.AdRb.isSelected());
        for (int id : new int[]{R.id.home_rb_near, R.id.home_rb_grap, R.id.home_rb_ad}) {
            assertTrue(main.findViewById(id).isShown());
        }
        click(main, R.id.home_rb_near);
        assertTrue(shown(main) instanceof Home1Fragment);
        assertNull(next(main));
    }

    @Test
    public void signInKeepsTheTokenAndTheRestartedMainScreenSignsInWithIt() {
        // Starts signed out, so the Mine tab is a login gate and yields the intent that
        // LoginActivity is built with below.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        click(first.get(), R.id.home_rb_mine);
        Intent toLogin = started(first.get(), LoginActivity.class);

        // LoginActivity is built from the intent the gate produced, as on a real start; these
        // credentials match alice in the seeded server data.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("alice");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        click(login, R.id.tv_login);
        // The token lands under the same preference file and key that TestSupport.keepToken
        // writes, which is where later starts read it.
        assertEquals("alice-token", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("TOKEN", null));
        assertTrue(login.isFinishing());
        // LoginActivity finishes and hands MainActivity an intent with finish=true. Delivering it
        // to the first controller as a new intent makes that screen finish and start a fresh
        // MainActivity.
        Intent restart = next(login);
        assertTrue(restart.getBooleanExtra("finish", false));

        first.newIntent(restart);
        assertTrue(first.get().isFinishing());
        Intent again = started(first.get(), MainActivity.class);

        // the new main screen (and any later start) signs in with the kept token
        MainActivity main = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        // The fresh screen signs in with the kept token while it starts; settle waits for that
        // request, so UserInfo then holds alice's seeded profile.
        TestSupport.settle();
        UserInfo user = UserInfo.getInstance();
        assertEquals("1", user.getStatus());
        assertEquals("alice-token", user.getToken());
        assertEquals("爱丽丝", user.getUsername());
        assertEquals("1000.00", user.getRevice_money());
        // A successful sign-in also starts MessageService;
        // unknownTokenIsRefusedAndNobodyIsSignedIn checks that a refused one does not.
        assertEquals(MessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        click(main, R.id.home_rb_mine);
        assertTrue(shown(main) instanceof MineFragment);
    }

    @Test
    public void vipFlagFromSignInAndEveryResumeOpensOrRedirectsTheVipEntries() {
        TestSupport.keepToken("alice-token");
        // Only onCreate runs here, so a flag of "1" after settling can come only from the sign-in
        // answer and not from onResume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        TestSupport.settle();
        MainActivity main = controller.get();
        assertEquals("1", main.vip); // from the sign-in itself, before any resume
        // Completing start and resume sends the resume request as well; the flag stays "1" and the
        // same-city entry opens its page.
        controller.start().resume();
        TestSupport.settle();
        click(main, R.id.tv_same_city);
        Intent page = started(main, Ad2Activity.class);
        // The server base plus the query, in this parameter order; a different order fails this
        // string comparison.
        assertEquals("http://app.redpacket.example/plugin.php?id=xigua_hb&ac=pub", page.getStringExtra("url"));
        Ad2Activity web = Robolectric.buildActivity(Ad2Activity.class, page).setup().get();
        // The WebView in Ad2Activity must load exactly the url it was handed.
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Clearing alice's VIP flag on the server and then pausing and resuming checks that every
        // resume asks again and that the entry follows the new answer.
        StubServer.store().user("alice").vip = "0";
        controller.pause().resume();
        TestSupport.settle();
        click(main, R.id.tv_same_city);
        Intent offer = started(main, MemberCeterActivity.class);
        assertEquals("0", offer.getStringExtra("isVip"));
    }

    /** Signed in, then resumed once more: that resume asks for the VIP flag with the token. */
    private static MainActivity resumedSignedIn(String token) {
        // startSignedIn has already created, started and resumed the screen; the extra pause and
        // resume make it ask for the VIP flag now that the token is known.
        ActivityController<MainActivity> controller = TestSupport.startSignedIn(token);
        controller.pause().resume();
        TestSupport.settle();
        return controller.get();
    }

    @Test
    public void vipGatesOpenTheirPageForVipAndTheMemberCentreOtherwise() {
        MainActivity vip = resumedSignedIn("alice-token");
        // pages and urls line up with VIP_GATES by index; a null url means the started intent must
        // carry no url extra.
        Class<?>[] pages = {Ad2Activity.class, PublishEntrepreneurshipActivity.class, Ad2Activity.class, Ad2Activity.class};
        String[] urls = {"id=xigua_hb&ac=pub", null, "id=xigua_hp&ac=join&mobile=2", "id=xigua_hs&ac=enter&from=hb"};
        for (int i = 0; i < VIP_GATES.length; i++) {
            click(vip, VIP_GATES[i]);
            Intent intent = started(vip, pages[i]);
            assertEquals(urls[i] == null ? null : "http://app.redpacket.example/plugin.php?" + urls[i], intent.getStringExtra("url"));
        }
        // Resets the server and the signed-in user mid-test, so bob's session inherits nothing
        // from alice's.
        TestSupport.freshServer();
        // In the seeded data bob is not a VIP, so every gate must lead to the member centre with
        // isVip "0".
        MainActivity plain = resumedSignedIn("bob-token");
        for (int id : VIP_GATES) {
            click(plain, id);
            Intent intent = started(plain, MemberCeterActivity.class);
            assertEquals("0", intent.getStringExtra("isVip"));
        }
    }

    @Test
    public void publishMenuOpensItsEntriesAndCloses() {
        // Bob is signed in, so none of the publish entries acts as a login gate.
        MainActivity main = TestSupport.startSignedIn("bob-token").get();
        View box = main.findViewById(R.id.publish_box);
        click(main, R.id.home_rb_publish);
        assertEquals(View.VISIBLE, box.getVisibility());
        Object[][] entries = {{R.id.tv_my_friend, MyFriendActivity.class}, {R.id.tv_my_group, GroupActivity.class},
                {R.id.tv_location, NearbyPersonActivity.class}, {R.id.tv_voice, PostMessage2Activity.class},
                {R.id.tv_result, GiveRedPackertActivity.class}, {R.id.tv_game, More1Activity.class}};
        for (Object[] entry : entries) {
            click(main, (Integer) entry[0]);
            started(main, (Class<?>) entry[1]);
            // Opening an entry leaves the menu open; only ll_ad_publish and the two close controls
            // hide it.
            assertEquals(View.VISIBLE, box.getVisibility());
        }
        click(main, R.id.ll_ad_publish);
        started(main, GiveRedPackertActivity.class);
        // The box is still visible right after the click and gone after 300 ms of looper time, so
        // its hiding is posted with a delay inside that window; settle alone does not move the
        // clock on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, box.getVisibility());

        click(main, R.id.home_rb_publish);
        click(main, R.id.ll_post_publish);
        started(main, PostMessage2Activity.class);
        // Both close controls are tried, reopening the menu each time and moving the clock on for
        // the delayed hide.
        for (int close : new int[]{R.id.iv_close_publish, R.id.rl_close}) {
            click(main, R.id.home_rb_publish);
            assertEquals(View.VISIBLE, box.getVisibility());
            click(main, close);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(View.GONE, box.getVisibility());
        }
        // The close controls must start nothing; the intents of the earlier entries have already
        // been consumed.
        assertNull(next(main));
    }

    @Test
    public void loginGatesSendASignedOutUserToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // Each gate must start LoginActivity and leave the near tab shown, so a refused click
        // never switches tabs.
        for (int id : LOGIN_GATES) {
            click(main, id);
            started(main, LoginActivity.class);
            assertTrue(shown(main) instanceof Home1Fragment);
        }
        // open to everybody: the first page, the near and kandian tabs, games
        click(main, R.id.tv_game);
        started(main, More1Activity.class);
        click(main, R.id.home_rb_kandian);
        assertTrue(shown(main) instanceof KanDianFragment);
        click(main, R.id.home_rb_firstpage);
        assertTrue(shown(main) instanceof HomeFragment);
        // In first-page mode the ad entry is gated too, and the first-page fragment stays shown.
        entry(main, "广告");
        started(main, LoginActivity.class);
        assertTrue(shown(main) instanceof HomeFragment);
        assertNull(next(main));
    }

    /** Idles the main looper until the condition holds (5 s at most): for answers that come over the socket. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Checks the condition before each idle and sleeps 20 ms between rounds, failing with
        // "timed out" after 5 s. Unlike settle it does not wait on HTTP calls, because socket
        // messages come from other threads.
        for (long end = System.currentTimeMillis() + 5000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void unreadCountsAndPushedMessagesShowTheDot() throws Exception {
        // Alice's seeded data holds an unread system notice, so her dot shows; the server is reset
        // before bob signs in.
        assertEquals(View.VISIBLE, TestSupport.startSignedIn("alice-token").get().tvRedPoint.getVisibility()); // a system notice
        TestSupport.freshServer();

        final MainActivity main = TestSupport.startSignedIn("bob-token").get();
        // Bob starts with nothing unread, so any dot after this comes from the pushed message.
        assertEquals(View.GONE, main.tvRedPoint.getVisibility());
        // The chat tab shows MessageFragment, whose list the pushed message must reach.
        click(main, R.id.home_rb_game);
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("OPEN_VOICE_NOTICE", false).commit();
        final List<String> heard = new ArrayList<>();
        // Records the MESSAGE extra of each MessageService.BROADCAST; the first one shows that
        // bob's socket session is up.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra(MessageService.MESSAGE));
            }
        }, new IntentFilter(MessageService.BROADCAST));
        // Robolectric runs no service by itself, so the service that sign-in started is built from
        // its recorded intent and given one start command.
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        await(() -> !heard.isEmpty()); // bob's socket is signed in

        // A second socket client, outside the app, logs in as alice with her token and sends a
        // message; the list check below expects it to arrive in bob's chat.
        WebSocketClient alice = new WebSocketClient(new URI("ws://" + App.server_host + ":" + App.server_port)) {
            public void onOpen(ServerHandshake handshake) { }
            public void onMessage(String message) { }
            public void onClose(int code, String reason, boolean remote) { }
            public void onError(Exception e) { }
        };
        // connectBlocking returns only after the handshake, so the sends below go out on an open
        // socket.
        alice.connectBlocking();
        alice.send("{\"action\":\"login\",\"data\":{\"token\":\"alice-token\"}}");
        alice.send("{\"action\":\"send\",\"data\":{\"touid\":\"1002\",\"msg\":\"你好\"}}");
        final RecyclerView list = main.findViewById(R.id.recyler_view);
        // Waits for the row that arrives over the socket, then lets any HTTP call started by its
        // arrival finish before the dot is checked.
        await(() -> list.getAdapter().getItemCount() == 1);
        TestSupport.settle();
        assertEquals(View.VISIBLE, main.tvRedPoint.getVisibility());
        // A RecyclerView creates no child views until it is measured and laid out, so it gets a
        // 480x800 layout before its first row is read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("你好", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("爱丽丝", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Closes alice's client and destroys the service, so no socket outlives this test.
        alice.closeBlocking();
        service.destroy();
    }

    @Test
    public void newerVersionOffersTheUpdateWhichDownloadsAndOpensTheInstaller() throws Exception {
        // A server version of "2" is newer than the app's, so the start must show the update
        // dialog.
        StubServer.store().settings.version = "2";
        // Granted up front so the update flow is not stopped by a runtime permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Accepting the update.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // no right to install unknown apps yet: the settings page first, then the download
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // Granting the install right and feeding back the settings result lets the flow go on, and
        // it now starts AppUpdateService.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), service.getComponent().getClassName());

        // Runs the download service by hand from its intent; settle waits for the download request
        // to finish.
        Robolectric.buildService(AppUpdateService.class, service).create().startCommand(0, 1);
        TestSupport.settle();
        // The downloaded apk is saved under this name in external storage, holding the body that
        // the stub server sent.
        File apk = new File(Environment.getExternalStorageDirectory(), "dajiexiaoxiang.apk");
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("server stand-in"));
        // The install intent is started from the application context, so it is taken from the
        // app's shadow rather than the activity's, and its uri must come from the app's
        // FileProvider authority.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.example.administrator.redpacket.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void photoSheetHandsThePickedOrTakenPictureToMine() throws Exception {
        // Camera and storage are granted so neither picker waits on a permission dialog, and
        // external storage is mounted for the camera's output file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = TestSupport.startSignedIn("alice-token").get();
        click(main, R.id.home_rb_mine);
        View sheet = main.findViewById(R.id.photo_icon_group);
        ImageView head = main.findViewById(R.id.iv_head);

        // Tapping the head opens the photo sheet; choosing an option closes it and starts the
        // picker for a result.
        click(main, R.id.iv_head);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        click(main, R.id.tv_album);
        assertEquals(View.GONE, sheet.getVisibility());
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // a picture in the album (the media store)
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserts a media store row and writes a real PNG at the path in its DATA column, so the
        // returned uri resolves to a file that can be decoded.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            picture(new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
        }
        // Delivers the pick as if the user had chosen that picture; the head must then show a
        // bitmap 7 pixels wide.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(7, shownWidth(head));

        click(main, R.id.iv_head);
        click(main, R.id.tv_camera_change);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to a FileProvider uri. The test creates that file itself under haocai
        // in external storage, named by the uri's last path segment, which is where the uri must
        // map.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.example.administrator.redpacket.fileprovider", output.getAuthority());
        File taken = new File(Environment.getExternalStorageDirectory(), "haocai/" + output.getLastPathSegment());
        picture(taken);
        // The camera result carries no data, so the app has to read the file it named in
        // EXTRA_OUTPUT.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(7, shownWidth(head));
    }

    @Test
    public void mineShowsTheUserAgainAndItsEntriesStartTheirScreens() {
        MainActivity main = TestSupport.startSignedIn("alice-token").get();
        click(main, R.id.home_rb_mine);
        TextView money = main.findViewById(R.id.tv_money);
        assertEquals("爱丽丝", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("余额: 1000.00", money.getText().toString());
        // The server still holds 1000.00, so showing 990.00 after switching away and back proves
        // that Mine rereads UserInfo each time it is shown.
        UserInfo.getInstance().setRevice_money("990.00");
        click(main, R.id.home_rb_near);
        click(main, R.id.home_rb_mine);
        assertEquals("余额: 990.00", money.getText().toString());

        click(main, R.id.tv_withdraw);
        Intent withdraw = started(main, WithdrawActivity.class);
        // The withdraw screen gets the current balance as a string extra.
        assertEquals("990.00", withdraw.getStringExtra("money"));
        click(main, R.id.tv_bank);
        started(main, MyBankActivity.class);
        click(main, R.id.tv_recharge);
        started(main, PayTypeActivity.class);

        // 设置 answers 13 when the user signed out there
        click(main, R.id.tv_setting);
        Intent setting = started(main, SettingActivity.class);
        // Handing back 13 must clear the kept token, set the status to "0" and restart the
        // launcher with finish=true.
        shadowOf(main).receiveResult(setting, 13, null);
        assertNull(app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("TOKEN", null));
        assertEquals("0", UserInfo.getInstance().getStatus());
        Intent restart = started(main, MainActivity.class);
        assertTrue(restart.getBooleanExtra("finish", false));
    }

    @Test
    public void newIntentsOpenChatOrFindOrRestart() {
        ActivityController<MainActivity> controller = TestSupport.startSignedIn("alice-token");
        MainActivity main = controller.get();
        // Each new intent goes to the running screen: type=chat opens the chat tab, find_type=1
        // the find tab, and finish=true finishes the screen and starts a fresh MainActivity.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("type", "chat"));
        TestSupport.settle();
        assertTrue(shown(main) instanceof MessageFragment);
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("find_type", "1"));
        TestSupport.settle();
        assertTrue(shown(main) instanceof Find1Fragment);
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("finish", true));
        assertTrue(main.isFinishing());
        started(main, MainActivity.class);
    }

    @Test
    public void unknownTokenIsRefusedAndNobodyIsSignedIn() {
        // The server does not know this token, so the status stays "0", MessageService is never
        // started and Mine still acts as a login gate.
        MainActivity main = TestSupport.startSignedIn("nobody-token").get();
        assertEquals("0", UserInfo.getInstance().getStatus());
        assertNull(shadowOf(app).getNextStartedService());
        click(main, R.id.home_rb_mine);
        started(main, LoginActivity.class);
    }
}
