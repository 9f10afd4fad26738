// Stand-in for the app's server, used by tests and the start command: the city holder offer, the city
// nearest a position, a city's areas still for sale with prices, and buying an area.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CityApi extends Api {

    static void register(Map<String, Handler> routes) {
        routes.put("api:newapi/city_owner/buy_desc", r -> {
            int unsold = 0;
            for (Store.Region c : r.store.cities()) for (Store.Area a : c.areas) if (!"1".equals(a.sold)) unsold++;
            return ok(m("desc", r.store.settings.buy_desc, "quota", r.store.settings.buy_quota, "overplus", String.valueOf(unsold)));
        });
        routes.put("api:newapi/index/getCurrentTownid", CityApi::currentTown);
        routes.put("api:newapi/city_owner/city_price", r -> {
            List<Object> l = new ArrayList<>();
            for (Store.Area a : r.store.areas(r.get("city_id"))) {
                if (!"1".equals(a.sold)) l.add(m("id", a.id, "area_name", a.area_name, "price", a.price, "sold", a.sold, "city_id", r.get("city_id")));
            }
            return ok(l);
        });
        routes.put("api:city_owner/pay", CityApi::pay);
    }

    /** the city nearest (lat, lng); an absent or 0,0 position counts as the default position */
    static Object currentTown(Req r) {
        Double lat = MemberApi.parse(r.get("lat")), lng = MemberApi.parse(r.get("lng"));
        if (lat == null || lng == null || (lat == 0 && lng == 0)) {
            lat = r.store.settings.default_lat;
            lng = r.store.settings.default_lng;
        }
        Store.Region best = null;
        double bestD = Double.MAX_VALUE;
        for (Store.Region c : r.store.cities()) {
            double d = (c.lat - lat) * (c.lat - lat) + (c.lng - lng) * (c.lng - lng);
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        if (best == null) return err("未找到城市");
        Store.Region p = r.store.provinceOf(best);
        return ok(m("city_id", best.id, "province_id", p.id, "province", p.area_name, "city", best.area_name));
    }

    static Object pay(Req r) {
        Store.User u = r.user();
        if (u == null) return err("请先登录");
        Store.Area a = r.store.area(r.get("area_number"));
        if (a == null) return err("区域不存在");
        if ("1".equals(a.sold)) return err("该区域已被购买");
        BigDecimal price = new BigDecimal(a.price);
        String payway = r.get("payway");
        if (BALANCE.equals(payway)) {
            String why = payByBalance(u, r.get("paypwd"), price);
            if (why != null) return err(why);
            a.sold = "1";
            a.owner = u.uid;
            return ok("购买成功", m("area_number", a.id, "money", u.balance));
        }
        if (!unpaidWay(payway)) return err("不支持的支付方式");
        Store.Order o = order(r, u, "city", price, payway);
        o.area = a.id;
        return answer(o);
    }
}
