/*
 * Part of the server replacement (see AppServer): the actions of one area of the app, each working on the kept state:
 * chat members and class contacts, the message centre (notifications), the circle forum, cameras and share records.
 */
package server;

import static server.HomeActions.rows;
import static server.HomeActions.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
        /* 聊天成员: GroupMembersActivity parses ChatMemberListEntity; objectid is the child the chat is about. */
        s.register("chatMembersApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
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
        s.register("directorChatByClassListApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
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
        s.register("foundDetailApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
                JsonObject c = s.find("circles", "messageid", param(p, "circleid"));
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
                info.addProperty("name", str(author, "nikename").isEmpty() ? str(author, "name") : str(author, "nikename"));
                info.addProperty("icon", str(author, "icon"));
                info.addProperty("userroleid", authorRole(s, c));
                info.addProperty("urlcontent", AppServer.BASE + "/circle/" + id);
                info.addProperty("sharedurl", AppServer.BASE + "/circle/" + id);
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
        s.register("foundAddCommentsApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
                JsonObject c = s.find("circles", "messageid", param(p, "messageid"));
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
                k.addProperty("time", now());
                s.table("circlecomments").add(k);
                c.addProperty("leavesum", String.valueOf(number(str(c, "leavesum")) + 1));
                // 帖子作者收到一条评论提醒 (CommentedActivity)
                if (!str(c, "userid").equals(str(role, "userid"))) {
                    addNotification(s, str(c, "userid"), "comment", str(role, "userid"), str(c, "messageid"), param(p, "content"));
                }
                JsonObject o = AppServer.ok();
                o.addProperty("describe", "评论成功");
                return o;
            }
        });
        /* 删除: console 0 a post (only its author), 1 a comment (only its writer). */
        s.register("deleteCircleApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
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
        s.register("foundIntroducedChildrenIndexApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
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
    }

    /** One comment in CircleDetailCommentEntity.CommentsBean's shape; a reply names whom it answers. */
    private static JsonObject comment(AppServer s, JsonObject k, String userid) {
        JsonObject u = s.find("users", "userid", str(k, "userid"));
        JsonObject row = new JsonObject();
        row.addProperty("messageid", str(k, "messageid"));
        row.addProperty("userroleid", str(k, "userroleid"));
        row.addProperty("username", str(u, "nikename").isEmpty() ? str(u, "name") : str(u, "nikename"));
        row.addProperty("icon", str(u, "icon"));
        row.addProperty("content", str(k, "content"));
        row.addProperty("time", str(k, "time"));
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

    /** A notification for a user (table notifications: userid, kind remind/comment/exceptional, read). */
    static void addNotification(AppServer s, String userid, String kind, String from, String messageid, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("id", s.newId());
        n.addProperty("userid", userid);
        n.addProperty("kind", kind);
        n.addProperty("fromuserid", from);
        n.addProperty("messageid", messageid);
        n.addProperty("content", content);
        n.addProperty("read", "0");
        n.addProperty("time", now());
        s.table("notifications").add(n);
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

    static String param(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
