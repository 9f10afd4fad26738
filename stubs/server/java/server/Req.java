// Stand-in for the app's server, used by tests and the start command: one HTTP call to plugin.php,
// its params (GET query, POST form, multipart, or a raw `id=...&act=...` body), its files and its session.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {
    static final String COOKIE = "stub_sid";

    static class Upload {
        final String filename;
        final byte[] bytes;
        Upload(String filename, byte[] bytes) { this.filename = filename; this.bytes = bytes; }
    }

    final Store store;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    /** the session cookie the call carried, if any */
    String sid;
    final List<String> setCookies = new ArrayList<>();

    Req(Store store) { this.store = store; }

    String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    /** the caller: the user of a known token, else of a known session cookie, else of the latest sign-in */
    Store.User user() {
        Store.User u = store.userByToken(params.get("token"));
        if (u == null && sid != null && store.sessions.containsKey(sid)) u = store.userByUid(store.sessions.get(sid));
        if (u == null && (sid == null || !store.sessions.containsKey(sid))) u = store.latestUser();
        return u;
    }

    /** signs u in: a new session cookie, and u becomes the latest sign-in */
    void signIn(Store.User u) {
        String s = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(s, u.uid);
        store.latestUid = u.uid;
        sid = s;
        setCookies.add(COOKIE + "=" + s + "; Path=/");
    }

    void signOut() {
        Store.User u = user();
        if (sid != null) store.sessions.remove(sid);
        if (u != null) {
            store.sessions.values().removeIf(u.uid::equals);
            if (u.uid.equals(store.latestUid)) store.latestUid = null;
        }
        setCookies.add(COOKIE + "=deleted; Path=/; Max-Age=0");
    }

    // ---- parsing ----

    void parse(String rawQuery, String contentType, String cookieHeader, InputStream body) throws IOException {
        form(rawQuery, params);
        byte[] b = readAll(body);
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (m.find()) multipart(b, m.group(1));
        } else if (b.length > 0) {
            form(new String(b, StandardCharsets.UTF_8).trim(), params); // a form, or OkGo's upString text body
        }
        if (cookieHeader != null) {
            for (String c : cookieHeader.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) sid = kv[1];
            }
        }
    }

    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void multipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char a byte
        String delim = "--" + boundary;
        Pattern name = Pattern.compile("name=\"([^\"]*)\""), filename = Pattern.compile("filename=\"([^\"]*)\"");
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) break;
            start = all.indexOf("\r\n", start) + 2;
            int next = all.indexOf("\r\n" + delim, start);
            int head = all.indexOf("\r\n\r\n", start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(all.substring(start, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] content = all.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher n = name.matcher(headers), f = filename.matcher(headers);
            if (n.find()) {
                if (f.find()) files.put(n.group(1), new Upload(f.group(1), content));
                else params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
