/*
 * Part of the server replacement (see AppServer): the actions the app calls, each working on the kept state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Actions {
    private Actions() {
    }

    static void register(AppServer s) {
        HomeActions.register(s);
        TabActions.register(s);
        AccountActions.register(s);
        SchoolActions.register(s);
        CareActions.register(s);
        GrowthActions.register(s);
        MallActions.register(s);
        SocialActions.register(s);
        SurveyActions.register(s);
        StatisticsActions.register(s);
        PrintActions.register(s);
        VgtActions.register(s);
        s.register("loginUserApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject user = s.find("users", "account", p.get("account"));
                if (user == null || !AppServer.md5(user.get("password").getAsString()).equalsIgnoreCase(String.valueOf(p.get("pwd")))) {
                    return AppServer.fail("账号或密码错误");
                }
                s.signIn(user.get("account").getAsString(), p.get("imei"));
                JsonArray info = new JsonArray();
                for (JsonElement e : s.table("roles")) {
                    JsonObject role = e.getAsJsonObject();
                    if (role.get("userid").getAsString().equals(user.get("userid").getAsString())) {
                        info.add(loginRow(s, user, role));
                    }
                }
                return AppServer.ok(info);
            }
        });
    }

    /** One role of an account, with the fields LoginActivity reads. */
    static JsonObject loginRow(AppServer s, JsonObject user, JsonObject role) {
        JsonObject row = role.deepCopy();
        for (String k : new String[]{"account", "name", "nikename", "icon", "hxid"}) {
            row.add(k, user.get(k));
        }
        String businessid = role.get("businessid").getAsString();
        JsonObject cls = s.find("classes", "classid", businessid);
        JsonObject school = s.find("schools", "schoolid", cls != null ? cls.get("schoolid").getAsString() : businessid);
        row.addProperty("schoolid", school.get("schoolid").getAsString());
        row.addProperty("schoolname", school.get("schoolname").getAsString());
        row.addProperty("classname", cls != null ? cls.get("classname").getAsString() : "");
        if (role.has("studentid")) {
            JsonObject child = s.find("children", "studentid", role.get("studentid").getAsString());
            row.addProperty("studentname", child.get("studentname").getAsString());
            row.addProperty("studenticon", child.get("studenticon").getAsString());
        }
        // the relations the child's other guardians hold, locked on the activation screen
        JsonArray taken = AccountActions.takenRelations(s, role.has("studentid") ? role.get("studentid").getAsString() : "");
        taken.remove(role.get("relation"));
        row.add("relations", taken);
        return row;
    }
}
