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
import java.util.List;
import java.util.Map;

import static server.HomeActions.PARENT;
import static server.HomeActions.TEACHER;
import static server.HomeActions.now;
import static server.HomeActions.rows;
import static server.HomeActions.str;

/**
 * Registers request handlers on the AppServer for leave requests, attendance, pick-up records,
 * safety cards and the home-school journal, which read and change rows of the server's "leaves",
 * "attendance", "iccards", "journals" and "journalreplies" tables. Most handlers first get the
 * caller's role through HomeActions.role and turn it away by rolecode (parent or teacher) before
 * touching any row. Attendance answers are built from roster and record: record scans "attendance"
 * for the sign-in (type "0") or sign-out (type "1") row of one id and day, and percent divides in
 * whole numbers, so 7 present out of 9 gives "77". Journal entries are found by child, type and
 * date, with weekly ones dated by the week's Monday from monday(), which gives back its input
 * unchanged when it cannot parse it. save splits the '@'-joined fields so the i-th value goes to
 * the i-th studentid, and adds a row only when entry finds none. List pages start from cursor,
 * which gives "0" for sizetype 1 or a missing messageid.
 */
final class CareActions {
    private CareActions() {
    }

    static void register(AppServer s) {
        journal(s);
        /*
         * 请假条 list: a parent sees the child's leaves (ShowLeaveActivity parses LeaveEntity), a teacher or dean the
         * leaves of the classes in reach (TeaLeaveRequestNotRead/AlreadyReadFragment as TeaLeaveRequestEntity).
         * isread is "1" once a teacher opened it, replay the teacher's answer; the teacher's tabs ask with multyType
         * 1 for the unread ones, 2 for the read ones.
         */
        s.register("leaveApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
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
                // 假条提醒 for the class's teachers (NoticedListAdapter opens their leave inbox for type 4)
                String child = str(s.find("children", "studentid", str(role, "studentid")), "studentname");
                for (JsonObject t : HomeActions.roles(s, TEACHER, str(role, "businessid"))) {
                    JsonObject n = SocialActions.addNotification(s, str(t, "userid"), "remind", role, "",
                            child + str(role, "relation") + "提交了" + (begin.equals(end) ? begin : begin + "至" + end) + "的请假申请");
                    n.addProperty("type", "4");
                    n.addProperty("title", "请假申请");
                    n.addProperty("studentname", child);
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
        /*
         * 考勤 of one day (datetype: days before today) of a class (type 0) or of the school's teachers (type 1,
         * classid "0"): TeaAttendanceOneDayFragment and DeanAttendanceOneDayDetailFragment parse TeaAttendanceEntity.
         * inschool holds who came (sign "1" until signed out), notschool who didn't (sign "1": may still be signed in).
         */
        s.register("attendanceApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                String day = dayBefore(p.get("datetype"));
                List<JsonObject> roster = roster(s, role, p.get("classid"), p.get("type"));
                if (roster == null) {
                    return AppServer.fail("没有这个班级");
                }
                JsonArray in = new JsonArray();
                JsonArray out = new JsonArray();
                JsonArray not = new JsonArray();
                for (JsonObject who : roster) {
                    JsonObject signIn = record(s, str(who, "id"), day, "0");
                    JsonObject signOut = record(s, str(who, "id"), day, "1");
                    JsonObject row = new JsonObject();
                    row.addProperty("studentid", str(who, "id"));
                    row.addProperty("studentname", str(who, "name"));
                    row.addProperty("studenticon", str(who, "icon"));
                    row.addProperty("sign", signOut == null ? "1" : "0");
                    row.addProperty("leave", onLeave(s, str(who, "id"), day) ? "1" : "0");
                    row.add("list", guardians(s, str(who, "id")));
                    (signIn != null ? in : not).add(row);
                    if (signOut != null) {
                        out.add(row);
                    }
                }
                JsonObject info = new JsonObject();
                info.add("inschool", in);
                info.add("outschool", out);
                info.add("notschool", not);
                JsonObject o = AppServer.ok(info);
                o.addProperty("total", String.valueOf(roster.size()));
                o.addProperty("intotal", String.valueOf(in.size()));
                o.addProperty("nottotal", String.valueOf(not.size()));
                o.addProperty("percent", percent(in.size(), roster.size()));
                return o;
            }
        });
        /* 代签 (signtype 0 到校, 2 离校) by a teacher or dean for a child of a class in reach (type 1: a teacher). */
        s.register("attendanceInsteadApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("只有老师可以代签");
                }
                List<JsonObject> roster = roster(s, role, p.get("classid"), p.get("type"));
                String id = String.valueOf(p.get("studentid"));
                JsonObject who = null;
                for (JsonObject r : roster == null ? new ArrayList<JsonObject>() : roster) {
                    if (id.equals(str(r, "id"))) {
                        who = r;
                    }
                }
                if (who == null) {
                    return AppServer.fail("没有这个学生");
                }
                String day = HomeActions.today();
                boolean came = record(s, id, day, "0") != null;
                boolean left = record(s, id, day, "1") != null;
                String kind;
                if ("0".equals(p.get("signtype")) && !came) {
                    kind = "0";
                } else if ("2".equals(p.get("signtype")) && came && !left) {
                    kind = "1";
                } else {
                    return AppServer.fail(left ? "已经签退" : came ? "已经签到" : "还没有签到");
                }
                JsonObject a = new JsonObject();
                a.addProperty("id", s.newId());
                a.addProperty("studentid", id);
                a.addProperty("classid", str(who, "classid"));
                a.addProperty("date", day);
                a.addProperty("time", now().substring(11, 16));
                a.addProperty("type", kind);
                a.addProperty("instead", "1");
                a.addProperty("teacherid", str(role, "userid"));
                a.addProperty("url", "");
                s.table("attendance").add(a);
                return AppServer.ok();
            }
        });
        /*
         * 园长: the school's attendance of one day, teachers in total and each class (DeanAttendanceEntity in info).
         */
        s.register("attendanceListApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                String day = dayBefore(p.get("datetype"));
                JsonObject info = new JsonObject();
                List<JsonObject> teachers = roster(s, role, "0", "1");
                JsonObject t = new JsonObject();
                int tin = present(s, teachers, day);
                t.addProperty("total", String.valueOf(teachers.size()));
                t.addProperty("intotal", String.valueOf(tin));
                t.addProperty("percent", percent(tin, teachers.size()));
                info.add("teacher", t);
                JsonArray classes = new JsonArray();
                for (String classid : HomeActions.classIds(s, role)) {
                    List<JsonObject> kids = roster(s, role, classid, "0");
                    int in = present(s, kids, day);
                    JsonObject c = new JsonObject();
                    c.addProperty("classid", classid);
                    c.addProperty("classname", str(s.find("classes", "classid", classid), "classname"));
                    c.addProperty("total", String.valueOf(kids.size()));
                    c.addProperty("intotal", String.valueOf(in));
                    c.addProperty("percent", percent(in, kids.size()));
                    classes.add(c);
                }
                info.add("student", classes);
                return AppServer.ok(info);
            }
        });
        /*
         * 接送记录 of a child (a parent's own child, or studentid for a teacher): info.day the days it came,
         * info.list one group per day, newest first, {date, in: [{type 0 到校 / 2 离校, time, content, instead,
         * teachername, url}]}; messageid is the last day of the previous page.
         */
        s.register("shuttleApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String studentid = PARENT.equals(str(role, "rolecode")) ? str(role, "studentid") : p.get("studentid");
                List<String> days = new ArrayList<String>();
                for (JsonObject a : rows(s, "attendance")) {
                    if (str(a, "studentid").equals(studentid) && !days.contains(str(a, "date"))) {
                        days.add(str(a, "date"));
                    }
                }
                java.util.Collections.sort(days, java.util.Collections.reverseOrder());
                String cursor = cursor(p);
                JsonArray list = new JsonArray();
                for (String d : days) {
                    if (list.size() == TabActions.PAGE || (!"0".equals(cursor) && d.compareTo(cursor) >= 0)) {
                        continue;
                    }
                    JsonArray in = new JsonArray();
                    for (String type : new String[]{"1", "0"}) {
                        JsonObject a = record(s, studentid, d, type);
                        if (a != null) {
                            JsonObject r = new JsonObject();
                            r.addProperty("type", "0".equals(type) ? "0" : "2");
                            r.addProperty("time", str(a, "time"));
                            r.addProperty("content", "0".equals(type) ? "已到校" : "已离校");
                            r.addProperty("instead", "1".equals(str(a, "instead")) ? "1" : "0");
                            r.addProperty("teachername", str(s.find("users", "userid", str(a, "teacherid")), "name"));
                            r.addProperty("url", str(a, "url"));
                            in.add(r);
                        }
                    }
                    JsonObject g = new JsonObject();
                    g.addProperty("date", d);
                    g.add("in", in);
                    list.add(g);
                }
                JsonObject info = new JsonObject();
                info.addProperty("day", String.valueOf(days.size()));
                info.add("list", list);
                return AppServer.ok(info);
            }
        });
        /* 安全卡: the card numbers bound to the parent's child (info is a list of strings, SafetyCardActivity). */
        s.register("userICcodeListApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || !PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                JsonArray info = new JsonArray();
                for (JsonObject c : rows(s, "iccards")) {
                    if (str(c, "studentid").equals(str(role, "studentid"))) {
                        info.add(str(c, "iccode"));
                    }
                }
                return AppServer.ok(info);
            }
        });
        /*
         * 绑定 (type 1) or 解绑 (type 0) one of the school's issued cards ("iccards") for the parent's child. A bind
         * answers status 1 with describe the code SafetyCardAddActivity shows: "0" no such card, "1" already in use,
         * "2" bound.
         */
        s.register("userBindICcodeApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || !PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                JsonObject card = s.find("iccards", "iccode", String.valueOf(p.get("iccode")).trim());
                String studentid = str(role, "studentid");
                JsonObject o = AppServer.ok();
                if ("0".equals(p.get("type"))) {
                    if (card == null || !studentid.equals(str(card, "studentid"))) {
                        return AppServer.fail("该卡未绑定");
                    }
                    card.addProperty("studentid", "");
                    o.addProperty("describe", "解绑成功");
                } else if (card == null) {
                    o.addProperty("describe", "0");
                } else if (!str(card, "studentid").isEmpty()) {
                    o.addProperty("describe", "1");
                } else {
                    card.addProperty("studentid", studentid);
                    card.addProperty("userid", str(role, "userid"));
                    o.addProperty("describe", "2");
                }
                return o;
            }
        });
    }

    /**
     * Who an attendance list covers, each {id, name, icon, classid}: the children of a class in reach (type 0), or
     * the school's teachers (type 1, their userroleid as id); null for a class out of reach.
     */
    private static List<JsonObject> roster(AppServer s, JsonObject role, String classid, String type) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if ("1".equals(type)) {
            String schoolid = str(HomeActions.school(s, role), "schoolid");
            for (JsonObject r : rows(s, "roles")) {
                JsonObject c = s.find("classes", "classid", str(r, "businessid"));
                if (TEACHER.equals(str(r, "rolecode")) && schoolid.equals(str(c, "schoolid"))) {
                    JsonObject u = s.find("users", "userid", str(r, "userid"));
                    list.add(who(str(r, "userroleid"), str(u, "name"), str(u, "icon"), "0"));
                }
            }
            return list;
        }
        if (!HomeActions.classIds(s, role).contains(classid)) {
            return null;
        }
        for (JsonObject c : rows(s, "children")) {
            if (str(c, "classid").equals(classid)) {
                list.add(who(str(c, "studentid"), str(c, "studentname"), str(c, "studenticon"), classid));
            }
        }
        return list;
    }

    private static JsonObject who(String id, String name, String icon, String classid) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("icon", icon);
        o.addProperty("classid", classid);
        return o;
    }

    /** The sign-in (type 0) or sign-out (type 1) of one child or teacher on one day, or null. */
    private static JsonObject record(AppServer s, String id, String day, String type) {
        for (JsonObject a : rows(s, "attendance")) {
            if (id.equals(str(a, "studentid")) && day.equals(str(a, "date")) && type.equals(str(a, "type"))) {
                return a;
            }
        }
        return null;
    }

    private static int present(AppServer s, List<JsonObject> roster, String day) {
        int n = 0;
        for (JsonObject who : roster) {
            if (record(s, str(who, "id"), day, "0") != null) {
                n++;
            }
        }
        return n;
    }

    /** Whether a leave of the child covers the day. */
    private static boolean onLeave(AppServer s, String studentid, String day) {
        for (JsonObject l : rows(s, "leaves")) {
            if (studentid.equals(str(l, "studentid")) && str(l, "begintime").compareTo(day) <= 0
                    && str(l, "endtime").compareTo(day) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** The child's guardians as TeaAttendanceEntity.ParentInfo: a chat with one is grouptype 0 to the hxid. */
    private static JsonArray guardians(AppServer s, String studentid) {
        JsonArray list = new JsonArray();
        for (JsonObject r : rows(s, "roles")) {
            if (PARENT.equals(str(r, "rolecode")) && studentid.equals(str(r, "studentid"))) {
                JsonObject u = s.find("users", "userid", str(r, "userid"));
                JsonObject g = new JsonObject();
                g.addProperty("name", str(u, "name"));
                g.addProperty("tel", str(u, "account"));
                g.addProperty("grouptype", "0");
                g.addProperty("groupid", str(u, "hxid"));
                list.add(g);
            }
        }
        return list;
    }

    private static String percent(int part, int whole) {
        return String.valueOf(whole == 0 ? 0 : part * 100 / whole);
    }

    /** The day datetype days before today (0 today, 1 yesterday, 2 the day before). */
    static String dayBefore(String datetype) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, -(datetype != null && datetype.matches("\\d+") ? Integer.parseInt(datetype) : 0));
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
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

    /**
     * 家园联系册: one "journals" row per child and day (type "0", the day's scores, date yyyy-MM-dd) or per child and
     * week (type "1", rating and comments, date the week's Monday), time when it was made; "journalreplies" hold the
     * parents' answers.
     */
    private static void journal(AppServer s) {
        /* Teacher's summary: out of the class's children, how many have today's and this week's entry. */
        s.register("homeSchoolCommentApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                List<JsonObject> kids = kids(s, role, p.get("classid"));
                int today = 0;
                int week = 0;
                for (JsonObject k : kids) {
                    today += entry(s, str(k, "studentid"), "0", dayBefore("0")) == null ? 0 : 1;
                    week += entry(s, str(k, "studentid"), "1", monday()) == null ? 0 : 1;
                }
                JsonObject info = new JsonObject();
                info.addProperty("today", String.valueOf(today));
                info.addProperty("week", String.valueOf(week));
                info.addProperty("total", String.valueOf(kids.size()));
                return AppServer.ok(info);
            }
        });
        /*
         * The class's children with today's (type 0) or this week's (type 1) entry; messageid is the studentid (the
         * score screen sends it back as studentid), comment "-1" marks a child without an entry, else its hearts (type 0:
         * the day's stars as HomeActions.stars counts them, type 1: the rating).
         */
        s.register("homeSchoolStudentListApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                boolean weekly = "1".equals(p.get("type"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject k : kids(s, role, p.get("classid"))) {
                    JsonObject j = entry(s, str(k, "studentid"), weekly ? "1" : "0", weekly ? monday() : dayBefore("0"));
                    JsonObject row = new JsonObject();
                    row.addProperty("messageid", str(k, "studentid"));
                    row.addProperty("studentname", str(k, "studentname"));
                    row.addProperty("studenticon", str(k, "studenticon"));
                    row.addProperty("comment", j == null ? "-1" : weekly ? str(j, "rating") : HomeActions.stars(j));
                    row.addProperty("content", str(j, "comments"));
                    for (String f : new String[]{"mood", "sleep", "breakfast", "food", "dinner", "bowel", "diaper"}) {
                        row.addProperty(f, j == null ? "0" : str(j, f));
                    }
                    row.add("images", j == null ? new JsonArray() : j.getAsJsonArray("images"));
                    list.add(row);
                }
                JsonArray info = new JsonArray();
                for (JsonObject row : TabActions.page(list, "messageid", cursor(p))) {
                    info.add(row);
                }
                return AppServer.ok(info);
            }
        });
        /* 今日表现: every field lists one value per child, each followed by '@' (HomeJournalScoreActivity.uploadDate). */
        s.register("addJournalDailyApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                return save(s, p, "0", new String[]{"mood", "sleep", "breakfast", "food", "dinner", "bowel", "diaper", "comments"});
            }
        });
        /* 一周总结: rating, comments and the uploaded pictures (md5s) per child. */
        s.register("addJournalWeeklyApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                return save(s, p, "1", new String[]{"rating", "comments"});
            }
        });
        /*
         * Parent's 家园联系册 (HomeJournalParEntity): one card per week of the child, newest first; cyde the week, the
         * week's summary (rating, comments, images, the reply) and its days in daily (HomeJournalParChildEntity).
         */
        s.register("homeSchoolApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String studentid = p.get("studentid") == null || p.get("studentid").isEmpty() ? str(role, "studentid") : p.get("studentid");
                JsonObject child = s.find("children", "studentid", studentid);
                List<String> weeks = new ArrayList<String>();
                for (JsonObject j : rows(s, "journals")) {
                    if (studentid.equals(str(j, "studentid")) && !weeks.contains(monday(str(j, "date")))) {
                        weeks.add(monday(str(j, "date")));
                    }
                }
                java.util.Collections.sort(weeks, java.util.Collections.<String>reverseOrder());
                List<JsonObject> cards = new ArrayList<JsonObject>();
                for (String w : weeks) {
                    JsonObject j = entry(s, studentid, "1", w);
                    JsonObject teacher = s.find("users", "userid", str(j, "userid"));
                    JsonObject reply = j == null ? null : s.find("journalreplies", "messageid", str(j, "messageid"));
                    JsonObject parent = s.find("users", "userid", str(reply, "userid"));
                    JsonObject c = new JsonObject();
                    c.addProperty("id", w);
                    c.addProperty("cyde", w);
                    c.addProperty("date", w);
                    c.addProperty("studentname", str(child, "studentname"));
                    c.addProperty("iscomment", j == null ? "0" : "1");
                    c.addProperty("rating", j == null ? "0" : str(j, "rating"));
                    c.addProperty("comments", str(j, "comments"));
                    c.addProperty("username", str(teacher, "name"));
                    c.addProperty("usericon", str(teacher, "icon"));
                    c.add("images", j == null ? new JsonArray() : j.getAsJsonArray("images"));
                    c.add("smallimages", j == null ? new JsonArray() : j.getAsJsonArray("images"));
                    c.addProperty("isreply", reply == null ? "0" : "1");
                    c.addProperty("replyid", j == null ? w : str(j, "messageid")); // what the reply screen answers
                    c.addProperty("reply", str(reply, "content"));
                    c.addProperty("replydate", str(reply, "date"));
                    c.addProperty("replyuser", str(parent, "name"));
                    c.addProperty("replyicon", str(parent, "icon"));
                    JsonArray daily = new JsonArray();
                    for (JsonObject d : rows(s, "journals")) {
                        if (studentid.equals(str(d, "studentid")) && "0".equals(str(d, "type")) && w.equals(monday(str(d, "date")))) {
                            JsonObject t = s.find("users", "userid", str(d, "userid"));
                            JsonObject e = new JsonObject();
                            for (String f : new String[]{"mood", "sleep", "breakfast", "food", "dinner", "bowel", "diaper", "comments"}) {
                                e.addProperty(f, str(d, f));
                            }
                            e.addProperty("date", str(d, "time"));
                            e.addProperty("rating", HomeActions.stars(d));
                            e.addProperty("id", str(d, "messageid"));
                            e.addProperty("studentname", str(child, "studentname"));
                            e.addProperty("iscomment", "1");
                            e.addProperty("username", str(t, "name"));
                            e.addProperty("usericon", str(t, "icon"));
                            daily.add(e);
                        }
                    }
                    c.add("daily", daily);
                    cards.add(c);
                }
                JsonArray info = new JsonArray();
                for (JsonObject c : TabActions.page(cards, "id", cursor(p))) {
                    info.add(c);
                }
                return AppServer.ok(info);
            }
        });
        /* A parent's answer to a week's summary (messageid: the card's replyid, the summary's messageid), once. */
        s.register("addJournalReplyApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || !PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("只有家长可以回复");
                }
                String content = p.get("content") == null ? "" : p.get("content").trim();
                if (content.isEmpty()) {
                    return AppServer.fail("请输入回复内容");
                }
                JsonObject j = entry(s, str(role, "studentid"), "1", p.get("messageid"));
                if (j == null) {
                    j = s.find("journals", "messageid", p.get("messageid"));
                }
                if (j == null || !"1".equals(str(j, "type")) || !str(j, "studentid").equals(str(role, "studentid"))) {
                    return AppServer.fail("该总结不存在");
                }
                if (s.find("journalreplies", "messageid", str(j, "messageid")) != null) {
                    return AppServer.fail("已经回复过了");
                }
                JsonObject r = new JsonObject();
                r.addProperty("replyid", s.newId());
                r.addProperty("messageid", str(j, "messageid"));
                r.addProperty("userid", str(role, "userid"));
                r.addProperty("content", content);
                r.addProperty("date", now());
                s.table("journalreplies").add(r);
                return AppServer.ok();
            }
        });
    }

    /** Stores (or replaces) a child's entry of the kind for today / this week from the '@'-joined fields. */
    private static JsonObject save(AppServer s, Map<String, String> p, String type, String[] fields) {
        JsonObject role = HomeActions.role(s, p);
        if (role == null || !TEACHER.equals(str(role, "rolecode"))) {
            return AppServer.fail("只有老师可以点评");
        }
        String[] ids = (p.get("studentid") == null ? "" : p.get("studentid")).split("@");
        List<String> classIds = HomeActions.classIds(s, role);
        for (String id : ids) {
            JsonObject k = s.find("children", "studentid", id.trim());
            if (k == null || !classIds.contains(str(k, "classid"))) {
                return AppServer.fail("该学生不在您的班级");
            }
        }
        String day = "1".equals(type) ? monday() : dayBefore("0");
        String[] md5s = (p.get("md5s") == null ? "" : p.get("md5s")).split("@", -1);
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i].trim();
            JsonObject k = s.find("children", "studentid", id);
            JsonObject j = entry(s, id, type, day);
            if (j == null) {
                j = new JsonObject();
                j.addProperty("messageid", s.newId());
                j.addProperty("studentid", id);
                j.addProperty("classid", str(k, "classid"));
                j.addProperty("type", type);
                j.addProperty("date", day);
                j.addProperty("time", now());   // when it was made: the parent's day entry shows it
                s.table("journals").add(j);
            }
            j.addProperty("userid", str(role, "userid"));
            for (String f : fields) {
                String[] v = (p.get(f) == null ? "" : p.get(f)).split("@", -1);
                j.addProperty(f, i < v.length ? v[i] : "");
            }
            JsonArray images = new JsonArray();
            for (String m : (i < md5s.length ? md5s[i] : "").split("#")) {
                if (s.fileUrl(m.trim()) != null) {
                    images.add(s.fileUrl(m.trim()));
                }
            }
            j.add("images", images);
        }
        return AppServer.ok();
    }

    /** The children of the role's classes (a dean: of the class asked for, when sent). */
    static List<JsonObject> kids(AppServer s, JsonObject role, String classid) {
        List<String> classIds = HomeActions.classIds(s, role);
        List<JsonObject> kids = new ArrayList<JsonObject>();
        for (JsonObject k : rows(s, "children")) {
            if (classIds.contains(str(k, "classid")) && (classid == null || classid.isEmpty() || classid.equals(str(k, "classid")))) {
                kids.add(k);
            }
        }
        return kids;
    }

    static JsonObject entry(AppServer s, String studentid, String type, String date) {
        for (JsonObject j : rows(s, "journals")) {
            if (studentid.equals(str(j, "studentid")) && type.equals(str(j, "type")) && str(j, "date").equals(date)) {
                return j;
            }
        }
        return null;
    }

    /** The Monday of this week / of the week of a yyyy-MM-dd day. */
    private static String monday() {
        return monday(dayBefore("0"));
    }

    private static String monday(String day) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(f.parse(day));
            c.add(java.util.Calendar.DAY_OF_MONTH, -((c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7));
            return f.format(c.getTime());
        } catch (Exception e) {
            return day;
        }
    }
}
