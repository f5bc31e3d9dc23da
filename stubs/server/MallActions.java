/*
 * Part of the server replacement (see AppServer): the actions of the family-club mall (goods, cart, addresses, orders,
 * comments, points) and the school services of the dean helper.
 * Tables: mallgoods (id, category 4 cake / 5 fruit / 6 ticket, modellist), carts (id, userid, goodsid, model, number),
 * addresses (messageid, userid, recname, phone, address "region-details", isdefault), orders (id, ordercode, userid,
 * status 0 unpaid / 1 paid / 2 shipped / 3 cancelled, goods), goodscomments, points (userid, integral), coupons.
 * Payment stays with the payment services: an order is kept unpaid until they report it paid, which never happens here.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static server.HomeActions.now;
import static server.HomeActions.rows;
import static server.HomeActions.str;

final class MallActions {
    private MallActions() {
    }

    static void register(AppServer s) {
        registerServices(s);
        registerEvents(s);
        registerCakes(s);
        /* 商品分类列表: MallGoodCategoryActivity reads info rows, newadimages, serviceList (客服) and, for cakes, ordernum. */
        s.register("mallCategoryIndexApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String category = p.get("category") == null ? "" : p.get("category");
                List<JsonObject> goods = new ArrayList<JsonObject>();
                for (JsonObject g : rows(s, "mallgoods")) {
                    if (category.equals(str(g, "category"))) {
                        goods.add(g);
                    }
                }
                JsonArray info = new JsonArray();
                for (JsonObject g : TabActions.page(goods, "id", cursor(p))) {
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"id", "name", "miniature", "originalprice", "price", "pricespace", "type"}) {
                        row.addProperty(k, str(g, k));
                    }
                    row.addProperty("pageid", str(g, "id"));
                    row.addProperty("image", str(g, "miniature"));
                    row.addProperty("title", str(g, "name"));
                    row.addProperty("status", "1");
                    info.add(row);
                }
                JsonObject o = AppServer.ok(info);
                o.add("newadimages", HomeActions.adList(HomeActions.banners(s, "mall"), "imageurl"));
                o.add("serviceList", serviceList(s));
                if ("4".equals(category)) {
                    o.addProperty("ordernum", String.valueOf(myGathers(s, role).size()));
                    // 生日会 (job 29): a parent's child with a birthday cake gather shows its reminder square
                    JsonObject gather = HomeActions.PARENT.equals(str(role, "rolecode")) ? gather(s, str(role, "studentid")) : null;
                    o.addProperty("iscakeshow", gather != null ? "1" : "0");
                    if (gather != null) {
                        o.addProperty("birthday", str(s.find("children", "studentid", str(role, "studentid")), "birthday"));
                        o.addProperty("sumday", REMIND_DAYS);
                        o.addProperty("cakestatus", gatherStatus(s, gather));
                    }
                }
                return o;
            }
        });
        /* 商品详情: MallGoodsDetailsActivity parses info as GoodsEntity; shoppingcat is the user's cart count. */
        s.register("mallCategoryDetailApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject g = s.find("mallgoods", "id", String.valueOf(p.get("messageid")));
                if (g == null) {
                    return AppServer.fail("商品不存在或已下架");
                }
                JsonObject info = g.deepCopy();
                info.remove("category");
                info.addProperty("shoppingcat", String.valueOf(count(s, "carts", "userid", str(role, "userid"))));
                JsonArray servicelist = new JsonArray();
                for (JsonElement e : serviceList(s)) {
                    JsonObject m = new JsonObject();
                    m.addProperty("username", str(e.getAsJsonObject(), "name"));
                    m.addProperty("icon", str(e.getAsJsonObject(), "icon"));
                    m.addProperty("umid", str(e.getAsJsonObject(), "hxid"));
                    servicelist.add(m);
                }
                info.add("servicelist", servicelist);
                return AppServer.ok(info);
            }
        });
        /* 商品评价: parsed as GoodsEntityComment (info of {comment, relay}). */
        s.register("mallCategoryCommentApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                String goodsid = String.valueOf(p.get("goodsid"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject c : rows(s, "goodscomments")) {
                    if (goodsid.equals(str(c, "goodsid"))) {
                        list.add(c);
                    }
                }
                JsonArray info = new JsonArray();
                for (JsonObject c : TabActions.page(TabActions.newestFirst(list, "messageid"), "messageid", cursor(p))) {
                    JsonObject user = s.find("users", "userid", str(c, "userid"));
                    JsonObject comment = new JsonObject();
                    comment.addProperty("messageid", str(c, "messageid"));
                    comment.addProperty("icon", str(user, "icon"));
                    comment.addProperty("name", str(user, "nikename"));
                    comment.addProperty("text", str(c, "text"));
                    comment.addProperty("date", str(c, "date"));
                    JsonObject item = new JsonObject();
                    item.add("comment", comment);
                    info.add(item);
                }
                return AppServer.ok(info);
            }
        });
        /*
         * 购物车: type 1 adds goods messageids with model contenttype and number (the same goods and model add up),
         * type 0 deletes the cart rows messageids ("a@b@"). info.shoppingcat is the cart count after it.
         */
        s.register("mallShoppingCartConsoleApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String userid = str(role, "userid");
                String ids = p.get("messageids") == null ? "" : p.get("messageids");
                if ("1".equals(p.get("type"))) {
                    JsonObject g = s.find("mallgoods", "id", ids);
                    if (g == null) {
                        return AppServer.fail("商品不存在或已下架");
                    }
                    String model = p.get("contenttype") == null ? "" : p.get("contenttype");
                    if (!model.isEmpty() && model(g, model) == null) {
                        return AppServer.fail("请选择商品型号");
                    }
                    int number = number(p.get("number"));
                    if (number < 1) {
                        return AppServer.fail("请选择购买数量");
                    }
                    JsonObject row = null;
                    for (JsonObject c : rows(s, "carts")) {
                        if (userid.equals(str(c, "userid")) && ids.equals(str(c, "goodsid")) && model.equals(str(c, "model"))) {
                            row = c;
                        }
                    }
                    if (row == null) {
                        row = new JsonObject();
                        row.addProperty("id", s.newId());
                        row.addProperty("userid", userid);
                        row.addProperty("goodsid", ids);
                        row.addProperty("model", model);
                        row.addProperty("number", "0");
                        for (String k : new String[]{"birthdaycard", "candletype", "peoplesum", "sendtime"}) {
                            if (p.get(k) != null) {
                                row.addProperty(k, p.get(k));
                            }
                        }
                        row.addProperty("time", now());
                        s.table("carts").add(row);
                    }
                    row.addProperty("number", String.valueOf(number(str(row, "number")) + number));
                } else if ("0".equals(p.get("type"))) {
                    int removed = 0;
                    for (String id : ids.split("@")) {
                        JsonObject c = s.find("carts", "id", id);
                        if (c != null && userid.equals(str(c, "userid"))) {
                            s.table("carts").remove(c);
                            removed++;
                        }
                    }
                    if (removed == 0) {
                        return AppServer.fail("请选择要删除的商品");
                    }
                } else {
                    return AppServer.fail("未知的操作");
                }
                JsonObject info = new JsonObject();
                info.addProperty("shoppingcat", String.valueOf(count(s, "carts", "userid", userid)));
                return AppServer.ok(info);
            }
        });
        /* 购物车列表: MallShoppingCarActivity reads each row's goods, model and number; idpageid is the cursor. */
        s.register("mallShoppingCartListApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (JsonObject c : rows(s, "carts")) {
                    if (str(role, "userid").equals(str(c, "userid"))) {
                        mine.add(c);
                    }
                }
                JsonArray info = new JsonArray();
                for (JsonObject c : TabActions.page(TabActions.newestFirst(mine, "id"), "id", cursor(p))) {
                    JsonObject g = s.find("mallgoods", "id", str(c, "goodsid"));
                    JsonObject m = model(g, str(c, "model"));
                    JsonObject row = new JsonObject();
                    row.addProperty("id", str(c, "id"));
                    row.addProperty("goodsid", str(c, "goodsid"));
                    row.addProperty("model", str(c, "model"));
                    row.addProperty("modelname", str(m, "name"));
                    row.addProperty("timestamp", str(c, "time"));
                    row.addProperty("idpageid", str(c, "id"));
                    row.addProperty("miniature", str(g, "miniature"));
                    row.addProperty("name", str(g, "name"));
                    row.addProperty("originalprice", str(g, "originalprice"));
                    row.addProperty("price", m != null ? str(m, "price") : str(g, "price"));
                    row.addProperty("number", str(c, "number"));
                    row.addProperty("toredeem", m != null && m.has("toredeem") ? str(m, "toredeem") : "-1");
                    row.addProperty("maxredeem", str(g, "maxredeem").isEmpty() ? "0" : str(g, "maxredeem"));
                    row.addProperty("goodstype", str(g, "goodstype"));
                    for (String k : new String[]{"sendtime", "peoplesum", "birthdaycard", "candletype"}) {
                        if (c.has(k)) {
                            row.addProperty(k, str(c, k));
                        }
                    }
                    info.add(row);
                }
                return AppServer.ok(info);
            }
        });
        /* 收货地址: info rows of messageid, recname, address ("region-details"), phone, remark, postalcode, isdefault. */
        s.register("mallAddressListApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonArray info = new JsonArray();
                for (JsonObject a : TabActions.newestFirst(rows(s, "addresses"), "messageid")) {
                    if (str(role, "userid").equals(str(a, "userid"))) {
                        JsonObject row = a.deepCopy();
                        row.remove("userid");
                        info.add(row);
                    }
                }
                return AppServer.ok(info);
            }
        });
        /* 地址维护: type 1 adds (the new one becomes the default), 2 edits, 3 clears the default, 0 deletes messageids. */
        s.register("mallAddressConsoleApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String userid = str(role, "userid");
                String type = String.valueOf(p.get("type"));
                JsonObject a = null;
                if (!"1".equals(type)) {
                    a = s.find("addresses", "messageid", String.valueOf(p.get("messageids")));
                    if (a == null || !userid.equals(str(a, "userid"))) {
                        return AppServer.fail("地址不存在");
                    }
                }
                if ("0".equals(type)) {
                    s.table("addresses").remove(a);
                    return AppServer.ok();
                }
                if ("3".equals(type)) {
                    a.addProperty("isdefault", "0");
                    return AppServer.ok();
                }
                if (!"1".equals(type) && !"2".equals(type)) {
                    return AppServer.fail("未知的操作");
                }
                String name = trim(p.get("name"));
                String mobile = trim(p.get("mobile"));
                String region = trim(p.get("region"));
                String details = trim(p.get("address"));
                if (name.isEmpty() || region.isEmpty() || details.isEmpty()) {
                    return AppServer.fail("请填写完整的收货地址");
                }
                if (!mobile.matches("1\\d{10}")) {
                    return AppServer.fail("手机格式不正确");
                }
                if ("1".equals(type)) {
                    for (JsonObject other : rows(s, "addresses")) {
                        if (userid.equals(str(other, "userid"))) {
                            other.addProperty("isdefault", "0");
                        }
                    }
                    a = new JsonObject();
                    a.addProperty("messageid", s.newId());
                    a.addProperty("userid", userid);
                    a.addProperty("isdefault", "1");
                    a.addProperty("remark", "");
                    s.table("addresses").add(a);
                }
                a.addProperty("recname", name);
                a.addProperty("phone", mobile);
                a.addProperty("postalcode", trim(p.get("code")));
                a.addProperty("address", region + "-" + details);
                return AppServer.ok();
            }
        });
        /* 积分: info is IntegralEntity (integral, integralrate "a:b" yuan-cents per point). */
        s.register("userIntegralApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject points = s.find("points", "userid", str(role, "userid"));
                JsonObject info = new JsonObject();
                info.addProperty("integral", points == null ? "0" : str(points, "integral"));
                info.addProperty("integralrate", "1:1");
                info.addProperty("league", "");
                info.addProperty("url", AppServer.BASE + "/integralrule.html");   // 积分规则: the rules of integralApp, rewardBsApp and the pay
                // 积分记录 (UserIntegralActivity): the account's rewards kept by integralApp, newest first
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (JsonObject r : rows(s, "integrals")) {
                    if (str(role, "userid").equals(str(r, "userid"))) {
                        mine.add(r);
                    }
                }
                JsonArray records = new JsonArray();
                for (JsonObject r : TabActions.page(TabActions.newestFirst(mine, "id"), "id", cursor(p))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("messageid", str(r, "id"));
                    row.addProperty("score", str(r, "integral"));
                    row.addProperty("time", str(r, "time"));
                    row.addProperty("type", StatisticsActions.kind(str(r, "type")));   // what the points were for
                    records.add(row);
                }
                info.add("leaguelist", records);
                return AppServer.ok(info);
            }
        });
        /*
         * 积分打赏 (ExceptionalActivity): score points of the account go to the writer (receivingid, a userroleid) of the
         * class post messageid; both keep an integrals record and the writer gets an "exceptional" notification.
         */
        s.register("rewardBsApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject receiver = s.find("roles", "userroleid", String.valueOf(p.get("receivingid")));
                JsonObject blog = s.find("blogs", "messageid", String.valueOf(p.get("messageid")));
                int score = number(String.valueOf(p.get("score")));
                if (receiver == null || blog == null) {
                    return AppServer.fail("该内容已被删除");
                }
                if (score <= 0) {
                    return AppServer.fail("打赏积分不正确");
                }
                if (str(receiver, "userid").equals(str(role, "userid"))) {
                    return AppServer.fail("不能打赏自己");
                }
                JsonObject mine = s.find("points", "userid", str(role, "userid"));
                int have = mine == null ? 0 : number(str(mine, "integral"));
                if (have < score) {
                    return AppServer.fail("您当前积分不足");
                }
                mine.addProperty("integral", String.valueOf(have - score));
                JsonObject theirs = s.find("points", "userid", str(receiver, "userid"));
                if (theirs == null) {
                    theirs = new JsonObject();
                    theirs.addProperty("userid", str(receiver, "userid"));
                    theirs.addProperty("integral", "0");
                    s.table("points").add(theirs);
                }
                theirs.addProperty("integral", String.valueOf(number(str(theirs, "integral")) + score));
                String[][] records = {{str(role, "userid"), "-" + score, "打赏"}, {str(receiver, "userid"), String.valueOf(score), "获得打赏"}};
                for (String[] r : records) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", s.newId());
                    row.addProperty("userid", r[0]);
                    row.addProperty("type", r[2]);
                    row.addProperty("messageid", str(blog, "messageid"));
                    row.addProperty("integral", r[1]);
                    row.addProperty("time", now());
                    s.table("integrals").add(row);
                }
                JsonObject note = new JsonObject();
                note.addProperty("messageid", s.newId());
                note.addProperty("userid", str(receiver, "userid"));
                note.addProperty("kind", "exceptional");
                note.addProperty("type", "");
                note.addProperty("rid", str(blog, "messageid"));
                note.addProperty("suserroleid", str(role, "userroleid"));
                note.addProperty("content", "打赏了您的班级动态");
                note.addProperty("miniature", "");
                note.addProperty("read", "0");
                note.addProperty("time", now());
                s.table("notifications").add(note);
                return AppServer.ok();
            }
        });
        /* 优惠券: the user's unused coupons. */
        s.register("userCouponsApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonArray info = new JsonArray();
                for (JsonObject c : rows(s, "coupons")) {
                    if (str(role, "userid").equals(str(c, "userid")) && "0".equals(str(c, "used"))) {
                        info.add(c.deepCopy());
                    }
                }
                return AppServer.ok(info);
            }
        });
        /*
         * 下单 (PayManager): keeps the order unpaid and answers its out_trade_no and the prepay fields the WeChat client
         * is started with; the order is paid only when the payment service reports it. An out_trade_no names an
         * unpaid order to pay again.
         */
        s.register("mallSettlementApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                if (p.containsKey("yuserid")) {
                    // the VGT order form (VGTWriteOrderActivity) sends this action to the VGT address, which is this server too
                    return VgtActions.settle(s, p);
                }
                JsonObject print = PrintActions.order(s, p);
                if (print != null) {
                    return print;
                }
                JsonObject role = HomeActions.role(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
                if ("4".equals(p.get("payuse"))) {
                    return SchoolActions.rewardOrder(s, role, p);
                }
                if ("6".equals(p.get("payuse"))) {
                    return GrowthActions.serviceOrder(s, role, p);
                }
                return settle(s, role, p);
            }
        });
        /*
         * 订单列表: type 0 unpaid, 1 paid, 2 shipped; parsed as OrderEntity with the counts of each state. operatetype 1
         * (冲印照片 / 相册订单) lists the print and photo book orders only, without it (我的订单) the others.
         */
        s.register("mallOrderListApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String userid = str(role, "userid");
                String type = p.get("type") == null ? "0" : p.get("type");
                boolean album = "1".equals(p.get("operatetype"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                int[] counts = new int[3];
                for (JsonObject o : rows(s, "orders")) {
                    if (listed(o, userid, album)) {
                        int st = number(str(o, "status"));
                        if (st >= 0 && st < 3) {
                            counts[st]++;
                        }
                        if (type.equals(str(o, "status"))) {
                            list.add(o);
                        }
                    }
                }
                JsonArray info = new JsonArray();
                for (JsonObject o : TabActions.page(TabActions.newestFirst(list, "id"), "id", cursor(p))) {
                    JsonObject row = o.deepCopy();
                    row.remove("userid");
                    row.remove("status");
                    info.add(row);
                }
                JsonObject res = AppServer.ok(info);
                res.addProperty("payment", String.valueOf(counts[0]));
                res.addProperty("paymentbeen", String.valueOf(counts[1]));
                res.addProperty("beenshipped", String.valueOf(counts[2]));
                return res;
            }
        });
        /* 取消订单: only the user's own unpaid order (orderid: its id or ordercode). */
        s.register("mallOrderCancelApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String id = String.valueOf(p.get("orderid"));
                JsonObject o = s.find("orders", "id", id);
                if (o == null) {
                    o = s.find("orders", "ordercode", id);
                }
                if (o == null || !str(role, "userid").equals(str(o, "userid"))) {
                    return AppServer.fail("订单不存在");
                }
                if (!"0".equals(str(o, "status"))) {
                    return AppServer.fail("只能取消未付款的订单");
                }
                o.addProperty("status", "3");
                JsonObject points = s.find("points", "userid", str(role, "userid"));
                if (points != null && number(str(o, "useintegral")) > 0) {   // the points it spent come back
                    points.addProperty("integral", String.valueOf(number(str(points, "integral")) + number(str(o, "useintegral"))));
                }
                return AppServer.ok();
            }
        });
        /* 评价商品: content and goodid are "@"-joined in the same order; goods without a text are left out. */
        s.register("mallGoodsCommentApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String userid = str(role, "userid");
                String[] texts = String.valueOf(p.get("content")).split("@", -1);
                String[] ids = String.valueOf(p.get("goodid")).split("@", -1);
                int added = 0;
                for (int i = 0; i < ids.length && i < texts.length; i++) {
                    String text = texts[i].trim();
                    if (text.isEmpty() || "null".equals(text) || s.find("mallgoods", "id", ids[i]) == null) {
                        continue;
                    }
                    JsonObject c = new JsonObject();
                    c.addProperty("messageid", s.newId());
                    c.addProperty("goodsid", ids[i]);
                    c.addProperty("userid", userid);
                    c.addProperty("text", text);
                    c.addProperty("date", now());
                    s.table("goodscomments").add(c);
                    added++;
                }
                if (added == 0) {
                    return AppServer.fail("请填写评语");
                }
                return AppServer.ok();
            }
        });
    }

    /** 园务助手 services: an interest report is kept once per role and service (schoolinterests). */
    /*
     * 亲子活动 (job 28). Tables: activities (messageid, childtype 0 parent / 2 teacher, status 0 cancelled / 1 ended /
     * 2 open / 3 full, models [modelid, name, price, num_limit, time]), activitysigns (messageid, activityid, modelid,
     * userid, userroleid, name, tel, number, ordercode, status 0 unpaid / 1 paid / 3 cancelled, applytime).
     * A sign-up stays unpaid (status 0) until the payment services report it paid, which never happens here.
     */
    private static void registerEvents(AppServer s) {
        /* 活动列表: MallGoodCategoryActivity (type 2/3) reads info rows as MallCategoryEntity, cursor messageid. */
        s.register("foundActivityIndexApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                if (HomeActions.role(s, p) == null) {
                    return AppServer.fail("请先登录");
                }
                String childtype = p.get("childtype") == null ? "0" : p.get("childtype");
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject a : rows(s, "activities")) {
                    if (childtype.equals(str(a, "childtype"))) {
                        found.add(a);
                    }
                }
                JsonArray info = new JsonArray();
                for (JsonObject a : TabActions.page(found, "messageid", cursor(p))) {
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"messageid", "title", "image", "price", "status", "timedescribe", "address",
                            "max", "type", "content"}) {
                        row.addProperty(k, str(a, k));
                    }
                    int signed = signedNumber(s, str(a, "messageid"));
                    row.addProperty("sign", String.valueOf(signed));
                    row.addProperty("total", str(a, "max"));
                    row.addProperty("remainsum", String.valueOf(Math.max(0, number(str(a, "max")) - signed)));
                    info.add(row);
                }
                JsonObject o = AppServer.ok(info);
                o.add("newadimages", HomeActions.adList(HomeActions.banners(s, "activity"), "imageurl"));
                o.add("serviceList", serviceList(s));
                return o;
            }
        });
        /* 活动详情: MallGoodsDetailsActivity parses the answer as ActivityDetailEntity (info, comments, service). */
        s.register("foundActivityDetailApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                if (HomeActions.role(s, p) == null) {
                    return AppServer.fail("请先登录");
                }
                JsonObject a = s.find("activities", "messageid", String.valueOf(p.get("activityid")));
                if (a == null) {
                    return AppServer.fail("活动不存在或已取消");
                }
                JsonObject info = a.deepCopy();
                info.remove("models");
                info.remove("childtype");
                int signed = signedNumber(s, str(a, "messageid"));
                info.addProperty("enrollsum", String.valueOf(signed));
                info.addProperty("sum", String.valueOf(signed));
                info.addProperty("remainsum", String.valueOf(Math.max(0, number(str(a, "max")) - signed)));
                info.addProperty("numdescribe", "已报名" + signed + "人/限" + str(a, "max") + "人");
                info.addProperty("pricedescribe", "￥" + str(a, "price") + "起");
                JsonArray models = new JsonArray();
                for (JsonElement e : a.getAsJsonArray("models")) {
                    JsonObject m = e.getAsJsonObject().deepCopy();
                    int left = number(str(m, "num_limit")) - signedNumber(s, str(a, "messageid"), str(m, "modelid"));
                    m.addProperty("num_limit", String.valueOf(Math.max(0, left)));
                    models.add(m);
                }
                info.add("activiemodels", models);
                JsonArray comments = new JsonArray();
                for (JsonObject c : rows(s, "activitycomments")) {
                    if (str(a, "messageid").equals(str(c, "activityid"))) {
                        comments.add(c.deepCopy());
                    }
                }
                JsonObject o = AppServer.ok(info);
                o.add("comments", comments);
                JsonArray services = serviceList(s);
                if (services.size() > 0) {
                    o.add("service", services.get(0));
                }
                return o;
            }
        });
        /*
         * 活动报名: keeps the sign-up unpaid and answers its out_trade_no (paytype 1 Alipay) or the WeChat prepay fields
         * (paytype 2). An ordercode of the user's own unpaid sign-up signs that one again.
         */
        s.register("foundActivitySignApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject a = s.find("activities", "messageid", String.valueOf(p.get("activityid")));
                if (a == null) {
                    return AppServer.fail("活动不存在或已取消");
                }
                if (!"2".equals(str(a, "status"))) {
                    return AppServer.fail("活动不在报名中");
                }
                JsonObject model = null;
                for (JsonElement e : a.getAsJsonArray("models")) {
                    if (str(e.getAsJsonObject(), "modelid").equals(p.get("modelid"))) {
                        model = e.getAsJsonObject();
                    }
                }
                if (model == null) {
                    return AppServer.fail("请选择场次");
                }
                String name = trim(p.get("name"));
                String tel = trim(p.get("tel"));
                int n = number(String.valueOf(p.get("number")));
                if (name.isEmpty() || tel.isEmpty()) {
                    return AppServer.fail("请填写联系人");
                }
                if (n <= 0) {
                    return AppServer.fail("请选择报名数量");
                }
                if (n > number(str(model, "num_limit")) - signedNumber(s, str(a, "messageid"), str(model, "modelid"))) {
                    return AppServer.fail("报名人数已经满");
                }
                JsonObject sign = p.get("ordercode") == null ? null : s.find("activitysigns", "ordercode", p.get("ordercode"));
                if (sign == null || !str(sign, "userid").equals(str(role, "userid")) || !"0".equals(str(sign, "status"))) {
                    String id = s.newId();
                    sign = new JsonObject();
                    sign.addProperty("messageid", id);
                    sign.addProperty("ordercode", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
                    sign.addProperty("status", "0");
                    s.table("activitysigns").add(sign);
                }
                sign.addProperty("activityid", str(a, "messageid"));
                sign.addProperty("modelid", str(model, "modelid"));
                sign.addProperty("userid", str(role, "userid"));
                sign.addProperty("userroleid", str(role, "userroleid"));
                sign.addProperty("name", name);
                sign.addProperty("tel", tel);
                sign.addProperty("number", String.valueOf(n));
                sign.addProperty("price", String.format("%.2f", Float.parseFloat(str(model, "price")) * n));
                sign.addProperty("paytype", String.valueOf(p.get("paytype")));
                sign.addProperty("applytime", now());
                JsonObject o = "2".equals(p.get("paytype")) ? AppServer.ok(prepay(str(sign, "ordercode"))) : AppServer.ok();
                o.addProperty("out_trade_no", str(sign, "ordercode"));
                return o;
            }
        });
        /* 我的活动: MyPartyFragment (type 0 all, 1 signed up, 2 ended) parses MyPartyEntity; only paid sign-ups count. */
        s.register("personalActivityApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String type = p.get("type") == null ? "0" : p.get("type");
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (JsonObject sign : rows(s, "activitysigns")) {
                    if (str(role, "userid").equals(str(sign, "userid")) && !"0".equals(str(sign, "status"))) {
                        mine.add(sign);
                    }
                }
                JsonArray info = new JsonArray();
                for (JsonObject sign : TabActions.page(TabActions.newestFirst(mine, "messageid"), "messageid", cursor(p))) {
                    JsonObject a = s.find("activities", "messageid", str(sign, "activityid"));
                    if (a == null) {
                        continue;
                    }
                    String state = state(sign, a);
                    if (("1".equals(type) && !"2".equals(state)) || ("2".equals(type) && !"1".equals(state))) {
                        continue;
                    }
                    String modelname = "";
                    for (JsonElement e : a.getAsJsonArray("models")) {
                        if (str(e.getAsJsonObject(), "modelid").equals(str(sign, "modelid"))) {
                            modelname = str(e.getAsJsonObject(), "name");
                        }
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("messageid", str(sign, "messageid"));
                    row.addProperty("name", str(a, "title"));
                    row.addProperty("content", str(a, "content"));
                    row.addProperty("image", str(a, "image"));
                    row.addProperty("type", str(a, "type"));
                    row.addProperty("bigintime", str(a, "begintime"));
                    row.addProperty("endtime", str(a, "endtime"));
                    row.addProperty("state", state);
                    row.addProperty("applytime", str(sign, "applytime"));
                    row.addProperty("modelname", modelname);
                    info.add(row);
                }
                return AppServer.ok(info);
            }
        });
    }

    /** An order of this user that 我的订单 (album false) or the print orders' list (album true) lists. */
    static boolean listed(JsonObject o, String userid, boolean album) {
        return userid.equals(str(o, "userid")) && !"1".equals(str(o, "kind")) && PrintActions.isPrint(o) == album;
    }

    /** 未付款 (我的, the mall's 我的订单 badge): the unpaid orders that 我的订单 lists. */
    static int unpaid(AppServer s, String userid) {
        int n = 0;
        for (JsonObject o : rows(s, "orders")) {
            if (listed(o, userid, false) && "0".equals(str(o, "status"))) {
                n++;
            }
        }
        return n;
    }

    /** A sign-up's state in 我的活动: 0 已取消, 1 已结束, 2 已报名. */
    static String state(JsonObject sign, JsonObject a) {
        return "3".equals(str(sign, "status")) || "0".equals(str(a, "status")) ? "0" : "1".equals(str(a, "status")) ? "1" : "2";
    }

    /** 已报名人数 of an activity (of one of its models, when given): paid sign-ups only. */
    private static int signedNumber(AppServer s, String activityid, String... modelid) {
        int n = 0;
        for (JsonObject sign : rows(s, "activitysigns")) {
            if (activityid.equals(str(sign, "activityid")) && "1".equals(str(sign, "status"))
                    && (modelid.length == 0 || modelid[0].equals(str(sign, "modelid")))) {
                n += Math.max(0, number(str(sign, "number")));
            }
        }
        return n;
    }

    private static void registerServices(AppServer s) {
        s.register("schoolServiceInterestApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String id = String.valueOf(p.get("messageid"));
                if (s.find("schoolservices", "id", id) == null) {
                    return AppServer.fail("服务不存在");
                }
                for (JsonObject i : rows(s, "schoolinterests")) {
                    if (id.equals(str(i, "serviceid")) && str(role, "userroleid").equals(str(i, "userroleid"))) {
                        return AppServer.ok();
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("serviceid", id);
                row.addProperty("userroleid", str(role, "userroleid"));
                row.addProperty("schoolid", str(HomeActions.school(s, role), "schoolid"));
                row.addProperty("time", now());
                s.table("schoolinterests").add(row);
                return AppServer.ok();
            }
        });
    }

    /** A mall order from the pay screen: messageids, message_sum and models are ","-joined in the same order. */
    private static JsonObject settle(AppServer s, JsonObject role, Map<String, String> p) {
        String userid = str(role, "userid");
        String tradeNo = p.get("out_trade_no") == null ? "" : p.get("out_trade_no");
        if ("11".equals(p.get("payuse"))) {
            return wish(s, role, p);
        }
        if ("12".equals(p.get("payuse")) && tradeNo.isEmpty()) {
            return claim(s, role, p);
        }
        JsonObject order;
        if (!tradeNo.isEmpty()) {
            order = s.find("orders", "ordercode", tradeNo);
            if (order == null || !userid.equals(str(order, "userid"))) {
                return AppServer.fail("订单不存在");
            }
            if (!"0".equals(str(order, "status"))) {
                return AppServer.fail("该订单已支付");
            }
        } else {
            String[] ids = String.valueOf(p.get("messageids")).split(",");
            String[] sums = String.valueOf(p.get("message_sum")).split(",");
            String[] models = String.valueOf(p.get("models")).split(",", -1);
            JsonObject address = s.find("addresses", "messageid", String.valueOf(p.get("receivingid")));
            if (address == null || !userid.equals(str(address, "userid"))) {
                return AppServer.fail("请填写收货地址");
            }
            JsonArray goods = new JsonArray();
            float total = 0;
            float freight = 0;
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < ids.length; i++) {
                JsonObject g = s.find("mallgoods", "id", ids[i]);
                int sum = i < sums.length ? number(sums[i]) : 0;
                if (g == null || sum < 1) {
                    return AppServer.fail("商品不存在或已下架");
                }
                String modelid = i < models.length ? models[i].trim() : "";
                JsonObject m = model(g, modelid);
                String price = m != null ? str(m, "price") : str(g, "price");
                JsonObject row = new JsonObject();
                row.addProperty("id", str(g, "id"));
                row.addProperty("modelid", modelid);
                row.addProperty("model", str(m, "name"));
                row.addProperty("miniature", str(g, "miniature"));
                row.addProperty("name", str(g, "name"));
                row.addProperty("price", price);
                row.addProperty("sum", String.valueOf(sum));
                row.addProperty("maxredeem", str(g, "maxredeem"));
                row.addProperty("goodstype", str(g, "goodstype"));
                // 买家留言 of each goods ("@"-joined, "null" when none was typed)
                String[] leaves = p.get("leaves") == null ? new String[0] : p.get("leaves").split("@", -1);
                row.addProperty("leavemessage", i < leaves.length && !"null".equals(leaves[i]) ? leaves[i] : "");
                // 蛋糕: the send time, people, birthday card and candle of each goods ("@"-joined, in the same order)
                for (String k : new String[]{"sendtime", "peoplesum", "birthdaycard", "candletype"}) {
                    String[] values = p.get(k) == null ? new String[0] : p.get(k).split("@", -1);
                    if (i < values.length) {
                        row.addProperty(k, values[i]);
                    }
                }
                goods.add(row);
                total += Float.parseFloat(price) * sum;
                freight = Math.max(freight, str(g, "freight").isEmpty() ? 0 : Float.parseFloat(str(g, "freight")));
                names.add(str(g, "name"));
                // what is ordered leaves the cart
                for (JsonObject c : rows(s, "carts")) {
                    if (userid.equals(str(c, "userid")) && ids[i].equals(str(c, "goodsid")) && modelid.equals(str(c, "model"))) {
                        s.table("carts").remove(c);
                    }
                }
            }
            // 积分抵扣 (userIntegralApp's rate 1:1, a point a fen): off the price, spent from the user's points
            JsonObject points = s.find("points", "userid", userid);
            int used = Math.max(0, number(String.valueOf(p.get("useintegral"))));
            used = Math.min(Math.min(used, points == null ? 0 : number(str(points, "integral"))), Math.round((total + freight) * 100));
            if (used > 0) {
                points.addProperty("integral", String.valueOf(number(str(points, "integral")) - used));
            }
            order = new JsonObject();
            order.addProperty("id", s.newId());
            order.addProperty("ordercode", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + str(order, "id"));
            order.addProperty("userid", userid);
            order.addProperty("status", "0");
            order.addProperty("ordername", join(names));
            order.addProperty("recname", str(address, "recname"));
            order.addProperty("tel", str(address, "phone"));
            order.addProperty("address", str(address, "address"));
            order.addProperty("price", String.format("%.2f", total + freight - used / 100f));
            order.addProperty("freight", String.format("%.2f", freight));
            order.addProperty("ordertype", String.valueOf(p.get("paytype")));
            order.addProperty("useintegral", String.valueOf(used));
            order.addProperty("time", now());
            order.add("goods", goods);
            s.table("orders").add(order);
        }
        order.addProperty("ordertype", String.valueOf(p.get("paytype")));
        return paying(str(order, "ordercode"));
    }

    /*
     * 生日会 / 爱拼 (job 29). Tables: cakegathers (id, studentid, userid of the parent who opened it, goodsid, modelid,
     * cakename, cakeprice of the whole cake, caketotal shares, status 1 open / 2 complete / 3 claimed / 4 not completed /
     * 5 returned, endtime, shareurl, introductionurl, tips), cakewishes (id, gatherid, userid, num, payprice, remark,
     * ordercode, status 0 unpaid / 1 paid / 2 refunded, time). A gather is complete when its paid shares reach caketotal,
     * not completed when its end time passes before that. A wish stays unpaid until the payment services report it paid,
     * which never happens here.
     */
    static final String REMIND_DAYS = "7";

    private static void registerCakes(AppServer s) {
        /* 拼蛋糕首页: CakeHomeActivity parses it as CakeHomeEntity (info with the wishes of the paid shares). */
        s.register("cakeTopicApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject child = student(s, role, p.get("studentid"));
                JsonObject g = child == null ? null : gather(s, str(child, "studentid"));
                if (g == null) {
                    return AppServer.fail("暂无生日蛋糕");
                }
                String userid = str(role, "userid");
                JsonObject info = new JsonObject();
                info.addProperty("cakename", str(g, "cakename"));
                info.addProperty("cakeprice", str(g, "cakeprice"));
                info.addProperty("caketotal", str(g, "caketotal"));
                info.addProperty("cakenum", String.valueOf(shares(s, g, null)));
                info.addProperty("cakestatus", gatherStatus(s, g));
                info.addProperty("ownsum", String.valueOf(shares(s, g, userid)));
                info.addProperty("ispin", shares(s, g, userid) > 0 ? "1" : "0");
                info.addProperty("studentname", str(child, "studentname"));
                info.addProperty("studenticon", str(child, "studenticon"));
                info.addProperty("remaintime", String.valueOf(remain(g)));
                info.addProperty("shareurl", str(g, "shareurl"));
                info.addProperty("introductionurl", str(g, "introductionurl"));
                info.addProperty("tips", str(g, "tips"));
                JsonArray wishes = new JsonArray();
                for (JsonObject w : TabActions.newestFirst(paidWishes(s, g), "id")) {
                    JsonObject user = s.find("users", "userid", str(w, "userid"));
                    JsonObject row = new JsonObject();
                    row.addProperty("isempty", "0");
                    row.addProperty("payprice", str(w, "payprice"));
                    row.addProperty("remark", str(w, "remark"));
                    row.addProperty("wishtime", str(w, "time"));
                    row.addProperty("username", HomeActions.shownName(user));
                    row.addProperty("usericon", str(user, "icon"));
                    wishes.add(row);
                }
                info.add("wishlist", wishes);
                return AppServer.ok(info);
            }
        });
        /* 不拼了: the child's parent gives up a gather that was not completed; the paid shares are refunded. */
        s.register("returnCakeApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject child = student(s, role, p.get("studentid"));
                JsonObject g = child == null ? null : gather(s, str(child, "studentid"));
                if (g == null) {
                    return AppServer.fail("暂无生日蛋糕");
                }
                if (!HomeActions.PARENT.equals(str(role, "rolecode")) || !str(role, "studentid").equals(str(g, "studentid"))) {
                    return AppServer.fail("只有小朋友的家长可以退订");
                }
                if (!"4".equals(gatherStatus(s, g))) {
                    return AppServer.fail("只有未拼成的蛋糕可以退订");
                }
                g.addProperty("status", "5");
                for (JsonObject w : paidWishes(s, g)) {
                    w.addProperty("status", "2");
                }
                JsonObject o = AppServer.ok();
                o.addProperty("describe", "退订成功,已支付的金额将退还至付款账户");
                return o;
            }
        });
        /* 我的爱拼: the gathers of the user's own child and those the user has a share in (CakeGatherEntity). */
        s.register("myCakeListApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonArray info = new JsonArray();
                for (JsonObject g : TabActions.page(TabActions.newestFirst(myGathers(s, role), "id"), "id", cursor(p))) {
                    JsonObject child = s.find("children", "studentid", str(g, "studentid"));
                    String status = gatherStatus(s, g);
                    int total = Math.max(number(str(g, "caketotal")), 1);
                    int num = shares(s, g, null);
                    JsonObject row = new JsonObject();
                    // the app knows a parent's own child by the role's businessid (CakeHomeActivity compares it)
                    row.addProperty("studentid", str(role, "studentid").equals(str(g, "studentid")) ? str(role, "businessid") : str(g, "studentid"));
                    row.addProperty("username", str(child, "studentname"));
                    row.addProperty("cakestatus", status);
                    row.addProperty("cakepercent", String.valueOf(Math.min(100, num * 100 / total)));
                    row.addProperty("statusdescripts", new String[]{"", "拼蛋糕进行中", "已拼成,等待领取", "已领取", "未拼成", "已退订"}[number(status)]);
                    row.addProperty("remark", "已拼" + num + "/" + str(g, "caketotal") + "份");
                    info.add(row);
                }
                return AppServer.ok(info);
            }
        });
    }

    /**
     * 拼蛋糕 (payuse 11): an unpaid wish of num shares with a remark (leaves) on the child's open gather; once it is not
     * completed, the child's parent may still take all the shares left (自己拼满). A share costs cakeprice / caketotal.
     */
    private static JsonObject wish(AppServer s, JsonObject role, Map<String, String> p) {
        JsonObject child = student(s, role, p.get("studentid"));
        JsonObject g = child == null ? null : gather(s, str(child, "studentid"));
        String status = g == null ? "" : gatherStatus(s, g);
        int num = number(String.valueOf(p.get("message_sum")));
        int left = g == null ? 0 : number(str(g, "caketotal")) - shares(s, g, null);
        boolean own = HomeActions.PARENT.equals(str(role, "rolecode")) && g != null && str(role, "studentid").equals(str(g, "studentid"));
        if (!"1".equals(status) && !("4".equals(status) && own && num == left)) {
            return AppServer.fail("该蛋糕已不能再拼");
        }
        if (num < 1) {
            return AppServer.fail("请选择份数");
        }
        if (num > left) {
            return AppServer.fail("剩余份数不足");
        }
        JsonObject w = new JsonObject();
        w.addProperty("id", s.newId());
        w.addProperty("gatherid", str(g, "id"));
        w.addProperty("userid", str(role, "userid"));
        w.addProperty("num", String.valueOf(num));
        w.addProperty("payprice", String.format("%.2f", Float.parseFloat(str(g, "cakeprice")) * num / number(str(g, "caketotal"))));
        w.addProperty("remark", trim(p.get("leaves")));
        w.addProperty("ordercode", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + str(w, "id"));
        w.addProperty("paytype", String.valueOf(p.get("paytype")));
        w.addProperty("status", "0");
        w.addProperty("time", now());
        s.table("cakewishes").add(w);
        return paying(str(w, "ordercode"));
    }

    /** 领取蛋糕 (payuse 12): the parent of a completed gather orders its cake free to an address; the gather is claimed. */
    private static JsonObject claim(AppServer s, JsonObject role, Map<String, String> p) {
        JsonObject child = student(s, role, p.get("studentid"));
        JsonObject g = child == null ? null : gather(s, str(child, "studentid"));
        if (g == null || !str(role, "studentid").equals(str(g, "studentid"))) {
            return AppServer.fail("暂无可领取的蛋糕");
        }
        if (!"2".equals(gatherStatus(s, g))) {
            return AppServer.fail("蛋糕还没有拼成");
        }
        JsonObject address = s.find("addresses", "messageid", String.valueOf(p.get("receivingid")));
        if (address == null || !str(role, "userid").equals(str(address, "userid"))) {
            return AppServer.fail("请填写收货地址");
        }
        JsonObject goods = s.find("mallgoods", "id", String.valueOf(p.get("messageids")));
        if (goods == null || !"4".equals(str(goods, "category"))) {
            return AppServer.fail("请选择蛋糕");
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", s.newId());
        order.addProperty("ordercode", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + str(order, "id"));
        order.addProperty("userid", str(role, "userid"));
        order.addProperty("status", "1");
        order.addProperty("ordername", str(goods, "name"));
        order.addProperty("recname", str(address, "recname"));
        order.addProperty("tel", str(address, "phone"));
        order.addProperty("address", str(address, "address"));
        order.addProperty("price", "0.00");
        order.addProperty("freight", "0.00");
        order.addProperty("ordertype", String.valueOf(p.get("paytype")));
        order.addProperty("time", now());
        JsonObject row = new JsonObject();
        row.addProperty("id", str(goods, "id"));
        row.addProperty("modelid", trim(p.get("models")));
        row.addProperty("model", str(model(goods, trim(p.get("models"))), "name"));
        row.addProperty("miniature", str(goods, "miniature"));
        row.addProperty("name", str(goods, "name"));
        row.addProperty("price", "0.00");
        row.addProperty("sum", "1");
        row.addProperty("goodstype", "4");
        row.addProperty("leavemessage", "");
        for (String k : new String[]{"sendtime", "peoplesum", "birthdaycard", "candletype"}) {
            row.addProperty(k, trim(p.get(k)));
        }
        JsonArray list = new JsonArray();
        list.add(row);
        order.add("goods", list);
        s.table("orders").add(order);
        g.addProperty("status", "3");
        JsonObject o = AppServer.ok();
        o.addProperty("out_trade_no", str(order, "ordercode"));
        return o;
    }

    /** The child a studentid names: a child's id, or (for a parent) the role's businessid the app keeps for its child. */
    private static JsonObject student(AppServer s, JsonObject role, String studentid) {
        JsonObject child = s.find("children", "studentid", String.valueOf(studentid));
        if (child == null && HomeActions.PARENT.equals(str(role, "rolecode")) && str(role, "businessid").equals(studentid)) {
            child = s.find("children", "studentid", str(role, "studentid"));
        }
        return child;
    }

    /** The child's latest gather, or null. */
    static JsonObject gather(AppServer s, String studentid) {
        JsonObject found = null;
        for (JsonObject g : rows(s, "cakegathers")) {
            if (studentid.equals(str(g, "studentid"))) {
                found = g;
            }
        }
        return found;
    }

    /**
     * A gather's status: an open (or not completed) one is complete once its paid shares reach the total; an open one is
     * not completed after its end.
     */
    static String gatherStatus(AppServer s, JsonObject g) {
        String status = str(g, "status");
        if (("1".equals(status) || "4".equals(status)) && shares(s, g, null) >= number(str(g, "caketotal"))) {
            g.addProperty("status", "2");
        } else if ("1".equals(status) && remain(g) <= 0) {
            g.addProperty("status", "4");
        }
        return str(g, "status");
    }

    /** Seconds until the gather's end time (0 when past). */
    private static long remain(JsonObject g) {
        try {
            long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(g, "endtime")).getTime();
            return Math.max(0, (end - System.currentTimeMillis()) / 1000);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static List<JsonObject> paidWishes(AppServer s, JsonObject g) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject w : rows(s, "cakewishes")) {
            if (str(g, "id").equals(str(w, "gatherid")) && "1".equals(str(w, "status"))) {
                list.add(w);
            }
        }
        return list;
    }

    /** The paid shares of a gather, of one user or (userid null) of all. */
    private static int shares(AppServer s, JsonObject g, String userid) {
        int n = 0;
        for (JsonObject w : paidWishes(s, g)) {
            if (userid == null || userid.equals(str(w, "userid"))) {
                n += number(str(w, "num"));
            }
        }
        return n;
    }

    /** The gathers of the role's own child and those the user paid a share in. */
    static List<JsonObject> myGathers(AppServer s, JsonObject role) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject g : rows(s, "cakegathers")) {
            boolean own = HomeActions.PARENT.equals(str(role, "rolecode")) && str(role, "studentid").equals(str(g, "studentid"));
            if (own || shares(s, g, str(role, "userid")) > 0) {
                list.add(g);
            }
        }
        return list;
    }

    /** The answer to an order kept unpaid: its out_trade_no and the WeChat prepay fields. */
    static JsonObject paying(String ordercode) {
        JsonObject o = AppServer.ok(prepay(ordercode));
        o.addProperty("out_trade_no", ordercode);
        return o;
    }

    /**
     * An unpaid order of one goods, paid for as payuse (4 a class post's gift, 6 the album service), kept in orders;
     * the caller adds what else it names.
     */
    static JsonObject oneGoodsOrder(AppServer s, Map<String, String> p, JsonObject role, String payuse, String goodsid,
            String name, String miniature, String price) {
        JsonObject order = new JsonObject();
        order.addProperty("id", s.newId());
        order.addProperty("ordercode", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + str(order, "id"));
        order.addProperty("userid", str(role, "userid"));
        order.addProperty("status", "0");
        order.addProperty("payuse", payuse);
        order.addProperty("ordername", name);
        order.addProperty("price", price);
        order.addProperty("freight", "0.00");
        order.addProperty("ordertype", String.valueOf(p.get("paytype")));
        order.addProperty("useintegral", "0");
        order.addProperty("time", now());
        JsonObject row = new JsonObject();
        row.addProperty("id", goodsid);
        row.addProperty("name", name);
        row.addProperty("miniature", miniature);
        row.addProperty("price", price);
        row.addProperty("sum", "1");
        row.addProperty("leavemessage", "");
        JsonArray goods = new JsonArray();
        goods.add(row);
        order.add("goods", goods);
        s.table("orders").add(order);
        return order;
    }

    /** The WeChat prepay fields of an order (what the payment service would be started with). */
    private static JsonObject prepay(String ordercode) {
        JsonObject info = new JsonObject();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The appid and partnerid are fixed values, and prepayid is built here from the order
        // code. In the WeChat Pay app flow, the merchant server gets prepay_id back from WeChat's
        // unified order call, and the appid and partnerid are the merchant's registered ones.
        info.addProperty("appid", "wx0000000000000000");
        info.addProperty("partnerid", "1000000000");
        info.addProperty("prepayid", "wx" + ordercode);
        info.addProperty("package", "Sign=WXPay");
        info.addProperty("noncestr", AppServer.md5(ordercode + stamp).substring(0, 16));
        info.addProperty("timestamp", stamp);
        // The sign here is the uppercase MD5 of just the prepayid and timestamp pair, with no
        // merchant key. WeChat Pay instead signs every field handed to the client (appid,
        // noncestr, package, partnerid, prepayid, timestamp), sorted by name, with the merchant
        // key appended.
        info.addProperty("sign", AppServer.md5("prepayid=wx" + ordercode + "&timestamp=" + stamp).toUpperCase());
        return info;
    }

    /** The services' contacts (客服), in the shape the category lists read. */
    private static JsonArray serviceList(AppServer s) {
        JsonArray list = new JsonArray();
        for (JsonObject sv : rows(s, "services")) {
            JsonObject m = new JsonObject();
            m.addProperty("hxid", str(sv, "hxid"));
            m.addProperty("icon", str(sv, "icon"));
            m.addProperty("name", str(sv, "name"));
            list.add(m);
        }
        return list;
    }

    private static JsonObject model(JsonObject goods, String id) {
        if (goods == null || !goods.has("modellist")) {
            return null;
        }
        for (JsonElement e : goods.getAsJsonArray("modellist")) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static int count(AppServer s, String table, String field, String value) {
        int n = 0;
        for (JsonObject row : rows(s, table)) {
            if (value.equals(str(row, field))) {
                n++;
            }
        }
        return n;
    }

    /** The cursor of a list request: "0" for the first page (sizetype 1), else messageid. */
    static String cursor(Map<String, String> p) {
        return "1".equals(p.get("sizetype")) || p.get("messageid") == null ? "0" : p.get("messageid");
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(sb.length() == 0 ? "" : ",").append(part);
        }
        return sb.toString();
    }
}
