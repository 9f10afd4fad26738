// Stand-in for the app's server, used by tests and the start command: the discover feed (banner, posts,
// likes, replies), red-packet info and grabbers, and the rankings.
package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FindApi extends Api {
    static final int PAGE = 10;

    static void register(Map<String, Handler> routes) {
        routes.put("api:index/sowing", r -> {
            List<Object> l = new ArrayList<>();
            for (Store.Banner b : r.store.banners) l.add(m("pic", b.pic, "cateid", b.cateid, "tid", b.tid, "link_url", b.link_url));
            return ok(l);
        });
        routes.put("api:redfriend/discovery", FindApi::discovery);
        routes.put("api:redfriend/reply", FindApi::reply);
        routes.put("api:redfriend/dolike", FindApi::like);
        routes.put("api:redpaper/info", FindApi::info);
        routes.put("api:qun/paperDetail", FindApi::paperDetail);
        routes.put("api:redpaper/paperLists", FindApi::paperLists);
        routes.put("api:qun/paperLists", FindApi::paperLists);
        routes.put("api:redpaper/notice", FindApi::ranking);
    }

    /** the posts in feed order: sid "1" newest first, "2" biggest amount first, else (综合) open packets first, then newest */
    static List<Store.Post> feed(Store s, String sid) {
        List<Store.Post> l = new ArrayList<>(s.posts);
        Comparator<Store.Post> newest = (a, b) -> a.time != b.time ? Long.compare(b.time, a.time)
                : Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id));
        if ("1".equals(sid)) l.sort(newest);
        else if ("2".equals(sid)) l.sort(Comparator.comparing((Store.Post p) -> new BigDecimal(p.amount)).reversed().thenComparing(newest));
        else l.sort(Comparator.comparing((Store.Post p) -> "0".equals(p.status) ? 0 : 1).thenComparing(newest));
        return l;
    }

    static Object discovery(Req r) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.get("page")));
        } catch (NumberFormatException ignored) {
        }
        List<Store.Post> l = feed(r.store, r.get("sid"));
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(l.size(), page * PAGE); i++) data.add(post(r.store, l.get(i)));
        return ok(data);
    }

    /** a post in the shape of GetFindBean.FindBean */
    static Map<String, Object> post(Store s, Store.Post p) {
        Store.User a = s.userByUid(p.uid);
        List<Object> ads = new ArrayList<>(), laud = new ArrayList<>(), replies = new ArrayList<>(), receivers = new ArrayList<>();
        for (Store.Ad ad : p.ads) ads.add(m("title", ad.title, "content", ad.content, "pics", ad.pics));
        for (Store.Like l : p.laud) laud.add(m("uid", l.uid, "username", l.username));
        for (Store.Reply x : p.replies) {
            Store.User u = s.userByUid(x.uid);
            replies.add(m("uid", x.uid, "avatar", u.avatar, "nickname", u.nickname, "content", x.content));
        }
        for (Store.Grab g : p.grabbers) {
            Store.User u = s.userByUid(g.uid);
            receivers.add(m("uid", g.uid, "avatar", u.avatar, "nickname", u.nickname));
        }
        return m("id", p.id, "uid", p.uid, "nickname", a.nickname, "avatar", a.avatar, "status", p.status,
                "receive_nums", String.valueOf(p.grabbers.size()), "nums", p.nums, "amount", p.amount, "money", p.money,
                "cateid", p.cateid, "address", p.address, "atime", time(p.time), "time", String.valueOf(p.time),
                "lat", String.valueOf(p.lat), "lng", String.valueOf(p.lng), "link_text", p.link_text, "link_url", p.link_url,
                "author", m("uid", a.uid, "is_vip", a.vip, "gender", a.gender),
                "ads", m("lists", ads), "laud", laud, "reply", m("lists", replies), "revice_user", receivers);
    }

    static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t * 1000)); }

    static Object reply(Req r) {
        Store.User u = r.user();
        if (u == null) return err("请先登录");
        Store.Post p = r.store.post(r.get("rpid"));
        if (p == null) return err("红包不存在");
        String content = r.get("content").trim();
        if (content.isEmpty()) return err("评论内容不能为空");
        Store.Reply x = new Store.Reply();
        x.uid = u.uid;
        x.content = content;
        x.time = Store.now();
        p.replies.add(0, x);
        return ok("评论成功", m("uid", u.uid, "avatar", u.avatar, "nickname", u.nickname, "content", content));
    }

    static Object like(Req r) {
        Store.User u = r.user();
        if (u == null) return err("请先登录");
        Store.Post p = r.store.post(r.get("rpid"));
        if (p == null) return err("红包不存在");
        boolean liked = p.laud.removeIf(l -> l.uid.equals(u.uid));
        if (!liked) p.laud.add(new Store.Like(u.uid, u.nickname));
        List<Object> l = new ArrayList<>();
        for (Store.Like x : p.laud) l.add(m("uid", x.uid, "username", x.username));
        return ok(liked ? "取消点赞" : "点赞成功", l);
    }

    static BigDecimal sum(List<Store.Grab> gs) {
        BigDecimal t = BigDecimal.ZERO;
        for (Store.Grab g : gs) t = t.add(new BigDecimal(g.money));
        return t;
    }

    static String grabbed(List<Store.Grab> gs, Store.User u) {
        for (Store.Grab g : gs) if (u != null && g.uid.equals(u.uid)) return g.money;
        return "0.00";
    }

    /** a post, or failing that a personal packet */
    static Object info(Req r) {
        Store.Post p = r.store.post(r.get("rpid"));
        Store.Paper x = p == null ? r.store.paper(r.get("rpid")) : null;
        if (x != null) {
            Store.User a = r.store.userByUid(x.uid);
            return ok(m("rpid", x.id, "nickname", a.nickname, "avatar", a.avatar, "status", x.status,
                    "receive_nums", String.valueOf(x.grabbers.size()), "nums", "1", "user_money", grabbed(x.grabbers, r.user()),
                    "total_amount", x.money, "receive_amount", Store.fmt(sum(x.grabbers)), "bless", x.bless));
        }
        if (p == null) return err("红包不存在");
        Store.User a = r.store.userByUid(p.uid);
        return ok(m("rpid", p.id, "nickname", a.nickname, "avatar", a.avatar, "status", p.status,
                "receive_nums", String.valueOf(p.grabbers.size()), "nums", p.nums, "user_money", grabbed(p.grabbers, r.user()),
                "total_amount", p.amount, "receive_amount", Store.fmt(sum(p.grabbers)), "cateid", p.cateid));
    }

    /** a personal packet (api:paper snrpcreate) or, failing that, a post */
    static Object paperDetail(Req r) {
        String id = r.get("paper_id");
        Store.Paper x = r.store.paper(id);
        if (x != null) {
            return ok(m("paper_id", x.id, "money", x.money, "receive_money", Store.fmt(sum(x.grabbers)), "status", x.status,
                    "user_money", grabbed(x.grabbers, r.user())));
        }
        Store.Post p = r.store.post(id);
        if (p == null) return err("红包不存在");
        return ok(m("paper_id", p.id, "money", p.amount, "receive_money", Store.fmt(sum(p.grabbers)), "status", p.status,
                "user_money", grabbed(p.grabbers, r.user())));
    }

    /** the grabbers, newest first, ten a page; is_good "1" on the biggest grab */
    static Object paperLists(Req r) {
        String id = r.get("paper_id");
        Store.Paper x = r.store.paper(id);
        Store.Post p = x == null ? r.store.post(id) : null;
        if (x == null && p == null) return err("红包不存在");
        List<Store.Grab> gs = new ArrayList<>(x != null ? x.grabbers : p.grabbers);
        Store.Grab best = null;
        for (Store.Grab g : gs) if (best == null || new BigDecimal(g.money).compareTo(new BigDecimal(best.money)) > 0) best = g;
        gs.sort((a, b) -> Long.compare(b.time, a.time));
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.get("page")));
        } catch (NumberFormatException ignored) {
        }
        List<Object> lists = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(gs.size(), page * PAGE); i++) {
            Store.Grab g = gs.get(i);
            Store.User u = r.store.userByUid(g.uid);
            lists.add(m("uid", g.uid, "avatar", u.avatar, "nickname", u.nickname, "rtime", String.valueOf(g.time),
                    "money", g.money, "is_good", g == best ? "1" : "0"));
        }
        int maxpage = Math.max(1, (gs.size() + PAGE - 1) / PAGE);
        return ok(m("maxpage", String.valueOf(maxpage), "page", String.valueOf(page), "lists", lists));
    }

    /** cateid 1 (推广榜): money given out in packets; 2 (领取榜): money grabbed; highest first */
    static Object ranking(Req r) {
        Map<String, BigDecimal> by = new LinkedHashMap<>();
        boolean given = !"2".equals(r.get("cateid"));
        for (Store.Post p : r.store.posts) {
            if (given) by.merge(p.uid, new BigDecimal(p.amount), BigDecimal::add);
            else for (Store.Grab g : p.grabbers) by.merge(g.uid, new BigDecimal(g.money), BigDecimal::add);
        }
        for (Store.Paper p : r.store.papers) {
            if (given) by.merge(p.uid, new BigDecimal(p.money), BigDecimal::add);
            else for (Store.Grab g : p.grabbers) by.merge(g.uid, new BigDecimal(g.money), BigDecimal::add);
        }
        List<Map.Entry<String, BigDecimal>> l = new ArrayList<>(by.entrySet());
        l.sort((a, b) -> a.getValue().compareTo(b.getValue()) != 0 ? b.getValue().compareTo(a.getValue())
                : Integer.compare(Integer.parseInt(a.getKey()), Integer.parseInt(b.getKey())));
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : l) {
            Store.User u = r.store.userByUid(e.getKey());
            if (u != null && e.getValue().signum() > 0) {
                data.add(m("uid", u.uid, "nickname", u.nickname, "money", Store.fmt(e.getValue()), "avatar", u.avatar));
            }
        }
        return ok(data);
    }
}
