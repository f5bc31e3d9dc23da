/*
 * Part of the server replacement (see AppServer): the actions of the VGT food ordering (幼鲜通): goods, basket, addresses, orders.
 * The app sends these requests (isYXuanT) to the address the home data names in fresh.interface, which HomeActions points at
 * this server. The VGT side knows a parent by yuserid (table vgtusers, one row per parent: userid, yuserid, yschoolid, addressid),
 * its goods and categories (vgtgoods, vgtcategories), each user's basket (vgtbaskets: yuserid, goodsid, number), its school
 * delivery addresses (vgtaddresses) and its orders (vgtorders; type 1 待配货, 2 待收货, 3 待付款, 4 已付款, 9 已取消). An order
 * starts as 1, unpaid: it is priced and paid later, outside the app's order form.
 */
package server;

import static server.HomeActions.param;
import static server.HomeActions.rows;
import static server.HomeActions.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class VgtActions {
    private VgtActions() {
    }

    static void register(AppServer s) {
        /* 幼鲜通首页: VGTMainActivity parses info as VGTMainEntity (yuserid, the school address, the delivered orders). */
        s.register("indexApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                JsonObject user = role == null ? null : s.find("vgtusers", "userid", str(role, "userid"));
                if (user == null) {
                    return AppServer.fail("您还没有开通幼鲜通");
                }
                JsonObject school = HomeActions.school(s, role);
                JsonObject fresh = school.has("fresh") ? school.getAsJsonObject("fresh") : new JsonObject();
                JsonObject address = s.find("vgtaddresses", "messageid", str(user, "addressid"));
                JsonObject info = new JsonObject();
                for (String k : new String[]{"yuserid", "yschoolid", "isfresh", "isbuy", "posttime", "posttips", "describeurl",
                        "sharetitle", "sharecontent"}) {
                    info.addProperty(k, str(user, k));
                }
                info.addProperty("tips", str(fresh, "tips"));
                info.addProperty("schoolname", str(school, "schoolname"));
                info.addProperty("messageid", str(address, "messageid"));
                info.addProperty("address", str(address, "address"));
                info.addProperty("schooladress", str(address, "schooladress"));
                info.addProperty("reciver", str(address, "reciver"));
                info.addProperty("tel", str(address, "tel"));
                info.add("services", new JsonArray());
                info.add("advertise", new JsonArray());
                // 服务次数 and 配送天数: the orders not cancelled, and their distinct delivery days
                List<JsonObject> orders = new ArrayList<JsonObject>();
                Set<String> days = new LinkedHashSet<String>();
                for (JsonObject o : TabActions.newestFirst(orders(s, str(user, "yuserid"), "0"), "messageid")) {
                    if (!"9".equals(str(o, "type"))) {
                        orders.add(o);
                        days.add(str(o, "pretime"));
                    }
                }
                info.addProperty("index", String.valueOf(orders.size()));
                info.addProperty("days", String.valueOf(days.size()));
                JsonArray list = new JsonArray();
                for (JsonObject o : TabActions.page(orders, "messageid", cursor(p))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("messageid", str(o, "messageid"));
                    row.addProperty("orderdate", str(o, "createtime"));
                    row.addProperty("arrivedate", str(o, "pretime"));
                    JsonArray goods = new JsonArray();
                    for (String id : str(o, "ids").split(",")) {
                        JsonObject g = s.find("vgtgoods", "messageid", id);
                        if (g != null) {
                            JsonObject one = new JsonObject();
                            one.addProperty("id", id);
                            one.addProperty("name", str(g, "name"));
                            one.addProperty("image", str(g, "image"));
                            one.addProperty("from", str(g, "from"));
                            goods.add(one);
                        }
                    }
                    row.add("goodslist", goods);
                    row.add("arrivelist", new JsonArray());
                    list.add(row);
                }
                info.add("list", list);
                return AppServer.ok(info);
            }
        });
        /* 选购页广告: info is a list of VGTAdEntity (banners of place "vgt"). */
        s.register("advertiseApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                if (user(s, p) == null) {
                    return AppServer.fail("请先登录");
                }
                JsonArray info = new JsonArray();
                for (JsonObject b : HomeActions.banners(s, "vgt")) {
                    info.add(b.deepCopy());
                }
                return AppServer.ok(info);
            }
        });
        /* 食材分类: a list of CategoryEntity, each with its goodslist; basketnum is what the user's basket holds. */
        s.register("goodsCategoryApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject user = user(s, p);
                if (user == null) {
                    return AppServer.fail("请先登录");
                }
                JsonArray info = new JsonArray();
                for (JsonObject c : rows(s, "vgtcategories")) {
                    JsonObject category = new JsonObject();
                    category.addProperty("categoryid", str(c, "categoryid"));
                    category.addProperty("messageid", str(c, "categoryid"));
                    category.addProperty("name", str(c, "name"));
                    JsonArray goods = new JsonArray();
                    for (JsonObject g : rows(s, "vgtgoods")) {
                        if (str(g, "categoryid").equals(str(c, "categoryid"))) {
                            JsonObject row = listed(g);
                            JsonObject kept = basketRow(s, str(user, "yuserid"), str(g, "messageid"));
                            row.addProperty("basketnum", kept == null ? "" : str(kept, "number"));
                            goods.add(row);
                        }
                    }
                    category.addProperty("categorycount", goods.size());
                    category.add("goodslist", goods);
                    info.add(category);
                }
                return AppServer.ok(info);
            }
        });
        /* 食材详情: GoodsDetailEntity, with the other goods of its category as recommend. */
        s.register("goodsDetails", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                if (user(s, p) == null) {
                    return AppServer.fail("请先登录");
                }
                JsonObject g = s.find("vgtgoods", "messageid", param(p, "messageid"));
                if (g == null) {
                    return AppServer.fail("商品不存在或已下架");
                }
                JsonObject info = g.deepCopy();
                JsonArray images = new JsonArray();
                images.add(str(g, "image"));
                info.add("images", images);
                info.addProperty("miniature", str(g, "image"));
                JsonArray recommend = new JsonArray();
                for (JsonObject other : rows(s, "vgtgoods")) {
                    if (str(other, "categoryid").equals(str(g, "categoryid")) && other != g) {
                        JsonObject r = new JsonObject();
                        r.addProperty("messageid", str(other, "messageid"));
                        r.addProperty("name", str(other, "name"));
                        r.addProperty("image", str(other, "image"));
                        recommend.add(r);
                    }
                }
                info.add("recommend", recommend);
                return AppServer.ok(info);
            }
        });
        /*
         * 菜篮子: type 0 puts the goods (goodsid, number: comma lists, matched by position) in the basket with those
         * numbers (0 takes one out), type 1 takes the listed goods out (all of them when none is listed).
         */
        s.register("basketOperaApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject user = user(s, p);
                if (user == null) {
                    return AppServer.fail("请先登录");
                }
                String yuserid = str(user, "yuserid");
                String[] ids = param(p, "goodsid").split(",");
                String[] numbers = param(p, "number").split(",");
                if ("0".equals(p.get("type"))) {
                    for (int i = 0; i < ids.length; i++) {
                        if (ids[i].trim().isEmpty()) {
                            continue;
                        }
                        BigDecimal number = amount(i < numbers.length ? numbers[i] : "");
                        if (s.find("vgtgoods", "messageid", ids[i].trim()) == null || number == null) {
                            return AppServer.fail("商品不存在或已下架");
                        }
                        JsonObject kept = basketRow(s, yuserid, ids[i].trim());
                        if (kept == null && number.signum() > 0) {
                            kept = new JsonObject();
                            kept.addProperty("messageid", s.newId());
                            kept.addProperty("yuserid", yuserid);
                            kept.addProperty("goodsid", ids[i].trim());
                            s.table("vgtbaskets").add(kept);
                        }
                        if (kept != null && number.signum() > 0) {
                            kept.addProperty("number", number.stripTrailingZeros().toPlainString());
                        } else if (kept != null) {
                            s.table("vgtbaskets").remove(kept);
                        }
                    }
                    return AppServer.ok();
                }
                if ("1".equals(p.get("type"))) {
                    boolean all = param(p, "goodsid").replace(",", "").trim().isEmpty();
                    for (JsonObject b : rows(s, "vgtbaskets")) {
                        if (yuserid.equals(str(b, "yuserid")) && (all || contains(ids, str(b, "goodsid")))) {
                            s.table("vgtbaskets").remove(b);
                        }
                    }
                    return AppServer.ok();
                }
                return AppServer.fail("操作类型错误");
            }
        });
        /* 菜篮子列表: BasketGoodsEntity (number of kinds, list of BasketGoods). */
        s.register("basketListApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject user = user(s, p);
                if (user == null) {
                    return AppServer.fail("请先登录");
                }
                JsonArray list = new JsonArray();
                for (JsonObject b : rows(s, "vgtbaskets")) {
                    JsonObject g = s.find("vgtgoods", "messageid", str(b, "goodsid"));
                    if (str(user, "yuserid").equals(str(b, "yuserid")) && g != null) {
                        JsonObject row = new JsonObject();
                        row.addProperty("messageid", str(b, "messageid"));
                        row.addProperty("goodsid", str(g, "messageid"));
                        row.addProperty("categoryid", str(g, "categoryid"));
                        row.addProperty("name", str(g, "name"));
                        row.addProperty("unit", str(g, "unit"));
                        row.addProperty("price", str(g, "price"));
                        row.addProperty("number", str(b, "number"));
                        list.add(row);
                    }
                }
                JsonObject info = new JsonObject();
                info.addProperty("number", String.valueOf(list.size()));
                info.add("list", list);
                return AppServer.ok(info);
            }
        });
        /* 修改收货人: the receiver's name and phone of one of the user's delivery addresses. */
        s.register("updateRecAddress", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject user = user(s, p);
                if (user == null) {
                    return AppServer.fail("请先登录");
                }
                JsonObject address = s.find("vgtaddresses", "messageid", param(p, "messageid"));
                if (address == null || !str(user, "yuserid").equals(str(address, "yuserid"))) {
                    return AppServer.fail("收货地址不存在");
                }
                if (param(p, "receivingname").isEmpty() || param(p, "receivingtel").isEmpty()) {
                    return AppServer.fail("收货人或电话为空");
                }
                address.addProperty("reciver", param(p, "receivingname"));
                address.addProperty("tel", param(p, "receivingtel"));
                return AppServer.ok();
            }
        });
        /* 我的订单: type 0 all, else the orders of that type; info is VGTOrderEntity (counts per type and list). */
        s.register("orderListApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject user = user(s, p);
                if (user == null) {
                    return AppServer.fail("请先登录");
                }
                List<JsonObject> all = orders(s, str(user, "yuserid"), "0");
                int[] counts = new int[10];
                for (JsonObject o : all) {
                    counts[Integer.parseInt(str(o, "type"))]++;
                }
                JsonObject info = new JsonObject();
                info.addProperty("total", String.valueOf(all.size()));
                info.addProperty("nodelivery", String.valueOf(counts[1]));
                info.addProperty("norecivied", String.valueOf(counts[2]));
                info.addProperty("unpaid", String.valueOf(counts[3]));
                info.addProperty("payed", String.valueOf(counts[4]));
                info.addProperty("recivied", String.valueOf(counts[4]));
                JsonArray list = new JsonArray();
                List<JsonObject> shown = TabActions.newestFirst(orders(s, str(user, "yuserid"), param(p, "type")), "messageid");
                for (JsonObject o : TabActions.page(shown, "messageid", cursor(p))) {
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"messageid", "ordercode", "type", "content", "contenturl", "amount", "pretime",
                            "createtime", "remark", "ids", "numbers"}) {
                        row.addProperty(k, str(o, k));
                    }
                    list.add(row);
                }
                info.add("list", list);
                return AppServer.ok(info);
            }
        });
        /* 取消订单: only the user's own order still 待配货 (type 1); isjoin 1 puts its goods back into the basket. */
        s.register("cancelOrderApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject user = user(s, p);
                if (user == null) {
                    return AppServer.fail("请先登录");
                }
                JsonObject o = s.find("vgtorders", "messageid", param(p, "orderid"));
                if (o == null || !str(user, "yuserid").equals(str(o, "yuserid"))) {
                    return AppServer.fail("订单不存在");
                }
                if (!"1".equals(str(o, "type"))) {
                    return AppServer.fail("订单已配货,不能取消");
                }
                o.addProperty("type", "9");
                if ("1".equals(p.get("isjoin"))) {
                    String[] ids = str(o, "ids").split(",");
                    String[] numbers = str(o, "numbers").split(",");
                    for (int i = 0; i < ids.length && i < numbers.length; i++) {
                        JsonObject kept = basketRow(s, str(user, "yuserid"), ids[i]);
                        if (kept == null) {
                            kept = new JsonObject();
                            kept.addProperty("messageid", s.newId());
                            kept.addProperty("yuserid", str(user, "yuserid"));
                            kept.addProperty("goodsid", ids[i]);
                            kept.addProperty("number", "0");
                            s.table("vgtbaskets").add(kept);
                        }
                        kept.addProperty("number", amount(str(kept, "number")).add(amount(numbers[i])).stripTrailingZeros().toPlainString());
                    }
                }
                return AppServer.ok();
            }
        });
    }

    /** VGT order form: messageids and message_sum (comma lists), sendtime, note, addressid; kept 待配货 and unpaid. */
    static JsonObject settle(AppServer s, Map<String, String> p) {
        JsonObject user = user(s, p);
        if (user == null) {
            return AppServer.fail("请先登录");
        }
        String yuserid = str(user, "yuserid");
        JsonObject address = s.find("vgtaddresses", "messageid", param(p, "addressid"));
        if (address == null || !yuserid.equals(str(address, "yuserid"))) {
            return AppServer.fail("收货地址为空");
        }
        if (param(p, "sendtime").isEmpty()) {
            return AppServer.fail("您还没有选择送货日期哟");
        }
        String[] ids = param(p, "messageids").split(",");
        String[] sums = param(p, "message_sum").split(",");
        List<String> names = new ArrayList<String>();
        StringBuilder kept = new StringBuilder();
        StringBuilder numbers = new StringBuilder();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].trim().isEmpty()) {
                continue;
            }
            JsonObject g = s.find("vgtgoods", "messageid", ids[i].trim());
            BigDecimal sum = amount(i < sums.length ? sums[i] : "");
            if (g == null || sum == null || sum.signum() <= 0) {
                return AppServer.fail("商品不存在或已下架");
            }
            if (sum.compareTo(amount(str(g, "stock"))) > 0) {
                return AppServer.fail(str(g, "name") + "库存不足");
            }
            names.add(str(g, "name"));
            kept.append(kept.length() == 0 ? "" : ",").append(str(g, "messageid"));
            numbers.append(numbers.length() == 0 ? "" : ",").append(sum.stripTrailingZeros().toPlainString());
            total = total.add(sum.multiply(amount(str(g, "price"))));
        }
        if (names.isEmpty()) {
            return AppServer.fail("你还没有选择食材哟");
        }
        JsonObject order = new JsonObject();
        String id = s.newId();
        order.addProperty("messageid", id);
        order.addProperty("ordercode", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        order.addProperty("yuserid", yuserid);
        order.addProperty("type", "1");
        order.addProperty("ids", kept.toString());
        order.addProperty("numbers", numbers.toString());
        StringBuilder content = new StringBuilder();
        for (String name : names) {
            content.append(content.length() == 0 ? "" : "、").append(name);
        }
        order.addProperty("content", content.toString());
        order.addProperty("amount", total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        order.addProperty("pretime", param(p, "sendtime"));
        order.addProperty("createtime", HomeActions.now());
        order.addProperty("remark", param(p, "note"));
        order.addProperty("addressid", str(address, "messageid"));
        order.addProperty("reciver", str(address, "reciver"));
        order.addProperty("tel", str(address, "tel"));
        order.addProperty("contenturl", AppServer.BASE + "/vgtorder/" + id);
        s.table("vgtorders").add(order);
        JsonObject info = new JsonObject();
        info.addProperty("messageid", id);
        info.addProperty("contenturl", str(order, "contenturl"));
        return AppServer.ok(info);
    }

    /** The VGT user a request names by yuserid, or null. */
    private static JsonObject user(AppServer s, Map<String, String> p) {
        return s.find("vgtusers", "yuserid", param(p, "yuserid"));
    }

    /** The user's orders of one type ("0": all). */
    private static List<JsonObject> orders(AppServer s, String yuserid, String type) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : rows(s, "vgtorders")) {
            if (yuserid.equals(str(o, "yuserid")) && ("0".equals(type) || type.equals(str(o, "type")))) {
                list.add(o);
            }
        }
        return list;
    }

    /** The list cursor: "0" for the first page (sizetype 1), else messageid. */
    private static String cursor(Map<String, String> p) {
        return "1".equals(p.get("sizetype")) || p.get("messageid") == null ? "0" : p.get("messageid");
    }

    private static JsonObject basketRow(AppServer s, String yuserid, String goodsid) {
        for (JsonObject b : rows(s, "vgtbaskets")) {
            if (yuserid.equals(str(b, "yuserid")) && goodsid.equals(str(b, "goodsid"))) {
                return b;
            }
        }
        return null;
    }

    /** One goods in the shape of CategoryEntity.CategoryGoods. */
    private static JsonObject listed(JsonObject g) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"messageid", "categoryid", "name", "subtitled", "price", "oldprice", "stock", "unit",
                "isfloat", "th", "remaintime", "image", "icon"}) {
            row.addProperty(k, str(g, k));
        }
        row.addProperty("number", str(g, "sales"));
        return row;
    }

    /** A number the app sent ("1.5", "2"), or null when it is none. */
    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean contains(String[] ids, String id) {
        for (String one : ids) {
            if (one.trim().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
