/*
 * Part of the server replacement (see AppServer): the actions of the start, the role frames' home and centre screens,
 * the contacts and the usage statistics. Each reads the role the request is made in (account, roletype, businessid of
 * WebService.getParams) and answers from the kept state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class HomeActions {
    static final String PARENT = "1";
    static final String TEACHER = "2";
    static final String DEAN = "3";

    private HomeActions() {
    }

    static void register(AppServer s) {
        /* 首页: BaseHomeActivity.analysisJsonWithParent, shown by ParHomeActivity and TeaHomeActivity. */
        s.register("loginIndexUserApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                return AppServer.ok(home(s, role, "1".equals(p.get("isfirst")), p.get("version")));
            }
        });
        /* 登录广告: BaseHomeActivity.loginImageApp and FullScreenAdActivity read info. */
        s.register("loginImageApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject info = new JsonObject();
                List<JsonObject> ads = banners(s, "login");
                if (!ads.isEmpty()) {
                    JsonObject ad = ads.get(0);
                    for (String k : new String[]{"image", "type", "messageid", "goodstype", "adtitle", "shareurl", "sharetitle",
                            "sharedescript", "shareimage"}) {
                        info.addProperty(k, str(ad, k));
                    }
                }
                JsonObject role = role(s, p);
                if (role != null) {
                    info.addProperty("isfamilyclub", str(school(s, role), "isfamilyclub"));
                }
                return AppServer.ok(info);
            }
        });
        /*
         * 上传地址: upimage is where UploadService posts its files (multipart, answered "ok"), ip the image host the
         * posting screens send along. Both point at this server, which keeps the uploaded files (AppServer.upload).
         */
        s.register("upImageApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject o = AppServer.ok();
                o.addProperty("upimage", AppServer.BASE + "/upImage");
                o.addProperty("ip", AppServer.BASE);
                return o;
            }
        });
        /* 聊天列表: BaseHomeActivity.doJson, MessageBookActivity and LeaveWordContactListFragment (parents). */
        s.register("chatListApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                return chatList(s, role);
            }
        });
        /* 园长/老师的联系人: info.servicelist, teacherlist, classlist (MessageBookActivity, LeaveWordContactListFragment). */
        s.register("directorChatListApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                return AppServer.ok(directorChatList(s, role));
            }
        });
        /* 通讯录: BaseActivity.loadClassData parses the whole reply as ContactEntity. */
        s.register("getTelephoneDirectoryApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                return directory(s, role);
            }
        });
        /* 开通专家食谱 (BaseWebActivity's 确定 under the 专家食谱 pop): the dean opens it for the school; the home's isrecipe follows. */
        s.register("openProfessorRecipeApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                if (!DEAN.equals(str(role, "rolecode"))) {
                    return AppServer.fail("只有园长可以开通专家食谱");
                }
                school(s, role).addProperty("isrecipe", "1");
                JsonObject o = AppServer.ok();
                o.addProperty("describe", "专家食谱已开通");
                return o;
            }
        });
        /* 个人中心: BaseCentreActivity and AccountSettingMainActivity parse info as MyCenterEntity. */
        s.register("userIndexDetailApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                return AppServer.ok(centre(s, role));
            }
        });
        /* 统计: StatisticsManager.uploadMessage sends one parameter per module ("times@seconds") and usedate. */
        s.register("usagestateApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                return count(s, "usage", p);
            }
        });
        /* 广告点击统计: one parameter per ad slot with its click count, and usedate. */
        s.register("adClickStatApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                return count(s, "adclicks", p);
            }
        });
    }

    // ------------------------------------------------------------------ home

    static JsonObject home(AppServer s, JsonObject role, boolean isfirst, String version) {
        JsonObject school = school(s, role);
        String code = str(role, "rolecode");
        JsonObject info = new JsonObject();
        info.addProperty("video", str(school, "video"));
        info.addProperty("isfamilyclub", str(school, "isfamilyclub"));
        info.addProperty("isschoolfeature", str(school, "isschoolfeature"));

        // 最新的通知 / 新闻
        JsonObject notice = latest(s, "notices", role);
        if (notice != null) {
            info.addProperty("ntype", notice.has("ntype") ? str(notice, "ntype") : "0");
            info.addProperty("noticetitle", str(notice, "title"));
            info.addProperty("noticecontent", str(notice, "content"));
            info.addProperty("noticeurl", AppServer.BASE + "/notice/" + str(notice, "noticeid") + "?reader=" + str(role, "userroleid"));
        }
        JsonObject news = latest(s, "news", role);
        if (news != null) {
            info.addProperty("schoolnews", str(news, "title"));
            info.addProperty("schoolnewsid", str(news, "newsid"));
            info.addProperty("schoolnewsurl", AppServer.BASE + "/news/" + str(news, "newsid"));
        }

        JsonObject msg = new JsonObject();
        msg.addProperty("noticemsg", String.valueOf(unread(s, "notices", role)));
        msg.addProperty("blogmsg", String.valueOf(unread(s, "blogs", role)));
        info.add("msg", msg);

        // 幼宣通: its switches come from the school, its server is this one
        JsonObject fresh = school.has("fresh") ? school.getAsJsonObject("fresh").deepCopy() : new JsonObject();
        fresh.addProperty("interface", AppServer.BASE);
        fresh.addProperty("uploadimage", AppServer.BASE);
        fresh.addProperty("ip", AppServer.BASE);
        info.add("fresh", fresh);
        info.addProperty("isfresh", str(fresh, "isfresh"));

        info.add("adimage", adList(banners(s, "home"), "image"));
        JsonArray active = new JsonArray();
        for (JsonObject b : banners(s, "activity")) {
            JsonObject a = new JsonObject();
            a.addProperty("icon", str(b, "image"));
            for (String k : new String[]{"title", "content", "url", "type", "goodstype"}) {
                a.addProperty(k, str(b, k));
            }
            active.add(a);
        }
        info.add("activeimage", active);
        // 专家食谱 (the pop's 去看看): the page of the menus the role sees
        info.addProperty("recipeurl", AppServer.BASE + "/recipe.html?userroleid=" + str(role, "userroleid"));
        info.addProperty("isrecipe", str(school, "isrecipe"));   // "1" once the dean opened it: the page shows no 确定
        info.addProperty("isopenexpert", str(school, "isrecipe"));

        // 版本升级: offered when the phone's version is older than the latest one; "2" when that version is forced (force "1")
        JsonObject app = s.db.getAsJsonObject("appversion");
        if (app != null) {
            JsonObject upgraded = app.deepCopy();
            boolean newer = version != null && older(version, str(app, "version"));
            upgraded.addProperty("isupgraded", !newer ? "0" : "1".equals(str(app, "force")) ? "2" : "1");
            info.add("upgraded", upgraded);
        }

        if (PARENT.equals(code)) {
            JsonObject child = s.find("children", "studentid", str(role, "studentid"));
            info.addProperty("studentbirthday", str(child, "birthday"));
            // 长辈爱心 (birthday cake gather): offered with the school's family club; cake when the child has a gather
            info.addProperty("iscakeshow", str(school, "isfamilyclub"));
            info.addProperty("sumday", MallActions.REMIND_DAYS);
            info.addProperty("cake", MallActions.gather(s, str(role, "studentid")) != null ? "1" : "0");
            // 邀请更多家庭成员: on the first launch, while the child has only this guardian
            int guardians = 0;
            for (JsonObject r : rows(s, "roles")) {
                if (PARENT.equals(str(r, "rolecode")) && str(r, "studentid").equals(str(role, "studentid"))) {
                    guardians++;
                }
            }
            info.addProperty("ispop", isfirst && guardians < 2 ? "1" : "0");
            info.add("teacher", teachersOfChild(s, role));
            today(s, role, child, info);
            JsonObject blog = latest(s, "blogs", role);
            if (blog != null) {
                JsonObject writer = s.find("users", "userid", str(blog, "userid"));
                JsonObject b = new JsonObject();
                b.addProperty("blogteachername", str(writer, "name"));
                b.addProperty("blogteachericon", str(writer, "icon"));
                b.addProperty("blogcontents", str(blog, "content"));
                b.addProperty("blogurl", str(blog, "image"));
                b.addProperty("blogstatus", unread(s, "blogs", role) > 0 ? "1" : "0");
                info.add("blog", b);
            }
        } else {
            info.add("school", schoolState(s, role));
            // 今日学习表现: the children of the role's classes without today's journal entry (type 0)
            int unrated = 0;
            for (JsonObject k : CareActions.kids(s, role, null)) {
                unrated += CareActions.entry(s, str(k, "studentid"), "0", today()) == null ? 1 : 0;
            }
            info.addProperty("homeschool", String.valueOf(unrated));
            info.add("labellist", s.db.has("photolabels") ? s.db.get("photolabels") : new JsonArray());
            info.add("comments", s.db.has("photocomments") ? s.db.get("photocomments") : new JsonArray());
        }
        return info;
    }

    /** A journal day's overall stars (今日表现, 家园联系册's days): the mean of its five scores. */
    static String stars(JsonObject j) {
        int sum = 0;
        for (String f : new String[]{"mood", "sleep", "breakfast", "food", "dinner"}) {
            sum += str(j, f).matches("\\d+") ? Integer.parseInt(str(j, f)) : 0;
        }
        return String.valueOf(Math.round(sum / 5f));
    }

    /**
     * 今日表现 (perfamance: today's journal entry, its stars the mean of the day's five scores), the last pick-up of
     * today (shuttle: schooltype 0 到校, 2 离校) and 宝宝动态 (workrest: the class's schedule item now or next,
     * else the day's first).
     */
    private static void today(AppServer s, JsonObject role, JsonObject child, JsonObject info) {
        String studentid = str(role, "studentid");
        for (JsonObject j : rows(s, "journals")) {
            if (studentid.equals(str(j, "studentid")) && "0".equals(str(j, "type")) && today().equals(str(j, "date"))) {
                JsonObject perfamance = new JsonObject();
                perfamance.addProperty("level", stars(j));
                perfamance.addProperty("content", str(j, "comments"));
                perfamance.addProperty("time", str(j, "date"));
                info.add("perfamance", perfamance);
            }
        }
        for (JsonObject a : rows(s, "attendance")) {
            if (studentid.equals(str(a, "studentid")) && today().equals(str(a, "date"))) {
                JsonObject shuttle = new JsonObject();
                shuttle.addProperty("studentname", str(child, "studentname"));
                shuttle.addProperty("schooltype", "1".equals(str(a, "type")) ? "2" : "0");
                shuttle.addProperty("time", str(a, "date") + " " + str(a, "time"));
                shuttle.addProperty("url", str(a, "url"));
                info.add("shuttle", shuttle);
            }
        }
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        JsonObject next = null;
        JsonObject first = null;
        for (JsonObject r : rows(s, "schedules")) {
            if (str(r, "classid").equals(str(role, "businessid"))) {
                first = first == null || str(r, "begintime").compareTo(str(first, "begintime")) < 0 ? r : first;
                boolean ahead = now.compareTo(str(r, "endtime")) < 0;
                next = ahead && (next == null || str(r, "begintime").compareTo(str(next, "begintime")) < 0) ? r : next;
            }
        }
        JsonObject item = next != null ? next : first;
        if (item != null) {
            info.addProperty("workrest", str(item, "begintime") + "-" + str(item, "endtime") + " " + str(item, "content"));
        }
    }

    /** 联系老师: the class's teachers, the first one shown on the card; a chat with one is grouptype 0 to the hxid. */
    private static JsonObject teachersOfChild(AppServer s, JsonObject role) {
        JsonObject teacher = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject t : roles(s, TEACHER, str(role, "businessid"))) {
            JsonObject u = s.find("users", "userid", str(t, "userid"));
            JsonObject row = new JsonObject();
            row.addProperty("id", str(t, "userroleid"));
            row.addProperty("teachername", str(u, "name"));
            row.addProperty("teachericon", str(u, "icon"));
            row.addProperty("teachertel", str(u, "account"));
            row.addProperty("teacherposition", str(t, "rolename"));
            row.addProperty("studentid", str(role, "studentid"));
            row.addProperty("grouptype", "0");
            row.addProperty("groupid", str(u, "hxid"));
            list.add(row);
        }
        if (list.size() > 0) {
            for (Map.Entry<String, JsonElement> e : list.get(0).getAsJsonObject().entrySet()) {
                teacher.add(e.getKey(), e.getValue());
            }
        }
        teacher.add("teacherlist", list);
        return teacher;
    }

    /**
     * 园所/班级今日: active is the share of the guardians who activated their account, todayactive the share who used
     * the app today (usagestateApp), content today's notices and blogs, pending the codes StatistcsMainActivity lists
     * (1 今日饮食, 2 每日表现, 4 作息时间, 6 周计划) for what is still missing.
     */
    private static JsonObject schoolState(AppServer s, JsonObject role) {
        List<String> classIds = classIds(s, role);
        String today = today();
        int parents = 0;
        int activated = 0;
        int usedToday = 0;
        for (JsonObject r : rows(s, "roles")) {
            if (PARENT.equals(str(r, "rolecode")) && classIds.contains(str(r, "businessid"))) {
                parents++;
                if ("1".equals(str(r, "activate"))) {
                    activated++;
                }
                for (JsonObject u : rows(s, "usage")) {
                    if (str(u, "userroleid").equals(str(r, "userroleid")) && str(u, "time").startsWith(today)) {
                        usedToday++;
                        break;
                    }
                }
            }
        }
        JsonObject school = new JsonObject();
        school.addProperty("active", String.valueOf(parents == 0 ? 0 : activated * 100 / parents));
        school.addProperty("todayactive", String.valueOf(parents == 0 ? 0 : usedToday * 100 / parents));
        int content = 0;
        for (String table : new String[]{"notices", "blogs"}) {
            for (JsonObject row : visible(s, table, role)) {
                if (str(row, "time").startsWith(today)) {
                    content++;
                }
            }
        }
        school.addProperty("content", String.valueOf(content));
        JsonArray pending = new JsonArray();
        if (!hasToday(s, "recipes", role, "date", today)) {
            pending.add("1");
        }
        if (TEACHER.equals(str(role, "rolecode")) && !hasToday(s, "journals", role, "date", today)) {
            pending.add("2");
        }
        if (visible(s, "schedules", role).isEmpty()) {
            pending.add("4");
        }
        if (visible(s, "weekplans", role).isEmpty()) {
            pending.add("6");
        }
        school.add("pending", pending);
        return school;
    }

    private static boolean hasToday(AppServer s, String table, JsonObject role, String field, String today) {
        for (JsonObject row : visible(s, table, role)) {
            if (str(row, field).startsWith(today)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ chat and contacts

    /**
     * info: type 0 a person (grouptype 0, groupid the hxid), type 1 the class group (grouptype 1, groupid the class's
     * hxgroupid); a teacher or dean also has every person their 通讯录 (directorChatList) offers a chat with.
     * exceptionalsum, remindsum and commentsum are the unread notifications of the account.
     */
    static JsonObject chatList(AppServer s, JsonObject role) {
        JsonArray info = new JsonArray();
        String code = str(role, "rolecode");
        if (!PARENT.equals(code)) {   // 客服 and the school's teachers and deans (the classes' parents follow)
            JsonObject book = directorChatList(s, role);
            for (String list : new String[]{"servicelist", "teacherlist"}) {
                for (JsonElement e : book.getAsJsonArray(list)) {
                    JsonObject c = e.getAsJsonObject();
                    info.add(chat(str(c, "name"), str(c, "url"), "0", str(c, "umid"), ""));
                }
            }
        }
        for (String classid : classIds(s, role)) {
            if (PARENT.equals(code)) {
                for (JsonObject t : roles(s, TEACHER, classid)) {
                    JsonObject u = s.find("users", "userid", str(t, "userid"));
                    info.add(chat(str(u, "name"), str(u, "icon"), "0", str(u, "hxid"), str(role, "studentid")));
                }
            } else {
                for (JsonObject r : roles(s, PARENT, classid)) {
                    JsonObject u = s.find("users", "userid", str(r, "userid"));
                    JsonObject child = s.find("children", "studentid", str(r, "studentid"));
                    info.add(chat(str(child, "studentname") + str(r, "relation"), str(u, "icon"), "0", str(u, "hxid"),
                            str(r, "studentid")));
                }
            }
            JsonObject cls = s.find("classes", "classid", classid);
            info.add(chat(str(cls, "classname"), "", "1", str(cls, "hxgroupid"), PARENT.equals(code) ? str(role, "studentid") : ""));
        }
        JsonObject o = AppServer.ok(info);
        String userid = str(role, "userid");
        o.addProperty("exceptionalsum", String.valueOf(notifications(s, userid, "exceptional")));
        o.addProperty("remindsum", String.valueOf(notifications(s, userid, "remind")));
        o.addProperty("commentsum", String.valueOf(notifications(s, userid, "comment")));
        return o;
    }

    private static JsonObject chat(String name, String url, String type, String groupid, String studentid) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("url", url);
        row.addProperty("type", type);
        row.addProperty("grouptype", type);
        row.addProperty("groupid", groupid);
        row.addProperty("studentid", studentid);
        return row;
    }

    /** Unread notifications (rows of "notifications": userid, kind, read) of one kind. */
    private static int notifications(AppServer s, String userid, String kind) {
        int n = 0;
        for (JsonObject row : rows(s, "notifications")) {
            if (userid.equals(str(row, "userid")) && kind.equals(str(row, "kind")) && !"1".equals(str(row, "read"))) {
                n++;
            }
        }
        return n;
    }

    /** 客服, the school's other teachers and its deans, and the classes in reach (messageid is the classid). */
    static JsonObject directorChatList(AppServer s, JsonObject role) {
        JsonObject info = new JsonObject();
        JsonArray services = new JsonArray();
        for (JsonObject k : rows(s, "services")) {
            services.add(contact(str(k, "hxid"), str(k, "name"), "客服", str(k, "icon"), str(k, "tel")));
        }
        info.add("servicelist", services);
        JsonArray teachers = new JsonArray();
        String schoolid = str(school(s, role), "schoolid");
        for (JsonObject r : rows(s, "roles")) {
            String code = str(r, "rolecode");
            boolean inSchool = DEAN.equals(code) ? schoolid.equals(str(r, "businessid"))
                    : TEACHER.equals(code) && schoolid.equals(str(s.find("classes", "classid", str(r, "businessid")), "schoolid"));
            if (inSchool && !str(r, "userid").equals(str(role, "userid"))) {
                JsonObject u = s.find("users", "userid", str(r, "userid"));
                teachers.add(contact(str(u, "hxid"), str(u, "name"), str(r, "rolename"), str(u, "icon"), str(u, "account")));
            }
        }
        info.add("teacherlist", teachers);
        JsonArray classes = new JsonArray();
        for (String classid : classIds(s, role)) {
            JsonObject c = new JsonObject();
            c.addProperty("messageid", classid);
            c.addProperty("classname", str(s.find("classes", "classid", classid), "classname"));
            classes.add(c);
        }
        info.add("classlist", classes);
        return info;
    }

    /** One contact row; LeaveWordContactListFragment reads the id as hxid, MessageBookActivity as umid. */
    private static JsonObject contact(String hxid, String name, String relation, String icon, String tel) {
        JsonObject row = new JsonObject();
        row.addProperty("hxid", hxid);
        row.addProperty("umid", hxid);
        row.addProperty("name", name);
        row.addProperty("relation", relation);
        row.addProperty("url", icon);
        row.addProperty("tel", tel);
        return row;
    }

    /**
     * ContactEntity: director (the deans), teacher (the teachers of the classes in reach, with their classid),
     * classlist (businessid the classid, parent one row a child: businessid the studentid).
     */
    static JsonObject directory(AppServer s, JsonObject role) {
        JsonObject o = AppServer.ok();
        String schoolid = str(school(s, role), "schoolid");
        JsonArray director = new JsonArray();
        for (JsonObject r : roles(s, DEAN, schoolid)) {
            JsonObject u = s.find("users", "userid", str(r, "userid"));
            director.add(function(str(r, "userroleid"), "", str(u, "name"), str(u, "icon")));
        }
        o.add("director", director);
        JsonArray teacher = new JsonArray();
        JsonArray classlist = new JsonArray();
        for (String classid : classIds(s, role)) {
            for (JsonObject r : roles(s, TEACHER, classid)) {
                JsonObject u = s.find("users", "userid", str(r, "userid"));
                teacher.add(function(str(r, "userroleid"), classid, str(u, "name"), str(u, "icon")));
            }
            JsonObject cls = new JsonObject();
            cls.addProperty("businessid", classid);
            cls.addProperty("classname", str(s.find("classes", "classid", classid), "classname"));
            JsonArray parent = new JsonArray();
            for (JsonObject child : rows(s, "children")) {
                if (classid.equals(str(child, "classid"))) {
                    parent.add(function(str(child, "studentid"), classid, str(child, "studentname"), str(child, "studenticon")));
                }
            }
            cls.add("parent", parent);
            classlist.add(cls);
        }
        o.add("teacher", teacher);
        o.add("classlist", classlist);
        return o;
    }

    private static JsonObject function(String businessid, String classid, String name, String icon) {
        JsonObject f = new JsonObject();
        f.addProperty("businessid", businessid);
        f.addProperty("classid", classid);
        f.addProperty("name", name);
        f.addProperty("icon", icon);
        return f;
    }

    // ------------------------------------------------------------------ centre and statistics

    /** MyCenterEntity: the account, its child, and its counts of posts, unpaid orders, activities and the child's cards. */
    static JsonObject centre(AppServer s, JsonObject role) {
        JsonObject user = s.find("users", "userid", str(role, "userid"));
        String userid = str(user, "userid");
        JsonObject info = new JsonObject();
        info.addProperty("nickname", str(user, "nikename"));
        info.addProperty("icon", str(user, "icon"));
        info.addProperty("tel", str(user, "account"));
        info.addProperty("helpurl", AppServer.BASE + "/help.html");
        JsonObject points = s.find("points", "userid", str(user, "userid"));
        info.addProperty("integral", points != null ? str(points, "integral") : "0");
        info.addProperty("schoolname", str(school(s, role), "schoolname"));
        JsonObject child = s.find("children", "studentid", str(role, "studentid"));
        info.addProperty("studentname", str(child, "studentname"));
        info.addProperty("studenticon", str(child, "studenticon"));
        info.addProperty("birthday", str(child, "birthday"));
        info.addProperty("relation", str(role, "relation"));
        info.addProperty("invitation", String.valueOf(countOf(s, "circles", "userid", userid, null, null)));
        info.addProperty("waitingorder", String.valueOf(MallActions.unpaid(s, userid)));
        // 待参与: the paid sign-ups that 我的活动 lists as 已报名
        int waiting = 0;
        for (JsonObject sign : rows(s, "activitysigns")) {
            JsonObject a = s.find("activities", "messageid", str(sign, "activityid"));
            if (userid.equals(str(sign, "userid")) && !"0".equals(str(sign, "status")) && a != null
                    && "2".equals(MallActions.state(sign, a))) {
                waiting++;
            }
        }
        info.addProperty("waitingactivity", String.valueOf(waiting));
        info.addProperty("icsum", String.valueOf(child == null ? 0 : countOf(s, "iccards", "studentid", str(child, "studentid"), null, null)));
        return info;
    }

    private static int countOf(AppServer s, String table, String field, String value, String field2, String value2) {
        int n = 0;
        for (JsonObject row : rows(s, table)) {
            if (value.equals(str(row, field)) && (field2 == null || value2.equals(str(row, field2)))) {
                n++;
            }
        }
        return n;
    }

    /** Keeps one row per upload in the table: who, the day it counts for (usedate), and each module's value. */
    private static JsonObject count(AppServer s, String table, Map<String, String> p) {
        JsonObject role = role(s, p);
        if (role == null) {
            return AppServer.fail("请先登录");
        }
        JsonObject row = new JsonObject();
        row.addProperty("userroleid", str(role, "userroleid"));
        row.addProperty("usedate", p.get("usedate"));
        row.addProperty("time", now());
        JsonObject values = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!COMMON.contains(e.getKey())) {
                values.addProperty(e.getKey(), e.getValue());
            }
        }
        row.add("values", values);
        s.table(table).add(row);
        return AppServer.ok();
    }

    private static final List<String> COMMON = Arrays.asList("account", "imei", "roletype", "version", "system",
            "mobilemodel", "output", "businessid", "usedate");

    // ------------------------------------------------------------------ shared helpers

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        return o.get(key).getAsString();
    }

    /** A user's name as the circle, comments and lists show it: the nickname, else the real name. */
    static String shownName(JsonObject user) {
        return str(user, "nikename").isEmpty() ? str(user, "name") : str(user, "nikename");
    }

    /** A request parameter, "" when not sent. */
    static String param(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key);
    }

    /** The server's clock as the app reads times. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static List<JsonObject> rows(AppServer s, String table) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : s.table(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The role the request is made in: the account's role with this roletype (and businessid, when sent). */
    static JsonObject role(AppServer s, Map<String, String> p) {
        JsonObject user = s.find("users", "account", p.get("account"));
        for (JsonObject u : rows(s, "users")) {   // or a number it had before a change (userEditApp type 1)
            if (user == null && p.get("account") != null && u.has("formeraccounts")
                    && u.getAsJsonArray("formeraccounts").contains(new com.google.gson.JsonPrimitive(p.get("account")))) {
                user = u;
            }
        }
        if (user == null) {
            return null;
        }
        JsonObject found = null;
        for (JsonObject r : rows(s, "roles")) {
            if (str(r, "userid").equals(str(user, "userid")) && str(r, "rolecode").equals(p.get("roletype"))) {
                if (str(r, "businessid").equals(p.get("businessid"))) {
                    return r;
                }
                if (found == null) {
                    found = r;
                }
            }
        }
        return found;
    }

    /** The roles of one code on one business (a class for parents and teachers, a school for deans). */
    static List<JsonObject> roles(AppServer s, String rolecode, String businessid) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject r : rows(s, "roles")) {
            if (rolecode.equals(str(r, "rolecode")) && businessid.equals(str(r, "businessid"))) {
                list.add(r);
            }
        }
        return list;
    }

    static JsonObject school(AppServer s, JsonObject role) {
        String schoolid = DEAN.equals(str(role, "rolecode")) ? str(role, "businessid")
                : str(s.find("classes", "classid", str(role, "businessid")), "schoolid");
        return s.find("schools", "schoolid", schoolid);
    }

    /** The classes a role reaches: its own class, or for a dean every class of the school. */
    static List<String> classIds(AppServer s, JsonObject role) {
        List<String> ids = new ArrayList<String>();
        if (DEAN.equals(str(role, "rolecode"))) {
            for (JsonObject c : rows(s, "classes")) {
                if (str(c, "schoolid").equals(str(role, "businessid"))) {
                    ids.add(str(c, "classid"));
                }
            }
        } else {
            ids.add(str(role, "businessid"));
        }
        return ids;
    }

    /** Rows of a school-wide table (schoolid, optional classid) that a role sees: the school's, or its class's. */
    static List<JsonObject> visible(AppServer s, String table, JsonObject role) {
        String schoolid = str(school(s, role), "schoolid");
        List<String> classIds = classIds(s, role);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject row : rows(s, table)) {
            String classid = str(row, "classid");
            if (classid.isEmpty() ? schoolid.equals(str(row, "schoolid")) : classIds.contains(classid)) {
                list.add(row);
            }
        }
        return list;
    }

    /** The newest visible row (by time). */
    static JsonObject latest(AppServer s, String table, JsonObject role) {
        JsonObject best = null;
        for (JsonObject row : visible(s, table, role)) {
            if (best == null || str(row, "time").compareTo(str(best, "time")) > 0) {
                best = row;
            }
        }
        return best;
    }

    /** Visible rows whose "readers" (userroleids) don't hold this role. */
    static int unread(AppServer s, String table, JsonObject role) {
        int n = 0;
        for (JsonObject row : visible(s, table, role)) {
            JsonArray readers = row.has("readers") ? row.getAsJsonArray("readers") : new JsonArray();
            boolean read = false;
            for (JsonElement r : readers) {
                read |= r.getAsString().equals(str(role, "userroleid"));
            }
            if (!read) {
                n++;
            }
        }
        return n;
    }

    /** The banners of one place (login, home, activity, mall, circle), in seed order. */
    static List<JsonObject> banners(AppServer s, String place) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject b : rows(s, "banners")) {
            if (place.equals(str(b, "place"))) {
                list.add(b);
            }
        }
        return list;
    }

    /** Banners in the ad shape the screens read, the picture under imageKey (adimage: image, newadimages: imageurl). */
    static JsonArray adList(List<JsonObject> banners, String imageKey) {
        JsonArray list = new JsonArray();
        for (JsonObject b : banners) {
            JsonObject ad = new JsonObject();
            ad.addProperty(imageKey, str(b, "image"));
            for (String k : new String[]{"url", "type", "goodstype", "adtitle", "shareurl", "sharetitle", "sharedescript",
                    "shareimage"}) {
                ad.addProperty(k, str(b, k));
            }
            list.add(ad);
        }
        return list;
    }

    /** Whether dotted version a is older than b ("1.0" < "1.0.1" < "1.2"). */
    static boolean older(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (u != v) {
                return u < v;
            }
        }
        return false;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The child's age on a yyyy-MM-dd day, as "3岁4个月"; "" without a birthday. */
    static String age(String birthday, String day) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Calendar born = Calendar.getInstance();
            born.setTime(f.parse(birthday));
            Calendar at = Calendar.getInstance();
            at.setTime(f.parse(day));
            int months = (at.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12 + at.get(Calendar.MONTH) - born.get(Calendar.MONTH);
            if (at.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
                months--;
            }
            return months / 12 + "岁" + months % 12 + "个月";
        } catch (Exception e) {
            return "";
        }
    }
}
