/*
 * Part of the server replacement (see AppServer): the actions of the print photos, DIY photo book and the album design pages.
 * Tables: printtemplates (productid, kind service / free (在园特写 templates, goods type 8) / template (成长纪念册, 9) /
 * diyalbum (DIY照片书, payuse 10), title, name, price, payprice, pagenum, maximage, image, pages = the template's pages),
 * printservices (studentid, productid: the album service bought for a child), diyclassrooms (a class's DIY the teacher
 * set up: id, classid, buyers = studentids the school bought it for), diyuploads (studentid, diyid, imageids),
 * photoalbums (the designs sent: id, userid, studentid, productid, kind, name, date, image, ordercode, json),
 * albumstats (userid, pagenumber, albumnumber, sharenumber). The photos are the child's growth album ("albums" of
 * GrowthActions). Orders of these products go into "orders" the way MallActions keeps them (unpaid until the payment
 * service reports them paid), with payuse, json and diyimageids besides.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static server.HomeActions.now;
import static server.HomeActions.param;
import static server.HomeActions.rows;
import static server.HomeActions.str;

final class PrintActions {
    /** The payuse of a 在园特写 template order, a 成长纪念册 template order and a DIY photo book order. */
    static final String FREE = "8";
    static final String TEMPLATE = "9";
    static final String DIY = "10";

    private PrintActions() {
    }

    static void register(AppServer s) {
        registerDesign(s);
        /*
         * 打印成册: GWParentPrintPhotoActivity parses GWParentPrintPhotoEntityNew: info the album service of the child
         * (bought, made, able to make), the 在园特写 templates, the templates, the DIY photo books and the class's DIY.
         */
        s.register("albumPriceApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = parent(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
                String studentid = str(role, "studentid");
                JsonObject child = s.find("children", "studentid", studentid);
                int features = 0;
                int pictures = 0;
                for (JsonObject a : photos(s, studentid)) {
                    pictures++;
                    if ("2".equals(str(a, "kind"))) {
                        features++;
                    }
                }
                JsonObject o = AppServer.ok();
                JsonArray free = new JsonArray();
                JsonArray templates = new JsonArray();
                JsonArray diyalbums = new JsonArray();
                int fewest = Integer.MAX_VALUE;
                JsonObject service = null;
                for (JsonObject t : rows(s, "printtemplates")) {
                    String kind = str(t, "kind");
                    if ("service".equals(kind)) {
                        service = t;
                    } else if ("free".equals(kind)) {
                        free.add(template(t, child, "1"));
                        fewest = Math.min(fewest, MallActions.number(str(t, "maximage")));
                    } else if ("template".equals(kind)) {
                        templates.add(template(t, child, "2"));
                    } else if ("diyalbum".equals(kind)) {
                        JsonObject row = new JsonObject();
                        for (String k : new String[]{"title", "price", "payprice", "productid", "image", "maximage"}) {
                            row.addProperty(k, str(t, k));
                        }
                        row.addProperty("name", str(t, "name"));
                        row.addProperty("url", page("diy", str(t, "productid")));
                        diyalbums.add(row);
                    }
                }
                if (service != null) {
                    boolean bought = bought(s, studentid, str(service, "productid"));
                    JsonObject made = made(s, studentid);
                    JsonObject info = new JsonObject();
                    for (String k : new String[]{"productid", "title", "price", "payprice", "desc", "pagenum", "tips", "image", "type"}) {
                        info.addProperty(k, str(service, k));
                    }
                    info.addProperty("name", str(child, "studentname"));
                    info.addProperty("url", page("service", str(service, "productid")));
                    info.addProperty("isbuy", bought ? "1" : "0");
                    info.addProperty("ismake", made != null ? "1" : "0");
                    info.addProperty("previewurl", made != null ? str(made, "url") : "");
                    info.addProperty("isable", pictures >= fewest ? "1" : "0");
                    info.addProperty("isablebuy", bought ? "0" : "1");
                    info.addProperty("clicktips", pictures >= fewest ? "已收到" + features + "张在园特写，可以开始制作了"
                            : "照片满" + fewest + "张才能制作哦");
                    o.add("info", info);
                }
                JsonArray classroom = new JsonArray();
                for (JsonObject d : rows(s, "diyclassrooms")) {
                    if (str(child, "classid").equals(str(d, "classid"))) {
                        JsonObject row = new JsonObject();
                        for (String k : new String[]{"name", "title", "image", "maximage"}) {
                            row.addProperty(k, str(d, k));
                        }
                        row.addProperty("url", page("classroom", str(d, "id")));
                        row.addProperty("isbuy", contains(d.getAsJsonArray("buyers"), studentid) ? "1" : "0");
                        row.addProperty("isupload", upload(s, studentid, str(d, "id")) != null ? "1" : "0");
                        classroom.add(row);
                    }
                }
                o.add("freetemplatelist", free);
                o.add("templatelist", templates);
                o.add("diyalbumlist", diyalbums);
                o.add("diyclassroomlist", classroom);
                o.addProperty("time", term());
                o.addProperty("imagesum", String.valueOf(features));
                int orders = 0;
                for (JsonObject order : rows(s, "orders")) {
                    if (str(role, "userid").equals(str(order, "userid")) && isPrint(order) && !"3".equals(str(order, "status"))) {
                        orders++;
                    }
                }
                o.addProperty("ordernum", String.valueOf(orders));
                return o;
            }
        });
        /* 选择照片: GwSelectPhotoActivity parses info as GWSelectPhotoEntity, the child's album pictures newest first; cursor messageid (imageid). */
        s.register("getGrowthMemorialImageApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = parent(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
                JsonObject child = s.find("children", "studentid", str(role, "studentid"));
                String cursor = "1".equals(p.get("sizetype")) || p.get("messageid") == null ? "0" : p.get("messageid");
                JsonArray info = new JsonArray();
                for (JsonObject a : TabActions.page(TabActions.newestFirst(photos(s, str(role, "studentid")), "imageid"), "imageid", cursor)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("imageid", str(a, "imageid"));
                    row.addProperty("imageurl", str(a, "image"));
                    row.addProperty("simageurl", str(a, "miniature").isEmpty() ? str(a, "image") : str(a, "miniature"));
                    row.addProperty("content", str(a, "content"));
                    row.addProperty("label", GrowthActions.label(s, a));
                    row.addProperty("atschool", "2".equals(str(a, "kind")) ? "1" : "0");
                    row.addProperty("taktime", str(a, "uploadtime"));
                    row.addProperty("age", HomeActions.age(str(child, "birthday"), str(a, "uploadtime")));
                    info.add(row);
                }
                return AppServer.ok(info);
            }
        });
        /*
         * 模版页: GWParentPreviewPhotoActivity (messageid = templateid) reads mainwidth and template, the pages with
         * their photo slots (image) and texts; texts of type 1, 2, 3 carry the child's, the school's and the class's name.
         */
        s.register("getAlbumChildTemplateApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = parent(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
                JsonObject t = s.find("printtemplates", "templateid", param(p, "messageid"));
                if (t == null || !t.has("pages")) {
                    return AppServer.fail("模版不存在");
                }
                JsonObject child = s.find("children", "studentid", str(role, "studentid"));
                JsonObject cls = s.find("classes", "classid", str(child, "classid"));
                String[] names = {str(child, "studentname"), str(HomeActions.school(s, role), "schoolname"), str(cls, "classname")};
                JsonArray pages = t.getAsJsonArray("pages").deepCopy();
                for (JsonElement e : pages) {
                    JsonObject page = e.getAsJsonObject();
                    if (page.has("text")) {
                        for (JsonElement x : page.getAsJsonArray("text")) {
                            int type = MallActions.number(str(x.getAsJsonObject(), "type"));
                            if (type >= 1 && type <= 3) {
                                x.getAsJsonObject().addProperty("text", names[type - 1]);
                            }
                        }
                    }
                }
                JsonObject o = AppServer.ok();
                o.addProperty("mainwidth", str(t, "mainwidth").isEmpty() ? "2480" : str(t, "mainwidth"));
                o.add("template", pages);
                return o;
            }
        });
        /*
         * 上传相册设计: MallPayActivity.doPhoto sends (through NetTaskService) the design (json, from the preview) of the
         * photo order it placed (ordercode); the design becomes the parent's album (getUserAlbumApp).
         */
        s.register("uploadGrowthDiaryApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = parent(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
                JsonObject order = s.find("orders", "ordercode", param(p, "ordercode"));
                if (order == null || !str(role, "userid").equals(str(order, "userid")) || !isPrint(order)) {
                    return AppServer.fail("订单不存在");
                }
                JsonObject design = design(param(p, "json"));
                if (design == null) {
                    return AppServer.fail("相册的参数错误，请重试");
                }
                order.addProperty("json", design.toString());
                keepAlbum(s, role, order);
                return AppServer.ok();
            }
        });
        /* DIY上传照片: the child's class DIY (bought for the child) gets the chosen album pictures (messageids, ","). */
        s.register("DIYImageUploadApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = parent(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
                String studentid = str(role, "studentid");
                JsonObject diy = classroom(s, studentid);
                if (diy == null || !contains(diy.getAsJsonArray("buyers"), studentid)) {
                    return AppServer.fail("还没有开通DIY相册");
                }
                if (upload(s, studentid, str(diy, "id")) != null) {
                    return AppServer.fail("照片已经上传过了");
                }
                JsonArray ids = pictures(s, studentid, param(p, "messageids"));
                if (ids == null) {
                    return AppServer.fail("请选择照片");
                }
                if (ids.size() != MallActions.number(str(diy, "maximage"))) {
                    return AppServer.fail("必须选够" + str(diy, "maximage") + "张才能打印哦");
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", s.newId());
                row.addProperty("studentid", studentid);
                row.addProperty("diyid", str(diy, "id"));
                row.addProperty("userid", str(role, "userid"));
                row.add("imageids", ids);
                row.addProperty("time", now());
                s.table("diyuploads").add(row);
                JsonObject o = AppServer.ok();
                o.addProperty("describe", "上传成功");
                return o;
            }
        });
        /* DIY照片: with orderid the pictures of a DIY order (HavePayFragment), else those sent to the class DIY (GWDiyPreviewActivity). */
        s.register("DIYImageListApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = parent(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
                JsonArray ids;
                if (p.get("orderid") != null) {
                    JsonObject order = s.find("orders", "id", param(p, "orderid"));
                    if (order == null) {
                        order = s.find("orders", "ordercode", param(p, "orderid"));
                    }
                    if (order == null || !str(role, "userid").equals(str(order, "userid"))) {
                        return AppServer.fail("订单不存在");
                    }
                    ids = new JsonArray();
                    for (String id : str(order, "diyimageids").split(",")) {
                        if (!id.trim().isEmpty()) {
                            ids.add(id.trim());
                        }
                    }
                } else {
                    JsonObject diy = classroom(s, str(role, "studentid"));
                    JsonObject up = diy == null ? null : upload(s, str(role, "studentid"), str(diy, "id"));
                    ids = up == null ? new JsonArray() : up.getAsJsonArray("imageids");
                }
                JsonArray info = new JsonArray();
                for (JsonElement id : ids) {
                    JsonObject a = s.find("albums", "imageid", id.getAsString());
                    if (a != null) {
                        JsonObject row = new JsonObject();
                        row.addProperty("id", str(a, "imageid"));
                        row.addProperty("image", str(a, "image"));
                        row.addProperty("minimage", str(a, "miniature").isEmpty() ? str(a, "image") : str(a, "miniature"));
                        info.add(row);
                    }
                }
                return AppServer.ok(info);
            }
        });
    }

    /*
     * 下单 of a print product (PayManager with payuse 8, 9 or 10: GWParentPreviewPhotoActivity and the DIY photo
     * book through MallPayActivity, GWDiyPreviewActivity), handed on by MallActions' mallSettlementApp; null for any
     * other order.
     */
    static JsonObject order(AppServer s, Map<String, String> p) {
        String payuse = param(p, "payuse");
        boolean print = param(p, "out_trade_no").isEmpty()
                && (FREE.equals(payuse) || TEMPLATE.equals(payuse) || DIY.equals(payuse));
        if (!print) {
            return null;
        }
        JsonObject role = parent(s, p);
        if (role == null) {
            return AppServer.fail("请先登录");
        }
        return settle(s, role, p, payuse);
    }

    /** The album design pages of 我的设计 (MyDesignActivity and its web pages), and the order of an album. */
    private static void registerDesign(AppServer s) {
        /* 我的设计: MyDesignActivity reads info rows name, date, image, url, ordercode: the albums the parent's orders made. */
        s.register("getUserAlbumApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = parent(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
                JsonArray info = new JsonArray();
                for (JsonObject a : TabActions.newestFirst(rows(s, "photoalbums"), "id")) {
                    if (str(role, "userid").equals(str(a, "userid"))) {
                        JsonObject row = new JsonObject();
                        for (String k : new String[]{"name", "date", "image", "ordercode"}) {
                            row.addProperty(k, str(a, k));
                        }
                        row.addProperty("url", page("album", str(a, "id")));
                        info.add(row);
                    }
                }
                return AppServer.ok(info);
            }
        });
        /* 相册模版: MyDesignActivity, MakePhotoSelectActivity read price, productid and info rows name, image, maxpage, messageid. */
        s.register("getAlbumMainTemplateApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonArray info = new JsonArray();
                JsonObject first = null;
                for (JsonObject t : rows(s, "printtemplates")) {
                    if ("template".equals(str(t, "kind"))) {
                        first = first == null ? t : first;
                        JsonObject row = new JsonObject();
                        row.addProperty("messageid", str(t, "templateid"));
                        row.addProperty("name", str(t, "title"));
                        row.addProperty("image", str(t, "image"));
                        row.addProperty("maxpage", str(t, "pagenum"));
                        info.add(row);
                    }
                }
                if (first == null) {
                    return AppServer.fail("暂无任何模版！");
                }
                JsonObject o = AppServer.ok(info);
                o.addProperty("price", str(first, "payprice"));
                o.addProperty("productid", str(first, "productid"));
                return o;
            }
        });
        /* 服务介绍: the web pages open it as an address (output=json): the introduction of the album service. */
        s.register("getAlbumIntroduceApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject info = new JsonObject();
                for (JsonObject t : rows(s, "printtemplates")) {
                    if ("service".equals(str(t, "kind"))) {
                        info.addProperty("title", str(t, "title"));
                        info.addProperty("content", str(t, "desc"));
                        info.addProperty("price", str(t, "payprice"));
                    }
                }
                return AppServer.ok(info);
            }
        });
        /* 相册统计: BasePhotoWebActivity counts pages turned, albums opened and shares (pagenumber, albumnumber, sharenumber). */
        s.register("albumStatisticsApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = parent(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
                JsonObject row = s.find("albumstats", "userid", str(role, "userid"));
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("userid", str(role, "userid"));
                    s.table("albumstats").add(row);
                }
                for (String k : new String[]{"pagenumber", "albumnumber", "sharenumber"}) {
                    int n = MallActions.number(param(p, k));
                    if (n > 0) {
                        row.addProperty(k, String.valueOf(Math.max(0, MallActions.number(str(row, k))) + n));
                    }
                }
                return AppServer.ok();
            }
        });
        /*
         * 相册订单详情: PhotoDingDanAcitivity (ordercode) reads info: consignee, tel, address, remark, logistics,
         * logisticsnum, logisticsstatus (2 on the way) and goodslist rows name, model, payprice.
         */
        s.register("mallOrderDetailApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject order = s.find("orders", "ordercode", param(p, "ordercode"));
                if (order == null || !str(role, "userid").equals(str(order, "userid"))) {
                    return AppServer.fail("订单不存在");
                }
                JsonObject info = new JsonObject();
                info.addProperty("consignee", str(order, "recname"));
                info.addProperty("tel", str(order, "tel"));
                info.addProperty("address", str(order, "address"));
                info.addProperty("remark", str(order, "remark"));
                info.addProperty("logistics", str(order, "courier"));
                info.addProperty("logisticsnum", str(order, "couriercode"));
                info.addProperty("logisticsstatus", "2".equals(str(order, "status")) ? "2" : "1");
                JsonArray goods = new JsonArray();
                if (order.has("goods")) {
                    for (JsonElement e : order.getAsJsonArray("goods")) {
                        JsonObject g = e.getAsJsonObject();
                        JsonObject row = new JsonObject();
                        row.addProperty("name", str(g, "name"));
                        row.addProperty("model", str(g, "model"));
                        row.addProperty("payprice", str(g, "price"));
                        goods.add(row);
                    }
                }
                info.add("goodslist", goods);
                return AppServer.ok(info);
            }
        });
    }

    /**
     * A print order, kept unpaid like MallActions' orders: one product (messageids) to the chosen address; a template
     * order keeps its design (json), a DIY photo book the chosen pictures (diyimageids, exactly the book's maximage).
     */
    private static JsonObject settle(AppServer s, JsonObject role, Map<String, String> p, String payuse) {
        JsonObject t = s.find("printtemplates", "productid", param(p, "messageids"));
        String kind = FREE.equals(payuse) ? "free" : TEMPLATE.equals(payuse) ? "template" : "diyalbum";
        if (t == null || !kind.equals(str(t, "kind"))) {
            return AppServer.fail("商品不存在或已下架");
        }
        JsonObject address = s.find("addresses", "messageid", param(p, "receivingid"));
        if (address == null || !str(role, "userid").equals(str(address, "userid"))) {
            return AppServer.fail("请填写收货地址");
        }
        int sum = Math.max(1, MallActions.number(param(p, "message_sum").split(",")[0]));
        JsonObject design = null;
        JsonArray pictures = null;
        if (DIY.equals(payuse)) {
            pictures = pictures(s, str(role, "studentid"), param(p, "diyimageids"));
            if (pictures == null) {
                return AppServer.fail("请选择照片");
            }
            if (pictures.size() != MallActions.number(str(t, "maximage"))) {
                return AppServer.fail("必须选够" + str(t, "maximage") + "张才能打印哦");
            }
        } else if (!param(p, "json").isEmpty()) {
            design = design(param(p, "json"));
            if (design == null) {
                return AppServer.fail("相册的参数错误，请重试");
            }
        }
        float price = Float.parseFloat(str(t, "payprice")) * sum;
        JsonObject order = new JsonObject();
        order.addProperty("id", s.newId());
        order.addProperty("ordercode", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + str(order, "id"));
        order.addProperty("userid", str(role, "userid"));
        order.addProperty("status", "0");
        order.addProperty("ordername", str(t, "name"));
        order.addProperty("recname", str(address, "recname"));
        order.addProperty("tel", str(address, "phone"));
        order.addProperty("address", str(address, "address"));
        order.addProperty("price", String.format("%.2f", price));
        order.addProperty("freight", "0.00");
        order.addProperty("ordertype", param(p, "paytype"));
        order.addProperty("useintegral", "0");
        order.addProperty("time", now());
        order.addProperty("payuse", payuse);
        order.addProperty("studentid", str(role, "studentid"));
        JsonObject row = new JsonObject();
        row.addProperty("id", str(t, "productid"));
        row.addProperty("modelid", "");
        row.addProperty("model", str(t, "title"));
        row.addProperty("miniature", str(t, "image"));
        row.addProperty("name", str(t, "name"));
        row.addProperty("price", String.format("%.2f", Float.parseFloat(str(t, "payprice"))));
        row.addProperty("sum", String.valueOf(sum));
        row.addProperty("maxredeem", "0");
        row.addProperty("goodstype", payuse);
        row.addProperty("leavemessage", "");
        JsonArray goods = new JsonArray();
        goods.add(row);
        order.add("goods", goods);
        if (pictures != null) {
            StringBuilder ids = new StringBuilder();
            for (JsonElement e : pictures) {
                ids.append(ids.length() == 0 ? "" : ",").append(e.getAsString());
            }
            order.addProperty("diyimageids", ids.toString());
        }
        s.table("orders").add(order);
        if (design != null) {
            order.addProperty("json", design.toString());
            keepAlbum(s, role, order);
        }
        return MallActions.paying(str(order, "ordercode"));
    }

    /** The album a design of an order makes (one per order), shown under 我的设计. */
    private static void keepAlbum(AppServer s, JsonObject role, JsonObject order) {
        JsonObject album = s.find("photoalbums", "ordercode", str(order, "ordercode"));
        if (album == null) {
            JsonObject t = s.find("printtemplates", "productid", str(order.getAsJsonArray("goods").get(0).getAsJsonObject(), "id"));
            JsonObject child = s.find("children", "studentid", str(role, "studentid"));
            album = new JsonObject();
            album.addProperty("id", s.newId());
            album.addProperty("userid", str(role, "userid"));
            album.addProperty("studentid", str(role, "studentid"));
            album.addProperty("productid", str(t, "productid"));
            album.addProperty("kind", str(t, "kind"));
            album.addProperty("name", str(child, "studentname") + "的" + str(t, "name"));
            album.addProperty("date", HomeActions.today());
            album.addProperty("image", str(t, "image"));
            album.addProperty("ordercode", str(order, "ordercode"));
            s.table("photoalbums").add(album);
        }
        album.addProperty("json", str(order, "json"));
    }

    /** The design the preview sends: {template: [pages], studentname, ...}, or null when it isn't one. */
    private static JsonObject design(String json) {
        try {
            JsonObject d = new JsonParser().parse(json).getAsJsonObject();
            return d.has("template") && d.get("template").isJsonArray() && d.getAsJsonArray("template").size() > 0 ? d : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A template row as the print lists read it (FreeTemple / Temple); ordertype 1 在园特写, 2 成长纪念册. */
    private static JsonObject template(JsonObject t, JsonObject child, String ordertype) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"title", "price", "payprice", "productid", "image", "templateid", "maximage", "pagenum"}) {
            row.addProperty(k, str(t, k));
        }
        row.addProperty("name", str(t, "name"));
        row.addProperty("url", page("template", str(t, "productid")));
        row.addProperty("ordertype", ordertype);
        return row;
    }

    /** The parent role the request is made in, or null. */
    private static JsonObject parent(AppServer s, Map<String, String> p) {
        JsonObject role = HomeActions.role(s, p);
        return role != null && HomeActions.PARENT.equals(str(role, "rolecode")) ? role : null;
    }

    /** The child's album pictures (not videos). */
    private static List<JsonObject> photos(AppServer s, String studentid) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : rows(s, "albums")) {
            if (studentid.equals(str(a, "studentid")) && !"2".equals(str(a, "type"))) {
                list.add(a);
            }
        }
        return list;
    }

    /** The ","-joined imageids as a list, each a picture of the child's album; null when none or one isn't. */
    private static JsonArray pictures(AppServer s, String studentid, String ids) {
        JsonArray list = new JsonArray();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject a = s.find("albums", "imageid", id.trim());
            if (a == null || !studentid.equals(str(a, "studentid")) || contains(list, id.trim())) {
                return null;
            }
            list.add(id.trim());
        }
        return list.size() == 0 ? null : list;
    }

    private static boolean bought(AppServer s, String studentid, String productid) {
        for (JsonObject b : rows(s, "printservices")) {
            if (studentid.equals(str(b, "studentid")) && productid.equals(str(b, "productid"))) {
                return true;
            }
        }
        return false;
    }

    /** The child's album made from a 在园特写 template (the service's album), with its preview address; or null. */
    private static JsonObject made(AppServer s, String studentid) {
        for (JsonObject a : rows(s, "photoalbums")) {
            if (studentid.equals(str(a, "studentid")) && "free".equals(str(a, "kind"))) {
                JsonObject o = new JsonObject();
                o.addProperty("url", page("album", str(a, "id")));
                return o;
            }
        }
        return null;
    }

    /** The class DIY of the child's class, or null. */
    private static JsonObject classroom(AppServer s, String studentid) {
        JsonObject child = s.find("children", "studentid", studentid);
        return child == null ? null : s.find("diyclassrooms", "classid", str(child, "classid"));
    }

    private static JsonObject upload(AppServer s, String studentid, String diyid) {
        for (JsonObject u : rows(s, "diyuploads")) {
            if (studentid.equals(str(u, "studentid")) && diyid.equals(str(u, "diyid"))) {
                return u;
            }
        }
        return null;
    }

    static boolean isPrint(JsonObject order) {
        String payuse = str(order, "payuse");
        return FREE.equals(payuse) || TEMPLATE.equals(payuse) || DIY.equals(payuse);
    }

    private static boolean contains(JsonArray list, String value) {
        if (list != null) {
            for (JsonElement e : list) {
                if (value.equals(e.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The web page of a template, album or DIY (the pages themselves are the web team's; they are not served here). */
    private static String page(String kind, String id) {
        return AppServer.BASE + "/print/" + kind + ".html?id=" + id;
    }

    /** The school term a day falls in: "2026-2027学年上学期" from September to February. */
    private static String term() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        if (month >= 9) {
            return year + "-" + (year + 1) + "学年上学期";
        }
        return (year - 1) + "-" + year + (month <= 2 ? "学年上学期" : "学年下学期");
    }
}
