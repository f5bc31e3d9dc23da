/*
 * Part of the server replacement (see AppServer): the actions of one area of the app, each working on the kept state.
 * School life: notices and news (table notices: noticeid, schoolid, classid, classes, type, ntype, userroleid, title,
 * content, images, time, readers), the class blog (blogs: messageid, schoolid, classid, classes, pubtype, userroleid,
 * userid, content, images, time, readers; comments: commentid, blogid ...), and the likes, bookmarks and reports that the
 * class blog shares with the circle forum and the mall (praises, collections, complaints: one row per type + messageid +
 * userid; the type is the caller's kind: 1 blog, 2 recipe, 3 week plan, 4 blog comment, 5 circle comment, 7 circle post).
 * The gifts a class post can be rewarded with (打赏) are kept in rewardgoods (id, messageid, name, image, miniature, price,
 * originalprice, type "4" paid on the reward pay screen, timestamp).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static server.HomeActions.DEAN;
import static server.HomeActions.PARENT;
import static server.HomeActions.TEACHER;
import static server.HomeActions.now;
import static server.HomeActions.param;
import static server.HomeActions.rows;
import static server.HomeActions.str;

final class SchoolActions {
    static final int PAGE = 10;

    private SchoolActions() {
    }

    static void register(AppServer s) {
        registerNotices(s);
        registerBlogs(s);
        registerShared(s);
        registerSchedules(s);
        registerWeekPlans(s);
    }

    // ------------------------------------------------------------------ notices

    private static void registerNotices(AppServer s) {
        /* 园所公告: BaseNotificationActivity parses NotificationEntity (info, notread). */
        s.register("noticeListApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                List<JsonObject> seen = new ArrayList<JsonObject>();
                int notread = 0;
                for (JsonObject n : newestFirst(rows(s, "notices"))) {
                    if (reaches(s, n, role)) {
                        seen.add(n);
                        if (!hasReader(n, role)) {
                            notread++;
                        }
                    }
                }
                // sizetype 0 pages on after messageid; otherwise (first load, header refresh) from the newest
                String cursor = "0".equals(p.get("sizetype")) && p.get("messageid") != null ? p.get("messageid") : "0";
                JsonArray info = new JsonArray();
                for (JsonObject n : page(seen, "noticeid", cursor)) {
                    info.add(noticeRow(s, n, role));
                }
                JsonObject o = AppServer.ok(info);
                o.addProperty("notread", String.valueOf(notread));
                o.addProperty("isSuccess", "1");
                return o;
            }
        });
        /*
         * 发布通知/新闻: WriteNoticeActivity. type (NoticeSelectPersonActivity.getType) 0 everyone or teachers plus the
         * classes, 1 the teachers only, 2 the classes only; classid "101@102@" (a teacher sends no type and the own
         * class); ntype 0 notice, 1 news.
         */
        s.register("addNoticeApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                if (PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("没有发布权限");
                }
                String title = p.get("title");
                String content = p.get("content");
                if (isBlank(title) || isBlank(content)) {
                    return AppServer.fail("请输入标题和正文");
                }
                String type = p.get("type");
                // a teacher picks no recipients: the notice goes to the own class (classid the businessid)
                if (isBlank(type) && TEACHER.equals(str(role, "rolecode"))) {
                    type = "2";
                }
                if (!"0".equals(type) && !"1".equals(type) && !"2".equals(type)) {
                    return AppServer.fail("请选择要通知的对象");
                }
                JsonArray classes = classesOf(s, role, p.get("classid"));
                if ("2".equals(type) && classes.size() == 0) {
                    return AppServer.fail("请选择要通知的对象");
                }
                JsonObject n = new JsonObject();
                n.addProperty("noticeid", s.newId());
                n.addProperty("schoolid", str(HomeActions.school(s, role), "schoolid"));
                // a notice to one class is that class's (the home screen's newest notice); otherwise the school's
                n.addProperty("classid", "1".equals(type) || classes.size() != 1 ? "" : classes.get(0).getAsString());
                n.add("classes", "1".equals(type) ? new JsonArray() : classes);
                n.addProperty("type", type);
                n.addProperty("ntype", "1".equals(p.get("ntype")) ? "1" : "0");
                n.addProperty("userroleid", str(role, "userroleid"));
                n.addProperty("title", title);
                n.addProperty("content", content);
                n.add("images", images(s, p.get("md5s")));
                n.addProperty("time", now());
                JsonArray readers = new JsonArray();
                readers.add(str(role, "userroleid"));
                n.add("readers", readers);
                s.table("notices").add(n);
                return AppServer.ok();
            }
        });
        /* 阅读回执: NotificationReadNumberActivity parses info as NotificationReadNumberEntity (read, unread). */
        s.register("noticeReceiptApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject n = s.find("notices", "noticeid", String.valueOf(p.get("messageid")));
                if (n == null || !reaches(s, n, role)) {
                    return AppServer.fail("该通知不存在");
                }
                JsonArray read = new JsonArray();
                JsonArray unread = new JsonArray();
                for (JsonObject r : rows(s, "roles")) {
                    if (str(r, "userroleid").equals(str(n, "userroleid")) || DEAN.equals(str(r, "rolecode"))
                            || !reaches(s, n, r)) {
                        continue;
                    }
                    JsonObject person = new JsonObject();
                    person.addProperty("id", str(r, "userroleid"));
                    person.addProperty("username", personName(s, r));
                    (hasReader(n, r) ? read : unread).add(person);
                }
                JsonObject info = new JsonObject();
                info.add("read", read);
                info.add("unread", unread);
                return AppServer.ok(info);
            }
        });
        /* 删除通知: BaseWebActivity.deleteTask; the writer or a dean of the school. */
        s.register("deleteNoticeApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject n = s.find("notices", "noticeid", String.valueOf(p.get("messageid")));
                if (n == null || !reaches(s, n, role)) {
                    return AppServer.fail("该通知不存在");
                }
                if (!mayDelete(n, role)) {
                    return AppServer.fail("没有删除权限");
                }
                s.table("notices").remove(n);
                return AppServer.ok();
            }
        });
    }

    private static JsonObject noticeRow(AppServer s, JsonObject n, JsonObject role) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(n, "noticeid"));
        row.addProperty("ntype", n.has("ntype") ? str(n, "ntype") : "0");
        row.addProperty("title", str(n, "title"));
        row.addProperty("content", str(n, "content"));
        JsonObject writer = writer(s, n);
        row.addProperty("username", writer == null ? str(HomeActions.school(s, role), "schoolname") : str(writer, "name"));
        row.addProperty("icon", writer == null ? "" : str(writer, "icon"));
        row.addProperty("contenturl", AppServer.BASE + "/notice/" + str(n, "noticeid") + "?reader=" + str(role, "userroleid"));
        row.add("images", n.has("images") ? n.get("images") : new JsonArray());
        int read = 0;
        int unread = 0;
        for (JsonObject r : rows(s, "roles")) {
            if (!str(r, "userroleid").equals(str(n, "userroleid")) && !DEAN.equals(str(r, "rolecode")) && reaches(s, n, r)) {
                if (hasReader(n, r)) {
                    read++;
                } else {
                    unread++;
                }
            }
        }
        row.addProperty("readsum", String.valueOf(read));
        row.addProperty("unread", String.valueOf(unread));
        row.addProperty("date", str(n, "time"));
        row.addProperty("readstatus", hasReader(n, role) ? "1" : "0");
        row.addProperty("isdelete", mayDelete(n, role) ? "1" : "0");
        row.addProperty("type", str(n, "type"));
        return row;
    }

    // ------------------------------------------------------------------ class blog

    private static void registerBlogs(AppServer s) {
        /* 班级圈: ClassRoomActivity.analysisJson (info, toplist, notread); sizetype 1 + messageid 0 is the first page. */
        s.register("classBlogApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                List<JsonObject> seen = new ArrayList<JsonObject>();
                int notread = 0;
                String filter = p.get("parameter");
                for (JsonObject b : newestFirst(rows(s, "blogs"))) {
                    if (!reaches(s, b, role)) {
                        continue;
                    }
                    // teachers and deans filter by a class (type 1) or a writer (type 2)
                    if (!isBlank(filter) && "1".equals(p.get("type")) && !classesOf(b).contains(filter)) {
                        continue;
                    }
                    if (!isBlank(filter) && "2".equals(p.get("type")) && !filter.equals(str(b, "userroleid"))) {
                        continue;
                    }
                    seen.add(b);
                    if (!hasReader(b, role)) {
                        notread++;
                    }
                }
                String cursor = "1".equals(p.get("sizetype")) || p.get("messageid") == null ? "0" : p.get("messageid");
                JsonArray info = new JsonArray();
                for (JsonObject b : page(seen, "messageid", cursor)) {
                    info.add(blogRow(s, b, role));
                    markRead(b, role);
                }
                JsonObject o = AppServer.ok(info);
                o.add("toplist", new JsonArray());
                o.addProperty("notread", String.valueOf(notread));
                return o;
            }
        });
        /* 单条班级圈: ClassRoomDetailsActivity.loadBlogDetails (opened by messageid) reads info as one list row. */
        s.register("blogDetailByIdApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject b = s.find("blogs", "messageid", String.valueOf(p.get("messageid")));
                if (b == null || !reaches(s, b, role)) {
                    return AppServer.fail("该内容已被删除");
                }
                markRead(b, role);
                return AppServer.ok(blogRow(s, b, role));
            }
        });
        /*
         * 发班级圈: ClassRoomWriteActivity.postBlog. pubtype (NoticeSelectPersonActivity.getBlogType) 0 the whole school
         * (admin), 1 everyone in reach (a teacher: the own class), 2 the teachers, 3 the teachers and the classes,
         * 4 the classes, 9 one child (receiveid); classid "101@".
         */
        s.register("addClassBlogApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                if (PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("没有发布权限");
                }
                String content = p.get("content");
                String md5s = p.get("md5s");
                if (isBlank(content) && isBlank(md5s)) {
                    return AppServer.fail("请填写内容");
                }
                String pubtype = isBlank(p.get("pubtype")) ? "1" : p.get("pubtype");
                JsonArray classes;
                if ("0".equals(pubtype) || "2".equals(pubtype)) {
                    classes = new JsonArray();
                } else if ("3".equals(pubtype) || "4".equals(pubtype)) {
                    classes = classesOf(s, role, p.get("classid"));
                    if (classes.size() == 0) {
                        return AppServer.fail("请选择发送范围");
                    }
                } else {
                    classes = new JsonArray();
                    for (String id : HomeActions.classIds(s, role)) {
                        classes.add(id);
                    }
                }
                JsonObject b = new JsonObject();
                b.addProperty("messageid", s.newId());
                b.addProperty("schoolid", str(HomeActions.school(s, role), "schoolid"));
                b.addProperty("classid", classes.size() == 1 ? classes.get(0).getAsString() : "");
                b.add("classes", classes);
                b.addProperty("pubtype", pubtype);
                b.addProperty("receiveid", "9".equals(pubtype) ? param(p, "receiveid") : "");
                b.addProperty("userroleid", str(role, "userroleid"));
                b.addProperty("userid", str(role, "userid"));
                b.addProperty("content", content == null ? "" : content);
                b.addProperty("urlindexs", param(p, "urlindexs"));
                JsonArray images = images(s, md5s);
                b.add("images", images);
                b.add("md5s", split(md5s));
                b.add("taketimes", split(p.get("taktime")));
                // types are the files' extensions; the lists read imagestype 1 pictures, 3 a video
                String kind = isBlank(p.get("types")) ? "" : p.get("types").split("@")[0].toLowerCase();
                b.addProperty("imagestype", kind.isEmpty() ? "" : "mp4".equals(kind) || "3gp".equals(kind) ? "3" : "1");
                b.addProperty("image", images.size() > 0 ? images.get(0).getAsString() : "");
                b.addProperty("time", now());
                JsonArray readers = new JsonArray();
                readers.add(str(role, "userroleid"));
                b.add("readers", readers);
                s.table("blogs").add(b);
                return AppServer.ok();
            }
        });
        /*
         * 班级圈评论: ClassRoomDetailsActivity.ParseJson reads info (messageid, commenttotal, comments); sizetype 1 +
         * messageid 0 the first page, sizetype 0 the page after the comment messageid.
         */
        s.register("classBlogDetailApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject b = s.find("blogs", "messageid", String.valueOf(p.get("blogid")));
                if (b == null || !reaches(s, b, role)) {
                    return AppServer.fail("该内容已被删除");
                }
                List<JsonObject> comments = new ArrayList<JsonObject>();
                for (JsonObject c : rows(s, "comments")) {
                    if (str(b, "messageid").equals(str(c, "blogid"))) {
                        comments.add(c);
                    }
                }
                String cursor = "1".equals(p.get("sizetype")) || p.get("messageid") == null ? "0" : p.get("messageid");
                JsonArray list = new JsonArray();
                for (JsonObject c : page(comments, "commentid", cursor)) {
                    JsonObject row = new JsonObject();
                    JsonObject sender = s.find("roles", "userroleid", str(c, "userroleid"));
                    JsonObject receiver = s.find("roles", "userroleid", str(c, "receiveid"));
                    row.addProperty("messageid", str(c, "commentid"));
                    row.addProperty("commentid", str(c, "replyto"));
                    row.addProperty("userroleid", str(c, "userroleid"));
                    row.addProperty("date", str(c, "time"));
                    row.addProperty("icon", str(s.find("users", "userid", str(sender, "userid")), "icon"));
                    row.addProperty("sendname", sender == null ? "" : personName(s, sender));
                    row.addProperty("receivename", receiver == null ? "" : personName(s, receiver));
                    row.addProperty("text", str(c, "content"));
                    // speech 1 a comment on the post (type 0), 2 a reply to the comment replyto (its text quoted)
                    JsonObject replied = s.find("comments", "commentid", str(c, "replyto"));
                    row.addProperty("orctext", replied == null ? "" : str(replied, "content"));
                    row.addProperty("type", "2".equals(str(c, "speech")) ? "2" : "0");
                    row.addProperty("isdelete", str(c, "userroleid").equals(str(role, "userroleid")) ? "1" : "0");
                    row.addProperty("praisenumber", String.valueOf(praiseCount(s, "4", str(c, "commentid"))));
                    row.addProperty("iszan", praised(s, "4", str(c, "commentid"), str(role, "userid")) ? "1" : "0");
                    list.add(row);
                }
                JsonObject info = new JsonObject();
                // type "4": the post takes rewards (打赏); image is the reward button's picture (none: the app's own icon)
                info.addProperty("type", "4");
                info.addProperty("messageid", str(b, "messageid"));
                info.addProperty("image", "");
                info.addProperty("rewardbackgroundimage", "");
                info.addProperty("commenttotal", String.valueOf(comments.size()));
                info.add("comments", list);
                JsonArray goods = new JsonArray();
                for (JsonObject g : rows(s, "rewardgoods")) {
                    goods.add(g.deepCopy());
                }
                info.add("rewardgoodslist", goods);
                info.add("rewardentitylist", rewards(s, str(b, "messageid")));
                return AppServer.ok(info);
            }
        });
        /* 评论班级圈: ClassRoomDetailsActivity / BasePostCommentActivity; commentid the comment replied to, receiveid its writer. */
        s.register("addCommentClassBlogApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject b = s.find("blogs", "messageid", String.valueOf(p.get("messageid")));
                if (b == null || !reaches(s, b, role)) {
                    return AppServer.fail("该内容已被删除");
                }
                if (isBlank(p.get("content"))) {
                    return AppServer.fail("请填写评论内容");
                }
                JsonObject c = new JsonObject();
                c.addProperty("commentid", s.newId());
                c.addProperty("blogid", str(b, "messageid"));
                c.addProperty("replyto", isBlank(p.get("commentid")) ? "0" : p.get("commentid"));
                c.addProperty("receiveid", param(p, "receiveid"));
                c.addProperty("userroleid", str(role, "userroleid"));
                c.addProperty("speech", param(p, "speech"));
                c.addProperty("content", p.get("content"));
                c.addProperty("time", now());
                s.table("comments").add(c);
                return AppServer.ok();
            }
        });
        /*
         * 删除班级圈: ClassRoomActivity / ClassRoomDetailsActivity; type 1 (or none) the post, by its writer or a dean;
         * type 2 a comment (messageid the comment's id), by its writer.
         */
        s.register("delClassBlogApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                if ("2".equals(p.get("type"))) {
                    JsonObject c = s.find("comments", "commentid", String.valueOf(p.get("messageid")));
                    if (c == null) {
                        return AppServer.fail("该评论已被删除");
                    }
                    if (!str(c, "userroleid").equals(str(role, "userroleid"))) {
                        return AppServer.fail("没有删除权限");
                    }
                    s.table("comments").remove(c);
                    return AppServer.ok();
                }
                JsonObject b = s.find("blogs", "messageid", String.valueOf(p.get("messageid")));
                if (b == null || !reaches(s, b, role)) {
                    return AppServer.fail("该内容已被删除");
                }
                if (!mayDelete(b, role)) {
                    return AppServer.fail("没有删除权限");
                }
                s.table("blogs").remove(b);
                for (JsonObject c : rows(s, "comments")) {
                    if (str(b, "messageid").equals(str(c, "blogid"))) {
                        s.table("comments").remove(c);
                    }
                }
                return AppServer.ok();
            }
        });
    }

    /**
     * Who rewarded a post (ClassRoomDetailsActivity shows username + rewardentity): the points given through
     * rewardBsApp (integrals rows of type 打赏) and the paid reward gifts (orders with payuse 4), oldest first.
     */
    private static JsonArray rewards(AppServer s, String messageid) {
        JsonArray list = new JsonArray();
        for (JsonObject r : rows(s, "integrals")) {
            if ("打赏".equals(str(r, "type")) && messageid.equals(str(r, "messageid"))) {
                list.add(rewardRow(s, str(r, "userid"), "打赏了" + str(r, "integral").replace("-", "") + "积分"));
            }
        }
        for (JsonObject o : rows(s, "orders")) {
            if ("4".equals(str(o, "payuse")) && messageid.equals(str(o, "blogid")) && "1".equals(str(o, "status"))) {
                list.add(rewardRow(s, str(o, "userid"), "打赏了" + str(o, "ordername")));
            }
        }
        return list;
    }

    private static JsonObject rewardRow(AppServer s, String userid, String what) {
        JsonObject u = s.find("users", "userid", userid);
        JsonObject row = new JsonObject();
        row.addProperty("username", HomeActions.shownName(u));
        row.addProperty("rewardentity", what);
        return row;
    }

    /**
     * 打赏礼物下单 (ExceptionalPayActivity -> PayManager -> mallSettlementApp with payuse 4): a gift of rewardgoods
     * (messageids) for the post blogid by its writer reuserroleid; kept as an unpaid order (status 0, no address)
     * until the payment service reports it paid. MallActions' mallSettlementApp hands payuse 4 over to this.
     */
    static JsonObject rewardOrder(AppServer s, JsonObject role, Map<String, String> p) {
        JsonObject gift = s.find("rewardgoods", "id", String.valueOf(p.get("messageids")));
        JsonObject blog = s.find("blogs", "messageid", String.valueOf(p.get("blogid")));
        if (gift == null) {
            return AppServer.fail("礼物不存在");
        }
        if (blog == null || !reaches(s, blog, role)) {
            return AppServer.fail("该内容已被删除");
        }
        if (str(blog, "userroleid").equals(str(role, "userroleid"))) {
            return AppServer.fail("不能打赏自己");
        }
        JsonObject order = MallActions.oneGoodsOrder(s, p, role, "4", str(gift, "id"), str(gift, "name"), str(gift, "miniature"),
                str(gift, "price"));
        order.addProperty("blogid", str(blog, "messageid"));
        order.addProperty("reuserroleid", str(blog, "userroleid"));
        return MallActions.paying(str(order, "ordercode"));
    }

    /** One class blog post in the shape ClassRoomActivity.analysisHappyTimeEntity reads. */
    static JsonObject blogRow(AppServer s, JsonObject b, JsonObject role) {
        JsonObject row = new JsonObject();
        String id = str(b, "messageid");
        String userid = str(role, "userid");
        JsonObject writer = writer(s, b);
        row.addProperty("category", "1");
        row.addProperty("messageid", id);
        row.addProperty("userroleid", str(b, "userroleid"));
        row.addProperty("name", str(writer, "name"));
        row.addProperty("icon", str(writer, "icon"));
        row.addProperty("date", str(b, "time"));
        row.addProperty("text", str(b, "content"));
        row.addProperty("urlindexs", isBlank(str(b, "urlindexs")) ? "0" : str(b, "urlindexs"));
        row.addProperty("imagestype", str(b, "imagestype"));
        row.add("images", b.has("images") ? b.get("images") : new JsonArray());
        row.add("miniature", b.has("images") ? b.get("images") : new JsonArray());
        row.add("md5s", b.has("md5s") ? b.get("md5s") : new JsonArray());
        row.add("taketimes", b.has("taketimes") ? b.get("taketimes") : new JsonArray());
        row.addProperty("imagesum", String.valueOf(b.has("images") ? b.getAsJsonArray("images").size() : 0));
        int comments = 0;
        for (JsonObject c : rows(s, "comments")) {
            if (id.equals(str(c, "blogid"))) {
                comments++;
            }
        }
        row.addProperty("comment", String.valueOf(comments));
        row.addProperty("zan", String.valueOf(praiseCount(s, "1", id)));
        row.addProperty("iszan", praised(s, "1", id, userid) ? "1" : "0");
        row.addProperty("iscollection", collected(s, "1", id, userid) ? "1" : "0");
        row.addProperty("isdelete", mayDelete(b, role) ? "1" : "0");
        row.addProperty("iscomment", "1");
        row.addProperty("studentid", str(role, "studentid"));
        row.addProperty("shareurl", AppServer.BASE + "/blog/" + id);
        row.addProperty("sharetitle", str(HomeActions.school(s, role), "schoolname"));
        row.addProperty("sharecontent", str(b, "content"));
        return row;
    }

    // ------------------------------------------------------------------ likes, bookmarks, reports (shared)

    private static void registerShared(AppServer s) {
        /*
         * 点赞 / 取消: type + messageid toggles this account's like. info "1" liked, "0" unliked; zansum the count,
         * zanicons the likers' icons (CircleDetailActivity, DeanHelperDetailActivity).
         */
        s.register("praiseApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String type = p.get("type");
                String messageid = p.get("messageid");
                if (isBlank(type) || isBlank(messageid)) {
                    return AppServer.fail("参数错误");
                }
                String userid = str(role, "userid");
                JsonObject mine = mark(s, "praises", type, messageid, userid);
                boolean liked = mine == null;
                if (liked) {
                    s.table("praises").add(markRow(s, type, messageid, userid));
                } else {
                    s.table("praises").remove(mine);
                }
                JsonObject o = AppServer.ok();
                o.addProperty("describe", liked ? "点赞成功" : "已取消点赞");
                o.addProperty("info", liked ? "1" : "0");
                JsonArray icons = new JsonArray();
                for (JsonObject r : marks(s, "praises", type, messageid)) {
                    icons.add(str(s.find("users", "userid", str(r, "userid")), "icon"));
                }
                o.addProperty("zansum", String.valueOf(icons.size()));
                o.add("zanicons", icons);
                return o;
            }
        });
        /* 点赞列表: ClassRoomDetailsActivity.praiseDetailApp; praiseid the post, messageid the cursor (a like id). */
        s.register("praiseDetailApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                List<JsonObject> likes = marks(s, "praises", p.get("type"), String.valueOf(p.get("praiseid")));
                Collections.reverse(likes);
                String cursor = "1".equals(p.get("sizetype")) || p.get("messageid") == null ? "0" : p.get("messageid");
                JsonArray info = new JsonArray();
                for (JsonObject r : page(likes, "id", cursor)) {
                    JsonObject u = s.find("users", "userid", str(r, "userid"));
                    JsonObject row = new JsonObject();
                    row.addProperty("id", str(r, "id"));
                    row.addProperty("date", str(r, "time"));
                    row.addProperty("icon", str(u, "icon"));
                    row.addProperty("username", HomeActions.shownName(u));
                    info.add(row);
                }
                return AppServer.ok(info);
            }
        });
        /* 收藏 / 取消: type + messageid toggles this account's bookmark (table collections); info "1" bookmarked. */
        s.register("collectionApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String type = p.get("type");
                String messageid = p.get("messageid");
                if (isBlank(type) || isBlank(messageid)) {
                    return AppServer.fail("参数错误");
                }
                String userid = str(role, "userid");
                JsonObject mine = mark(s, "collections", type, messageid, userid);
                boolean added = mine == null;
                if (added) {
                    s.table("collections").add(markRow(s, type, messageid, userid));
                } else {
                    s.table("collections").remove(mine);
                }
                JsonObject o = AppServer.ok();
                o.addProperty("describe", added ? "收藏成功" : "已经取消收藏");
                o.addProperty("info", added ? "1" : "0");
                return o;
            }
        });
        /* 举报: messageid, type (the kind), poster, content (the reason); kept in complaints. */
        s.register("complaintApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                if (isBlank(p.get("messageid")) || isBlank(p.get("content"))) {
                    return AppServer.fail("请选择举报原因");
                }
                JsonObject row = markRow(s, param(p, "type"), p.get("messageid"), str(role, "userid"));
                row.addProperty("poster", param(p, "poster"));
                row.addProperty("content", p.get("content"));
                s.table("complaints").add(row);
                JsonObject o = AppServer.ok();
                o.addProperty("describe", "举报成功");
                return o;
            }
        });
    }

    /** Whether the account liked the post (for the list actions of every kind). */
    static boolean praised(AppServer s, String type, String messageid, String userid) {
        return mark(s, "praises", type, messageid, userid) != null;
    }

    static int praiseCount(AppServer s, String type, String messageid) {
        return marks(s, "praises", type, messageid).size();
    }

    /** Whether the account bookmarked the post. */
    static boolean collected(AppServer s, String type, String messageid, String userid) {
        return mark(s, "collections", type, messageid, userid) != null;
    }

    private static JsonObject mark(AppServer s, String table, String type, String messageid, String userid) {
        for (JsonObject r : marks(s, table, type, messageid)) {
            if (userid.equals(str(r, "userid"))) {
                return r;
            }
        }
        return null;
    }

    private static List<JsonObject> marks(AppServer s, String table, String type, String messageid) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject r : rows(s, table)) {
            if (String.valueOf(type).equals(str(r, "type")) && String.valueOf(messageid).equals(str(r, "messageid"))) {
                list.add(r);
            }
        }
        return list;
    }

    private static JsonObject markRow(AppServer s, String type, String messageid, String userid) {
        JsonObject row = new JsonObject();
        row.addProperty("id", s.newId());
        row.addProperty("type", type);
        row.addProperty("messageid", messageid);
        row.addProperty("userid", userid);
        row.addProperty("time", now());
        return row;
    }

    // ------------------------------------------------------------------ who sees what

    /**
     * Whether a notice or post reaches a role: same school; a dean sees all; with classes, the roles of those classes
     * (and teachers too, unless it went to the classes only); without, everyone (type/pubtype 1 or 2: teachers only).
     */
    static boolean reaches(AppServer s, JsonObject row, JsonObject role) {
        if (!str(HomeActions.school(s, role), "schoolid").equals(str(row, "schoolid"))) {
            return false;
        }
        String code = str(role, "rolecode");
        if (DEAN.equals(code) || str(row, "userroleid").equals(str(role, "userroleid"))) {
            return true;
        }
        boolean teachersOnly = row.has("pubtype") ? "2".equals(str(row, "pubtype")) : "1".equals(str(row, "type"));
        boolean classesOnly = row.has("pubtype") ? !"3".equals(str(row, "pubtype")) : "2".equals(str(row, "type"));
        List<String> classes = classesOf(row);
        if (PARENT.equals(code)) {
            if (teachersOnly) {
                return false;
            }
            if ("9".equals(str(row, "pubtype"))) {
                return str(row, "receiveid").equals(str(role, "userroleid")) || str(row, "receiveid").equals(str(role, "studentid"));
            }
            return classes.isEmpty() || classes.contains(str(role, "businessid"));
        }
        if (TEACHER.equals(code)) {
            // a notice to the classes only is for their parents ("选中的家长可见"); a class blog also for its teachers
            if (!row.has("pubtype") && classesOnly) {
                return false;
            }
            return classes.isEmpty() || !classesOnly || classes.contains(str(role, "businessid"));
        }
        return false;
    }

    private static List<String> classesOf(JsonObject row) {
        List<String> list = new ArrayList<String>();
        if (row.has("classes")) {
            for (JsonElement e : row.getAsJsonArray("classes")) {
                list.add(e.getAsString());
            }
        } else if (!str(row, "classid").isEmpty()) {
            list.add(str(row, "classid"));
        }
        return list;
    }

    /** The classes named in "101@102@" that the role reaches. */
    private static JsonArray classesOf(AppServer s, JsonObject role, String classid) {
        JsonArray list = new JsonArray();
        List<String> reach = HomeActions.classIds(s, role);
        if (classid != null) {
            for (String id : classid.split("@")) {
                if (reach.contains(id.trim()) && !list.contains(new com.google.gson.JsonPrimitive(id.trim()))) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    private static boolean mayDelete(JsonObject row, JsonObject role) {
        return str(row, "userroleid").equals(str(role, "userroleid")) || DEAN.equals(str(role, "rolecode"));
    }

    private static boolean hasReader(JsonObject row, JsonObject role) {
        if (row.has("readers")) {
            for (JsonElement e : row.getAsJsonArray("readers")) {
                if (e.getAsString().equals(str(role, "userroleid"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void markRead(JsonObject row, JsonObject role) {
        if (!hasReader(row, role)) {
            if (!row.has("readers")) {
                row.add("readers", new JsonArray());
            }
            row.getAsJsonArray("readers").add(str(role, "userroleid"));
        }
    }

    /** The account that wrote a row (by its userroleid), or null for the school's own rows. */
    private static JsonObject writer(AppServer s, JsonObject row) {
        JsonObject r = s.find("roles", "userroleid", str(row, "userroleid"));
        return r == null ? null : s.find("users", "userid", str(r, "userid"));
    }

    /** A parent as the child plus the relation ("小明妈妈"), anyone else by name. */
    static String personName(AppServer s, JsonObject role) {
        if (PARENT.equals(str(role, "rolecode"))) {
            return str(s.find("children", "studentid", str(role, "studentid")), "studentname") + str(role, "relation");
        }
        return str(s.find("users", "userid", str(role, "userid")), "name");
    }

    // ------------------------------------------------------------------ helpers

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "time").compareTo(str(a, "time"));
            }
        });
        return sorted;
    }

    /** Up to PAGE rows after the row whose idField equals the cursor ("0": from the start). */
    private static List<JsonObject> page(List<JsonObject> rows, String idField, String cursor) {
        return TabActions.page(rows, idField, cursor);
    }

    /** The uploaded pictures' served addresses ("@"-joined md5s), as AppServer.upload keeps them. */
    private static JsonArray images(AppServer s, String md5s) {
        JsonArray list = new JsonArray();
        if (isBlank(md5s)) {
            return list;
        }
        for (String md5 : md5s.split("@")) {
            if (!md5.isEmpty()) {
                String url = s.fileUrl(md5);
                list.add(url != null ? url : AppServer.BASE + "/files/" + md5);
            }
        }
        return list;
    }

    private static JsonArray split(String text) {
        JsonArray list = new JsonArray();
        if (!isBlank(text)) {
            for (String t : text.split("@")) {
                if (!t.isEmpty()) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    // ------------------------------------------------------------------ schedules

    /*
     * 作息时间 (schedules: scheduleid, schoolid, classid, begintime, endtime, content, contentid; one row per item) and
     * the contents a teacher picks from (schedulecontents: id, content).
     */
    private static void registerSchedules(AppServer s) {
        /* ScheduleActivity / TeaScheduleActivity: info = one WeekPlan per class reached, workrest "1" on school days. */
        s.register("scheduleApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonArray info = new JsonArray();
                for (String classid : HomeActions.classIds(s, role)) {
                    JsonObject c = new JsonObject();
                    c.addProperty("classid", classid);
                    c.addProperty("classname", str(s.find("classes", "classid", classid), "classname"));
                    List<JsonObject> items = new ArrayList<JsonObject>();
                    for (JsonObject r : rows(s, "schedules")) {
                        if (classid.equals(str(r, "classid"))) {
                            items.add(r);
                        }
                    }
                    Collections.sort(items, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return str(a, "begintime").compareTo(str(b, "begintime"));
                        }
                    });
                    String now = new SimpleDateFormat("HH:mm").format(new Date());
                    JsonArray list = new JsonArray();
                    for (JsonObject r : items) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", str(r, "scheduleid"));
                        item.addProperty("begintime", str(r, "begintime"));
                        item.addProperty("endtime", str(r, "endtime"));
                        item.addProperty("content", str(r, "content"));
                        item.addProperty("contentid", str(r, "contentid"));
                        boolean current = now.compareTo(str(r, "begintime")) >= 0 && now.compareTo(str(r, "endtime")) < 0;
                        item.addProperty("isCurrent", current ? "1" : "0");
                        list.add(item);
                    }
                    c.add("list", list);
                    info.add(c);
                }
                JsonObject o = AppServer.ok(info);
                // a school day unless the school keeps today in its holidays (date yyyy-MM-dd, schoolid)
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                String schoolid = str(HomeActions.school(s, role), "schoolid");
                boolean holiday = false;
                for (JsonObject h : rows(s, "holidays")) {
                    holiday |= today.equals(str(h, "date")) && schoolid.equals(str(h, "schoolid"));
                }
                o.addProperty("workrest", holiday ? "0" : "1");
                return o;
            }
        });
        /* 作息内容: the list a teacher picks an item's content from. */
        s.register("scheduleContentApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonArray info = new JsonArray();
                for (JsonObject r : rows(s, "schedulecontents")) {
                    info.add(r.deepCopy());
                }
                return AppServer.ok(info);
            }
        });
        /* One item of one or more classes ('@'-joined classid): type 1 add, 2 change (messageid), 3 delete. */
        s.register("addOrUpdateScheduleApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                if (PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("无权限");
                }
                String type = p.get("type");
                if ("1".equals(type)) {
                    String[] classes = parts(p.get("classid"));
                    for (String classid : classes) {
                        if (!HomeActions.classIds(s, role).contains(classid)) {
                            return AppServer.fail("班级不存在");
                        }
                    }
                    String[] time = splitTime(p.get("time"));
                    if (time == null || empty(p.get("content"))) {
                        return AppServer.fail("作息时间或内容为空");
                    }
                    for (String classid : classes) {
                        s.table("schedules").add(scheduleRow(s, role, classid, time, p.get("content"), p.get("contentid")));
                    }
                    return AppServer.ok();
                }
                JsonObject row = s.find("schedules", "scheduleid", String.valueOf(p.get("messageid")));
                if (row == null || !HomeActions.classIds(s, role).contains(str(row, "classid"))) {
                    return AppServer.fail("作息不存在");
                }
                if ("3".equals(type)) {
                    s.table("schedules").remove(row);
                    return AppServer.ok();
                }
                if (!"2".equals(type)) {
                    return AppServer.fail("未知操作");
                }
                String[] time = splitTime(p.get("time"));
                if (time == null || empty(p.get("content"))) {
                    return AppServer.fail("作息时间或内容为空");
                }
                row.addProperty("begintime", time[0]);
                row.addProperty("endtime", time[1]);
                row.addProperty("content", p.get("content"));
                row.addProperty("contentid", p.get("contentid"));
                return AppServer.ok();
            }
        });
        /* 批量编辑: the classes' schedules are replaced by the '@'-joined items (time, content, contentid in line). */
        s.register("addBatchScheduleApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                if (PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("无权限");
                }
                String[] classes = parts(p.get("classid"));
                String[] times = parts(p.get("time"));
                String[] contents = parts(p.get("content"));
                String[] contentids = parts(p.get("contentid"));
                if (classes.length == 0 || times.length != contents.length) {
                    return AppServer.fail("参数错误");
                }
                for (String classid : classes) {
                    if (!HomeActions.classIds(s, role).contains(classid)) {
                        return AppServer.fail("班级不存在");
                    }
                }
                List<String[]> parsed = new ArrayList<String[]>();
                for (String t : times) {
                    String[] time = splitTime(t);
                    if (time == null) {
                        return AppServer.fail("作息时间为空");
                    }
                    parsed.add(time);
                }
                java.util.List<String> classList = java.util.Arrays.asList(classes);
                JsonArray table = s.table("schedules");
                for (int i = table.size() - 1; i >= 0; i--) {
                    if (classList.contains(str(table.get(i).getAsJsonObject(), "classid"))) {
                        table.remove(i);
                    }
                }
                for (String classid : classes) {
                    for (int i = 0; i < parsed.size(); i++) {
                        table.add(scheduleRow(s, role, classid, parsed.get(i), contents[i],
                                i < contentids.length ? contentids[i] : "0"));
                    }
                }
                return AppServer.ok();
            }
        });
    }

    private static JsonObject scheduleRow(AppServer s, JsonObject role, String classid, String[] time, String content,
                                          String contentid) {
        JsonObject row = new JsonObject();
        row.addProperty("scheduleid", s.newId());
        row.addProperty("schoolid", str(s.find("classes", "classid", classid), "schoolid"));
        row.addProperty("classid", classid);
        row.addProperty("begintime", time[0]);
        row.addProperty("endtime", time[1]);
        row.addProperty("content", content);
        row.addProperty("contentid", contentid == null ? "0" : contentid);
        row.addProperty("userroleid", str(role, "userroleid"));
        return row;
    }

    private static String[] parts(String joined) {
        return empty(joined) ? new String[0] : joined.split("@");
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty() || "0".equals(v);
    }

    /** "08:00:00-09:30:00" -> {"08:00", "09:30"}; null when a side is missing ("0") or not before the other. */
    private static String[] splitTime(String time) {
        String[] parts = time == null ? new String[0] : time.split("-");
        if (parts.length != 2 || parts[0].length() < 5 || parts[1].length() < 5) {
            return null;
        }
        String begin = parts[0].substring(0, 5);
        String end = parts[1].substring(0, 5);
        return begin.compareTo(end) < 0 ? new String[]{begin, end} : null;
    }

    // ------------------------------------------------------------------ week plans

    /*
     * 周计划 (weekplans: messageid, schoolid, classid ("" for every class of the school), pubtype, userroleid, title,
     * content, images, ftype, cyde, begin, end, time) over the school calendar's weeks (calendars: messageid, schoolid,
     * type "0" a teaching week with cyde, begin, end; type "1" the school's own dates).
     */
    private static void registerWeekPlans(AppServer s) {
        /* 校历: type 0 + classid (one id or an "@" list) the weeks of those classes' school, type 1 the signed-in school's. */
        s.register("schoolCalendarLogListApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String type = isBlank(p.get("type")) ? "1" : p.get("type");
                String schoolid = str(HomeActions.school(s, role), "schoolid");
                for (String id : isBlank(p.get("classid")) ? new String[0] : p.get("classid").split("@")) {
                    JsonObject c = s.find("classes", "classid", id);
                    if (c == null) {
                        return AppServer.fail("班级不存在");
                    }
                    schoolid = str(c, "schoolid");
                }
                JsonArray info = new JsonArray();
                for (JsonObject r : rows(s, "calendars")) {
                    if (schoolid.equals(str(r, "schoolid")) && type.equals(str(r, "type"))) {
                        info.add(r.deepCopy());
                    }
                }
                return AppServer.ok(info);
            }
        });
        /* WeekPlanActivity / ClassRoomActivity (CATEGORY 3): newest first, paged after messageid (sizetype 0). */
        s.register("weekPlanApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                List<JsonObject> seen = new ArrayList<JsonObject>();
                for (JsonObject w : newestFirst(HomeActions.visible(s, "weekplans", role))) {
                    if ((isBlank(p.get("classid")) || isBlank(str(w, "classid")) || p.get("classid").equals(str(w, "classid")))
                            && (isBlank(p.get("userid")) || p.get("userid").equals(str(w, "userroleid")))) {
                        seen.add(w);
                    }
                }
                String cursor = "0".equals(p.get("sizetype")) && p.get("messageid") != null ? p.get("messageid") : "0";
                JsonArray info = new JsonArray();
                for (JsonObject w : page(seen, "messageid", cursor)) {
                    info.add(weekPlanRow(s, w, role));
                }
                return AppServer.ok(info);
            }
        });
        /* 发布周计划 (type 1): a week of the calendar, classes (an "@" list, a plan each; every class, pubtype 0), the text. */
        s.register("addWeekPlanApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                if (PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("无权限");
                }
                if (isBlank(p.get("content"))) {
                    return AppServer.fail("请填写内容");
                }
                JsonObject week = s.find("calendars", "messageid", param(p, "messageid"));
                if (week == null || !"0".equals(str(week, "type"))) {
                    return AppServer.fail("请选择时间段");
                }
                List<String> ids = new ArrayList<String>();
                List<String> own = HomeActions.classIds(s, role);
                for (String id : "0".equals(p.get("pubtype")) ? new String[]{""} : param(p, "classid").split("@")) {
                    if (!id.isEmpty() && !own.contains(id)) {
                        return AppServer.fail("请选择班级");
                    }
                    ids.add(id);
                }
                String schoolid = str(HomeActions.school(s, role), "schoolid");
                for (String classid : ids) {
                    JsonObject w = new JsonObject();
                    w.addProperty("messageid", s.newId());
                    w.addProperty("schoolid", schoolid);
                    w.addProperty("classid", classid);
                    w.addProperty("pubtype", param(p, "pubtype"));
                    w.addProperty("userroleid", str(role, "userroleid"));
                    w.addProperty("title", param(p, "title"));
                    w.addProperty("content", p.get("content"));
                    w.add("images", images(s, p.get("md5")));
                    w.addProperty("ftype", param(p, "ftype"));
                    w.addProperty("cyde", str(week, "cyde"));
                    w.addProperty("begin", str(week, "begin"));
                    w.addProperty("end", str(week, "end"));
                    w.addProperty("time", now());
                    s.table("weekplans").add(w);
                }
                return AppServer.ok();
            }
        });
        /* ClassRoomDetailsActivity: one week plan by id. */
        s.register("weekPlanDetailByIdApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject w = s.find("weekplans", "messageid", param(p, "messageid"));
                if (w == null || !HomeActions.visible(s, "weekplans", role).contains(w)) {
                    return AppServer.fail("该周计划已删除");
                }
                JsonObject o = AppServer.ok();
                o.add("info", weekPlanRow(s, w, role));
                return o;
            }
        });
        /* 删除周计划: its writer or the dean. */
        s.register("deleteWeekPlanApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject w = s.find("weekplans", "messageid", param(p, "messageid"));
                if (w == null) {
                    return AppServer.fail("该周计划已删除");
                }
                if (!mayDelete(w, role)) {
                    return AppServer.fail("无权限");
                }
                s.table("weekplans").remove(w);
                return AppServer.ok();
            }
        });
    }

    private static JsonObject weekPlanRow(AppServer s, JsonObject w, JsonObject role) {
        String id = str(w, "messageid");
        JsonObject writer = writer(s, w);
        JsonArray images = w.has("images") ? w.getAsJsonArray("images") : new JsonArray();
        JsonObject row = new JsonObject();
        row.addProperty("category", "3");
        row.addProperty("messageid", id);
        row.addProperty("userroleid", str(w, "userroleid"));
        row.addProperty("cyde", str(w, "cyde"));
        row.addProperty("begin", str(w, "begin"));
        row.addProperty("end", str(w, "end"));
        row.addProperty("name", str(writer, "name"));
        row.addProperty("icon", str(writer, "icon"));
        row.addProperty("date", str(w, "time"));
        row.addProperty("title", str(w, "title"));
        row.addProperty("type", str(w, "ftype"));
        row.addProperty("content", str(w, "content"));
        row.addProperty("image", images.size() > 0 ? images.get(0).getAsString() : "");
        row.addProperty("zan", String.valueOf(praiseCount(s, "3", id)));
        row.addProperty("iszan", praised(s, "3", id, str(role, "userid")) ? "1" : "0");
        row.addProperty("isdelete", mayDelete(w, role) ? "1" : "0");
        row.addProperty("shareurl", AppServer.BASE + "/weekplan/" + id);
        String classid = str(w, "classid");
        row.addProperty("classname", classid.isEmpty() ? "全部班级" : str(s.find("classes", "classid", classid), "classname"));
        return row;
    }
}
