/*
 * Part of the server replacement (see AppServer): the actions of the school profile (园所概况): survey, news, pictures, teachers, dean's edits.
 * Tables: "surveys" (one row a school: name, address, tel, details), "surveypictures" (校园掠影, homepage "1" the cover),
 * "surveyteachers" (师资团队, ordered by index) and "news" (校园头条, school-wide rows as HomeActions.latest reads them).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.HomeActions.DEAN;
import static server.HomeActions.now;
import static server.HomeActions.param;
import static server.HomeActions.rows;
import static server.HomeActions.str;

final class SurveyActions {
    /** How many headlines the profile page shows; the news list pages through the rest. */
    private static final int HEADLINES = 3;

    private SurveyActions() {
    }

    static void register(AppServer s) {
        /* 园所概况: SchoolSurveyMainActivity parses the reply as SchoolSurveyEntity (info: school, pictures, team, news). */
        s.register("surveyApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                return AppServer.ok(info(s, role));
            }
        });
        /* 校园头条 list: SchoolSurveyNewsActivity parses SchoolNewsEntity; newest first, paged after messageid (sizetype 0). */
        s.register("newsApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String cursor = "1".equals(p.get("sizetype")) || p.get("messageid") == null ? "0" : p.get("messageid");
                JsonArray info = new JsonArray();
                for (JsonObject n : TabActions.page(news(s, role), "newsid", cursor)) {
                    info.add(newsRow(n));
                }
                return AppServer.ok(info);
            }
        });
        /* 发布校园头条 (PostedActivity, school_survey): title, content ({img} where a picture sits), md5s, ftype, ip "@"-joined. */
        s.register("addNewsApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                if (!DEAN.equals(str(role, "rolecode"))) {
                    return AppServer.fail("没有发布权限");
                }
                if (param(p, "title").trim().isEmpty()) {
                    return AppServer.fail("请输入标题");
                }
                JsonObject n = new JsonObject();
                n.addProperty("newsid", s.newId());
                n.addProperty("schoolid", str(HomeActions.school(s, role), "schoolid"));
                n.addProperty("title", param(p, "title").trim());
                n.addProperty("content", param(p, "content"));
                n.add("images", images(s, param(p, "md5s"), param(p, "ftype"), param(p, "ip")));
                n.addProperty("userroleid", str(role, "userroleid"));
                n.addProperty("time", now());
                s.table("news").add(n);
                JsonObject info = new JsonObject();
                info.addProperty("url", url(n));
                info.addProperty("messageid", str(n, "newsid"));
                return AppServer.ok(info);
            }
        });
        /* 删除校园头条 (WebViewShowActivity): only a dean of the news's school. */
        s.register("delNewsApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonObject n = s.find("news", "newsid", param(p, "messageid"));
                if (n == null || !news(s, role).contains(n)) {
                    return AppServer.fail("该新闻不存在");
                }
                if (!DEAN.equals(str(role, "rolecode"))) {
                    return AppServer.fail("没有删除权限");
                }
                s.table("news").remove(n);
                return AppServer.ok();
            }
        });
        /*
         * 园长管理园所概况: type 1.0 picture messageid becomes the cover, 1.1 adds the uploaded pictures (md5, imagetype,
         * ip "@"-joined), 1.2 deletes picture messageid; 2.0 the profile text (content); 3.0 adds a teacher (name,
         * position, content the introduction, md5 the photo), 3.1 edits teacher messageid, 3.2 deletes it, 3.3 moves it
         * to the front.
         */
        s.register("surveyConsoleApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                if (!DEAN.equals(str(role, "rolecode"))) {
                    return AppServer.fail("没有操作权限");
                }
                return console(s, role, p);
            }
        });
    }

    private static JsonObject console(AppServer s, JsonObject role, Map<String, String> p) {
        String schoolid = str(HomeActions.school(s, role), "schoolid");
        String type = param(p, "type");
        String id = param(p, "messageid");
        if ("1.1".equals(type)) {
            JsonArray urls = images(s, param(p, "md5"), param(p, "imagetype"), param(p, "ip"));
            if (urls.size() == 0) {
                return AppServer.fail("请选择图片");
            }
            for (int i = 0; i < urls.size(); i++) {
                JsonObject pic = new JsonObject();
                pic.addProperty("pictureid", s.newId());
                pic.addProperty("schoolid", schoolid);
                pic.addProperty("url", urls.get(i).getAsString());
                pic.addProperty("homepage", cover(s, schoolid) == null ? "1" : "0");
                pic.addProperty("time", now());
                s.table("surveypictures").add(pic);
            }
            return AppServer.ok();
        }
        if ("2.0".equals(type)) {
            survey(s, role).addProperty("details", param(p, "content").trim());
            return AppServer.ok();
        }
        if ("3.0".equals(type)) {
            if (param(p, "name").trim().isEmpty()) {
                return AppServer.fail("姓名输入为空");
            }
            int last = 0;
            for (JsonObject t : teachers(s, schoolid)) {
                last = Math.max(last, t.get("index").getAsInt());
            }
            JsonObject t = new JsonObject();
            t.addProperty("teacherid", s.newId());
            t.addProperty("schoolid", schoolid);
            t.addProperty("icon", "");
            t.addProperty("index", last + 1);
            fill(s, t, p);
            s.table("surveyteachers").add(t);
            return AppServer.ok();
        }
        if (type.startsWith("1.")) {
            JsonObject pic = row(s, "surveypictures", "pictureid", id, schoolid);
            if (pic == null) {
                return AppServer.fail("该图片不存在");
            }
            if ("1.0".equals(type)) {
                for (JsonObject other : pictures(s, schoolid)) {
                    other.addProperty("homepage", other == pic ? "1" : "0");
                }
                return AppServer.ok();
            }
            if ("1.2".equals(type)) {
                s.table("surveypictures").remove(pic);
                List<JsonObject> left = pictures(s, schoolid);
                if ("1".equals(str(pic, "homepage")) && !left.isEmpty()) {
                    left.get(0).addProperty("homepage", "1");
                }
                return AppServer.ok();
            }
        }
        if (type.startsWith("3.")) {
            JsonObject t = row(s, "surveyteachers", "teacherid", id, schoolid);
            if (t == null) {
                return AppServer.fail("该老师不存在");
            }
            if ("3.1".equals(type)) {
                fill(s, t, p);
                return AppServer.ok();
            }
            if ("3.2".equals(type)) {
                s.table("surveyteachers").remove(t);
                return AppServer.ok();
            }
            if ("3.3".equals(type)) {
                int first = t.get("index").getAsInt();
                for (JsonObject other : teachers(s, schoolid)) {
                    first = Math.min(first, other.get("index").getAsInt());
                }
                t.addProperty("index", first - 1);
                return AppServer.ok();
            }
        }
        return AppServer.fail("未知操作");
    }

    /** A teacher's name, position, introduction and (when a photo was uploaded) icon from the form. */
    private static void fill(AppServer s, JsonObject t, Map<String, String> p) {
        t.addProperty("name", param(p, "name").trim());
        t.addProperty("position", param(p, "position").trim());
        t.addProperty("introduce", param(p, "content").trim());
        JsonArray icon = images(s, param(p, "md5"), param(p, "imagetype"), param(p, "ip"));
        if (icon.size() > 0) {
            t.addProperty("icon", icon.get(0).getAsString());
        }
    }

    // ------------------------------------------------------------------ the profile

    /** SchoolSurveyEntityInfo: the school's card, its pictures (cover first by homepage), its team and newest headlines. */
    private static JsonObject info(AppServer s, JsonObject role) {
        JsonObject survey = survey(s, role);
        String schoolid = str(survey, "schoolid");
        JsonObject info = new JsonObject();
        info.addProperty("id", str(survey, "surveyid"));
        for (String k : new String[]{"name", "address", "tel", "details"}) {
            info.addProperty(k, str(survey, k));
        }
        info.addProperty("shareurl", AppServer.BASE + "/survey/" + schoolid);
        JsonObject cover = cover(s, schoolid);
        info.addProperty("cover", str(cover, "url"));
        JsonArray picture = new JsonArray();
        for (JsonObject pic : pictures(s, schoolid)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(pic, "pictureid"));
            row.addProperty("url", str(pic, "url"));
            row.addProperty("homepage", str(pic, "homepage"));
            picture.add(row);
        }
        info.add("picture", picture);
        info.addProperty("picnum", String.valueOf(picture.size()));
        JsonArray team = new JsonArray();
        List<JsonObject> teachers = teachers(s, schoolid);
        for (int i = 0; i < teachers.size(); i++) {
            JsonObject t = teachers.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", str(t, "teacherid"));
            for (String k : new String[]{"name", "icon", "position", "introduce"}) {
                row.addProperty(k, str(t, k));
            }
            // the screen sorts the team by index as text: fixed width keeps "010" after "009"
            row.addProperty("index", String.format("%03d", i + 1));
            team.add(row);
        }
        info.add("team", team);
        JsonArray news = new JsonArray();
        List<JsonObject> all = news(s, role);
        for (JsonObject n : all.subList(0, Math.min(HEADLINES, all.size()))) {
            news.add(newsRow(n));
        }
        info.add("news", news);
        return info;
    }

    /** The role's school's profile row; a school without one gets a row with its name. */
    private static JsonObject survey(AppServer s, JsonObject role) {
        JsonObject school = HomeActions.school(s, role);
        JsonObject survey = s.find("surveys", "schoolid", str(school, "schoolid"));
        if (survey == null) {
            survey = new JsonObject();
            survey.addProperty("surveyid", s.newId());
            survey.addProperty("schoolid", str(school, "schoolid"));
            survey.addProperty("name", str(school, "schoolname"));
            s.table("surveys").add(survey);
        }
        return survey;
    }

    private static JsonObject cover(AppServer s, String schoolid) {
        for (JsonObject pic : pictures(s, schoolid)) {
            if ("1".equals(str(pic, "homepage"))) {
                return pic;
            }
        }
        return null;
    }

    private static List<JsonObject> pictures(AppServer s, String schoolid) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject pic : rows(s, "surveypictures")) {
            if (schoolid.equals(str(pic, "schoolid"))) {
                list.add(pic);
            }
        }
        return list;
    }

    /** The school's team in its order (index, the smallest first). */
    private static List<JsonObject> teachers(AppServer s, String schoolid) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject t : rows(s, "surveyteachers")) {
            if (schoolid.equals(str(t, "schoolid"))) {
                list.add(t);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return a.get("index").getAsInt() - b.get("index").getAsInt();
            }
        });
        return list;
    }

    /** A school-table row of this school by its id, or null. */
    private static JsonObject row(AppServer s, String table, String idField, String id, String schoolid) {
        JsonObject row = s.find(table, idField, id);
        return row != null && schoolid.equals(str(row, "schoolid")) ? row : null;
    }

    // ------------------------------------------------------------------ news

    /** The news of the role's school, newest first. */
    private static List<JsonObject> news(AppServer s, JsonObject role) {
        return TabActions.newestFirst(HomeActions.visible(s, "news", role), "time");
    }

    /** SchoolSurveyEntityInfoNews: mesageid (so spelt), title, time, url and the first picture as icon. */
    private static JsonObject newsRow(JsonObject n) {
        JsonObject row = new JsonObject();
        row.addProperty("mesageid", str(n, "newsid"));
        row.addProperty("title", str(n, "title"));
        row.addProperty("time", str(n, "time"));
        row.addProperty("url", url(n));
        JsonArray images = n.has("images") ? n.getAsJsonArray("images") : new JsonArray();
        row.addProperty("icon", images.size() > 0 ? images.get(0).getAsString() : "");
        return row;
    }

    /** The news page's address, as the home's schoolnewsurl gives it. */
    private static String url(JsonObject n) {
        return AppServer.BASE + "/news/" + str(n, "newsid");
    }

    /** The uploaded pictures' addresses from "@"-joined md5s, types and image hosts ("0" or "" where none was sent). */
    private static JsonArray images(AppServer s, String md5s, String types, String ips) {
        JsonArray list = new JsonArray();
        String[] md5 = md5s.split("@");
        String[] type = types.split("@");
        String[] ip = ips.split("@");
        for (int i = 0; i < md5.length; i++) {
            if (md5[i].isEmpty() || "0".equals(md5[i])) {
                continue;
            }
            String kept = s.fileUrl(md5[i]);
            String host = i < ip.length && !ip[i].isEmpty() ? ip[i] : AppServer.BASE;
            String ext = i < type.length && !type[i].isEmpty() ? type[i] : "jpg";
            list.add(kept != null ? kept : host + "/files/" + md5[i] + "." + ext);
        }
        return list;
    }
}
