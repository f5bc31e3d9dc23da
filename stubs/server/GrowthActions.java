/*
 * Part of the server replacement (see AppServer): the actions of one area of the app, each working on the kept state.
 * Growth album (photos kept in table "albums": kind 0 family upload, 2 teacher's baby feature; type 1 picture,
 * 2 video; image the address of the uploaded file), baby features, teacher rewards and withdrawals ("rewards",
 * "withdrawals", "bankcards", "banks"); the class's day menus ("recipes").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.HomeActions.now;
import static server.HomeActions.rows;
import static server.HomeActions.str;

final class GrowthActions {
    private GrowthActions() {
    }

    static void register(AppServer s) {
        registerRecipes(s);
        /*
         * 发布成长照片: the parent's upload (GWParentMainActivity, via NetTaskService after UploadService sent the
         * files) and the teacher's baby feature (GWteacherPublishTexieAcitivity, with studentid). The files are found
         * by md5 among the uploaded ones; md5s, types, dates, width, height, videotimes run in parallel ("@").
         */
        s.register("babyFeatureReleaseApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                boolean teacher = HomeActions.TEACHER.equals(str(role, "rolecode"));
                String studentid = teacher ? p.get("studentid") : str(role, "studentid");
                JsonObject child = s.find("children", "studentid", studentid == null ? "" : studentid);
                if (child == null) {
                    return AppServer.fail("没有这个宝宝");
                }
                if (teacher && !str(child, "classid").equals(str(role, "businessid"))) {
                    return AppServer.fail("不是本班的宝宝");
                }
                return release(s, p, role, studentid, teacher ? "2" : "0");
            }
        });
        /* 添加到云相册: BaseImageGalleryActivity saves a class-blog picture (by md5) to the parent's child album. */
        s.register("albumReleaseApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || !HomeActions.PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                return release(s, p, role, str(role, "studentid"), "0");
            }
        });
        /* 查看照片详情: GWBaseImageViewerActivity reads info.rewardentitylist (strings). */
        s.register("viewMediaDetailApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject photo = s.find("albums", "imageid", String.valueOf(p.get("messageid")));
                if (photo == null) {
                    return AppServer.fail("照片已删除");
                }
                JsonObject info = photo(s, photo);
                info.add("rewardentitylist", photo.has("rewards") ? photo.getAsJsonArray("rewards").deepCopy() : new JsonArray());
                return AppServer.ok(info);
            }
        });
        /* 编辑照片: edittype 1 label (content is the label id), 2 the text, 3 the family's evaluation. */
        s.register("editPhotoApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject photo = s.find("albums", "imageid", String.valueOf(p.get("messageid")));
                if (photo == null) {
                    return AppServer.fail("照片已删除");
                }
                String content = p.get("content") == null ? "" : p.get("content");
                String type = String.valueOf(p.get("edittype"));
                if ("1".equals(type)) {
                    photo.addProperty("imagelabel", content);
                } else if ("2".equals(type)) {
                    photo.addProperty("content", content);
                } else if ("3".equals(type)) {
                    photo.addProperty("familyevaluate", content);
                } else {
                    return AppServer.fail("未知的修改类型");
                }
                return AppServer.ok();
            }
        });
        /* 删除照片: by the one who uploaded it or a parent of the child. */
        s.register("deletePhotoApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject photo = s.find("albums", "imageid", String.valueOf(p.get("messageid")));
                if (photo == null) {
                    return AppServer.fail("照片已删除");
                }
                if (!str(photo, "userid").equals(str(role, "userid")) && !str(photo, "studentid").equals(str(role, "studentid"))) {
                    return AppServer.fail("没有删除权限");
                }
                s.table("albums").remove(photo);
                JsonObject o = AppServer.ok();
                o.addProperty("describe", "删除成功");
                return o;
            }
        });
        /* 更换相册背景: the uploaded picture (md5) becomes the child's album background. */
        s.register("albumUpdateBackgroundImageApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                JsonObject child = role == null ? null : s.find("children", "studentid", str(role, "studentid"));
                if (child == null) {
                    return AppServer.fail("请先登录");
                }
                String url = s.fileUrl(p.get("md5"));
                if (url == null) {
                    return AppServer.fail("图片未上传");
                }
                child.addProperty("albumbackground", url);
                return AppServer.ok();
            }
        });
        /* 宝贝特写首页: GWTeacherTexieNewActivity parses GWTeacherTexieEntity (info.students of the class). */
        s.register("babyFeatureIndexApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String classid = p.get("classid") != null ? p.get("classid") : str(role, "businessid");
                String month = HomeActions.today().substring(0, 7);
                JsonArray students = new JsonArray();
                JsonArray open = new JsonArray();
                JsonArray notopen = new JsonArray();
                int total = 0;
                for (JsonObject c : rows(s, "children")) {
                    if (classid.equals(str(c, "classid"))) {
                        int had = 0;
                        for (JsonObject a : features(s, str(c, "studentid"))) {
                            if (str(a, "uploadtime").startsWith(month)) {
                                had++;
                            }
                        }
                        total += had;
                        JsonObject row = new JsonObject();
                        row.addProperty("studentid", str(c, "studentid"));
                        row.addProperty("studenticon", str(c, "studenticon"));
                        row.addProperty("studentname", str(c, "studentname"));
                        row.addProperty("hadupload", String.valueOf(had));
                        row.addProperty("isnew", "0");
                        students.add(row);
                        (had > 0 ? open : notopen).add(row.deepCopy());
                    }
                }
                JsonObject info = new JsonObject();
                info.add("students", students);
                info.add("open", open);
                info.add("notopen", notopen);
                info.addProperty("opentotal", String.valueOf(open.size()));
                info.addProperty("notopentotal", String.valueOf(notopen.size()));
                info.addProperty("totalupload", String.valueOf(total));
                info.addProperty("describeurl", AppServer.BASE + "/texie.html");
                return AppServer.ok(info);
            }
        });
        /* 宝贝特写详情: GWTeacherTexieDetailActivity parses GWTeacherTexieDetailEntity (info grouped by month, cursor date the last month). */
        s.register("babyFeatureDetailApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject child = s.find("children", "studentid", String.valueOf(p.get("studentid")));
                if (child == null) {
                    return AppServer.fail("没有这个宝宝");
                }
                String cursor = "1".equals(p.get("sizetype")) || p.get("date") == null ? "0" : p.get("date");
                Map<String, JsonArray> months = new LinkedHashMap<String, JsonArray>();
                for (JsonObject a : TabActions.newestFirst(features(s, str(child, "studentid")), "uploadtime")) {
                    String month = str(a, "uploadtime").length() >= 7 ? str(a, "uploadtime").substring(0, 7) : str(a, "uploadtime");
                    if (!"0".equals(cursor) && month.compareTo(cursor) >= 0) {
                        continue;
                    }
                    if (!months.containsKey(month)) {
                        if (months.size() == TabActions.PAGE) {
                            break;
                        }
                        months.put(month, new JsonArray());
                    }
                    JsonObject row = photo(s, a);
                    row.addProperty("imagelabel", label(s, a));   // the viewer prints it
                    row.addProperty("month", month);
                    // Here type 0 is a picture, 1 a video.
                    row.addProperty("type", "2".equals(str(a, "type")) ? "1" : "0");
                    row.addProperty("isself", str(a, "userid").equals(str(role, "userid")) ? "1" : "0");
                    row.addProperty("isdelete", row.get("isself").getAsString());   // the viewer offers 删除 for one's own
                    row.addProperty("iscomplete", "1");
                    months.get(month).add(row);
                }
                JsonArray info = new JsonArray();
                for (Map.Entry<String, JsonArray> e : months.entrySet()) {
                    JsonObject group = new JsonObject();
                    group.addProperty("month", e.getKey());
                    group.addProperty("imagetotal", String.valueOf(e.getValue().size()));
                    group.addProperty("hadupload", String.valueOf(e.getValue().size()));
                    group.addProperty("totalupload", String.valueOf(e.getValue().size()));
                    group.addProperty("iscomplete", "1");
                    group.add("images", e.getValue());
                    info.add(group);
                }
                JsonObject o = AppServer.ok(info);
                o.addProperty("studentname", str(child, "studentname"));
                o.addProperty("studenticon", str(child, "studenticon"));
                o.addProperty("albumwords", str(child, "albumwords"));
                o.addProperty("alubmnote", "写下老师对宝宝的寄语");
                return o;
            }
        });
        /* 我的奖励: GWTeacherTexieRewardsActivity parses GWTeacherTexieRewardsEntity; cursor messageid. */
        s.register("teacherRewardListApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String userid = str(role, "userid");
                List<JsonObject> mine = new ArrayList<JsonObject>();
                BigDecimal uneffective = BigDecimal.ZERO;
                for (JsonObject r : rows(s, "rewards")) {
                    if (userid.equals(str(r, "userid"))) {
                        mine.add(r);
                        if (!"1".equals(str(r, "effective"))) {
                            uneffective = uneffective.add(new BigDecimal(str(r, "amount")));
                        }
                    }
                }
                String cursor = "1".equals(p.get("sizetype")) || p.get("messageid") == null ? "0" : p.get("messageid");
                JsonArray list = new JsonArray();
                for (JsonObject r : TabActions.page(TabActions.newestFirst(mine, "messageid"), "messageid", cursor)) {
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"messageid", "amount", "content", "date", "mode"}) {
                        row.addProperty(k, str(r, k));
                    }
                    list.add(row);
                }
                BigDecimal balance = balance(s, userid);
                JsonObject card = s.find("bankcards", "userid", userid);
                JsonObject info = new JsonObject();
                info.addProperty("unreceive", balance.toPlainString());
                info.addProperty("uneffective", uneffective.toPlainString());
                info.addProperty("hasbank", card == null ? "0" : "1");
                info.addProperty("hasapply", balance.signum() > 0 ? "1" : "0");
                info.addProperty("url", AppServer.BASE + "/rewardrule.html");
                if (card != null) {
                    info.add("cardinfo", cardInfo(card));
                }
                info.add("rewardlist", list);
                return AppServer.ok(info);
            }
        });
        /* 申请提现: to the card (messageid) an amount up to the effective balance, which it lowers. */
        s.register("applyWithdrawalApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String userid = str(role, "userid");
                JsonObject card = s.find("bankcards", "messageid", String.valueOf(p.get("messageid")));
                if (card == null || !userid.equals(str(card, "userid"))) {
                    return AppServer.fail("请先添加银行卡");
                }
                BigDecimal amount;
                try {
                    amount = new BigDecimal(String.valueOf(p.get("amount")));
                } catch (NumberFormatException e) {
                    return AppServer.fail("提现金额不正确");
                }
                if (amount.signum() <= 0) {
                    return AppServer.fail("提现金额不正确");
                }
                if (amount.compareTo(balance(s, userid)) > 0) {
                    return AppServer.fail("提现金额超过可提现金额");
                }
                JsonObject w = new JsonObject();
                w.addProperty("messageid", s.newId());
                w.addProperty("userid", userid);
                w.addProperty("cardid", str(card, "messageid"));
                w.addProperty("amount", amount.toPlainString());
                w.addProperty("status", "0");
                w.addProperty("createtime", now());
                s.table("withdrawals").add(w);
                JsonObject o = AppServer.ok();
                o.addProperty("describe", "提现申请已提交，预计3个工作日内到账");
                return o;
            }
        });
        /* 银行卡: edittype 0 checks the password (md5, the account's), 1 adds or changes the card (info the card). */
        s.register("editCardInfoApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String userid = str(role, "userid");
                if ("0".equals(p.get("edittype"))) {
                    JsonObject user = s.find("users", "userid", userid);
                    if (!AppServer.md5(str(user, "password")).equalsIgnoreCase(String.valueOf(p.get("password")))) {
                        return AppServer.fail("密码错误");
                    }
                    return AppServer.ok();
                }
                if (!"1".equals(p.get("edittype"))) {
                    return AppServer.fail("未知的修改类型");
                }
                String number = p.get("number") == null ? "" : p.get("number").trim();
                if (number.isEmpty() || p.get("username") == null || p.get("username").trim().isEmpty()) {
                    return AppServer.fail("请填写完整的银行卡信息");
                }
                JsonObject card = s.find("bankcards", "userid", userid);
                if (card == null) {
                    card = new JsonObject();
                    card.addProperty("messageid", s.newId());
                    card.addProperty("userid", userid);
                    s.table("bankcards").add(card);
                }
                card.addProperty("username", p.get("username"));
                card.addProperty("cardno", number);
                card.addProperty("bank", p.get("bank") == null ? "" : p.get("bank"));
                card.addProperty("bankid", p.get("bankid") == null ? "" : p.get("bankid"));
                return AppServer.ok(cardInfo(card));
            }
        });
        /* 预置银行列表: PreBankEnity (bankid, name). */
        s.register("bankListApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonArray info = new JsonArray();
                for (JsonObject b : rows(s, "banks")) {
                    info.add(b.deepCopy());
                }
                return AppServer.ok(info);
            }
        });
    }

    /*
     * 云相册服务 (GWParentOpenServiceActivity, "在园特写"): the school's offer (table "albumservices": schoolid, productid,
     * price, isablebuy) as the album index carries it, and its order (PayManager -> mallSettlementApp with payuse 6),
     * kept unpaid (status 0) until the payment service reports it paid.
     */
    static void service(AppServer s, JsonObject role, JsonObject index) {
        boolean paid = false;
        for (JsonObject o : rows(s, "orders")) {
            paid |= "6".equals(str(o, "payuse")) && "1".equals(str(o, "status")) && str(role, "studentid").equals(str(o, "studentid"));
        }
        index.addProperty("isfeature", paid ? "1" : "0");
        JsonObject offer = s.find("albumservices", "schoolid", str(HomeActions.school(s, role), "schoolid"));
        if (offer != null) {
            index.addProperty("isablebuy", str(offer, "isablebuy"));
            index.addProperty("productid", str(offer, "productid"));
            index.addProperty("price", str(offer, "price"));
            index.addProperty("url", AppServer.BASE + "/albumservice.html?productid=" + str(offer, "productid"));
        }
    }

    static JsonObject serviceOrder(AppServer s, JsonObject role, Map<String, String> p) {
        JsonObject offer = s.find("albumservices", "schoolid", str(HomeActions.school(s, role), "schoolid"));
        if (!HomeActions.PARENT.equals(str(role, "rolecode")) || offer == null || !"1".equals(str(offer, "isablebuy"))) {
            return AppServer.fail("该学期已结束,下学期再来吧");
        }
        if (!String.valueOf(p.get("total_fe")).matches("\\d+(\\.\\d+)?")
                || new BigDecimal(p.get("total_fe")).compareTo(new BigDecimal(str(offer, "price"))) != 0) {
            return AppServer.fail("价格已变动，请重新进入");
        }
        JsonObject order = MallActions.oneGoodsOrder(s, p, role, "6", str(offer, "productid"), String.valueOf(p.get("subject")), "",
                str(offer, "price"));
        order.addProperty("studentid", str(role, "studentid"));
        order.addProperty("productid", str(offer, "productid"));
        return MallActions.paying(str(order, "ordercode"));
    }

    /** Adds the listed uploaded files (md5s) to a child's album as kind (0 family, 2 feature). */
    private static JsonObject release(AppServer s, Map<String, String> p, JsonObject role, String studentid, String kind) {
        String md5s = p.get("md5s");
        if (md5s == null || md5s.isEmpty()) {
            return AppServer.fail("请选择照片");
        }
        String[] md5 = md5s.split("@");
        String[] types = part(p, "types", md5.length);
        String[] widths = part(p, "width", md5.length);
        String[] heights = part(p, "height", md5.length);
        String[] times = part(p, "videotimes", md5.length);
        String[] dates = part(p, "dates", md5.length);
        List<String> urls = new ArrayList<String>();
        for (String m : md5) {
            String url = s.fileUrl(m);
            if (url == null) {
                url = uploadedBefore(s, m);
            }
            if (url == null) {
                return AppServer.fail("照片未上传完成");
            }
            urls.add(url);
        }
        JsonArray added = new JsonArray();
        for (int i = 0; i < md5.length; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("imageid", s.newId());
            a.addProperty("studentid", studentid);
            a.addProperty("kind", kind);
            a.addProperty("userid", str(role, "userid"));
            String t = types[i].toLowerCase();
            a.addProperty("type", "mp4".equals(t) || "3gp".equals(t) ? "2" : "1");
            a.addProperty("image", urls.get(i));
            a.addProperty("miniature", urls.get(i));
            a.addProperty("imagemd5", md5[i]);
            a.addProperty("content", p.get("content") == null ? "" : p.get("content"));
            a.addProperty("imagelabel", p.get("imagelabel") == null ? "" : p.get("imagelabel"));
            a.addProperty("width", widths[i]);
            a.addProperty("height", heights[i]);
            a.addProperty("videotime", times[i]);
            a.addProperty("imageorc", p.get("imageorc") == null ? "0" : p.get("imageorc"));
            // The day the picture was taken (dates), else today.
            a.addProperty("uploadtime", dates[i].matches("\\d{4}-\\d{2}-\\d{2}") ? dates[i] : HomeActions.today());
            a.addProperty("createtime", now());
            s.table("albums").add(a);
            added.add(a.get("imageid"));
        }
        return AppServer.ok(added);
    }

    /** The address an earlier album row gave a file of this md5 (a class-blog picture saved again), or null. */
    private static String uploadedBefore(AppServer s, String md5) {
        JsonObject a = s.find("albums", "imagemd5", md5);
        return a == null ? null : str(a, "image");
    }

    /** One "@"-joined parameter split to n entries ("" where missing). */
    private static String[] part(Map<String, String> p, String key, int n) {
        String[] out = new String[n];
        String[] given = p.get(key) == null ? new String[0] : p.get(key).split("@", -1);
        for (int i = 0; i < n; i++) {
            out[i] = i < given.length ? given[i] : "";
        }
        return out;
    }

    /** The child's baby-feature photos. */
    private static List<JsonObject> features(AppServer s, String studentid) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : rows(s, "albums")) {
            if (studentid.equals(str(a, "studentid")) && "2".equals(str(a, "kind"))) {
                list.add(a);
            }
        }
        return list;
    }

    /** Effective rewards less what was applied for. */
    private static BigDecimal balance(AppServer s, String userid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject r : rows(s, "rewards")) {
            if (userid.equals(str(r, "userid")) && "1".equals(str(r, "effective"))) {
                sum = sum.add(new BigDecimal(str(r, "amount")));
            }
        }
        for (JsonObject w : rows(s, "withdrawals")) {
            if (userid.equals(str(w, "userid"))) {
                sum = sum.subtract(new BigDecimal(str(w, "amount")));
            }
        }
        return sum;
    }

    private static JsonObject cardInfo(JsonObject card) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"username", "cardno", "bank", "bankid", "messageid"}) {
            o.addProperty(k, str(card, k));
        }
        return o;
    }

    /** The name of a picture's label (imagelabel keeps its photolabels id), as the viewers and the print rows show it. */
    static String label(AppServer s, JsonObject a) {
        return str(s.find("photolabels", "id", str(a, "imagelabel")), "name");
    }

    /** A copy of an album row as the viewers read it, with its uploader. */
    private static JsonObject photo(AppServer s, JsonObject a) {
        JsonObject row = a.deepCopy();
        JsonObject uploader = s.find("users", "userid", str(a, "userid"));
        row.addProperty("username", str(uploader, "name"));
        row.addProperty("usericon", str(uploader, "icon"));
        if (!row.has("rewards")) {
            row.add("rewards", new JsonArray());
        }
        return row;
    }

    // ------------------------------------------------------------------ recipes (每日饮食)

    /*
     * Day menus kept in table "recipes" (one row a day and class: messageid, schoolid, classid, userroleid, date
     * yyyy-MM-dd, professor, time, data = the DietEditEntity.DataBean list the teacher sent). A dean's menu has no
     * classid and is seen school-wide.
     */
    static void registerRecipes(AppServer s) {
        /* 发布食谱: DietEditActivity sends date and json (DietEditEntity); a second menu of the day replaces the first. */
        s.register("addRecipeNewApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || HomeActions.PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                Date day = day(p.get("date"));
                if (day == null) {
                    return AppServer.fail("请选择日期");
                }
                JsonObject entity;
                try {
                    entity = new com.google.gson.JsonParser().parse(String.valueOf(p.get("json"))).getAsJsonObject();
                } catch (RuntimeException e) {
                    return AppServer.fail("食谱内容为空");
                }
                JsonArray data = entity.has("data") && entity.get("data").isJsonArray() ? entity.getAsJsonArray("data") : new JsonArray();
                if (data.size() == 0) {
                    return AppServer.fail("食谱内容为空");
                }
                String date = new SimpleDateFormat("yyyy-MM-dd").format(day);
                boolean teacher = HomeActions.TEACHER.equals(str(role, "rolecode"));
                String classid = teacher ? str(role, "businessid") : "";
                JsonObject row = null;
                for (JsonObject r : HomeActions.visible(s, "recipes", role)) {
                    if (date.equals(str(r, "date")) && classid.equals(str(r, "classid"))) {
                        row = r;
                    }
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("messageid", s.newId());
                    s.table("recipes").add(row);
                }
                row.addProperty("schoolid", str(HomeActions.school(s, role), "schoolid"));
                row.addProperty("classid", classid);
                row.addProperty("userroleid", str(role, "userroleid"));
                row.addProperty("date", date);
                row.addProperty("professor", "1".equals(str(entity, "professor")) ? "1" : "0");
                row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                row.add("data", data.deepCopy());
                JsonObject result = AppServer.ok();
                result.addProperty("describe", "发布成功");
                return result;
            }
        });
        /* 食谱列表: timetype 1 last week, 2 this week, 3 next week; one entry a day, Monday to Sunday. */
        s.register("recipeNewApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                java.util.Calendar c = monday(p.get("timetype"));
                boolean parent = HomeActions.PARENT.equals(str(role, "rolecode"));
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                JsonArray info = new JsonArray();
                for (int i = 0; i < 7; i++, c.add(java.util.Calendar.DATE, 1)) {
                    String date = f.format(c.getTime());
                    JsonObject item = new JsonObject();
                    item.addProperty("date", date);
                    item.addProperty("type", "1");
                    JsonArray timetables = new JsonArray();
                    JsonObject found = null;
                    for (JsonObject r : HomeActions.visible(s, "recipes", role)) {
                        if (date.equals(str(r, "date")) && (found == null || !str(r, "classid").isEmpty())) {
                            found = r;
                        }
                    }
                    if (found != null) {
                        boolean own = !parent && (str(found, "classid").isEmpty() ? HomeActions.DEAN.equals(str(role, "rolecode"))
                                : found.get("classid").getAsString().equals(str(role, "businessid")));
                        item.addProperty("messageid", str(found, "messageid"));
                        item.addProperty("isexpert", str(found, "professor"));
                        item.addProperty("isedit", own ? "1" : "0");
                        item.addProperty("isdelete", own ? "1" : "0");
                        item.addProperty("shareurl", AppServer.BASE + "/recipe.html?messageid=" + str(found, "messageid"));
                        for (int period = 1; period <= 5; period++) {
                            for (JsonElement e : found.getAsJsonArray("data")) {
                                if (e.isJsonObject() && String.valueOf(period).equals(str(e.getAsJsonObject(), "period"))) {
                                    timetables.add(timetable(s, e.getAsJsonObject()));
                                }
                            }
                        }
                    } else {
                        item.addProperty("isexpert", "0");
                        item.addProperty("isedit", "0");
                        item.addProperty("isdelete", "0");
                    }
                    item.add("timetables", timetables);
                    info.add(item);
                }
                JsonObject result = AppServer.ok(info);
                result.addProperty("isopen", str(HomeActions.school(s, role), "isrecipe"));   // 专家食谱 opened by the dean (openProfessorRecipeApp)
                result.addProperty("isupdate", expert(s, role).isEmpty() ? "0" : "1");   // the school's expert week is there to read
                result.addProperty("bannerimage", "");
                result.addProperty("introduceurl", "");
                return result;
            }
        });
        /* 导入专家食谱: DietEditActivity sends date; info is that weekday's expert meals (DietEditProEntity: period, names, images). */
        s.register("professorRecipeApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                if (!"1".equals(str(HomeActions.school(s, role), "isrecipe"))) {
                    return AppServer.fail("专家食谱未开通");
                }
                Date day = day(p.get("date"));
                if (day == null) {
                    return AppServer.fail("请选择日期");
                }
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.setTime(day);
                String weekday = String.valueOf((c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1);   // Monday 1 ... Sunday 7
                for (JsonObject r : expert(s, role)) {
                    if (weekday.equals(str(r, "weekday"))) {
                        return AppServer.ok(r.getAsJsonArray("info").deepCopy());
                    }
                }
                return AppServer.ok(new JsonArray());
            }
        });
        /* 专家食谱 (ProDietActivity): timetype 1 last week, 2 this week, 3 next week; time names the week, info one entry a weekday (ProItemEntity). */
        s.register("professorRecipeWeekApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                if (!"1".equals(str(HomeActions.school(s, role), "isrecipe"))) {
                    return AppServer.fail("专家食谱未开通");
                }
                java.util.Calendar c = monday(p.get("timetype"));
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                String monday = f.format(c.getTime());
                c.add(java.util.Calendar.DATE, 6);
                JsonArray info = new JsonArray();
                for (JsonObject r : expert(s, role)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", str(r, "weekday"));
                    item.add("timetables", r.getAsJsonArray("info").deepCopy());
                    info.add(item);
                }
                JsonObject result = AppServer.ok(info);
                result.addProperty("time", monday + " 至 " + f.format(c.getTime()));
                return result;
            }
        });
        /* 删除食谱: by messageid, only the class's own teacher (or the dean for a school-wide menu). */
        s.register("deleteRecipeNewApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || HomeActions.PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                JsonObject row = s.find("recipes", "messageid", String.valueOf(p.get("messageid")));
                if (row == null) {
                    return AppServer.fail("食谱已删除");
                }
                String classid = str(row, "classid");
                if (classid.isEmpty() ? !HomeActions.DEAN.equals(str(role, "rolecode"))
                        : !HomeActions.TEACHER.equals(str(role, "rolecode")) || !classid.equals(str(role, "businessid"))) {
                    return AppServer.fail("不能删除别人的食谱");
                }
                s.table("recipes").remove(row);
                JsonObject result = AppServer.ok();
                result.addProperty("describe", "删除成功");
                return result;
            }
        });
    }

    /** Monday of the week that timetype names: 1 last week, 2 (or none) this week, 3 next week. */
    private static java.util.Calendar monday(String timetype) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setFirstDayOfWeek(java.util.Calendar.MONDAY);
        c.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
        c.add(java.util.Calendar.DATE, "1".equals(timetype) ? -7 : "3".equals(timetype) ? 7 : 0);
        return c;
    }

    /** The school's expert week (table "professorrecipes": schoolid, weekday 1-7, info = the day's meals), Monday first. */
    private static List<JsonObject> expert(AppServer s, JsonObject role) {
        List<JsonObject> week = new ArrayList<JsonObject>();
        String schoolid = str(HomeActions.school(s, role), "schoolid");
        for (int weekday = 1; weekday <= 7; weekday++) {
            for (JsonObject r : rows(s, "professorrecipes")) {
                if (String.valueOf(weekday).equals(str(r, "weekday")) && str(r, "schoolid").equals(schoolid)) {
                    week.add(r);
                }
            }
        }
        return week;
    }

    /** The recipes page: each menu's day and its meals, the teacher's own names and then the dishes. */
    static String menus(AppServer s, List<JsonObject> menus) {
        String[] meals = {"早餐", "加餐", "午餐", "加餐", "晚餐"};   // periods 1-5, as DietEditActivity names them
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>食谱</h3>");
        html.append(menus.isEmpty() ? "<p>暂无食谱</p>" : "");
        for (JsonObject menu : menus) {
            html.append("<h4>").append(str(menu, "date")).append("</h4>");
            for (int period = 1; period <= 5; period++) {
                for (JsonElement e : menu.getAsJsonArray("data")) {
                    if (e.isJsonObject() && String.valueOf(period).equals(str(e.getAsJsonObject(), "period"))) {
                        JsonObject meal = timetable(s, e.getAsJsonObject());
                        StringBuilder names = new StringBuilder();
                        for (String list : new String[]{"content", "procontent"}) {
                            for (JsonElement name : meal.getAsJsonArray(list)) {
                                names.append(names.length() > 0 && !name.getAsString().isEmpty() ? "、" : "").append(name.getAsString());
                            }
                        }
                        html.append("<p>").append(meals[period - 1]).append("：").append(AppServer.escape(names.toString())).append("</p>");
                    }
                }
            }
        }
        return html.append("</body></html>").toString();
    }

    /** One meal as the list shows it: content the teacher's own names, procontent the dishes (pronamelist or proname), images. */
    private static JsonObject timetable(AppServer s, JsonObject bean) {
        JsonObject t = new JsonObject();
        t.addProperty("type", str(bean, "period"));
        JsonArray content = new JsonArray();
        if (!str(bean, "name").trim().isEmpty()) {
            content.add(str(bean, "name").trim());
        } else if (bean.has("diynamelist") && bean.get("diynamelist").isJsonArray()) {
            content.addAll(bean.getAsJsonArray("diynamelist"));
        }
        t.add("content", content);
        JsonArray procontent = bean.has("pronamelist") && bean.get("pronamelist").isJsonArray()
                ? bean.getAsJsonArray("pronamelist").deepCopy() : new JsonArray();
        for (String name : procontent.size() == 0 ? str(bean, "proname").split(",") : new String[0]) {   // the editor's dishes
            if (!name.trim().isEmpty()) {
                procontent.add(name.trim());
            }
        }
        t.add("procontent", procontent);
        JsonArray images = new JsonArray();
        if (bean.has("image") && bean.get("image").isJsonArray()) {
            for (JsonElement e : bean.getAsJsonArray("image")) {
                JsonObject from = e.getAsJsonObject();
                JsonObject image = new JsonObject();
                for (String field : new String[]{"width", "height", "imagetype", "ip", "userid", "md5"}) {
                    image.addProperty(field, str(from, field));
                }
                String url = str(from, "imageurl").isEmpty() ? s.fileUrl(str(from, "md5")) : str(from, "imageurl");
                url = url == null ? "" : url;
                image.addProperty("imageurl", url);
                image.addProperty("minimage", url);
                images.add(image);
            }
        }
        t.add("images", images);
        return t;
    }

    private static Date day(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return date == null ? null : f.parse(date);
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}
