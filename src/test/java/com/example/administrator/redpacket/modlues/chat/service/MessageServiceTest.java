/*
 * Tests MessageService, which keeps a WebSocket to the stub server, signs in with the user's
 * token, and rebroadcasts each received frame as JSON under MessageService.BROADCAST. The tests
 * also check that the service beeps through MediaPlayer unless the tone is turned off, that it
 * answers heartbeats, and that it opens SocketQuitActivity when the session is lost. setUp records
 * every broadcast, decoded to SocketDataBean, in received, and every MediaPlayer created in
 * players. await polls the main looper against the wall clock until a wanted action appears. Extra
 * clients made by client() act as other users on the same server and are closed in tearDown
 * together with the service.
 */
package com.example.administrator.redpacket.modlues.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.TestSupport;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.activity.SocketQuitActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.chat.fragment.MessageFragment;
import com.google.gson.Gson;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    /**
     * Filled by the receiver registered in setUp and never cleared during a test, so await also
     * matches broadcasts that arrived earlier.
     */
    private final List<SocketDataBean> received = new ArrayList<>();
    /**
     * Shadows in creation order, so players.get(0) is the first beep.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Every client opened by client(), closed after each test so no socket outlives it.
     */
    private final List<WebSocketClient> clients = new ArrayList<>();
    private ServiceController<MessageService> service;
    private Application app;

    @Before
    public void setUp() {
        TestSupport.freshServer();
        app = RuntimeEnvironment.getApplication();
        // Every data source reports a 300 ms length, so ShadowMediaPlayer can prepare and start
        // the beep.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The receiver sits on the application context, so it catches the service's broadcasts
        // whichever screen is open.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(new Gson().fromJson(intent.getStringExtra(MessageService.MESSAGE), SocketDataBean.class));
            }
        }, new IntentFilter(MessageService.BROADCAST));
    }

    @After
    public void tearDown() {
        // Destroying the service lets it close its own socket before the next test resets the
        // server.
        if (service != null) service.destroy();
        for (WebSocketClient c : clients) c.close();
    }

    @Test
    public void theLauncherStartsTheServiceAndHandsTheMessageToTheChatTab() throws Exception {
        TestSupport.keepToken("alice-token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // Robolectric records the launcher's service start without running it, so the test builds
        // the service from the captured intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MessageService.class.getName(), start.getComponent().getClassName());
        // Flags 0 and start id 1.
        service = Robolectric.buildService(MessageService.class, start).create().startCommand(0, 1);
        await("login");
        main.findViewById(R.id.home_rb_game).performClick(); // the chat tab
        TestSupport.settle();

        // Bob's client sends to uid 1001, alice, whose session is held by the service.
        client("bob-token").send("{\"action\":\"send\",\"data\":{\"touid\":\"1001\",\"msg\":\"晚上好\"}}");
        await("message");
        TestSupport.settle();
        MessageFragment chat = null;
        // The chat tab is found among the launcher's fragments by type.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) chat = (MessageFragment) f;
        }
        RecyclerView list = (RecyclerView) chat.getView().findViewById(R.id.recyler_view);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("鲍勃", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("晚上好", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        // The new message also shows the red point on the launcher's tab bar.
        assertEquals(View.VISIBLE, main.tvRedPoint.getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState()); // the beep

        ShadowLog.clear();
        // Advancing the main looper clock by one heartbeat interval runs the service's scheduled
        // heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MessageService.HEARTBEAT_INTERVAL));
        await("online"); // the heartbeat is answered, and its token is not logged
        // No log line written during the heartbeat may contain alice's token.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("alice-token"));
    }

    @Test
    public void noBeepWithTheToneOff() throws Exception {
        // commit writes synchronously, so the setting is in place before the service starts and
        // reads it.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("OPEN_VOICE_NOTICE", false).commit();
        startSignedIn("alice-token");
        client("bob-token").send("{\"action\":\"send\",\"data\":{\"touid\":\"1001\",\"msg\":\"你好\"}}");
        await("message");
        // With the tone off, no MediaPlayer is ever created for the incoming message.
        assertTrue(players.isEmpty());
    }

    @Test
    public void aSignInElsewhereOpensSocketQuitActivity() throws Exception {
        TestSupport.keepToken("alice-token");
        startSignedIn("alice-token");
        // A second login with alice's token makes the server end the service's session.
        client("alice-token");
        Intent quit = awaitStarted();
        assertEquals(SocketQuitActivity.class.getName(), quit.getComponent().getClassName());
        // A sign-in elsewhere carries no type extra, while a failed login carries "0", as the next
        // test shows.
        assertNull(quit.getStringExtra("type"));

        SocketQuitActivity screen = Robolectric.buildActivity(SocketQuitActivity.class, quit).setup().get();
        assertEquals("您的账号已在其他地方登录,请重新登录", ((TextView) screen.findViewById(R.id.tv_message)).getText().toString());
        // Once the quit screen is up, the stored token has been cleared and the user's status set
        // to "0".
        assertEquals("", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("TOKEN", ""));
        assertEquals("0", UserInfo.getInstance().getStatus());
        screen.findViewById(R.id.tv_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownTokenOpensSocketQuitActivityWithTheFailure() {
        // The token is set only on the UserInfo instance, which the service signs in with, and the
        // stub server does not know it.
        UserInfo.getInstance().setToken("nobody-token");
        service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        Intent failed = awaitStarted();
        assertEquals("0", failed.getStringExtra("type"));
        SocketQuitActivity screen = Robolectric.buildActivity(SocketQuitActivity.class, failed).setup().get();
        assertEquals("登录失败,请重新登录", ((TextView) screen.findViewById(R.id.tv_message)).getText().toString());
    }

    /** signs in as the app does and starts the service, which signs in to the socket */
    private void startSignedIn(String token) {
        TestSupport.signIn(token);
        service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        await("login");
    }

    /** a second client, signed in to the socket with the token */
    private WebSocketClient client(String token) throws Exception {
        final BlockingQueue<String> in = new LinkedBlockingQueue<>();
        // The client uses the same host and port as the app, so it reaches the server the service
        // talks to.
        WebSocketClient c = new WebSocketClient(new URI("ws://" + App.server_host + ":" + App.server_port)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String s) {
                // Frames arrive on the client's own thread, so they are handed over through a
                // blocking queue.
                in.add(s);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        clients.add(c);
        // Fails the test if the connection is not up within 5 seconds.
        assertTrue(c.connectBlocking(5, TimeUnit.SECONDS));
        c.send("{\"action\":\"login\",\"data\":{\"token\":\"" + token + "\"}}");
        // Only the first frame, the login reply, is read. Later frames pile up unread because no
        // test needs them.
        String answer = in.poll(5, TimeUnit.SECONDS);
        assertTrue(answer, answer.contains("\"action\":\"login\""));
        return c;
    }

    /** idles the main looper until a broadcast with the action arrives (10 s at most) */
    private SocketDataBean await(String action) {
        // A 10 second wall-clock deadline. Each round idles the main looper so pending broadcasts
        // reach the receiver, then scans a copy of received.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (SocketDataBean bean : new ArrayList<>(received)) {
                if (action.equals(bean.getAction())) return bean;
            }
            sleep();
        }
        // Reached only when no matching broadcast arrived before the deadline.
        throw new AssertionError("no \"" + action + "\" broadcast");
    }

    private Intent awaitStarted() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // reported once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            sleep();
        }
        // fail throws, so the null return below is only there to end the method.
        fail("no activity started");
        return null;
    }

    private static void sleep() {
        try {
            // 20 ms between polls keeps the loops from spinning while the socket threads work.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
