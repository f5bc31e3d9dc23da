/*
 * Part of the server replacement (see AppServer): the first request of each tab screen of the role frames (mall,
 * circle, growth album, dean helper). Lists page by a cursor: messageid "0" (or sizetype "1") is the first page,
 * otherwise the page after the row whose id is the cursor.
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

import static server.HomeActions.rows;
import static server.HomeActions.str;

final class TabActions {
    static final int PAGE = 10;

    private TabActions() {
    }

    static void register(AppServer s) {
        /* 花田商城: MallMainTabFragment parses the whole reply as MallMainEntity; info the articles (foundDetailApp answers them). */
        s.register("familyClubApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String userid = str(role, "userid");
                JsonArray info = new JsonArray();
                for (JsonObject g : page(newestFirst(rows(s, "articles"), "messageid"), "messageid", cursor(p))) {
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"title", "subtitle", "image"}) {
                        row.addProperty(k, str(g, k));
                    }
                    row.addProperty("id", str(g, "messageid"));
                    row.addProperty("pageid", str(g, "messageid"));
                    info.add(row);
                }
                JsonObject o = AppServer.ok(info);
                o.add("newadimages", HomeActions.adList(HomeActions.banners(s, "mall"), "imageurl"));
                int cart = 0;
                for (JsonObject c : rows(s, "carts")) {
                    if (userid.equals(str(c, "userid"))) {
                        cart++;
                    }
                }
                o.addProperty("shopcatnum", String.valueOf(cart));
                o.addProperty("ordernum", String.valueOf(MallActions.unpaid(s, userid)));
                return o;
            }
        });
        /*
         * 宝宝圈: CircleHomeFragment (and CircleHomeSearchResultActivity, FindPCLifeFragment) parse the reply as
         * CircleEntity; labellist is the category list CircleHomeActivity builds its tabs from. labelid picks a
         * category, titlename searches the titles.
         */
        s.register("foundChildrenIndexApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String labelid = p.get("labelid") == null ? "" : p.get("labelid");
                String titlename = p.get("titlename") == null ? "" : p.get("titlename");
                List<JsonObject> posts = new ArrayList<JsonObject>();
                for (JsonObject c : rows(s, "circles")) {
                    if ((labelid.isEmpty() || labelid.equals(str(c, "labelid"))) && str(c, "title").contains(titlename)) {
                        posts.add(c);
                    }
                }
                JsonArray info = new JsonArray();
                for (JsonObject c : page(newestFirst(posts, "messageid"), "messageid", cursor(p))) {
                    JsonObject author = s.find("users", "userid", str(c, "userid"));
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"messageid", "title", "content", "image", "isgood", "browsesum", "leavesum",
                            "zansum", "time"}) {
                        row.addProperty(k, str(c, k));
                    }
                    row.addProperty("label", str(s.find("circlelabels", "id", str(c, "labelid")), "name"));
                    row.addProperty("nickname", str(author, "nikename"));
                    row.addProperty("icon", str(author, "icon"));
                    row.addProperty("identity", str(c, "identity"));
                    row.addProperty("iscollection", collected(s, str(role, "userid"), str(c, "messageid")) ? "1" : "0");
                    info.add(row);
                }
                JsonObject o = AppServer.ok(info);
                o.add("labellist", s.table("circlelabels"));
                o.add("hotwordlist", s.table("hotwords"));
                o.add("newadimages", HomeActions.adList(HomeActions.banners(s, "circle"), "imageurl"));
                return o;
            }
        });
        /*
         * 成长相册: GWParentMainActivity parses ordertype 1 as GWParentMainDataTimeLineEntity (info grouped by day,
         * cursor "date" the last day) and ordertype 2 as GWParentMainDataTimeShootEntity (info flat, cursor the last
         * imageid). type 1 all, 0 family (kind 0), 2 school features (kind 2).
         */
        s.register("albumNewIndexApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String studentid = str(role, "studentid");
                JsonObject child = s.find("children", "studentid", studentid);
                if (child == null) {
                    return AppServer.fail("没有宝宝的相册");
                }
                String type = p.get("type") == null ? "1" : p.get("type");
                List<JsonObject> photos = new ArrayList<JsonObject>();
                for (JsonObject a : rows(s, "albums")) {
                    if (studentid.equals(str(a, "studentid")) && ("1".equals(type) || type.equals(str(a, "kind")))) {
                        photos.add(a);
                    }
                }
                String date = "1".equals(p.get("sizetype")) || p.get("date") == null ? "0" : p.get("date");
                JsonArray info = new JsonArray();
                if ("1".equals(p.get("ordertype"))) {
                    Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
                    for (JsonObject a : newestFirst(photos, "uploadtime")) {
                        String day = str(a, "uploadtime");
                        if ("0".equals(date) || day.compareTo(date) < 0) {
                            if (!days.containsKey(day) && days.size() == PAGE) {
                                break;
                            }
                            if (!days.containsKey(day)) {
                                days.put(day, new JsonArray());
                            }
                            days.get(day).add(image(s, a, str(role, "userid")));
                        }
                    }
                    for (Map.Entry<String, JsonArray> e : days.entrySet()) {
                        JsonObject group = new JsonObject();
                        group.addProperty("time", e.getKey());
                        group.addProperty("age", HomeActions.age(str(child, "birthday"), e.getKey()));
                        group.add("images", e.getValue());
                        info.add(group);
                    }
                } else {
                    for (JsonObject a : page(newestFirst(photos, "imageid"), "imageid", date)) {
                        info.add(image(s, a, str(role, "userid")));
                    }
                }
                JsonObject o = AppServer.ok(info);
                JsonObject school = HomeActions.school(s, role);
                o.addProperty("studentname", str(child, "studentname"));
                o.addProperty("icon", str(child, "studenticon"));
                o.addProperty("birthday", str(child, "birthday"));
                o.addProperty("age", HomeActions.age(str(child, "birthday"), HomeActions.today()));
                o.addProperty("isschoolfeature", str(school, "isschoolfeature"));
                o.addProperty("backgroundurl", str(child, "albumbackground"));
                GrowthActions.service(s, role, o);
                JsonArray icons = new JsonArray();
                for (JsonObject r : rows(s, "roles")) {
                    if (HomeActions.PARENT.equals(str(r, "rolecode")) && studentid.equals(str(r, "studentid"))) {
                        icons.add(str(s.find("users", "userid", str(r, "userid")), "icon"));
                    }
                }
                o.add("parenticons", icons);
                return o;
            }
        });
        /* 园长助手: DeanHelperFragment parses the reply as DeanHelperEntity (info grouped by type 1-3, tel 客服电话). */
        s.register("schoolServiceListApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonArray info = new JsonArray();
                for (JsonObject row : page(rows(s, "schoolservices"), "id", cursor(p))) {
                    info.add(row.deepCopy());
                }
                JsonObject o = AppServer.ok(info);
                List<JsonObject> services = rows(s, "services");
                o.addProperty("tel", services.isEmpty() ? "" : str(services.get(0), "tel"));
                return o;
            }
        });
    }

    /** The cursor of a list request: "0" for the first page (sizetype 1), else messageid. */
    private static String cursor(Map<String, String> p) {
        return "1".equals(p.get("sizetype")) || p.get("messageid") == null ? "0" : p.get("messageid");
    }

    /** Up to PAGE rows after the row whose idField equals the cursor ("0": from the start). */
    static List<JsonObject> page(List<JsonObject> rows, String idField, String cursor) {
        int from = 0;
        if (!"0".equals(cursor)) {
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (cursor.equals(str(rows.get(i), idField))) {
                    from = i + 1;
                    break;
                }
            }
        }
        return rows.subList(from, Math.min(rows.size(), from + PAGE));
    }

    /** Rows sorted by a field, the greatest first (numbers by value, other text as text). */
    static List<JsonObject> newestFirst(List<JsonObject> rows, final String field) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String x = str(a, field);
                String y = str(b, field);
                if (x.matches("\\d+") && y.matches("\\d+")) {
                    return Long.valueOf(y).compareTo(Long.valueOf(x));
                }
                return y.compareTo(x);
            }
        });
        return sorted;
    }

    private static boolean collected(AppServer s, String userid, String messageid) {
        for (JsonObject c : rows(s, "collections")) {
            if (userid.equals(str(c, "userid")) && messageid.equals(str(c, "messageid"))) {
                return true;
            }
        }
        return false;
    }

    /** One album picture with its uploader; isdelete "1" when the signed-in user (userid) uploaded it. */
    private static JsonObject image(AppServer s, JsonObject a, String userid) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"imageid", "image", "miniature", "content", "width", "height", "uploadtime", "createtime"}) {
            if (a.has(k)) {
                row.add(k, a.get(k));
            }
        }
        // GWParentResAdapter reads 0 a picture, 1 a video (stored 1 a picture, 2 a video)
        row.addProperty("type", "2".equals(str(a, "type")) ? "1" : "0");
        row.addProperty("from", "0");
        row.addProperty("label", GrowthActions.label(s, a));   // the parent's viewer prints it (GWParentResEntity.label)
        row.addProperty("isdelete", userid.equals(str(a, "userid")) ? "1" : "0");
        // a video's length (videotime, milliseconds) as m:ss, which the album prints on it
        long ms = str(a, "videotime").matches("\\d{1,12}") ? Long.parseLong(str(a, "videotime")) : 0;
        row.addProperty("size", "2".equals(str(a, "type")) && ms > 0 ? String.format("%d:%02d", ms / 60000, ms / 1000 % 60) : "");
        JsonObject uploader = s.find("users", "userid", str(a, "userid"));
        row.addProperty("username", str(uploader, "name"));
        row.addProperty("usericon", str(uploader, "icon"));
        row.add("rewards", new JsonArray());
        return row;
    }
}
