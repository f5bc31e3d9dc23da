/*
 * Part of the server replacement (see AppServer): the actions of the school operation statistics (teacher/dean).
 * Everything is counted from the kept state the other screens write: roles (activate), usage (usagestateApp), blogs,
 * recipes, weekplans, journals, notices, and the points records (integrals) of integralApp / rewardBsApp. A teacher
 * sees his class, a dean every class of the school (HomeActions.classIds).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.HomeActions.PARENT;
import static server.HomeActions.TEACHER;
import static server.HomeActions.rows;
import static server.HomeActions.str;

final class StatisticsActions {
    private StatisticsActions() {
    }

    static void register(AppServer s) {
        /*
         * 园务统计 (StatistcsMainActivity): activation and todayactive are percentages (baby: the children with an
         * activated guardian / one who used the app today; teacher: the teachers), the others how many class posts,
         * recipes, week plans, journal entries and notices the role's classes hold.
         */
        s.register("schoolStatisticApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                JsonObject activation = new JsonObject();
                JsonObject todayactive = new JsonObject();
                for (String who : new String[]{"baby", "teacher"}) {
                    List<Person> people = people(s, role, who);
                    int activated = 0;
                    int used = 0;
                    for (Person x : people) {
                        activated += x.activated ? 1 : 0;
                        used += x.usedAt != null ? 1 : 0;
                    }
                    activation.addProperty(who, percent(activated, people.size()));
                    todayactive.addProperty(who, percent(used, people.size()));
                }
                JsonObject info = new JsonObject();
                info.add("activation", activation);
                info.add("todayactive", todayactive);
                info.addProperty("blog", String.valueOf(HomeActions.visible(s, "blogs", role).size()));
                info.addProperty("recipe", String.valueOf(HomeActions.visible(s, "recipes", role).size()));
                info.addProperty("weekplan", String.valueOf(HomeActions.visible(s, "weekplans", role).size()));
                info.addProperty("homeschool", String.valueOf(HomeActions.visible(s, "journals", role).size()));
                info.addProperty("notice", String.valueOf(HomeActions.visible(s, "notices", role).size()));
                return AppServer.ok(info);
            }
        });
        /*
         * 激活名单 (type 0) / 活跃名单 (type 1), StatistcsDetailEntity: parent (one row a child) and teacher, each with
         * total, already/alreadylist (icon, name, time used today) and nothing/nothinglist (name, classname).
         */
        s.register("schoolStatisticListApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                String type = p.get("type");
                if (!"0".equals(type) && !"1".equals(type)) {
                    return AppServer.fail("参数错误");
                }
                JsonObject info = new JsonObject();
                info.add("parent", lists(people(s, role, "baby"), "1".equals(type)));
                info.add("teacher", lists(people(s, role, "teacher"), "1".equals(type)));
                return AppServer.ok(info);
            }
        });
        /*
         * 活跃排行 (StatistcsActiveRankFragment): tag 2 the teachers, 1 the parents of the role's classes, ranked by the
         * points they earned in the month "time" (yyyy-MM); num how many are ranked, messageid the userid (cursor).
         */
        s.register("userintlistApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                String tag = p.get("tag");
                String month = month(p.get("time"));
                if (!"1".equals(tag) && !"2".equals(tag) || month == null) {
                    return AppServer.fail("参数错误");
                }
                Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
                for (String classid : HomeActions.classIds(s, role)) {
                    for (JsonObject r : HomeActions.roles(s, "1".equals(tag) ? PARENT : TEACHER, classid)) {
                        users.put(str(r, "userid"), s.find("users", "userid", str(r, "userid")));
                    }
                }
                final Map<String, Integer> earned = new LinkedHashMap<String, Integer>();
                for (String userid : users.keySet()) {
                    int sum = 0;
                    for (JsonObject r : earnings(s, userid, month)) {
                        sum += number(str(r, "integral"));
                    }
                    earned.put(userid, sum);
                }
                List<String> ranked = new ArrayList<String>(users.keySet());
                Collections.sort(ranked, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return earned.get(b).compareTo(earned.get(a));
                    }
                });
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (String userid : ranked) {
                    JsonObject u = users.get(userid);
                    JsonObject row = new JsonObject();
                    row.addProperty("messageid", userid);
                    row.addProperty("userid", userid);
                    row.addProperty("username", str(u, "name"));
                    row.addProperty("usericon", str(u, "icon"));
                    row.addProperty("tel", str(u, "account"));
                    row.addProperty("integral", String.valueOf(earned.get(userid)));
                    list.add(row);
                }
                JsonArray page = new JsonArray();
                for (JsonObject row : TabActions.page(list, "messageid", CareActions.cursor(p))) {
                    page.add(row);
                }
                JsonObject info = new JsonObject();
                info.addProperty("num", String.valueOf(list.size()));
                info.addProperty("url", AppServer.BASE + "/rankrule.html");   // 排名规则: the seed's words of the rules above
                info.add("list", page);
                return AppServer.ok(info);
            }
        });
        /* 排行详情 (StatistcsActiveRankDetailActivity): the points user uid earned in the month, newest first. */
        s.register("userintegralApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                String month = month(p.get("time"));
                if (month == null) {
                    return AppServer.fail("参数错误");
                }
                if (s.find("users", "userid", String.valueOf(p.get("uid"))) == null) {
                    return AppServer.fail("该用户不存在");
                }
                JsonArray info = new JsonArray();
                List<JsonObject> mine = TabActions.newestFirst(earnings(s, p.get("uid"), month), "time");
                for (JsonObject r : TabActions.page(mine, "id", CareActions.cursor(p))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("messageid", str(r, "id"));
                    row.addProperty("type", kind(str(r, "type")));
                    row.addProperty("score", str(r, "integral"));
                    row.addProperty("time", str(r, "time").length() >= 10 ? str(r, "time").substring(5, 10) : str(r, "time"));
                    info.add(row);
                }
                return AppServer.ok(info);
            }
        });
    }

    /** A child (baby) or a teacher of the role's classes: activated, and when it used the app today (null: not). */
    private static final class Person {
        String name;
        String icon;
        String classname;
        boolean activated;
        String usedAt;
    }

    private static List<Person> people(AppServer s, JsonObject role, String who) {
        List<Person> list = new ArrayList<Person>();
        for (String classid : HomeActions.classIds(s, role)) {
            String classname = str(s.find("classes", "classid", classid), "classname");
            if ("baby".equals(who)) {
                for (JsonObject k : rows(s, "children")) {
                    if (classid.equals(str(k, "classid"))) {
                        Person x = person(str(k, "studentname"), str(k, "studenticon"), classname);
                        for (JsonObject r : HomeActions.roles(s, PARENT, classid)) {
                            if (str(r, "studentid").equals(str(k, "studentid"))) {
                                used(s, x, r);
                            }
                        }
                        list.add(x);
                    }
                }
            } else {
                for (JsonObject r : HomeActions.roles(s, TEACHER, classid)) {
                    JsonObject u = s.find("users", "userid", str(r, "userid"));
                    Person x = person(str(u, "name"), str(u, "icon"), classname);
                    used(s, x, r);
                    list.add(x);
                }
            }
        }
        return list;
    }

    private static Person person(String name, String icon, String classname) {
        Person x = new Person();
        x.name = name;
        x.icon = icon;
        x.classname = classname;
        return x;
    }

    /** Adds what one role of the person did: activated its account, used the app today (the earliest time). */
    private static void used(AppServer s, Person x, JsonObject role) {
        x.activated |= "1".equals(str(role, "activate"));
        String today = HomeActions.today();
        for (JsonObject u : rows(s, "usage")) {
            String time = str(u, "time");
            if (str(u, "userroleid").equals(str(role, "userroleid")) && time.startsWith(today)
                    && (x.usedAt == null || time.compareTo(x.usedAt) < 0)) {
                x.usedAt = time;
            }
        }
    }

    private static JsonObject lists(List<Person> people, boolean usage) {
        JsonArray already = new JsonArray();
        JsonArray nothing = new JsonArray();
        for (Person x : people) {
            if (usage ? x.usedAt != null : x.activated) {
                JsonObject row = new JsonObject();
                row.addProperty("icon", x.icon);
                row.addProperty("name", x.name);
                row.addProperty("time", usage ? x.usedAt.substring(11, 16) : "");
                already.add(row);
            } else {
                JsonObject row = new JsonObject();
                row.addProperty("name", x.name);
                row.addProperty("classname", x.classname);
                nothing.add(row);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", String.valueOf(people.size()));
        o.addProperty("already", String.valueOf(already.size()));
        o.addProperty("nothing", String.valueOf(nothing.size()));
        o.add("alreadylist", already);
        o.add("nothinglist", nothing);
        return o;
    }

    /** The points records (integrals) a user earned in a yyyy-MM month; spent points (打赏) don't count. */
    private static List<JsonObject> earnings(AppServer s, String userid, String month) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject r : rows(s, "integrals")) {
            if (userid.equals(str(r, "userid")) && str(r, "time").startsWith(month) && number(str(r, "integral")) > 0) {
                list.add(r);
            }
        }
        return list;
    }

    /** What a points record was given for: integralApp's share types, else the text kept with it. */
    static String kind(String type) {
        if ("1".equals(type)) {
            return "分享了课程";
        } else if ("2".equals(type)) {
            return "分享了成长里程碑";
        } else if ("3".equals(type)) {
            return "分享照片到朋友圈";
        }
        return type;
    }

    /** "2026-12" or "2026-3" as yyyy-MM; null when it isn't a month. */
    private static String month(String text) {
        if (text == null || !text.trim().matches("\\d{4}-\\d{1,2}")) {
            return null;
        }
        String[] ym = text.trim().split("-");
        int m = Integer.parseInt(ym[1]);
        return m < 1 || m > 12 ? null : ym[0] + "-" + (m < 10 ? "0" : "") + m;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String percent(int part, int whole) {
        return String.valueOf(whole == 0 ? 0 : part * 100 / whole);
    }
}
