// Stand-in for the app's server, used by tests and the start command: the chat WebSocket (login with a token,
// heartbeat, private messages pushed to the receiver, "quit" to an older connection of the same user).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class ChatSocket extends WebSocketServer {
    private final Map<WebSocket, String> uidOf = new ConcurrentHashMap<>();
    private final Map<String, WebSocket> connOf = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    ChatSocket(int port) {
        super(new InetSocketAddress(port)); // all local addresses
        setReuseAddr(true);
        setDaemon(true);
    }

    void startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS) || failure != null) {
            throw new IllegalStateException("server stand-in: WebSocket server did not start on port " + getPort(), failure);
        }
    }

    /** closes every connection (reset) */
    void dropAll() {
        for (WebSocket c : new ArrayList<>(getConnections())) c.close(CloseFrame.NORMAL, "reset");
        uidOf.clear();
        connOf.clear();
    }

    static String msg(String action, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        o.add("data", StubServer.GSON.toJsonTree(data));
        return o.toString();
    }

    @Override
    public void onStart() { started.countDown(); }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) { }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String uid = uidOf.remove(conn);
        if (uid != null) connOf.remove(uid, conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject o, data;
        try {
            o = JsonParser.parseString(text).getAsJsonObject();
            data = o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : new JsonObject();
        } catch (Exception e) {
            conn.send(msg("error", Api.m("msg", "bad message")));
            return;
        }
        String action = str(o, "action");
        Store s = StubServer.store();
        synchronized (s) {
            if ("login".equals(action)) {
                Store.User u = s.userByToken(str(data, "token"));
                if (u == null) {
                    conn.send(msg("login_fail", Api.m("msg", "登录失败")));
                    return;
                }
                WebSocket old = connOf.put(u.uid, conn);
                uidOf.put(conn, u.uid);
                if (old != null && old != conn) {
                    uidOf.remove(old);
                    if (old.isOpen()) old.send(msg("quit", Api.m("msg", "您的账号在其他地方登录")));
                }
                conn.send(msg("login", Api.m("msg", "", "uid", u.uid)));
            } else if ("online".equals(action)) {
                conn.send(msg("online", Api.m("msg", "", "uid", uidOf.containsKey(conn) ? uidOf.get(conn) : "")));
            } else if ("send".equals(action)) {
                Store.User from = uidOf.containsKey(conn) ? s.userByUid(uidOf.get(conn)) : null;
                Store.User to = s.userByUid(str(data, "touid"));
                if (from == null || to == null) {
                    conn.send(msg("send_fail", Api.m("msg", from == null ? "请先登录" : "用户不存在")));
                    return;
                }
                Map<String, Object> m = Api.m("msg", str(data, "msg"), "fromuid", from.uid, "touid", to.uid,
                        "nickname", from.nickname, "avatar", from.avatar, "time", String.valueOf(Store.now()));
                to.inbox.add(m);
                WebSocket dest = connOf.get(to.uid);
                if (dest != null && dest.isOpen()) dest.send(msg("message", m));
                conn.send(msg("send", m));
            }
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
