// Stand-in for the app's server, used by tests (in-process) and the start command: the JDK HttpServer on port 80
// answering http://<name>/plugin.php?id=... and serving /files/..., and the chat WebSocket on port 9505.
// The five names reach it through stubs/hosts (-Djdk.net.hosts.file=stubs/hosts); no address is named here.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
    public static final int HTTP_PORT = 80;
    /** the port App.server_port holds ("9505") */
    public static final int WS_PORT = 9505;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** a non-JSON answer */
    static class Raw {
        final int status;
        final String type;
        final byte[] body;
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private static Store store;
    private static HttpServer http;
    private static ChatSocket ws;
    private static final String OWNER = "stub-server-owner";
    private static Thread owner;
    private static final Map<String, Api.Handler> ROUTES = new HashMap<>();
    /** for tests: the next call of a key (id/act, as dispatch builds it) gets this answer instead */
    private static final Map<String, Object> NEXT = new ConcurrentHashMap<>();
    /** for tests: the query string of each call since the last reset */
    public static final List<String> QUERIES = new CopyOnWriteArrayList<>();
    /** the served pictures: <colour>.png (96x96) and <colour>_wide.png (320x120) */
    private static final Map<String, Integer> COLOURS = new LinkedHashMap<>();

    static {
        MemberApi.register(ROUTES);
        FindApi.register(ROUTES);
        CityApi.register(ROUTES);
        PaperApi.register(ROUTES);
        String[] c = {"red", "ff5a5f", "orange", "ff9f43", "yellow", "feca57", "green", "1dd1a1", "cyan", "48dbfb",
                "blue", "2e86de", "purple", "8e44ad", "pink", "ff6b9d", "grey", "8395a7", "brown", "a0522d", "teal", "10ac84",
                "navy", "34495e"};
        for (int i = 0; i < c.length; i += 2) COLOURS.put(c[i], Integer.parseInt(c[i + 1], 16));
    }

    /**
     * Starts both servers, once per JVM; their threads are daemons, so they never keep a JVM alive. Robolectric may load
     * this class once per sandbox: a copy in another class loader that holds the ports is asked to hand them over
     * (its owner thread, found by name, is interrupted and stops its servers), so the caller's store is the one served.
     */
    public static synchronized void start() {
        if (http != null && owner != null && owner.isAlive()) return;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (OWNER.equals(t.getName()) && t != owner && t.isAlive()) {
                t.interrupt();
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        store();
        final Throwable[] failed = new Throwable[1];
        Thread starter = new Thread(() -> { // threads inherit the daemon flag, the HttpServer's dispatcher too
            try {
                HttpServer h = HttpServer.create(new InetSocketAddress(HTTP_PORT), 50); // all local addresses
                h.createContext("/", StubServer::handle);
                h.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server-http");
                    t.setDaemon(true);
                    return t;
                }));
                h.start();
                ChatSocket w = new ChatSocket(WS_PORT);
                try {
                    w.startAndWait();
                } catch (Exception e) {
                    h.stop(0);
                    throw e;
                }
                http = h;
                ws = w;
            } catch (Throwable e) {
                failed[0] = e;
            }
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (http == null) {
            throw new IllegalStateException("server stand-in: cannot start on ports " + HTTP_PORT + " / " + WS_PORT, failed[0]);
        }
        owner = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                stopHere();
            }
        }, OWNER);
        owner.setDaemon(true);
        owner.start();
    }

    /** stops this copy's servers (another copy of this class takes the ports over) */
    private static synchronized void stopHere() {
        if (http != null) http.stop(0);
        try {
            if (ws != null) ws.stop(1000);
        } catch (InterruptedException ignored) {
        }
        http = null;
        ws = null;
    }

    /** reloads the seed state, drops sessions and closes the chat connections */
    public static synchronized void reset() {
        Store s = store();
        synchronized (s) {
            s.load();
        }
        if (ws != null) ws.dropAll();
        NEXT.clear();
        QUERIES.clear();
    }

    /** the next call of key fails as a network error does (HTTP 503) */
    public static void failNext(String key) {
        NEXT.put(key, new Raw(503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8)));
    }

    /** the next call of key is refused with errmsg */
    public static void refuseNext(String key, String errmsg) {
        NEXT.put(key, Api.err(errmsg));
    }

    public static synchronized Store store() {
        if (store == null) {
            store = new Store();
            store.load();
        }
        return store;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("server stand-in: HTTP on port " + HTTP_PORT + ", WebSocket on port " + WS_PORT);
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req(store());
            Object answer;
            if (path.startsWith("/files/")) {
                answer = file(path.substring("/files/".length()));
            } else if (path.equals("/plugin.php") || path.equals("/")) {
                QUERIES.add(String.valueOf(ex.getRequestURI().getRawQuery()));
                r.parse(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                        ex.getRequestHeaders().getFirst("Cookie"), ex.getRequestBody());
                answer = dispatch(r);
            } else {
                answer = new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            Raw raw = answer instanceof Raw ? (Raw) answer
                    : new Raw(200, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            for (String c : r.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
            send(ex, raw);
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, new Raw(500, "application/json;charset=utf-8",
                    GSON.toJson(Api.err("服务器错误: " + t)).getBytes(StandardCharsets.UTF_8)));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        if (raw.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(raw.body);
            }
        }
    }

    /** by id + act, or id=api:newapi + c + a; the web pages Ad2Activity opens (id=xigua_...) get a small HTML page */
    static Object dispatch(Req r) {
        String id = r.get("id");
        String key = "api:newapi".equals(id) ? id + "/" + r.get("c") + "/" + r.get("a")
                : r.get("act").isEmpty() ? id : id + "/" + r.get("act");
        Object next = NEXT.remove(key);
        if (next != null) return next;
        Api.Handler h = ROUTES.get(key);
        if (h == null) h = ROUTES.get(id);
        if (h != null) {
            synchronized (r.store) {
                return h.handle(r);
            }
        }
        if (!id.isEmpty() && !id.startsWith("api:")) {
            String html = "<html><head><meta charset=\"utf-8\"><title>红包</title></head><body><h3>" + id + " " + r.get("ac")
                    + "</h3><p>服务器替身页面</p></body></html>";
            return new Raw(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return Api.err("未知接口: " + key);
    }

    private static Object file(String name) {
        Store s = store();
        byte[] up;
        synchronized (s) {
            up = s.uploads.get(name);
            if (name.equals(s.settings.downfile)) {
                return new Raw(200, "application/vnd.android.package-archive", "server stand-in: not a real APK\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        if (up != null) return new Raw(200, name.endsWith(".jpg") ? "image/jpeg" : "image/png", up);
        boolean wide = name.endsWith("_wide.png");
        Integer rgb = COLOURS.get(name.replace("_wide.png", "").replace(".png", ""));
        if (rgb == null || !name.endsWith(".png")) return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        return new Raw(200, "image/png", png(wide ? 320 : 96, wide ? 120 : 96, rgb));
    }

    /** a solid-colour RGB PNG */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, RGB
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
