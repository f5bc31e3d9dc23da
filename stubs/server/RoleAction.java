/*
 * Part of the server replacement (see AppServer): an action that needs the role the request is made in.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Map;

/** One action that needs the role the request is made in; without a signed-in role it answers 请先登录. */
abstract class RoleAction implements AppServer.Action {
    @Override
    public JsonObject run(Map<String, String> p, AppServer s) {
        JsonObject role = HomeActions.role(s, p);
        if (role == null) {
            return AppServer.fail("请先登录");
        }
        return run(p, s, role);
    }

    abstract JsonObject run(Map<String, String> p, AppServer s, JsonObject role);
}
