// Stand-in for the app's server, used by tests and the start command: the in-memory state,
// seeded from one data file (stubs/server/data.json, or the system property stubserver.data).
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class User {
        public String uid, username, password = "123456", paypwd = "", token, nickname, avatar, mobile = "";
        public String balance = "0.00", vip = "0", gender = "0", sightml = "", bio = "", credits = "0", groupid = "10";
        public String lv = "1", color = "#ff5a5f", spread_money = "0.00", amount = "0.00", extcredits3 = "0", bojin = "0";
        public String disanfangstatus = "0", tixian = "0", fubao = "0", hpcard = "0";
        /** card move: move "1" = the server allows it; position "1" = on, "2" = off */
        public String move = "0", position = "2";
        public double lat, lng;
        public List<String> sys_notices = new ArrayList<>(), friend_requests = new ArrayList<>();
        /** chat messages sent to this user (unread; counted as newpm) */
        public List<Map<String, Object>> inbox = new ArrayList<>();

        public BigDecimal money() { return new BigDecimal(balance); }

        public void money(BigDecimal m) { balance = fmt(m); }
    }

    public static class Card { public String id, uid, bank_name, bank_pic, card_no; }

    public static class Ad { public String title = "", content = ""; public List<String> pics = new ArrayList<>(); }

    public static class Like {
        public String uid, username;
        public Like() { }
        public Like(String uid, String username) { this.uid = uid; this.username = username; }
    }

    public static class Reply { public String uid, content; public long time; }

    public static class Grab { public String uid, money = "0.00"; public long time; }

    /** a red-packet post of the discover feed (cateid 1: a total amount, 2: an amount a packet) */
    public static class Post {
        public String id, uid, cateid = "1", amount = "0.00", money = "0.00", nums = "1", status = "0", address = "";
        public String link_text = "", link_url = "", scope = "0", gender = "0", marry = "0", age = "0", revenue = "0";
        public String trade = "", nearby = "", accurate = "不限";
        public double lat, lng;
        public long time;
        public List<Ad> ads = new ArrayList<>();
        public List<Like> laud = new ArrayList<>();
        /** newest first */
        public List<Reply> replies = new ArrayList<>();
        public List<Grab> grabbers = new ArrayList<>();
    }

    /** a personal (chat) red packet made by api:paper snrpcreate */
    public static class Paper {
        public String id, uid, money = "0.00", bless = "", status = "0";
        public long time;
        public List<Grab> grabbers = new ArrayList<>();
    }

    public static class Banner { public String pic, cateid, tid = "", link_url = ""; }

    public static class Area { public String id, area_name, price, sold = "0", owner = ""; }

    /** a province (pid "0", with cities) or a city (with areas) */
    public static class Region {
        public String id, pid, area_name;
        public double lat, lng;
        public List<Region> cities = new ArrayList<>();
        public List<Area> areas = new ArrayList<>();
    }

    public static class Settings {
        public String cash_fee = "0.6", redpaper_lowprice = "0.50", redpaper_min_price = "10.00";
        public String redpaper_maxs = "5", redpaper_start_num = "5";
        public String vip_cateid = "1", vip_mark_price = "199.00", vip_promote_price = "99.00", vip_preferential = "100.00";
        public List<String> vip_privilege = new ArrayList<>();
        public String version = "1", downfile = "redpacket.apk", file_host = "app.redpacket.example";
        public Map<String, String> website = new LinkedHashMap<>();
        public String buy_desc = "", buy_quota = "100";
        public List<String> adType = new ArrayList<>();
        public double default_lat = 23.129, default_lng = 113.264;
    }

    /** an order paid by Alipay (payway 1) or WeChat (2): stays unpaid */
    public static class Order {
        public String ordersn, uid, kind, amount, payway, paid = "0", rpid = "0", area = "";
        public Post post;
    }

    static class Seed {
        Settings settings;
        List<User> users;
        List<Card> cards;
        List<Post> posts;
        List<Paper> papers;
        List<Banner> banners;
        List<Region> regions;
    }

    public Settings settings;
    public List<User> users;
    public List<Card> cards;
    public List<Post> posts;
    public List<Paper> papers;
    public List<Banner> banners;
    public List<Region> regions;
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** session cookie value -> uid */
    public final Map<String, String> sessions = new HashMap<>();
    /** files uploaded with api:redpaper create, served under /files/ */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** the user of the latest sign-in (null after sign-out) */
    public String latestUid;
    private long nextId = 1;

    /** (re)load the seed data and drop sessions, orders and uploads */
    public synchronized void load() {
        String path = System.getProperty("stubserver.data", "stubs/server/data.json");
        Seed seed;
        try {
            seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new RuntimeException("server stand-in: cannot read " + path + " from " + Paths.get("").toAbsolutePath(), e);
        }
        settings = seed.settings;
        users = seed.users;
        cards = seed.cards;
        posts = seed.posts;
        papers = seed.papers == null ? new ArrayList<Paper>() : seed.papers;
        banners = seed.banners;
        regions = seed.regions;
        orders.clear();
        sessions.clear();
        uploads.clear();
        latestUid = null;
        nextId = 1;
    }

    // ---- accessors, also for the tests' assertions ----

    public synchronized User user(String username) {
        for (User u : users) if (u.username.equals(username)) return u;
        return null;
    }

    public synchronized User userByUid(String uid) {
        for (User u : users) if (u.uid.equals(uid)) return u;
        return null;
    }

    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    public synchronized Post post(String id) {
        for (Post p : posts) if (p.id.equals(id)) return p;
        return null;
    }

    public synchronized Paper paper(String id) {
        for (Paper p : papers) if (p.id.equals(id)) return p;
        return null;
    }

    public synchronized List<Card> cards(String username) {
        User u = user(username);
        List<Card> l = new ArrayList<>();
        for (Card c : cards) if (u != null && c.uid.equals(u.uid)) l.add(c);
        return l;
    }

    public synchronized List<Region> cities() {
        List<Region> l = new ArrayList<>();
        for (Region p : regions) l.addAll(p.cities);
        return l;
    }

    public synchronized Region city(String cityId) {
        for (Region c : cities()) if (c.id.equals(cityId)) return c;
        return null;
    }

    public synchronized Region provinceOf(Region city) {
        for (Region p : regions) if (p.cities.contains(city)) return p;
        return null;
    }

    public synchronized List<Area> areas(String cityId) {
        Region c = city(cityId);
        return c == null ? new ArrayList<Area>() : c.areas;
    }

    public synchronized Area area(String areaId) {
        for (Region c : cities()) for (Area a : c.areas) if (a.id.equals(areaId)) return a;
        return null;
    }

    public synchronized Order order(String ordersn) { return orders.get(ordersn); }

    public synchronized User latestUser() { return latestUid == null ? null : userByUid(latestUid); }

    /** a new id, unique in this state */
    public synchronized String newId(String prefix) {
        return prefix + now() + String.format("%03d", nextId++);
    }

    public synchronized String nextPostId() {
        int max = 100;
        for (Post p : posts) max = Math.max(max, Integer.parseInt(p.id));
        for (Paper p : papers) max = Math.max(max, Integer.parseInt(p.id));
        return String.valueOf(max + 1);
    }

    public String fileUrl(String name) { return "http://" + settings.file_host + "/files/" + name; }

    public synchronized Paper newPaper(String uid, String money) {
        Paper p = new Paper();
        p.id = nextPostId();
        p.uid = uid;
        p.money = money;
        p.time = now();
        papers.add(p);
        return p;
    }

    /**
     * Unix seconds. Through java.time on purpose: Robolectric rewrites System.currentTimeMillis() in the classes its
     * sandbox loads (this one too, in tests) to its fake clock.
     */
    public static long now() { return Instant.now().getEpochSecond(); }

    /** the time of a new post: now, and never before the newest post */
    public synchronized long newPostTime() {
        long t = now();
        for (Post p : posts) t = Math.max(t, p.time + 1);
        return t;
    }

    public static String fmt(BigDecimal m) { return m.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** the number in s, or null when s is not a number */
    public static BigDecimal num(String s) {
        try {
            return s == null ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
