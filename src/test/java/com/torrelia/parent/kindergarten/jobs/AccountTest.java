/*
 * Robolectric tests drive the account screens end to end against the server replacement that
 * AppTest resets before each test, then read the server's tables through server.find to check what
 * was stored. Small helpers fill forms, sign in and open the centre tab, click and wait for the
 * next screen, and tap by touch events. A test that signs in again first calls Phone.endProcess,
 * so the new sign-in starts from cleared statics as in a fresh process.
 */
package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.AccountSettingMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ForgetPwdStepOneActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.LoginActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.RegisterParentRelationActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.RegisterSuccessActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.RegisterWriteInfoActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.RegisterWriteInvitionActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.TabMainActivity;
import com.torrelia.parent.kindergarten.ui.view.TEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3-5, 40-42: the account — register, activate, reset the password, account and system settings, family. */
public class AccountTest extends AppTest {

    /**
     * The view must be a TEditText; any other view throws ClassCastException. Text goes into its
     * inner EditText, the view that the screens read.
     */
    static void fill(Activity a, int id, String text) {
        ((TEditText) a.findViewById(id)).getEditText().setText(text);
    }

    /** Signs in and opens the frame's home tab (it fetches the upload address), then its centre tab. */
    static Activity centre(String account) {
        // Every caller passes a seeded account whose password is still 123456 at this point.
        BaseTabMainActivity frame = (BaseTabMainActivity) LoginTest.signIn(account, "123456");
        // The home tab is taken as the first key in the map's iteration order.
        String home = frame.getTabIntents().keySet().iterator().next();
        // The home tab is opened and given a second to settle before the centre tab, so that its
        // request has come back by the time the centre screen is used.
        Phone.open(frame.getTabIntents().get(home));
        Phone.settle(1000);
        // Which of the two keys exists depends on the role's frame; the call falls back to
        // MY_CENTER when MY_BABY is absent.
        return Phone.open(frame.getTabIntents().get(frame.getTabIntents().containsKey("MY_BABY") ? "MY_BABY" : "MY_CENTER"));
    }

    /**
     * Returns null when no screen starts within 3000 ms. Calls that chain click(click(...)) would
     * then fail on the null.
     */
    static Activity click(Activity on, int id) {
        on.findViewById(id).performClick();
        return Phone.next(on, 3000);
    }

    /** A finger's tap at the middle of the view, through the window: whatever lies there takes it. */
    static void tap(Activity a, View v) {
        // Window coordinates are used because the event is dispatched from the decor view. For
        // example, a 300x40 view at (10, 400) is tapped at (160, 420).
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // DOWN and UP share a down time, and UP comes 50 ms later, which makes a single tap. A
        // view covering that point takes the tap instead of v.
        a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    static String shown(Activity a) {
        // Settling first lets responses that are still in flight redraw the screen. The result is
        // the list's toString, such as "[a, b]", so contains also matches inside a single entry.
        Phone.settle(300);
        return Phone.texts(a).toString();
    }

    private String smsCode(String phone) {
        // The server keeps the last code it issued per phone; the result is null if no code was
        // requested.
        JsonObject row = server.find("smscodes", "account", phone);
        return row == null ? null : row.get("code").getAsString();
    }

    @Test
    public void registerWithInviteCodeThenSignIn() {
        LoginActivity login = LoginTest.loginScreen();
        login.findViewById(R.id.id_invite_code).performClick();
        Activity invite = Phone.next(login, 2000);
        assertTrue("got " + invite, invite instanceof RegisterWriteInvitionActivity);
        // A wrong code must leave the screen where it is: the assertNull below checks that no
        // screen was started.
        fill(invite, R.id.invite_code_edittext, "WRONG1");
        invite.findViewById(R.id.next_step).performClick();
        Phone.settle(1500);
        assertEquals("邀请码无效，请核对后重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(invite).getNextStartedActivity());

        // The seeded code belongs to student 503, which the role row checked at the end must
        // carry.
        fill(invite, R.id.invite_code_edittext, "YX503101");
        invite.findViewById(R.id.next_step).performClick();
        Activity relation = Phone.next(invite, 3000);
        assertTrue("got " + relation, relation instanceof RegisterParentRelationActivity);
        assertTrue(Phone.texts(relation).contains("小刚小朋友的家长\n欢迎您"));
        // Going on without picking a relation is refused by a toast only, so no waiting is needed.
        relation.findViewById(R.id.next_step).performClick();
        assertEquals("请选择角色", ShadowToast.getTextOfLatestToast());
        relation.findViewById(R.id.register_parent_mother_rela).performClick();
        relation.findViewById(R.id.next_step).performClick();
        Activity info = Phone.next(relation, 2000);
        assertTrue("got " + info, info instanceof RegisterWriteInfoActivity);

        fill(info, R.id.phone_num, "13900000009");
        info.findViewById(R.id.get_yanzheng_num).performClick();
        Phone.settle(1500);
        assertEquals("验证码已经下发到您的手机，请注意查收！", ShadowToast.getTextOfLatestToast());
        fill(info, R.id.yanzheng, smsCode("13900000009"));
        fill(info, R.id.new_pw, "abc123");
        fill(info, R.id.repeat_new_pw, "abc123");
        // the form scrolls: 下一步 comes onto the 320x470 screen and takes a finger's tap
        View next = info.findViewById(R.id.next_step);
        // Asks the scroll view to bring the button into the window; without this, tap would land
        // outside the visible form.
        next.requestRectangleOnScreen(new android.graphics.Rect(0, 0, next.getWidth(), next.getHeight()), true);
        tap(info, next);
        Activity success = Phone.next(info, 3000);
        assertTrue("got " + success, success instanceof RegisterSuccessActivity);
        success.findViewById(R.id.register_success_login).performClick();
        Activity frame = Phone.next(success, 2000);
        assertTrue("got " + frame, frame instanceof TabMainActivity);

        // The new user row links to its role through userid; the relation the server keeps is the
        // tapped 妈妈.
        JsonObject user = server.find("users", "account", "13900000009");
        JsonObject role = server.find("roles", "userid", user.get("userid").getAsString());
        assertEquals("503", role.get("studentid").getAsString());
        assertEquals("妈妈", role.get("relation").getAsString());
        // Statics are cleared so that the sign-in below runs as a new process with the new
        // password.
        Phone.endProcess();
        assertTrue(LoginTest.signIn("13900000009", "abc123") instanceof TabMainActivity);
    }

    @Test
    public void inactiveParentActivatesAndReachesTheFrame() {
        // The seeded account 13800000005 has an inactive role, so signing in lands on the relation
        // screen instead of the frame.
        Activity relation = LoginTest.signIn("13800000005", "123456");
        assertTrue("got " + relation, relation instanceof RegisterParentRelationActivity);
        assertTrue(relation.findViewById(R.id.register_parent_mother_rela).isClickable());
        relation.findViewById(R.id.register_parent_mother_rela).performClick();
        relation.findViewById(R.id.next_step).performClick();
        assertEquals("请填写您孩子的生日", ShadowToast.getTextOfLatestToast());
        ((TextView) relation.findViewById(R.id.birthday)).setText("2021-2-20");
        relation.findViewById(R.id.next_step).performClick();
        Activity frame = Phone.next(relation, 3000);
        assertTrue("got " + frame, frame instanceof TabMainActivity);
        // Role 51 is the signed-in account's role; activation sets activate to 1.
        JsonObject role = server.find("roles", "userroleid", "51");
        assertEquals("1", role.get("activate").getAsString());
        assertEquals("妈妈", role.get("relation").getAsString());
        assertEquals("2021-02-20", server.find("children", "studentid", "503").get("birthday").getAsString());
    }

    @Test
    public void forgottenPasswordIsReset() {
        LoginActivity login = LoginTest.loginScreen();
        login.findViewById(R.id.id_login_forget_pwd).performClick();
        Activity forget = Phone.next(login, 2000);
        assertTrue("got " + forget, forget instanceof ForgetPwdStepOneActivity);
        fill(forget, R.id.forget_pwd_phone_num, "13800000001");
        forget.findViewById(R.id.forget_pwd_get_yanzheng_num).performClick();
        Phone.settle(1500);
        // Picks a code sure to differ from the issued one: if the server issued 000000, the wrong
        // code is 111111.
        fill(forget, R.id.forget_pwd_yanzheng, "000000".equals(smsCode("13800000001")) ? "111111" : "000000");
        fill(forget, R.id.forget_pwd_new_pw, "newpw1");
        fill(forget, R.id.forget_pwd_repeat_new_pw, "newpw1");
        forget.findViewById(R.id.forget_pwd_commit).performClick();
        Phone.settle(1500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        fill(forget, R.id.forget_pwd_yanzheng, smsCode("13800000001"));
        forget.findViewById(R.id.forget_pwd_commit).performClick();
        Phone.settle(1500);
        // Success shows no screen of its own; the step-one screen simply finishes.
        assertTrue(forget.isFinishing());
        assertEquals("newpw1", server.find("users", "account", "13800000001").get("password").getAsString());

        Phone.endProcess();
        // After a fresh process, the old password must be refused by the server.
        LoginActivity again = LoginTest.loginScreen();
        LoginTest.type(again, "13800000001", "123456");
        Phone.settle(1500);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // Cleared again so the failed attempt's saved state does not carry into the next sign-in.
        Phone.endProcess();
        Activity frame = LoginTest.signIn("13800000001", "newpw1");
        assertTrue("got " + frame + " " + ShadowToast.getTextOfLatestToast(), frame instanceof TabMainActivity);
    }

    @Test
    public void accountSettingsAreKeptByTheServer() throws Exception {
        Activity centre = centre("13800000001");
        AccountSettingMainActivity main = (AccountSettingMainActivity) click(centre, R.id.account_setting_rela);
        Activity nick = click(main, R.id.account_setting_main_nick_relativeLayout);
        fill(nick, R.id.account_setting_set_nick_tedittext, "幼信通妈妈");
        nick.findViewById(R.id.id_title_right_2_lin).performClick();
        // A nickname naming the product is refused before any request, with the toast.
        assertEquals("幼信通为产品标识,请勿使用!", ShadowToast.getTextOfLatestToast());
        fill(nick, R.id.account_setting_set_nick_tedittext, "小明的妈");
        // Waits longer than 500 ms before tapping the title button again, the span in which
        // BlogTest's comment says that button takes only one tap.
        Thread.sleep(600);
        nick.findViewById(R.id.id_title_right_2_lin).performClick();
        Phone.settle(1500);
        assertTrue(nick.isFinishing());

        Activity pw = click(main, R.id.account_setting_main_replacepw_relativeLayout);
        fill(pw, R.id.account_setting_change_pw_tedittext, "111111");
        fill(pw, R.id.account_setting_change_newpw_tedittext, "654321");
        fill(pw, R.id.account_setting_change_renewpw_tedittext, "654321");
        pw.findViewById(R.id.account_setting_change_commit_tedittext).performClick();
        Phone.settle(1500);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        fill(pw, R.id.account_setting_change_pw_tedittext, "123456");
        pw.findViewById(R.id.account_setting_change_commit_tedittext).performClick();
        Phone.settle(1500);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        Activity birthday = click(main, R.id.child_birthday_rela);
        ((TextView) birthday.findViewById(R.id.birthday)).setText("2021-06-01");
        birthday.findViewById(R.id.id_title_right_2_lin).performClick();
        Phone.settle(1500);

        java.util.List<com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity> icon = new java.util.ArrayList<>();
        icon.add(GrowthTest.picture("me.jpg", 5));
        // Feeds a picked picture straight into the screen's result handler, skipping the picker;
        // the key names this screen and the parent role.
        main.onPictureSelectResults(icon, "AccountSettingMainActivityparent");
        // Runs the queued upload services so that the icon reaches the server before the checks.
        GrowthTest.runServices();

        JsonObject user = server.find("users", "userid", "1");
        assertEquals("小明的妈", user.get("nikename").getAsString());
        assertEquals("654321", user.get("password").getAsString());
        assertEquals("2021-06-01", server.find("children", "studentid", "501").get("birthday").getAsString());
        // The stored icon is the server's file URL for the picture's md5.
        assertEquals(server.fileUrl(icon.get(0).md5), user.get("icon").getAsString());
        // The settings screen is opened anew so that it shows what it reloads, not the edited
        // fields.
        String shown = shown(click(centre, R.id.account_setting_rela));
        assertTrue(shown, shown.contains("小明的妈") && shown.contains("2021-06-01"));

        // 手机号码 -> 更换 (the password, a new number and its code): the session goes on, the new number signs in
        Activity one = click(click(click(centre, R.id.account_setting_rela), R.id.account_setting_main_phonenumber_relativeLayout),
                R.id.account_setting_replace_phone_number_one_pw_change);
        fill(one, R.id.account_setting_replace_phone_number_two_login_pwd_tedittext, "654321");
        Activity two = click(one, R.id.account_setting_replace_phone_number_two_nextstep_textview);
        fill(two, R.id.account_setting_replace_phone_number_two_phonenum_tedittext, "13900000077");
        two.findViewById(R.id.account_setting_replace_phone_number_two_yanzhengbt_tedittext).performClick();
        Phone.settle(800);
        fill(two, R.id.account_setting_replace_phone_number_two_yanzheng_tedittext, smsCode("13900000077"));
        // The last step returns to a screen that still shows the nickname, so the session
        // continued under the new number.
        shown = shown(click(two, R.id.account_setting_replace_phone_number_two_next_button));
        assertEquals("手机号码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown, shown.contains("小明的妈"));
        Phone.endProcess();
        // Read after endProcess cleared PreferenceUtil's statics, so the instance reads the saved
        // preferences again.
        com.torrelia.parent.kindergarten.utils.PreferenceUtil pre = com.torrelia.parent.kindergarten.utils.PreferenceUtil.getInstance(centre);
        com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo saved = pre.getUser();
        saved.setAutoLogin(false);   // the saved login is the former number's
        pre.setUserId(saved);
        // Signing in with the new number and the changed password proves both changes reached the
        // server.
        Activity frame = LoginTest.signIn("13900000077", "654321");
        assertTrue("got " + frame + " " + ShadowToast.getTextOfLatestToast(), frame instanceof TabMainActivity);
    }

    @Test
    public void systemSettingsNotificationsFeedbackAndLogout() throws Exception {
        Activity settings = click(centre("13800000001"), R.id.mycenter_syssetting_relativeLayout);
        Activity notice = click(settings, R.id.rl_setting_notice);
        Phone.settle(1000);
        android.widget.CheckBox school = (android.widget.CheckBox) notice.findViewById(R.id.cb_setting_notice_schoolnotice);
        // School notices start switched on for the seeded user.
        assertTrue(school.isChecked());
        school.performClick();
        Phone.settle(1000);
        // One tap is saved at once: the server's notice flag becomes 0.
        assertEquals("0", server.find("pushsettings", "userid", "1").get("notice").getAsString());
        // Finishing and reopening makes the screen read the setting again, so the unchecked box
        // reflects the stored value.
        notice.finish();
        Activity again = click(settings, R.id.rl_setting_notice);
        Phone.settle(1000);
        assertTrue(!((android.widget.CheckBox) again.findViewById(R.id.cb_setting_notice_schoolnotice)).isChecked());

        Activity feedback = click(settings, R.id.rl_setting_feedback);
        // Empty feedback is refused with a toast before any request.
        feedback.findViewById(R.id.feedback_commit_button).performClick();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        ((TextView) feedback.findViewById(R.id.feedback_content_edit)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.feedback_commit_button).performClick();
        Phone.settle(1500);
        // The text is kept for user 1, then listed on the screen below.
        assertEquals("希望增加夜间模式", server.find("feedbacks", "userid", "1").get("content").getAsString());
        assertTrue(shown(feedback).contains("希望增加夜间模式"));

        for (int id : new int[] {R.id.rl_setting_terms, R.id.rl_setting_policy}) {
            // the terms and the privacy policy are the app's local pages: the one loaded is there
            Activity page = click(settings, id);
            String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_use_protocol)).getLastLoadedUrl();
            page.getAssets().open(url.replace("file:///android_asset/", "")).close();
        }

        settings.findViewById(R.id.mycenter_exit_textview).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Logging out needs the confirm dialog's OK; only after that is the login screen started.
        dialog.findViewById(R.id.id_alter_ok).performClick();
        Activity login = Phone.next(settings, 2000);
        assertTrue("got " + login, login instanceof LoginActivity);
    }

    @Test
    public void familyMemberInviteCodeIsAcceptedByRegistration() throws Exception {
        // The family screen lists the child and marks the signed-in account as the main one.
        Activity family = click(centre("13800000001"), R.id.mycenter_mymember_linearlayout);
        Phone.settle(1000);
        String shown = shown(family);
        assertTrue(shown, shown.contains("小明") && shown.contains("主账号"));
        Activity invite = click(family, R.id.invite_text);
        Phone.settle(1000);
        String code = ((TextView) invite.findViewById(R.id.et_invite_code)).getText().toString();
        // The shown invite code is one the server keeps for student 501.
        assertEquals("501", server.find("invitecodes", "code", code).get("studentid").getAsString());
        // 邀请 -> 短信: the screen adds the code to the answer's text, which names it no more
        invite.findViewById(R.id.tv_invite).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_message).performClick();
        String sms = shadowOf(invite).getNextStartedActivity().getStringExtra("sms_body");
        assertEquals(sms, sms.indexOf("邀请码：" + code), sms.lastIndexOf("邀请码"));
        // The link follows the five-character label 下载地址：, and the page it returns must name the
        // app, the child and the code.
        String page = new String(GrowthTest.get(sms.substring(sms.indexOf("下载地址：") + 5)), "UTF-8");   // the link answers 200
        assertTrue(page, page.contains("幼信通") && page.contains("小明") && page.contains("邀请码：" + code));

        Phone.endProcess();
        // the relative registers on their own phone, where nobody has signed in (no saved login that signs in by itself)
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
        // With the preferences cleared, the login screen stays up instead of signing in by itself.
        LoginActivity login = LoginTest.loginScreen();
        Activity register = click(login, R.id.id_invite_code);
        fill(register, R.id.invite_code_edittext, code);
        Activity relation = click(register, R.id.next_step);
        String welcome = shown(relation);
        // The code leads to student 501, so the welcome names 小明.
        assertTrue(welcome, welcome.contains("小明小朋友的家长\n欢迎您"));
        // The mother row shows its lock view.
        assertEquals(View.VISIBLE, relation.findViewById(R.id.register_parent_mother_suoding).getVisibility());
    }
}
