// Stand-in for the app's server, used by tests and the start command: what the handler classes share
// (the {"error","errmsg","data"} envelope, balance payments, unpaid Alipay / WeChat orders).
package server;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class Api {

    /** one call's handler; answers a Map/List (sent as JSON) or a StubServer.Raw */
    interface Handler { Object handle(Req r); }

    static final String ALIPAY = "1", WECHAT = "2", BALANCE = "127";

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(String errmsg, Object data) { return m("error", "0", "errmsg", errmsg, "data", data); }

    static Map<String, Object> ok(Object data) { return ok("成功", data); }

    static Map<String, Object> err(String errmsg) { return m("error", "1", "errmsg", errmsg, "data", ""); }

    /**
     * A balance payment (payway 127): checks the pay password and the balance, then takes the money.
     * Answers null when paid, else why not. A null paypwd (a caller that sends none) skips the password check.
     */
    static String payByBalance(Store.User u, String paypwd, BigDecimal amount) {
        if (u == null) return "请先登录";
        if (amount == null || amount.signum() <= 0) return "金额不正确";
        if (paypwd != null) {
            if (u.paypwd == null || u.paypwd.isEmpty()) return "请先设置支付密码";
            if (!u.paypwd.equals(paypwd)) return "支付密码错误";
        }
        if (u.money().compareTo(amount) < 0) return "余额不足";
        u.money(u.money().subtract(amount));
        return null;
    }

    /** a new unpaid order (Alipay or WeChat) */
    static Store.Order order(Req r, Store.User u, String kind, BigDecimal amount, String payway) {
        Store.Order o = new Store.Order();
        o.ordersn = r.store.newId("redpaper".equals(kind) ? "RP" : kind.toUpperCase().substring(0, 2));
        o.uid = u.uid;
        o.kind = kind;
        o.amount = Store.fmt(amount);
        o.payway = payway;
        r.store.orders.put(o.ordersn, o);
        return o;
    }

    /** the Alipay order string the client hands to PayTask.payV2 */
    static String alipay(Store.Order o) {
        return "app_id=stub_app&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + o.ordersn
                + "&total_amount=" + o.amount + "&subject=" + o.kind + "&sign_type=RSA2&sign=stub";
    }

    /** the WeChat pay fields, with out_trade_no */
    static Map<String, Object> wechat(Store.Order o) {
        return m("appid", "wx_stub_app", "partnerid", "1900000109", "prepayid", "wx" + o.ordersn,
                "noncestr", Integer.toHexString(o.ordersn.hashCode()), "timestamp", String.valueOf(Store.now()),
                "package", "Sign=WXPay", "sign", "STUBSIGN", "out_trade_no", o.ordersn);
    }

    /** the answer of a payway 1 / 2 call: data is the Alipay order string, or the WeChat fields */
    static Map<String, Object> answer(Store.Order o) {
        return ok("订单已创建", ALIPAY.equals(o.payway) ? alipay(o) : wechat(o));
    }

    static boolean unpaidWay(String payway) { return ALIPAY.equals(payway) || WECHAT.equals(payway); }
}
