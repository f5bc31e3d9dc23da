/*
 * Part of the server replacement (see AppServer): the actions of one area of the app, each working on the kept state:
 * chat members and class contacts, the message centre (notifications), the circle forum, cameras and share records.
 */
package server;

import static server.HomeActions.now;
import static server.HomeActions.param;
import static server.HomeActions.rows;
import static server.HomeActions.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class SocialActions {
    private SocialActions() {
    }

    static void register(AppServer s) {
        /* 提醒: NoticedActivity parses NoticedEntity; type picks the screen NoticedListAdapter opens. */
        s.register("messageRemindApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                return notifications(s, p, "remind", new String[]{"messageid", "rid", "studentname", "title", "content", "type",
                        "miniature", "time", "goodstype"});
            }
        });
        /* 收到的评论: CommentedActivity parses CommentedEntity (type 1/2 class blog comment/reply, 3/4 circle). */
        s.register("messageCommentsApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                return notifications(s, p, "comment", new String[]{"messageid", "rid", "replyid", "suserroleid", "content", "type",
                        "time", "miniature"});
            }
        });
        /* 收到的打赏: CommentedActivity ("shang"), rid the class post rewarded. */
        s.register("messageExceptionalApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                return notifications(s, p, "exceptional", new String[]{"messageid", "rid", "suserroleid", "content", "type",
                        "time", "miniature"});
            }
        });
        /* 标为已读: type 1 a comment, 2 a reminder, 3 a reward; messageid the notification. */
        s.register("readMessageApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String kind = "1".equals(param(p, "type")) ? "comment" : "2".equals(param(p, "type")) ? "remind"
                        : "3".equals(param(p, "type")) ? "exceptional" : "";
                JsonObject n = s.find("notifications", "messageid", param(p, "messageid"));
                if (n == null || !kind.equals(str(n, "kind")) || !str(n, "userid").equals(str(role, "userid"))) {
                    return AppServer.fail("该消息不存在");
                }
                n.addProperty("read", "1");
                return AppServer.ok();
            }
        });
        /* 分享统计: BaseActivity.shareTask and WXEntryActivity; sharesight 1 cake, 2 photo; sharetype 1 moments, 2 a friend. */
        s.register("shareStatisticApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject row = new JsonObject();
                row.addProperty("id", s.newId());
                row.addProperty("userroleid", str(role, "userroleid"));
                row.addProperty("sharesight", param(p, "sharesight"));
                row.addProperty("sharetype", param(p, "sharetype"));
                row.addProperty("time", now());
                s.table("shares").add(row);
                return AppServer.ok();
            }
        });
        /*
         * 积分奖励: WXEntryActivity after a share; type 1 a course, 2 a milestone, 3 a photo shared to moments, messageid
         * what was shared. One reward per account, type and messageid; the account's points (table points) grow by 10.
         */
        s.register("integralApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                if (!param(p, "type").matches("[123]")) {
                    return AppServer.fail("参数错误");
                }
                JsonObject user = s.find("users", "userid", str(role, "userid"));
                for (JsonObject r : rows(s, "integrals")) {
                    if (str(r, "userid").equals(str(user, "userid")) && str(r, "type").equals(param(p, "type"))
                            && str(r, "messageid").equals(param(p, "messageid"))) {
                        return AppServer.fail("已经领取过积分");
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", s.newId());
                row.addProperty("userid", str(user, "userid"));
                row.addProperty("type", param(p, "type"));
                row.addProperty("messageid", param(p, "messageid"));
                row.addProperty("integral", "10");
                row.addProperty("time", now());
                s.table("integrals").add(row);
                JsonObject points = s.find("points", "userid", str(user, "userid"));
                if (points == null) {
                    points = new JsonObject();
                    points.addProperty("userid", str(user, "userid"));
                    s.table("points").add(points);
                }
                points.addProperty("integral", String.valueOf(number(str(points, "integral")) + 10));
                JsonObject o = AppServer.ok();
                o.addProperty("describe", "获得10积分");
                return o;
            }
        });
        /* 分享记录: WXPayEntryActivity after WeChat answers a share with success; kept with the share statistics. */
        s.register("shareRecordApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject row = new JsonObject();
                row.addProperty("id", s.newId());
                row.addProperty("userroleid", str(role, "userroleid"));
                row.addProperty("sharesight", param(p, "sharesight"));
                row.addProperty("sharetype", param(p, "sharetype"));
                row.addProperty("time", now());
                s.table("shares").add(row);
                return AppServer.ok();
            }
        });
        /*
         * 微信订单详情: WXPayEntryActivity / PayResultActivity ask whether WeChat Pay paid the order (ordercode). The
         * payment stand-in never pays, so an order still waiting (status "0") answers that it is unpaid.
         */
        s.register("getWeixinOrderDetailApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject order = s.find("orders", "ordercode", param(p, "ordercode"));
                if (order == null || !str(order, "userid").equals(str(role, "userid"))) {
                    return AppServer.fail("订单不存在");
                }
                if ("0".equals(str(order, "status"))) {
                    return AppServer.fail("订单未支付");
                }
                JsonObject info = new JsonObject();
                info.addProperty("ordercode", str(order, "ordercode"));
                info.addProperty("status", str(order, "status"));
                info.addProperty("price", str(order, "price"));
                return AppServer.ok(info);
            }
        });
        /* 聊天成员: GroupMembersActivity parses ChatMemberListEntity; objectid is the child the chat is about. */
        s.register("chatMembersApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject child = s.find("children", "studentid", param(p, "objectid"));
                if (child == null) {
                    return AppServer.fail("没有找到该聊天的成员");
                }
                JsonArray info = new JsonArray();
                for (JsonObject t : HomeActions.roles(s, HomeActions.TEACHER, str(child, "classid"))) {
                    info.add(member(s.find("users", "userid", str(t, "userid")), str(t, "rolename")));
                }
                for (JsonObject r : HomeActions.roles(s, HomeActions.PARENT, str(child, "classid"))) {
                    if (str(r, "studentid").equals(str(child, "studentid"))) {
                        info.add(member(s.find("users", "userid", str(r, "userid")), str(child, "studentname") + str(r, "relation")));
                    }
                }
                return AppServer.ok(info);
            }
        });
        /* 班级的家长: ContactListAdapter.loadClassData; messageid is the classid, one row a guardian (a single chat). */
        s.register("directorChatByClassListApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String classid = param(p, "messageid");
                if (!HomeActions.classIds(s, role).contains(classid)) {
                    return AppServer.fail("没有该班级的权限");
                }
                JsonArray info = new JsonArray();
                for (JsonObject r : HomeActions.roles(s, HomeActions.PARENT, classid)) {
                    JsonObject u = s.find("users", "userid", str(r, "userid"));
                    JsonObject child = s.find("children", "studentid", str(r, "studentid"));
                    JsonObject row = new JsonObject();
                    row.addProperty("studentid", str(r, "studentid"));
                    row.addProperty("umid", str(u, "hxid"));
                    row.addProperty("name", str(child, "studentname") + str(r, "relation"));
                    row.addProperty("url", str(u, "icon"));
                    row.addProperty("tel", str(u, "account"));
                    row.addProperty("grouptype", "0");
                    info.add(row);
                }
                return AppServer.ok(info);
            }
        });
        /*
         * 帖子详情: CircleDetailActivity parses CircleDetailCommentEntity; circleid the post, messageid "0" the first page
         * of comments (the post counts one more reading) or the last comment shown (older ones follow). Likes are
         * SchoolActions' praises of type 7, bookmarks its collections.
         */
        s.register("foundDetailApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject c = s.find("circles", "messageid", param(p, "circleid"));
                boolean article = c == null;   // an article of 亲子俱乐部 (familyClubApp) opens the same detail
                c = article ? s.find("articles", "messageid", param(p, "circleid")) : c;
                if (c == null) {
                    return AppServer.fail("该帖子已被删除");
                }
                String cursor = param(p, "messageid").isEmpty() ? "0" : param(p, "messageid");
                if ("0".equals(cursor)) {
                    c.addProperty("browsesum", String.valueOf(number(str(c, "browsesum")) + 1));
                }
                String id = str(c, "messageid");
                String userid = str(role, "userid");
                JsonObject author = s.find("users", "userid", str(c, "userid"));
                JsonObject info = new JsonObject();
                info.addProperty("messageid", id);
                info.addProperty("title", str(c, "title"));
                info.addProperty("detail", str(c, "content"));
                info.addProperty("isgood", str(c, "isgood"));
                info.addProperty("time", str(c, "time"));
                info.addProperty("browsesum", str(c, "browsesum"));
                info.addProperty("label", str(s.find("circlelabels", "id", str(c, "labelid")), "name"));
                info.addProperty("identity", str(c, "identity"));
                info.addProperty("name", HomeActions.shownName(author));
                info.addProperty("icon", str(author, "icon"));
                info.addProperty("userroleid", authorRole(s, c));
                info.addProperty("urlcontent", AppServer.BASE + (article ? "/article/" : "/circle/") + id);
                info.addProperty("sharedurl", AppServer.BASE + (article ? "/article/" : "/circle/") + id);
                info.addProperty("iszan", SchoolActions.praised(s, "7", id, userid) ? "1" : "0");
                info.addProperty("zansum", String.valueOf(SchoolActions.praiseCount(s, "7", id)));
                info.addProperty("iscollection", SchoolActions.collected(s, "2", id, userid) ? "1" : "0");
                JsonArray icons = new JsonArray();
                for (JsonObject r : rows(s, "praises")) {
                    if ("7".equals(str(r, "type")) && id.equals(str(r, "messageid"))) {
                        icons.add(str(s.find("users", "userid", str(r, "userid")), "icon"));
                    }
                }
                info.add("zanicons", icons);
                List<JsonObject> all = new ArrayList<JsonObject>();
                for (JsonObject k : rows(s, "circlecomments")) {
                    if (id.equals(str(k, "circleid"))) {
                        all.add(0, k);
                    }
                }
                info.addProperty("sum", String.valueOf(all.size()));
                JsonArray comments = new JsonArray();
                boolean after = "0".equals(cursor);
                for (JsonObject k : all) {
                    if (after && comments.size() < 10) {
                        comments.add(comment(s, k, userid));
                    }
                    after |= cursor.equals(str(k, "messageid"));
                }
                JsonObject o = AppServer.ok(info);
                o.add("comments", comments);
                return o;
            }
        });
        /* 评论 / 回复帖子: BasePostCommentActivity; messageid the post, console 0 a comment, 1 a reply to recipientid. */
        s.register("foundAddCommentsApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject c = s.find("circles", "messageid", param(p, "messageid"));
                c = c == null ? s.find("articles", "messageid", param(p, "messageid")) : c;   // or an article's
                if (c == null) {
                    return AppServer.fail("该帖子已被删除");
                }
                if (param(p, "content").trim().isEmpty()) {
                    return AppServer.fail("请填写内容");
                }
                JsonObject k = new JsonObject();
                k.addProperty("messageid", s.newId());
                k.addProperty("circleid", str(c, "messageid"));
                k.addProperty("userid", str(role, "userid"));
                k.addProperty("userroleid", str(role, "userroleid"));
                k.addProperty("content", param(p, "content"));
                k.addProperty("recipientid", "1".equals(param(p, "console")) ? param(p, "recipientid") : "");
                JsonArray images = new JsonArray();   // the photos uploaded for it ("@"-joined md5s)
                for (String md5 : param(p, "md5s").split("@")) {
                    if (s.fileUrl(md5) != null) {
                        images.add(s.fileUrl(md5));
                    }
                }
                k.add("images", images);
                k.addProperty("time", now());
                s.table("circlecomments").add(k);
                c.addProperty("leavesum", String.valueOf(number(str(c, "leavesum")) + 1));
                // 帖子作者收到一条评论提醒 (CommentedActivity)
                String to = k.get("recipientid").getAsString().isEmpty() ? str(c, "userid")
                        : str(s.find("roles", "userroleid", str(k, "recipientid")), "userid");
                if (!to.isEmpty() && !to.equals(str(role, "userid"))) {
                    JsonObject n = addNotification(s, to, "comment", role, str(c, "messageid"), param(p, "content"));
                    n.addProperty("type", str(k, "recipientid").isEmpty() ? "3" : "4");
                    n.addProperty("replyid", str(k, "messageid"));
                    n.addProperty("miniature", str(c, "image"));
                }
                JsonObject o = AppServer.ok();
                o.addProperty("describe", "评论成功");
                return o;
            }
        });
        /* 删除: console 0 a post (only its author), 1 a comment (only its writer). */
        s.register("deleteCircleApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                boolean post = !"1".equals(param(p, "console"));
                JsonObject row = s.find(post ? "circles" : "circlecomments", "messageid", param(p, "messageid"));
                if (row == null) {
                    return AppServer.fail("该记录已被删除");
                }
                if (!str(row, "userid").equals(str(role, "userid"))) {
                    return AppServer.fail("只能删除自己发布的内容");
                }
                s.table(post ? "circles" : "circlecomments").remove(row);
                if (post) {
                    for (JsonObject k : rows(s, "circlecomments")) {
                        if (str(row, "messageid").equals(str(k, "circleid"))) {
                            s.table("circlecomments").remove(k);
                        }
                    }
                } else {
                    JsonObject c = s.find("circles", "messageid", str(row, "circleid"));
                    if (c != null) {
                        c.addProperty("leavesum", String.valueOf(Math.max(0, number(str(c, "leavesum")) - 1)));
                    }
                }
                JsonObject o = AppServer.ok();
                o.addProperty("describe", "删除成功");
                return o;
            }
        });
        /*
         * 发帖: CirclePostActivity; title 6-30 characters, labelid a category, content with {img} where each uploaded
         * file (md5s) goes. Answers the new post's messageid.
         */
        s.register("foundIntroducedChildrenIndexApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String title = param(p, "title").trim();
                if (title.length() < 6 || title.length() > 30) {
                    return AppServer.fail("帖子标题为6-30个字");
                }
                if (s.find("circlelabels", "id", param(p, "labelid")) == null) {
                    return AppServer.fail("请选择话题类别");
                }
                JsonArray images = new JsonArray();
                for (String md5 : param(p, "md5s").split("@")) {
                    if (!md5.isEmpty()) {
                        String url = s.fileUrl(md5);
                        if (url == null) {
                            return AppServer.fail("图片未上传完成");
                        }
                        images.add(url);
                    }
                }
                JsonObject c = new JsonObject();
                String id = s.newId();
                c.addProperty("messageid", id);
                c.addProperty("userid", str(role, "userid"));
                c.addProperty("userroleid", str(role, "userroleid"));
                c.addProperty("labelid", param(p, "labelid"));
                c.addProperty("title", title);
                c.addProperty("content", param(p, "content"));
                c.addProperty("image", images.size() > 0 ? images.get(0).getAsString() : "");
                c.add("images", images);
                c.addProperty("describes", param(p, "describes"));
                c.addProperty("isgood", "0");
                c.addProperty("browsesum", "0");
                c.addProperty("leavesum", "0");
                c.addProperty("zansum", "0");
                c.addProperty("time", now());
                if (!HomeActions.PARENT.equals(str(role, "rolecode"))) {
                    c.addProperty("identity", str(role, "rolename"));
                }
                s.table("circles").add(c);
                JsonObject o = AppServer.ok();
                o.addProperty("describe", "发布成功");
                o.addProperty("messageid", id);
                return o;
            }
        });
        /*
         * 在线视频: BaseCaramActivity / CaramDetailsActivity list the cameras of the role's classes (a dean the whole school).
         * isplay "1" while the clock is inside one of the camera's opening times ("HH:mm-HH:mm"), which come as "time".
         */
        s.register("playVideoApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String hm = new SimpleDateFormat("HH:mm").format(new Date());
                JsonArray info = new JsonArray();
                for (JsonObject c : cameras(s, role)) {
                    JsonObject row = c.deepCopy();
                    row.remove("addr");
                    String isplay = "0";
                    for (com.google.gson.JsonElement t : c.getAsJsonArray("time")) {
                        String[] span = t.getAsString().split("-");
                        if (span.length == 2 && span[0].compareTo(hm) <= 0 && hm.compareTo(span[1]) <= 0) {
                            isplay = "1";
                        }
                    }
                    row.addProperty("isplay", isplay);
                    info.add(row);
                }
                return AppServer.ok(info);
            }
        });
        /* 新设备的直播地址: deviceid the camera's ydtermid, channelid its channel; info.addr the RTMP address. */
        s.register("getVideoPlayUrlApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                for (JsonObject c : cameras(s, role)) {
                    if (str(c, "ydtermid").equals(param(p, "deviceid")) && str(c, "channel").equals(param(p, "channelid"))) {
                        JsonObject info = new JsonObject();
                        info.addProperty("addr", str(c, "addr"));
                        return AppServer.ok(info);
                    }
                }
                return AppServer.fail("没有找到该摄像头");
            }
        });
    }

    /** One comment in CircleDetailCommentEntity.CommentsBean's shape; a reply names whom it answers. */
    private static JsonObject comment(AppServer s, JsonObject k, String userid) {
        JsonObject u = s.find("users", "userid", str(k, "userid"));
        JsonObject row = new JsonObject();
        row.addProperty("messageid", str(k, "messageid"));
        row.addProperty("userroleid", str(k, "userroleid"));
        row.addProperty("username", HomeActions.shownName(u));
        row.addProperty("icon", str(u, "icon"));
        row.addProperty("content", str(k, "content"));
        row.addProperty("time", str(k, "time"));
        row.add("images", k.has("images") ? k.get("images") : new JsonArray());
        row.addProperty("zan", String.valueOf(SchoolActions.praiseCount(s, "5", str(k, "messageid"))));
        row.addProperty("iszan", SchoolActions.praised(s, "5", str(k, "messageid"), userid) ? "1" : "0");
        if (!str(k, "recipientid").isEmpty()) {
            JsonObject to = s.find("roles", "userroleid", str(k, "recipientid"));
            JsonObject reply = new JsonObject();
            reply.addProperty("receivename", str(s.find("users", "userid", str(to, "userid")), "nikename"));
            reply.addProperty("text", str(k, "content"));
            row.add("commentreplys", reply);
        }
        return row;
    }

    /** The role a post was written in: kept with it, or the author's first role for the seeded posts. */
    private static String authorRole(AppServer s, JsonObject c) {
        if (!str(c, "userroleid").isEmpty()) {
            return str(c, "userroleid");
        }
        for (JsonObject r : rows(s, "roles")) {
            if (str(r, "userid").equals(str(c, "userid"))) {
                return str(r, "userroleid");
            }
        }
        return "";
    }

    /**
     * A notification for a user (table notifications: messageid its id, userid, kind remind/comment/exceptional,
     * read "0"/"1", rid what it is about, suserroleid the role that caused it, type the screen it opens).
     */
    static JsonObject addNotification(AppServer s, String userid, String kind, JsonObject from, String rid, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("messageid", s.newId());
        n.addProperty("userid", userid);
        n.addProperty("kind", kind);
        n.addProperty("suserroleid", str(from, "userroleid"));
        n.addProperty("rid", rid);
        n.addProperty("content", content);
        n.addProperty("read", "0");
        n.addProperty("time", now());
        s.table("notifications").add(n);
        return n;
    }

    /** The user's notifications of one kind, newest first, ten after the cursor (sizetype 1 or "0": the first page). */
    private static JsonObject notifications(AppServer s, Map<String, String> p, String kind, String[] fields) {
        JsonObject role = HomeActions.role(s, p);
        if (role == null) {
            return AppServer.fail("请先登录");
        }
        String cursor = "1".equals(param(p, "sizetype")) || param(p, "messageid").isEmpty() ? "0" : param(p, "messageid");
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject n : rows(s, "notifications")) {
            if (str(role, "userid").equals(str(n, "userid")) && kind.equals(str(n, "kind"))) {
                mine.add(0, n);
            }
        }
        JsonArray info = new JsonArray();
        boolean after = "0".equals(cursor);
        for (JsonObject n : mine) {
            if (after && info.size() < 10) {
                JsonObject row = new JsonObject();
                for (String f : fields) {
                    row.addProperty(f, str(n, f));
                }
                JsonObject fromRole = s.find("roles", "userroleid", str(n, "suserroleid"));
                JsonObject from = s.find("users", "userid", str(fromRole, "userid"));
                if (!row.has("name") || str(row, "name").isEmpty()) {
                    row.addProperty("name", HomeActions.shownName(from));
                }
                row.addProperty("icon", str(from, "icon"));
                row.addProperty("isread", str(n, "read"));
                info.add(row);
            }
            after |= cursor.equals(str(n, "messageid"));
        }
        return AppServer.ok(info);
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject member(JsonObject user, String relation) {
        JsonObject m = new JsonObject();
        m.addProperty("userid", str(user, "userid"));
        m.addProperty("name", str(user, "name"));
        m.addProperty("url", str(user, "icon"));
        m.addProperty("tel", str(user, "account"));
        m.addProperty("relation", relation);
        return m;
    }

    /** The cameras a role may watch: those of its classes (a dean every class of the school). */
    private static List<JsonObject> cameras(AppServer s, JsonObject role) {
        List<String> classes = HomeActions.classIds(s, role);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : rows(s, "cameras")) {
            if (classes.contains(str(c, "classid"))) {
                out.add(c);
            }
        }
        return out;
    }
}
