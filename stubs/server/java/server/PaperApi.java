// Stand-in for the app's server, used by tests and the start command: personal red packets (snrpcreate,
// getsnrpid), publishing ad red packets (options, minimums, VIP offer and purchase, create, details).
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PaperApi extends Api {

    static void register(Map<String, Handler> routes) {
        routes.put("api:paper/snrpcreate", PaperApi::snrpcreate);
        routes.put("api:paper/getsnrpid", r -> {
            Store.Order o = r.store.order(r.get("ordersn"));
            return o == null ? m("error", "1", "errmsg", "订单不存在", "data", m("rpid", "0")) : ok(m("rpid", o.rpid, "status", o.paid));
        });
        routes.put("api:redpaper/options", r -> ok(m("adType", r.store.settings.adType)));
        routes.put("api:newapi/redpaper/send_min_amount", r -> {
            Store.Settings s = r.store.settings;
            return ok(m("redpaper_lowprice", s.redpaper_lowprice, "redpaper_min_price", s.redpaper_min_price,
                    "redpaper_maxs", s.redpaper_maxs, "redpaper_start_num", s.redpaper_start_num));
        });
        routes.put("api:newapi/index/vipcharge", r -> {
            Store.Settings s = r.store.settings;
            Store.User u = r.user();
            return ok(m("vip", u == null ? "0" : u.vip, "privilege", s.vip_privilege, "cateid", s.vip_cateid,
                    "price", m("mark_price", s.vip_mark_price, "promote_price", s.vip_promote_price, "preferential", s.vip_preferential)));
        });
        routes.put("api:vip/pay", PaperApi::vipPay);
        routes.put("api:redpaper/create", PaperApi::create);
        routes.put("api:redpaper/details", PaperApi::details);
    }

    /**
     * optype 127: takes the money and makes the packet; success is error "1" (the code PersonRedPacketActivity goes on
     * with), a refusal error "2". optype 1 / 2: an unpaid order, data.param the Alipay string or the WeChat fields as JSON.
     */
    static Object snrpcreate(Req r) {
        Store.User u = r.user();
        if (u == null) return m("error", "2", "errmsg", "请先登录", "data", "");
        BigDecimal money = Store.num(r.get("money"));
        if (money == null || money.signum() <= 0) return m("error", "2", "errmsg", "请输入正确的金额", "data", "");
        String optype = r.get("optype");
        if (BALANCE.equals(optype)) {
            String why = payByBalance(u, r.params.get("paypwd"), money); // the caller sends no pay password
            if (why != null) return m("error", "2", "errmsg", why, "data", "");
            Store.Order o = order(r, u, "snrp", money, optype);
            o.paid = "1";
            Store.Paper paper = r.store.newPaper(u.uid, o.amount);
            paper.bless = r.get("bless");
            o.rpid = paper.id;
            return m("error", "1", "errmsg", "红包已发出", "data", m("ordersn", o.ordersn, "rpid", paper.id));
        }
        if (!unpaidWay(optype)) return m("error", "2", "errmsg", "不支持的支付方式", "data", "");
        Store.Order o = order(r, u, "snrp", money, optype);
        Object param = ALIPAY.equals(optype) ? alipay(o) : StubServer.GSON.toJson(wechat(o));
        return ok("订单已创建", m("ordersn", o.ordersn, "param", param));
    }

    static Object vipPay(Req r) {
        Store.User u = r.user();
        if (u == null) return err("请先登录");
        BigDecimal price = new BigDecimal(r.store.settings.vip_promote_price);
        String payway = r.get("payway");
        if (BALANCE.equals(payway)) {
            String why = payByBalance(u, r.get("paypwd"), price);
            if (why != null) return err(why);
            u.vip = "1";
            return ok("开通VIP成功", m("vip", "1", "money", u.balance));
        }
        if (!unpaidWay(payway)) return err("不支持的支付方式");
        return answer(order(r, u, "vip", price, payway));
    }

    /** multipart: title[i], content[i], pic[i][k] files, origin_pic[i][k] URLs and the packet's fields */
    static Object create(Req r) {
        Store.User u = r.user();
        if (u == null) return err("请先登录");
        Store.Settings s = r.store.settings;
        String cateid = r.get("cateid");
        BigDecimal amount = Store.num(r.get("amount")), money = Store.num(r.get("money"));
        int nums;
        try {
            nums = Integer.parseInt(r.get("nums").trim());
        } catch (NumberFormatException e) {
            return err("请填写红包个数");
        }
        if (amount == null || amount.signum() <= 0) return err("请填写红包金额");
        if (!"1".equals(cateid) && !"2".equals(cateid)) return err("红包类型错误");
        if ("2".equals(cateid)) {
            if (money == null || money.compareTo(new BigDecimal(s.redpaper_lowprice)) < 0) return err("单个红包最低" + s.redpaper_lowprice + "元");
            if (nums < Integer.parseInt(s.redpaper_maxs)) return err("红包个数最低" + s.redpaper_maxs + "个");
        } else {
            if (amount.compareTo(new BigDecimal(s.redpaper_min_price)) < 0) return err("红包总金额最低" + s.redpaper_min_price + "元");
            if (nums < Integer.parseInt(s.redpaper_start_num)) return err("红包个数最低" + s.redpaper_start_num + "个");
            money = amount.divide(BigDecimal.valueOf(nums), 2, RoundingMode.DOWN);
        }
        Store.Post p = new Store.Post();
        p.ads = ads(r);
        if (p.ads.isEmpty()) return err("请填写广告标题");
        for (Store.Ad ad : p.ads) if (ad.title.trim().isEmpty()) return err("请填写完所有标题");
        p.uid = u.uid;
        p.cateid = cateid;
        p.amount = Store.fmt(amount);
        p.money = Store.fmt(money);
        p.nums = String.valueOf(nums);
        Double lat = MemberApi.parse(r.get("lat")), lng = MemberApi.parse(r.get("lng"));
        p.lat = lat == null ? 0 : lat;
        p.lng = lng == null ? 0 : lng;
        p.address = r.get("address");
        p.link_text = r.get("link_text");
        p.link_url = r.get("link_url");
        p.scope = r.get("scope");
        p.trade = r.get("trade");
        p.nearby = r.get("nearby");
        p.gender = intOr0(r.get("gender"));
        p.marry = intOr0(r.get("marry"));
        p.age = intOr0(r.get("age"));
        p.revenue = intOr0(r.get("revenue"));
        p.accurate = accurate(p);
        String payway = r.get("payway");
        if (BALANCE.equals(payway)) {
            String why = payByBalance(u, r.get("paypwd"), amount);
            if (why != null) return err(why);
            p.id = r.store.nextPostId();
            p.time = r.store.newPostTime();
            r.store.posts.add(p);
            return ok("发布成功", m("rpid", p.id, "money", u.balance));
        }
        if (!unpaidWay(payway)) return err("不支持的支付方式");
        Store.Order o = order(r, u, "redpaper", amount, payway);
        o.post = p;
        return answer(o);
    }

    /** the ad blocks, in index order; uploaded pictures are kept and served under /files/ */
    static List<Store.Ad> ads(Req r) {
        TreeMap<Integer, Store.Ad> by = new TreeMap<>();
        Pattern key = Pattern.compile("(title|content|origin_pic|pic)\\[(\\d+)\\](?:\\[(\\d+)\\])?");
        TreeMap<String, String> pics = new TreeMap<>(); // "i/kind/k" -> url, so origin pictures come first
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            Matcher mt = key.matcher(e.getKey());
            if (!mt.matches()) continue;
            int i = Integer.parseInt(mt.group(2));
            Store.Ad ad = by.computeIfAbsent(i, x -> new Store.Ad());
            if ("title".equals(mt.group(1))) ad.title = e.getValue();
            else if ("content".equals(mt.group(1))) ad.content = e.getValue();
            else if (mt.group(3) != null) pics.put(String.format("%03d/0/%03d", i, Integer.parseInt(mt.group(3))), e.getValue());
        }
        for (Map.Entry<String, Req.Upload> e : r.files.entrySet()) {
            Matcher mt = key.matcher(e.getKey());
            if (!mt.matches() || mt.group(3) == null) continue;
            int i = Integer.parseInt(mt.group(2));
            by.computeIfAbsent(i, x -> new Store.Ad());
            String f = e.getValue().filename.toLowerCase();
            String name = r.store.newId("up") + (f.endsWith(".jpg") || f.endsWith(".jpeg") ? ".jpg" : ".png");
            r.store.uploads.put(name, e.getValue().bytes);
            pics.put(String.format("%03d/1/%03d", i, Integer.parseInt(mt.group(3))), r.store.fileUrl(name));
        }
        for (Map.Entry<String, String> e : pics.entrySet()) {
            by.get(Integer.parseInt(e.getKey().substring(0, 3))).pics.add(e.getValue());
        }
        return new ArrayList<>(by.values());
    }

    static String intOr0(String s) {
        try {
            return String.valueOf(Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /** the audience choices of ChooseLimiteDetailActivity: gender, marry, age, revenue, trade (0 = 不限) */
    static final String[][] AUDIENCE = {{"不限", "男", "女"}, {"不限", "未婚", "已婚"},
            {"不限", "18-25岁", "26-35岁", "36-45岁", "46岁以上"}, {"不限", "3千以下", "3千-8千", "8千-1.5万", "1.5万以上"},
            {"不限", "餐饮", "零售", "教育", "互联网"}};

    /** the audience as text, as ChooseLimiteDetailActivity shows it */
    static String accurate(Store.Post p) {
        String[] ids = {p.gender, p.marry, p.age, p.revenue, intOr0(p.trade)};
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            int id = Integer.parseInt(ids[i]);
            if (id > 0 && id < AUDIENCE[i].length) b.append(AUDIENCE[i][id]).append(' ');
        }
        return b.length() == 0 ? "不限" : b.toString().trim();
    }

    static Object details(Req r) {
        Store.Post p = r.store.post(r.get("rpid"));
        if (p == null) return err("红包不存在");
        List<Object> ads = new ArrayList<>();
        for (Store.Ad ad : p.ads) ads.add(m("title", ad.title, "content", ad.content, "pics", ad.pics));
        return ok(m("rpid", p.id, "cateid", p.cateid, "amount", p.amount, "money", p.money, "nums", p.nums,
                "accurate", p.accurate, "gender", p.gender, "marry", p.marry, "age", p.age, "revenue", p.revenue,
                "address", p.address, "lat", String.valueOf(p.lat), "lng", String.valueOf(p.lng), "scope", p.scope,
                "link_text", p.link_text, "link_url", p.link_url, "trade", p.trade, "status", p.status, "ads", ads));
    }
}
