/*
 * Part of the server replacement (see AppServer): the actions of the account area — registering with an invite code,
 * activating a pre-created parent, SMS codes, resetting and changing the password, the account settings, family
 * members and their invite codes, notification switches, feedback and upgrades.
 * Tables: invitecodes (code, studentid, classid, userid of the inviter or "" for the school's), smscodes (account,
 * code, invcode), pushsettings (userid, notice, blog, blogreply, chat), feedbacks (messageid, userid, content, time,
 * recontent, retime).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.HomeActions.now;
import static server.HomeActions.rows;
import static server.HomeActions.str;

/**
 * Holds only static members. register() installs each account action on the AppServer under its
 * action name. The actions find rows with s.find and change them in place (roles, users, children)
 * without writing them back, and they add or remove whole rows through s.table.
 */
final class AccountActions {
    /** Relation codes of FamilyMemberMainActivity.Role ("0" others). */
    private static final String[] RELATIONS = {"其他", "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆"};
    /**
     * One generator serves both SMS codes and invite codes. nextInt(1000000) formatted with %06d
     * always gives six digits: 4211 becomes "004211".
     */
    private static final Random RANDOM = new Random();

    private AccountActions() {
    }

    /**
     * Actions built on RoleAction get the role as an argument. Those built directly on
     * AppServer.Action either need no login or look up the role themselves with HomeActions.role
     * and require the parent rolecode.
     */
    static void register(AppServer s) {
        /* 邀请码: RegisterWriteInvitionActivity parses info as IndentifyCodeEntity (businessid the class). */
        s.register("identifyCodeApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                // String.valueOf turns a missing code into the text "null" instead of throwing.
                // trim drops spaces typed around the code.
                JsonObject invite = s.find("invitecodes", "code", String.valueOf(p.get("code")).trim());
                if (invite == null) {
                    return AppServer.fail("邀请码无效，请核对后重新输入");
                }
                // The class sent back as businessid comes from the child's row, not from the
                // classid kept on the invite.
                JsonObject child = s.find("children", "studentid", str(invite, "studentid"));
                JsonObject info = new JsonObject();
                info.addProperty("businessid", str(child, "classid"));
                info.addProperty("identifycode", str(invite, "code"));
                // Relation is left empty for the user to choose. relationlist carries the
                // relations already held, so the screen can keep them from being picked twice.
                info.addProperty("relation", "");
                info.addProperty("studentname", str(child, "studentname"));
                info.addProperty("studenticon", str(child, "studenticon"));
                info.add("relationlist", takenRelations(s, str(child, "studentid")));
                return AppServer.ok(info);
            }
        });
        /*
         * 短信验证码: registration sends the invite code (invcode) along; isexist says the phone already has an
         * account, isrole that it is already a guardian of the invited child. Without invcode (password reset, new
         * phone number) only the code is kept. The code is "sent" by keeping it in smscodes.
         */
        s.register("sendVerificationCodeApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                String phone = p.get("account");
                // The number must be 11 digits starting with 1. "13800000000" passes;
                // "+8613800000000" and "1380000000" fail.
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return AppServer.fail("请输入正确的手机号码");
                }
                String invcode = p.get("invcode");
                JsonObject o = AppServer.ok();
                // Only registration sends invcode. Without it, no isexist or isrole is added and
                // the code is kept alone.
                if (invcode != null) {
                    JsonObject invite = s.find("invitecodes", "code", invcode);
                    if (invite == null) {
                        return AppServer.fail("邀请码无效");
                    }
                    JsonObject user = s.find("users", "account", phone);
                    // isexist is "1" when the phone already has a users row. isrole is "1" only
                    // when that user also holds a parent role for the invite's child.
                    o.addProperty("isexist", user != null ? "1" : "0");
                    o.addProperty("isrole", user != null && guardian(s, str(user, "userid"), str(invite, "studentid")) != null
                            ? "1" : "0");
                }
                // There is one smscodes row per phone. Asking again overwrites code, invcode and
                // time on the same row, so only the latest code matches checkSms.
                JsonObject sms = s.find("smscodes", "account", phone);
                if (sms == null) {
                    sms = new JsonObject();
                    sms.addProperty("account", phone);
                    s.table("smscodes").add(sms);
                }
                sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
                // Storing "" keeps the field present when no invite came along. registerUserApp
                // later looks the invite up by this value.
                sms.addProperty("invcode", invcode == null ? "" : invcode);
                sms.addProperty("time", now());
                return o;
            }
        });
        /*
         * 注册: account, SMS code (identifycode), relation, password (a new account only). The child comes from the
         * invite code the SMS code was sent for. info is the new role in the shape RegisterSuccessActivity reads.
         */
        s.register("registerUserApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                String phone = p.get("account");
                // The code must equal the one last kept for this phone, or registration stops here
                // before anything is written.
                JsonObject sms = checkSms(s, phone, p.get("identifycode"));
                if (sms == null) {
                    return AppServer.fail("验证码错误");
                }
                // The child is fixed by the invite code kept when the SMS was sent, not by
                // anything in this request.
                JsonObject invite = s.find("invitecodes", "code", str(sms, "invcode"));
                if (invite == null) {
                    return AppServer.fail("邀请码无效");
                }
                String relation = p.get("relation");
                if (relation == null || relation.isEmpty()) {
                    return AppServer.fail("请选择您与孩子的关系");
                }
                String studentid = str(invite, "studentid");
                // A relation already held by another guardian of the same child is refused, so
                // each relation name appears at most once per child.
                for (com.google.gson.JsonElement taken : takenRelations(s, studentid)) {
                    if (taken.getAsString().equals(relation)) {
                        return AppServer.fail("该身份已被其他家长绑定");
                    }
                }
                JsonObject user = s.find("users", "account", phone);
                // A new phone gets a users row with the password exactly as sent. hxid is the user
                // id with "u" in front, so id "42" gives "u42".
                if (user == null) {
                    String password = p.get("password");
                    if (password == null || password.isEmpty()) {
                        return AppServer.fail("请输入密码");
                    }
                    user = new JsonObject();
                    String userid = s.newId();
                    user.addProperty("userid", userid);
                    user.addProperty("account", phone);
                    user.addProperty("password", password);
                    user.addProperty("name", "");
                    user.addProperty("nikename", "");
                    user.addProperty("icon", "");
                    user.addProperty("hxid", "u" + userid);
                    s.table("users").add(user);
                } else if (guardian(s, str(user, "userid"), studentid) != null) {
                    return AppServer.fail("该手机号已经是这个孩子的家长了");
                }
                JsonObject child = s.find("children", "studentid", studentid);
                // The new role is active at once ("1"), is not an admin, has chat push on, and
                // takes the class from the child's row.
                JsonObject role = new JsonObject();
                role.addProperty("userroleid", s.newId());
                role.addProperty("userid", str(user, "userid"));
                role.addProperty("rolecode", HomeActions.PARENT);
                role.addProperty("rolename", "家长");
                role.addProperty("businessid", str(child, "classid"));
                role.addProperty("studentid", studentid);
                role.addProperty("relation", relation);
                role.addProperty("activate", "1");
                role.addProperty("isadmin", "0");
                role.addProperty("chatpush", "1");
                s.table("roles").add(role);
                // Codes made by a guardian carry that guardian's userid and are removed after one
                // use. Codes with an empty userid stay in the table and can register further
                // guardians.
                if (!str(invite, "userid").isEmpty()) {
                    s.table("invitecodes").remove(invite);
                }
                // The SMS code is used up, so the same code cannot register twice.
                s.table("smscodes").remove(sms);
                // Starts from the same row login gives, then adds what RegisterSuccessActivity
                // needs on top: nickname, password and classid.
                JsonObject info = Actions.loginRow(s, user, role);
                info.addProperty("nickname", str(user, "nikename"));
                info.addProperty("password", str(user, "password"));
                info.addProperty("classid", str(child, "classid"));
                return AppServer.ok(info);
            }
        });
        /* 激活账号: the relation (content) and the child's birthday; md5/types/ip when a photo was picked. */
        s.register("avtiveUserApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || !HomeActions.PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                String relation = p.get("content");
                if (relation == null || relation.isEmpty()) {
                    return AppServer.fail("请选择您与孩子的关系");
                }
                // This is the same uniqueness rule as registration, but over all roles. The role
                // being activated is skipped by identity, so keeping its own relation is allowed.
                for (JsonObject r : rows(s, "roles")) {
                    if (r != role && HomeActions.PARENT.equals(str(r, "rolecode")) && str(r, "studentid").equals(str(role, "studentid"))
                            && relation.equals(str(r, "relation"))) {
                        return AppServer.fail("该身份已被其他家长绑定");
                    }
                }
                role.addProperty("relation", relation);
                role.addProperty("activate", "1");
                JsonObject child = s.find("children", "studentid", str(role, "studentid"));
                // The birthday is stored normalised by day(). It is written only when both the
                // child row and the parameter exist.
                if (child != null && p.get("birthday") != null) {
                    child.addProperty("birthday", day(p.get("birthday")));
                }
                // The account picture changes only when md5 is sent, that is, when the user picked
                // a photo.
                if (p.get("md5") != null) {
                    s.find("users", "userid", str(role, "userid")).addProperty("icon", icon(s, p));
                }
                return AppServer.ok();
            }
        });
        /*
         * 修改资料: type 1 phone number (content, SMS code), 2 nickname, 3 password (oldpwd md5), 4 forgotten password
         * (account, SMS code), 5 relation (content the relation code), 6 the child's birthday, 7 the child's wish
         * (studentid).
         */
        s.register("userEditApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                return edit(s, p);
            }
        });
        /* 头像: type 1 the child's, 2 the account's; the picture was uploaded under md5. */
        s.register("userIconApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                // The address is built before the type is checked, so both branches store the same
                // url.
                String url = icon(s, p);
                // Only "1" targets the child. Any other type, or none, changes the account's own
                // icon.
                if ("1".equals(p.get("type"))) {
                    JsonObject child = s.find("children", "studentid", str(role, "studentid"));
                    if (child == null) {
                        return AppServer.fail("没有绑定孩子");
                    }
                    child.addProperty("studenticon", url);
                } else {
                    s.find("users", "userid", str(role, "userid")).addProperty("icon", url);
                }
                JsonObject o = AppServer.ok();
                o.addProperty("icon", url);
                return o;
            }
        });
        /* 通知设置: info as SettingEntity ("1" on). */
        s.register("personalPushApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                // deepCopy keeps the stored row intact when userid is removed from the answer.
                // pushSetting creates the row with all switches on if the user has none yet.
                JsonObject info = pushSetting(s, str(role, "userid")).deepCopy();
                info.remove("userid");
                return AppServer.ok(info);
            }
        });
        /* type 1 班级圈, 1.1 班级圈回复, 2 学校通知, 3 聊天消息; console 1 on, 0 off. */
        s.register("personalPushConfigApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                // Maps the screen's type to a column: "1" blog, "1.1" blogreply, "2" notice, "3"
                // chat. Any other type gives null and is refused below, as is any console other
                // than "1" or "0".
                String field = "1".equals(p.get("type")) ? "blog" : "1.1".equals(p.get("type")) ? "blogreply"
                        : "2".equals(p.get("type")) ? "notice" : "3".equals(p.get("type")) ? "chat" : null;
                String console = p.get("console");
                if (field == null || !("1".equals(console) || "0".equals(console))) {
                    return AppServer.fail("参数错误");
                }
                pushSetting(s, str(role, "userid")).addProperty(field, console);
                // The chat switch is also copied to chatpush on the role used for this call. Other
                // roles of the same user keep their own value.
                if ("chat".equals(field)) {
                    role.addProperty("chatpush", console);
                }
                return AppServer.ok();
            }
        });
        /* 意见反馈 (FeedBackActivity). */
        s.register("feedbackApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String content = p.get("content");
                // Blank text is refused, but the content is stored untrimmed.
                if (content == null || content.trim().isEmpty()) {
                    return AppServer.fail("请输入您的意见或建议");
                }
                JsonObject row = new JsonObject();
                // messageid comes from s.newId, and feedbackListApp orders by this field to show
                // newest first.
                row.addProperty("messageid", s.newId());
                row.addProperty("userid", str(role, "userid"));
                row.addProperty("content", content);
                row.addProperty("time", now());
                // The reply fields start empty; nothing in this file fills them.
                row.addProperty("recontent", "");
                row.addProperty("retime", "");
                s.table("feedbacks").add(row);
                return AppServer.ok();
            }
        });
        /* 以往的反馈: the account's, newest first. */
        s.register("feedbackListApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                JsonArray info = new JsonArray();
                // Only the caller's rows are kept. Each is copied and its userid removed, so the
                // stored feedback rows are not changed.
                for (JsonObject f : TabActions.newestFirst(rows(s, "feedbacks"), "messageid")) {
                    if (str(role, "userid").equals(str(f, "userid"))) {
                        JsonObject row = f.deepCopy();
                        row.remove("userid");
                        info.add(row);
                    }
                }
                return AppServer.ok(info);
            }
        });
        /* 家庭成员: info.studentname, studenticon and list (MemberEntity) of the child's guardians. */
        s.register("userFamilyApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || !HomeActions.PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                JsonObject child = s.find("children", "studentid", str(role, "studentid"));
                JsonObject info = new JsonObject();
                info.addProperty("studentname", str(child, "studentname"));
                info.addProperty("studenticon", str(child, "studenticon"));
                JsonArray list = new JsonArray();
                List<JsonObject> guardians = guardians(s, str(role, "studentid"));
                for (JsonObject r : guardians) {
                    JsonObject u = s.find("users", "userid", str(r, "userid"));
                    JsonObject m = new JsonObject();
                    // The guardian whose role comes first in the roles table is marked main. Its
                    // position matches the checks in userRemoveBindApp and
                    // generateIdentifyCodeApp.
                    m.addProperty("ismain", r == guardians.get(0) ? "1" : "0");
                    m.addProperty("name", str(u, "name"));
                    m.addProperty("nikename", str(u, "nikename"));
                    m.addProperty("tel", str(u, "account"));
                    m.addProperty("icon", str(u, "icon"));
                    m.addProperty("relation", str(r, "relation"));
                    // relationtype is the relation's code, so "妈妈" gives "2". An empty or unknown
                    // relation gives "0".
                    m.addProperty("relationtype", relationType(str(r, "relation")));
                    list.add(m);
                }
                info.add("list", list);
                return AppServer.ok(info);
            }
        });
        /* 取消关联: the main guardian unbinds another (tel), or a guardian unbinds itself. */
        s.register("userRemoveBindApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || !HomeActions.PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("请先登录");
                }
                // The target is found by phone number and must be a parent role of the caller's
                // own child. Otherwise the call fails before any permission check.
                JsonObject user = s.find("users", "account", p.get("tel"));
                JsonObject target = user == null ? null : guardian(s, str(user, "userid"), str(role, "studentid"));
                if (target == null) {
                    return AppServer.fail("该手机号不是孩子的家长");
                }
                List<JsonObject> guardians = guardians(s, str(role, "studentid"));
                // A non-main guardian may remove only itself. The main guardian may remove others.
                if (target != role && role != guardians.get(0)) {
                    return AppServer.fail("只有主账号可以取消其他家长的关联");
                }
                // The main guardian can never be removed, even by itself.
                if (target == guardians.get(0)) {
                    return AppServer.fail("主账号不能取消关联");
                }
                // Only the role row goes. The users row stays, and so do any roles it holds for
                // other children.
                s.table("roles").remove(target);
                return AppServer.ok();
            }
        });
        /* 邀请家庭成员: a one-time code for the child, accepted by identifyCodeApp. */
        s.register("generateIdentifyCodeApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                JsonObject role = HomeActions.role(s, p);
                if (role == null || !HomeActions.PARENT.equals(str(role, "rolecode"))) {
                    return AppServer.fail("只有家长可以邀请家庭成员");
                }
                if (guardians(s, str(role, "studentid")).get(0) != role) {
                    return AppServer.fail("只有主账号可以邀请家庭成员");
                }
                String code;
                // The loop draws again until the six-digit code is unused in invitecodes, so two
                // live invites never share a code.
                do {
                    code = String.format("%06d", RANDOM.nextInt(1000000));
                } while (s.find("invitecodes", "code", code) != null);
                JsonObject invite = new JsonObject();
                invite.addProperty("code", code);
                invite.addProperty("studentid", str(role, "studentid"));
                invite.addProperty("classid", str(role, "businessid"));
                // A non-empty userid marks the code as made by a guardian, and registerUserApp
                // removes such codes after one use.
                invite.addProperty("userid", str(role, "userid"));
                s.table("invitecodes").add(invite);
                JsonObject child = s.find("children", "studentid", str(role, "studentid"));
                JsonObject o = AppServer.ok();
                o.addProperty("code", code);
                o.addProperty("text", "我在幼信通关注" + str(child, "studentname") + "的成长，邀请您一起加入");   // the screen adds the code
                // The link ends with the code itself, for example BASE + "/invite/004211".
                o.addProperty("url", AppServer.BASE + "/invite/" + code);
                return o;
            }
        });
        /* 版本升级: the latest version, isupgraded when the phone's is older (AboutActivity, CheckVersionService). */
        s.register("personalUpgradedApp", new AppServer.Action() {
            @Override
            public JsonObject run(Map<String, String> p, AppServer s) {
                return upgraded(s, p);
            }
        });
        /*
         * 我的帖子 (MyPostsActivity, PostFragment "mypost"): type 1 the account's own circle posts, type 2 the posts it
         * replied to (content its latest reply). Rows are SomeEntity.MyPostInfo; messageid the circle post.
         */
        s.register("personalFoundApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                String userid = str(role, "userid");
                List<JsonObject> list = new ArrayList<JsonObject>();
                // Type "2" walks replies newest first and keeps only the first reply met for each
                // post, checked with contains. Each post appears once, showing the caller's latest
                // reply text and time.
                if ("2".equals(p.get("type"))) {
                    for (JsonObject k : TabActions.newestFirst(rows(s, "circlecomments"), "time")) {
                        JsonObject c = s.find("circles", "messageid", str(k, "circleid"));
                        if (c != null && userid.equals(str(k, "userid")) && !contains(list, str(c, "messageid"))) {
                            JsonObject row = postRow(s, c);
                            row.addProperty("content", str(k, "content"));
                            row.addProperty("time", str(k, "time"));
                            list.add(row);
                        }
                    }
                } else {
                    // Any type other than "2" lists the caller's own circle posts, newest first.
                    for (JsonObject c : TabActions.newestFirst(rows(s, "circles"), "time")) {
                        if (userid.equals(str(c, "userid"))) {
                            list.add(postRow(s, c));
                        }
                    }
                }
                // TabActions.page cuts the list at the cursor the request gives by messageid.
                // array then copies each remaining row into the answer.
                return AppServer.ok(array(TabActions.page(list, "messageid", MallActions.cursor(p))));
            }
        });
        /*
         * 我的收藏 (MyBookbooksActivity): from the collections that SchoolActions.collectionApp keeps (type 1 a class
         * blog post, 2 a circle post). type 0 (ClassRoomFragment) lists the class posts in the shape
         * analysisHappyTimeEntity reads (category 1), type 1 (PostFragment "mybook") the circle posts as MyPostInfo.
         */
        s.register("personalCollectionApp", new RoleAction() {
            @Override
            JsonObject run(Map<String, String> p, AppServer s, JsonObject role) {
                // type "1" means circle posts, kept as collection type "2". Anything else means
                // class blog posts, kept as collection type "1".
                boolean circle = "1".equals(p.get("type"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject m : TabActions.newestFirst(rows(s, "collections"), "time")) {
                    if (!str(role, "userid").equals(str(m, "userid")) || !(circle ? "2" : "1").equals(str(m, "type"))) {
                        continue;
                    }
                    // A collection whose post is no longer in circles or blogs is skipped instead
                    // of failing.
                    JsonObject post = s.find(circle ? "circles" : "blogs", "messageid", str(m, "messageid"));
                    if (post != null) {
                        list.add(circle ? postRow(s, post) : SchoolActions.blogRow(s, post, role));
                    }
                }
                return AppServer.ok(array(TabActions.page(list, "messageid", MallActions.cursor(p))));
            }
        });
    }

    /**
     * A circle post as SomeEntity.MyPostInfo; its content as typed (the lists show it as plain text, CirclePostActivity
     * marks it up for the post's web body: "\n" as "<br/>", " " as "&nbsp;", a photo as "{img}"), its author named as
     * the circle names authors.
     */
    private static JsonObject postRow(AppServer s, JsonObject c) {
        JsonObject row = new JsonObject();
        row.addProperty("messageid", str(c, "messageid"));
        row.addProperty("time", str(c, "time"));
        row.addProperty("title", str(c, "title"));
        // Undoes the post markup in order. For "{img}<br/>Hi&nbsp;there<br/>": dropping
        // "{img}<br/>" gives "Hi&nbsp;there<br/>", then "Hi&nbsp;there\n", then "Hi there\n", and
        // trim gives "Hi there". Removing "{img}<br/>" first keeps a photo from leaving a stray
        // line.
        row.addProperty("content", str(c, "content").replace("{img}<br/>", "").replace("<br/>", "\n").replace("&nbsp;", " ").trim());
        row.addProperty("image", str(c, "image"));
        // The list's comment count is the post's leavesum field.
        row.addProperty("comment", str(c, "leavesum"));
        row.addProperty("name", HomeActions.shownName(s.find("users", "userid", str(c, "userid"))));
        return row;
    }

    /**
     * A linear scan by messageid, used to keep one row per post in the replied list.
     */
    private static boolean contains(List<JsonObject> list, String messageid) {
        for (JsonObject r : list) {
            if (messageid.equals(str(r, "messageid"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each row is deep-copied into the answer array.
     */
    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject r : list) {
            a.add(r.deepCopy());
        }
        return a;
    }

    // ------------------------------------------------------------------ edits

    private static JsonObject edit(AppServer s, Map<String, String> p) {
        // A missing type becomes "null". It matches no branch and ends in the final parameter
        // error.
        String type = String.valueOf(p.get("type"));
        String content = p.get("content");
        // Type 4 is the forgotten-password path and needs no login, so it runs before the role
        // lookup. It checks the account, then the SMS code, then the length.
        if ("4".equals(type)) {
            JsonObject user = s.find("users", "account", p.get("account"));
            if (user == null) {
                return AppServer.fail("该手机号尚未注册");
            }
            JsonObject sms = checkSms(s, p.get("account"), p.get("identifycode"));
            if (sms == null) {
                return AppServer.fail("验证码错误");
            }
            // The 6-character minimum applies only here. Types 3 and 1 below only need non-blank
            // content.
            if (content == null || content.length() < 6) {
                return AppServer.fail("密码不能少于6位");
            }
            user.addProperty("password", content);
            s.table("smscodes").remove(sms);
            return AppServer.ok();
        }
        JsonObject role = HomeActions.role(s, p);
        if (role == null) {
            return AppServer.fail("请先登录");
        }
        JsonObject user = s.find("users", "userid", str(role, "userid"));
        // Every logged-in type, including the password change, refuses empty or blank content.
        if (content == null || content.trim().isEmpty()) {
            return AppServer.fail("内容不能为空");
        }
        if ("1".equals(type)) {
            // The code must have been sent to the new number in content, not to the current one.
            JsonObject sms = checkSms(s, content, p.get("identifycode"));
            if (sms == null) {
                return AppServer.fail("验证码错误");
            }
            // The new number must not belong to any account, including the caller's own current
            // number.
            if (s.find("users", "account", content) != null) {
                return AppServer.fail("该手机号已被注册");
            }
            // Each change appends one entry, so two number changes leave two former numbers in the
            // array.
            JsonArray former = user.has("formeraccounts") ? user.getAsJsonArray("formeraccounts") : new JsonArray();
            former.add(str(user, "account"));   // the signed-in session goes on sending the number it signed in with
            user.add("formeraccounts", former);
            user.addProperty("account", content);
            s.table("smscodes").remove(sms);
        } else if ("2".equals(type)) {
            user.addProperty("nikename", content);
        } else if ("3".equals(type)) {
            // The app sends oldpwd as an md5 of the old password. It is compared with the md5 of
            // the stored one, ignoring letter case.
            if (!AppServer.md5(str(user, "password")).equalsIgnoreCase(String.valueOf(p.get("oldpwd")))) {
                return AppServer.fail("原密码错误");
            }
            user.addProperty("password", content);
        } else if ("5".equals(type)) {
            // Only a single digit is read. "2" selects RELATIONS[2]; "0", "7" and "12" are all
            // refused.
            int code = content.matches("\\d") ? Integer.parseInt(content) : -1;
            if (code < 1 || code >= RELATIONS.length) {
                return AppServer.fail("关系错误");
            }
            for (JsonObject r : guardians(s, str(role, "studentid"))) {
                if (r != role && RELATIONS[code].equals(str(r, "relation"))) {
                    return AppServer.fail("该身份已被其他家长绑定");
                }
            }
            role.addProperty("relation", RELATIONS[code]);
        } else if ("6".equals(type) || "7".equals(type)) {
            // Type 7 may name another child by studentid. Type 6 always changes the caller's own
            // child.
            String studentid = "7".equals(type) && p.get("studentid") != null ? p.get("studentid") : str(role, "studentid");
            JsonObject child = s.find("children", "studentid", studentid);
            if (child == null) {
                return AppServer.fail("没有找到孩子");
            }
            // The birthday is normalised by day(). The wish is stored as typed, under albumwords.
            child.addProperty("6".equals(type) ? "birthday" : "albumwords", "6".equals(type) ? day(content) : content);
        } else {
            return AppServer.fail("参数错误");
        }
        JsonObject o = AppServer.ok();
        o.addProperty("describe", "修改成功");
        return o;
    }

    // ------------------------------------------------------------------ upgrades

    static JsonObject upgraded(AppServer s, Map<String, String> p) {
        // The stored version row is copied, so isupgraded is never saved into it. Without an
        // appversion row the answer carries only isupgraded and the flags.
        JsonObject app = s.db.has("appversion") ? s.db.getAsJsonObject("appversion").deepCopy() : new JsonObject();
        String version = p.get("version");
        // isupgraded is "1" only when a version was sent and HomeActions.older finds it older than
        // the stored one.
        app.addProperty("isupgraded", version != null && HomeActions.older(version, str(app, "version")) ? "1" : "0");
        JsonObject o = AppServer.ok(app);
        o.addProperty("isSuccess", true); // CheckVersionService reads this flag
        return o;
    }

    // ------------------------------------------------------------------ helpers

    /** The kept SMS code of the phone if it equals the one given, else null. */
    private static JsonObject checkSms(AppServer s, String phone, String code) {
        // No phone means no match. Otherwise the kept code must equal the given one exactly.
        JsonObject sms = phone == null ? null : s.find("smscodes", "account", phone);
        return sms != null && str(sms, "code").equals(code) ? sms : null;
    }

    /** The parent roles of a child, in the order they were made (the first is the main account). */
    private static List<JsonObject> guardians(AppServer s, String studentid) {
        // The list follows the order of the roles table, so the first entry, the main guardian,
        // changes only when that role is removed.
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject r : rows(s, "roles")) {
            if (HomeActions.PARENT.equals(str(r, "rolecode")) && studentid.equals(str(r, "studentid"))) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * The role linking this user to this child, or null when there is none.
     */
    private static JsonObject guardian(AppServer s, String userid, String studentid) {
        for (JsonObject r : guardians(s, studentid)) {
            if (userid.equals(str(r, "userid"))) {
                return r;
            }
        }
        return null;
    }

    /** The relations the child's guardians already hold. */
    static JsonArray takenRelations(AppServer s, String studentid) {
        JsonArray list = new JsonArray();
        for (JsonObject r : guardians(s, studentid)) {
            // Roles with an empty relation are left out, so they do not block anyone's choice.
            if (!str(r, "relation").isEmpty()) {
                list.add(str(r, "relation"));
            }
        }
        return list;
    }

    private static String relationType(String relation) {
        // The loop starts at 1, so a stored "其他" and any unknown name both fall through to "0".
        for (int i = 1; i < RELATIONS.length; i++) {
            if (RELATIONS[i].equals(relation)) {
                return String.valueOf(i);
            }
        }
        return "0";
    }

    private static JsonObject pushSetting(AppServer s, String userid) {
        // The first read creates and stores a row with every switch "1". Merely opening the
        // settings adds a pushsettings row.
        JsonObject row = s.find("pushsettings", "userid", userid);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userid", userid);
            for (String k : new String[]{"notice", "blog", "blogreply", "chat"}) {
                row.addProperty(k, "1");
            }
            s.table("pushsettings").add(row);
        }
        return row;
    }

    /** The address of an uploaded picture (md5, types), kept by AppServer.upload. */
    private static String icon(AppServer s, Map<String, String> p) {
        // The address AppServer kept for the md5 is used when there is one. Otherwise it is built
        // from the parameters: md5 "ab12" and types "jpg" give BASE + "/files/ab12.jpg".
        String url = s.fileUrl(p.get("md5"));
        return url != null ? url : AppServer.BASE + "/files/" + p.get("md5") + "." + p.get("types");
    }

    /** "2019-5-1" as "2019-05-01". */
    private static String day(String text) {
        // Text that does not split into three parts, such as "2019-5", is returned as given.
        String[] parts = text.trim().split("-");
        if (parts.length != 3) {
            return text;
        }
        try {
            // Each part is zero-padded, so "2019-5-1" becomes "2019-05-01". A part that is not a
            // number sends the text back unchanged.
            return String.format("%04d-%02d-%02d", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return text;
        }
    }
}
