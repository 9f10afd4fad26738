// Stand-in for the app's server, used by tests and the start command: signing in and out, VIP flag,
// unread counts, version, website, card-move setting, bank cards, balance, withdrawal and recharge.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MemberApi extends Api {

    static void register(Map<String, Handler> routes) {
        routes.put("api:newapi/member/login", MemberApi::login);
        routes.put("api:newapi/member/resetLogin", MemberApi::resetLogin);
        routes.put("api:vip/is_vip", r -> {
            Store.User u = r.user();
            return ok(m("vip", u == null ? "0" : u.vip));
        });
        routes.put("api:notification/news", MemberApi::news);
        routes.put("api:appmenuApi/version", r -> ok(m("version", r.store.settings.version,
                "downurl", r.store.fileUrl(r.store.settings.downfile))));
        routes.put("api:website", r -> ok(r.store.settings.website));
        routes.put("api:loginout", r -> {
            r.signOut();
            return ok("退出成功", "");
        });
        routes.put("api:newapi/hpcard/posiStatus", MemberApi::posiStatus);
        routes.put("api:newapi/hpcard/posiOpen", MemberApi::posiOpen);
        routes.put("api:bankCard/lists", MemberApi::cards);
        routes.put("api:bankCard/del", MemberApi::delCard);
        routes.put("api:bankCard/add", MemberApi::addCard);
        routes.put("api:member/account", r -> {
            Store.User u = r.user();
            return u == null ? err("请先登录") : ok(m("money", u.balance, "uid", u.uid));
        });
        routes.put("api:member/cash_fee", r -> ok(r.store.settings.cash_fee));
        routes.put("api:member/tx", MemberApi::withdraw);
        routes.put("api:recharge/pay", MemberApi::recharge);
        routes.put("api:recharge/checkPay", r -> {
            Store.Order o = r.store.order(r.get("out_trade_no"));
            return o == null ? m("error", "1", "errmsg", "订单不存在", "data", m("status", "0"))
                    : ok(m("status", o.paid, "out_trade_no", o.ordersn));
        });
    }

    static Object login(Req r) {
        Store.User u = r.store.user(r.get("username"));
        if (u == null) {
            for (Store.User x : r.store.users) if (!x.mobile.isEmpty() && x.mobile.equals(r.get("username"))) u = x;
        }
        if (u == null || !u.password.equals(r.get("password"))) return err("用户名或密码错误");
        r.signIn(u);
        return ok("登录成功", loginData(r.store, u));
    }

    static Object resetLogin(Req r) {
        Store.User u = r.store.userByToken(r.get("token"));
        if (u == null) return err("登录已失效，请重新登录");
        Double lat = parse(r.get("lat")), lng = parse(r.get("lng"));
        if (lat != null && lng != null) {
            u.lat = lat;
            u.lng = lng;
        }
        r.signIn(u);
        return ok("登录成功", loginData(r.store, u));
    }

    /** the shape MainActivity.loginData reads */
    static Map<String, Object> loginData(Store s, Store.User u) {
        int news = u.sys_notices.size() + u.friend_requests.size() + u.inbox.size();
        return m("mobileBind", !u.mobile.isEmpty(), "hpcard", u.hpcard,
                "member", m("uid", u.uid, "username", u.username, "credits", u.credits, "groupid", u.groupid, "sightml", u.sightml),
                "paypwdstatus", u.paypwd == null || u.paypwd.isEmpty() ? "0" : "1",
                "members", m("extcredits3", u.extcredits3, "bojin", u.bojin, "bio", u.bio, "disanfangstatus", u.disanfangstatus,
                        "nickname", u.nickname, "mobile", u.mobile, "newscount", String.valueOf(news), "avatar", u.avatar,
                        "lv", u.lv, "color", u.color, "spread_money", u.spread_money, "revice_money", u.balance,
                        "amount", u.amount, "vip", u.vip, "tixian", u.tixian, "fubao", u.fubao),
                "token", u.token, "fill_info", 1);
    }

    /** read whole by Gson into NewMessgeCountBean: the three counts at the top level, always present */
    static Object news(Req r) {
        Store.User u = r.user();
        return m("error", "0", "errmsg", "",
                "newpm", String.valueOf(u == null ? 0 : u.inbox.size()),
                "friendCount", String.valueOf(u == null ? 0 : u.friend_requests.size()),
                "sysCount", String.valueOf(u == null ? 0 : u.sys_notices.size()));
    }

    static Object posiStatus(Req r) {
        Store.User u = r.user();
        return u == null ? err("请先登录") : ok(m("move", u.move, "position", u.position));
    }

    static Object posiOpen(Req r) {
        Store.User u = r.user();
        if (u == null) return err("请先登录");
        if (!"1".equals(u.move)) return err("暂未开通名片移动");
        String open = r.get("open");
        if (!"1".equals(open) && !"2".equals(open)) return err("参数错误");
        u.position = open;
        return ok("1".equals(open) ? "已开启" : "已关闭", m("move", u.move, "position", u.position));
    }

    static Object cards(Req r) {
        Store.User u = r.user();
        List<Object> l = new ArrayList<>();
        if (u != null) {
            for (Store.Card c : r.store.cards(u.username)) {
                l.add(m("id", c.id, "bank_name", c.bank_name, "bank_pic", c.bank_pic, "card_no", c.card_no));
            }
        }
        return ok(l);
    }

    static Store.Card card(Req r, Store.User u, String id) {
        for (Store.Card c : r.store.cards) if (c.id.equals(id) && u != null && c.uid.equals(u.uid)) return c;
        return null;
    }

    static Object delCard(Req r) {
        Store.Card c = card(r, r.user(), r.get("bid"));
        if (c == null) return err("银行卡不存在");
        r.store.cards.remove(c);
        return ok("删除成功", "");
    }

    /** AddBankActivity's call (its shape is this stand-in's choice): bank_name, card_no, optional bank_pic */
    static Object addCard(Req r) {
        Store.User u = r.user();
        if (u == null) return err("请先登录");
        String name = r.get("bank_name").trim(), no = r.get("card_no").replace(" ", "");
        if (name.isEmpty()) return err("请输入开户银行");
        if (!no.matches("\\d{12,19}")) return err("请输入正确的银行卡号");
        int max = 0;
        for (Store.Card c : r.store.cards) max = Math.max(max, Integer.parseInt(c.id));
        Store.Card c = new Store.Card();
        c.id = String.valueOf(max + 1);
        c.uid = u.uid;
        c.bank_name = name;
        c.card_no = no;
        c.bank_pic = r.get("bank_pic").isEmpty() ? r.store.fileUrl("blue.png") : r.get("bank_pic");
        r.store.cards.add(c);
        return ok("添加成功", m("id", c.id, "bank_name", c.bank_name, "bank_pic", c.bank_pic, "card_no", c.card_no));
    }

    static Object withdraw(Req r) {
        Store.User u = r.user();
        if (u == null) return err("请先登录");
        BigDecimal amount = Store.num(r.get("amount"));
        if (amount == null || amount.signum() <= 0) return err("请输入正确的提现金额");
        if (card(r, u, r.get("bankid")) == null) return err("银行卡不存在");
        String why = payByBalance(u, r.get("paypwd"), amount);
        if (why != null) return err("余额不足".equals(why) ? "提现金额超过可用余额" : why);
        return ok("提现申请已提交", m("money", u.balance));
    }

    static Object recharge(Req r) {
        Store.User u = r.user();
        if (u == null) return err("请先登录");
        BigDecimal amount = Store.num(r.get("amount"));
        if (amount == null || amount.signum() <= 0) return err("请输入正确的充值金额");
        if (!unpaidWay(r.get("payway"))) return err("请选择支付宝或微信支付");
        return answer(order(r, u, "recharge", amount, r.get("payway")));
    }

    static Double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return null;
        }
    }
}
