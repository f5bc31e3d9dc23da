/*
 * Part of the server replacement (see AppServer): the actions of one area of the app, each working on the kept state.
 * Care: leave requests ("leaves"), attendance and pick-up ("attendance"), safety cards ("iccards"), the home-school
 * journal ("journals", "journalreplies"), the school profile ("surveys", "news", "surveypictures") and the school
 * statistics. Lists page by a messageid cursor like TabActions (sizetype 1 or messageid "0": the first page).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static server.HomeActions.DEAN;
import static server.HomeActions.PARENT;
import static server.HomeActions.TEACHER;
import static server.HomeActions.rows;
import static server.HomeActions.str;

final class CareActions {
    private CareActions() {
    }

    static void register(AppServer s) {
        /*
         * 请假条 list: a parent sees the child's leaves (ShowLeaveActivity parses LeaveEntity), a teacher or dean the
         * leaves of the classes in reach (TeaLeaveRequestNotRead/AlreadyReadFragment as TeaLeaveRequestEntity).
         * isread is "1" once a teacher opened it, replay the teacher's answer; the teacher's tabs ask with multyType
         * 1 for the unread ones, 2 for the read ones.
         */
        s.register("leaveApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null) {
                    return AppServer.fail("请先登录");
                }
                List<String> classIds = HomeActions.classIds(s, role);
                String tab = p.get("multyType") == null ? "" : p.get("multyType");
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (JsonObject l : rows(s, "leaves")) {
                    boolean read = !"0".equals(str(l, "isread"));
                    if ((PARENT.equals(str(role, "rolecode")) ? str(l, "studentid").equals(str(role, "studentid"))
                            : classIds.contains(str(l, "classid"))) && !("1".equals(tab) && read) && !("2".equals(tab) && !read)) {
                        mine.add(l);
                    }
                }
                JsonArray info = new JsonArray();
                for (JsonObject l : TabActions.page(TabActions.newestFirst(mine, "messageid"), "messageid", cursor(p))) {
                    info.add(leave(s, l));
                }
                return AppServer.ok(info);
            }
        });
        /* 写请假条 (WriteLeaveActivty): text, period (1 上午 2 下午 3 一天 9 一天以上), begintime, endtime. */
        s.register("addLeaveApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || !PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("只有家长可以请假");
                }
                String text = p.get("text") == null ? "" : p.get("text").trim();
                String begin = day(p.get("begintime"));
                String end = day(p.get("endtime"));
                if (text.isEmpty() || begin == null || end == null) {
                    return AppServer.fail("请把数据补充完整再提交吧！");
                }
                if (end.compareTo(begin) < 0) {
                    return AppServer.fail("初始时间不能大于结束时间！");
                }
                JsonObject l = new JsonObject();
                l.addProperty("messageid", s.newId());
                l.addProperty("studentid", str(role, "studentid"));
                l.addProperty("classid", str(role, "businessid"));
                l.addProperty("userroleid", str(role, "userroleid"));
                l.addProperty("userid", str(role, "userid"));
                l.addProperty("text", text);
                l.addProperty("period", p.get("period") == null ? "" : p.get("period"));
                l.addProperty("begintime", begin);
                l.addProperty("endtime", end);
                l.addProperty("date", now());
                l.addProperty("isread", "0");
                l.addProperty("replay", "");
                s.table("leaves").add(l);
                // 假条提醒 for the class's teachers (NoticedActivity opens their leave inbox)
                for (JsonObject t : HomeActions.roles(s, TEACHER, str(role, "businessid"))) {
                    JsonObject n = new JsonObject();
                    n.addProperty("id", s.newId());
                    n.addProperty("userid", str(t, "userid"));
                    n.addProperty("kind", "remind");
                    n.addProperty("type", "6");
                    n.addProperty("messageid", str(l, "messageid"));
                    n.addProperty("read", "0");
                    n.addProperty("time", str(l, "date"));
                    s.table("notifications").add(n);
                }
                return AppServer.ok();
            }
        });
        /* 回复假条 (TeaLeaveRequestReplyActivity): type 0 only marks it read, type 1 answers it with replay. */
        s.register("leaveReplayApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("只有老师可以回复假条");
                }
                JsonObject l = s.find("leaves", "messageid", String.valueOf(p.get("messageid")));
                if (l == null || !HomeActions.classIds(s, role).contains(str(l, "classid"))) {
                    return AppServer.fail("假条不存在");
                }
                String replay = p.get("replay") == null ? "" : p.get("replay").trim();
                if ("1".equals(p.get("type"))) {
                    if (replay.isEmpty()) {
                        return AppServer.fail("请输入回复内容");
                    }
                    l.addProperty("replay", replay);
                    l.addProperty("replyuserid", str(role, "userid"));
                    l.addProperty("replytime", now());
                    l.addProperty("isread", "1");
                    return AppServer.ok();
                }
                l.addProperty("isread", "1");
                return AppServer.ok();
            }
        });
    }

    /** One leave in the shape of LeaveEntityInfo / TeaLeaveRequestEntity. */
    private static JsonObject leave(AppServer s, JsonObject l) {
        JsonObject child = s.find("children", "studentid", str(l, "studentid"));
        JsonObject parent = s.find("users", "userid", str(l, "userid"));
        JsonObject teacher = s.find("users", "userid", str(l, "replyuserid"));
        JsonObject row = new JsonObject();
        for (String k : new String[]{"messageid", "date", "isread", "begintime", "endtime", "text", "replay"}) {
            row.addProperty(k, str(l, k));
        }
        row.addProperty("studentname", str(child, "studentname"));
        row.addProperty("studenticon", str(child, "studenticon"));
        row.addProperty("parentname", str(parent, "name"));
        row.addProperty("parenticon", str(parent, "icon"));
        row.addProperty("tel", str(parent, "account"));
        row.addProperty("teachername", str(teacher, "name"));
        row.addProperty("teachericon", str(teacher, "icon"));
        return row;
    }

    /** The cursor of a list request: "0" for the first page (sizetype 1), else messageid. */
    static String cursor(Map<String, String> p) {
        return "1".equals(p.get("sizetype")) || p.get("messageid") == null ? "0" : p.get("messageid");
    }

    /** A day as the phones send it ("2026-12-5" or "2026-12-05"), written yyyy-MM-dd; null when it isn't one. */
    static String day(String text) {
        if (text == null) {
            return null;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return f.format(f.parse(text.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
