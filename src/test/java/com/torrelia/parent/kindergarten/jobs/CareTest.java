/*
 * Robolectric tests that drive the parent, teacher and dean roles through leave requests,
 * attendance sign-in, the pick-up record and safety-card binding, checking both what the screens
 * show and what the test server's database keeps. The static helpers are shared by every test:
 * signIn ends the process and turns off auto-login before signing in, home then opens the frame's
 * first tab, and click, dialogButton, shown, open and page wrap a tap, the latest dialog, a
 * settled text dump, a plain screen launch and a fragment lookup. One test method often switches
 * accounts several times, so later steps read rows that earlier steps wrote. The leave test goes
 * further and re-reads the same JsonObject after the teacher acts, so it relies on the server
 * updating that object in place.
 */
package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.message.MyMessageActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.BabyShuttleActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.SafetyCardActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.ShowLeavePartriarchActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.WriteLeaveActivty;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DeanAttendanceSummaryActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaLeaveRequestActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaLeaveRequestReplyActivity;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16-19: attendance, pick-up record, safety card, leave requests. */
public class CareTest extends AppTest {

    /** Signs in and opens the frame's first tab (the role's home) as the frame does. */
    static Activity home(String account) {
        Activity frame = signIn(account);
        // The first entry of the tab intent map is taken as the role's home, so this relies on the
        // map's iteration order putting the home tab first.
        Activity home = Phone.open(((BaseTabMainActivity) frame).getTabIntents().values().iterator().next());
        // Lets the home's startup requests answer before callers read or tap anything on it.
        Phone.settle(300);
        return home;
    }

    static Activity signIn(String account) {
        // a new process after the previous account signed out (as BaseActivity's logout leaves it)
        Phone.endProcess();
        // Saves the stored user back with auto-login off, so the next start does not sign in with
        // the saved account instead of the one given.
        PreferenceUtil pre = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        UserIdAndPasswordInfo user = pre.getUser();
        user.setAutoLogin(false);
        pre.setUserId(user);
        return LoginTest.signIn(account, "123456");
    }

    static Activity click(Activity on, int id) {
        on.findViewById(id).performClick();
        // Returns the activity that the tap started, as Phone.next finds it after on, within its
        // 3000 limit.
        return Phone.next(on, 3000);
    }

    static void dialogButton(int id) {
        // Acts on whichever dialog was shown last, so call it straight after the tap that opens
        // the dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
    }

    static String shown(Activity a) {
        // Settles first so that texts arriving from answers after the screen opened are included
        // in the dump.
        Phone.settle(300);
        return Phone.texts(a).toString();
    }

    @Test
    public void leaveRequestIsWrittenRepliedAndSeen() {
        // 家长: 联系老师 card -> 请假 -> 写假条
        Activity leaves = click(home("13800000001"), R.id.contact_teacher_takeleave);
        assertTrue("got " + leaves, leaves instanceof ShowLeavePartriarchActivity);
        WriteLeaveActivty write = (WriteLeaveActivty) click(leaves, R.id.id_title_right_2);
        // Committing with nothing filled in must be refused with a toast and must leave the writer
        // open.
        write.findViewById(R.id.id_title_right_2).performClick();
        assertEquals("请把数据补充完整再提交吧！", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.et_add_leave_message)).setText("小明发烧，请假一天");
        // The start time and duration pickers are confirmed with their default values; only the
        // message is typed.
        write.findViewById(R.id.leave_time_from).performClick();
        dialogButton(R.id.time_submit);
        write.findViewById(R.id.leave_time_duration).performClick();
        dialogButton(R.id.duration_submit);
        write.findViewById(R.id.id_title_right_2).performClick();
        Phone.settle(500);
        assertTrue(write.isFinishing());
        // The leaves table starts empty, so the new leave is element 0; kept is checked again
        // after the teacher reads it and replies.
        JsonObject kept = server.db.getAsJsonArray("leaves").get(0).getAsJsonObject();
        assertEquals("小明发烧，请假一天", kept.get("text").getAsString());
        assertEquals("0", kept.get("isread").getAsString());
        // The writer's RESULT_OK is delivered to the list by hand, and the list is expected to
        // reload and show the new leave.
        shadowOf(leaves).receiveResult(new Intent(leaves, WriteLeaveActivty.class), Activity.RESULT_OK, null);
        assertTrue(shown(leaves).contains("小明发烧，请假一天"));

        // 老师: 消息 -> 提醒 -> the leave reminder -> 未读 tab -> 回复 -> 已读 tab
        home("13800000002");
        Activity noticed = click(open(MyMessageActivity.class), R.id.rl_message_notice);
        Phone.settle(800);
        View reminder = SocialTest.row(((RefreshListView) noticed.findViewById(R.id.rlv_noticed)).getListView(), 0);
        assertEquals("请假申请", ((TextView) reminder.findViewById(R.id.tv_noticed_item_name)).getText().toString());
        reminder.findViewById(R.id.rl_noticed_item_more).performClick();
        Activity inbox = Phone.next(noticed, 3000);
        assertTrue("got " + inbox, inbox instanceof TeaLeaveRequestActivity);
        String unread = shown(inbox);
        assertTrue(unread, unread.contains("未读(1)"));
        ListView list = ((RefreshListView) inbox.findViewById(R.id.tea_leave_request_refreshlistview)).getListView();
        // Clicks the first data row: the position and child index are offset by the header views
        // that the refresh list adds.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        TeaLeaveRequestReplyActivity reply = (TeaLeaveRequestReplyActivity) Phone.next(inbox, 3000);
        Phone.settle(300);
        // Opening the reply screen alone must mark the leave as read on the server.
        assertEquals("1", kept.get("isread").getAsString());
        ((EditText) reply.findViewById(R.id.et_reply)).setText("好的，祝早日康复");
        reply.findViewById(R.id.tv_commit_replay).performClick();
        Phone.settle(500);
        assertTrue(reply.isFinishing());
        assertEquals("好的，祝早日康复", kept.get("replay").getAsString());
        String after = shown(inbox);
        // After the reply, the unread count no longer shows 1 and the reply text appears in the
        // inbox.
        assertTrue(after, !after.contains("未读(1)") && after.contains("好的，祝早日康复"));

        // 家长 sees the reply
        leaves = click(home("13800000001"), R.id.contact_teacher_takeleave);
        assertTrue(shown(leaves).contains("好的，祝早日康复"));
    }

    /** Opens a screen the way the home grid does (an intent without extras). */
    static Activity open(Class<? extends Activity> screen) {
        // The intent carries no extras, so the screen must load everything it needs by itself.
        Activity a = Phone.open(new Intent(RuntimeEnvironment.getApplication(), screen));
        Phone.settle(500);
        return a;
    }

    static Fragment page(FragmentActivity a, String key, String value) {
        // Returns the first fragment whose argument under key equals value, or null. Callers call
        // getView on the result straight away, so a missing page fails with NullPointerException.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && value.equals(f.getArguments().getString(key))) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void teacherSignsChildInAndDeanSeesSummary() {
        // 考勤 from the teacher's home, which has cached the class list by then
        FragmentActivity attendance = (FragmentActivity) Phone.open(SchoolTest.tapGrid(home("13800000002"), "attendance"));
        Phone.settle(500);
        View today = page(attendance, "daytype", "0").getView();
        // The class has two children and none has arrived yet, so the first absent row is 小明.
        assertEquals("2", ((TextView) today.findViewById(R.id.tv_all_count)).getText().toString());
        assertEquals("0", ((TextView) today.findViewById(R.id.tv_present_count)).getText().toString());
        ListView absent = (ListView) today.findViewById(R.id.lv_absent);
        View row = absent.getAdapter().getView(0, null, absent);
        assertEquals("小明", ((TextView) row.findViewById(R.id.tv_student_name)).getText().toString());
        // 小明's record -> 打电话 lists the guardians by name
        absent.performItemClick(row, 0, 0);
        Activity record = Phone.next(attendance, 3000);
        Phone.settle(500);
        record.findViewById(R.id.iv_call_phone).performClick();
        Phone.settle(300);
        assertEquals("王芳", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_parent_list_item_name)).getText().toString());
        // The sign-in button is tapped on the detached row built from the adapter above; its
        // listener still sends the sign-in.
        row.findViewById(R.id.iv_daiqian).performClick();
        dialogButton(R.id.tv_not_bad);
        Phone.settle(500);
        assertEquals("代签成功", ShadowToast.getTextOfLatestToast());
        // The seeded attendance array holds two rows, so the teacher's sign-in is appended at
        // index 2 and flagged as signed by the teacher.
        assertTrue(server.db.getAsJsonArray("attendance").get(2).getAsJsonObject().get("instead").getAsString().equals("1"));
        // The present count is read from the same today view and must update without reopening the
        // page.
        assertEquals("1", ((TextView) today.findViewById(R.id.tv_present_count)).getText().toString());

        home("13800000003");
        String summary = shown(open(DeanAttendanceSummaryActivity.class));
        assertTrue(summary, summary.contains("小一班"));
    }

    @Test
    public void pickUpRecordShowsTimesAndTeacherSigning() {
        // 考勤 from the teacher's home, which has cached the class list by then
        FragmentActivity attendance = (FragmentActivity) Phone.open(SchoolTest.tapGrid(home("13800000002"), "attendance"));
        Phone.settle(500);
        View today = page(attendance, "daytype", "0").getView();
        ListView absent = (ListView) today.findViewById(R.id.lv_absent);
        // The teacher signs 小明 in first, so that the parent's record has today's arrival to show.
        absent.getAdapter().getView(0, null, absent).findViewById(R.id.iv_daiqian).performClick();
        dialogButton(R.id.tv_not_bad);
        Phone.settle(500);

        Activity record = click(home("13800000001"), R.id.par_home_safetransfer);
        assertTrue("got " + record, record instanceof BabyShuttleActivity);
        String shown = shown(record);
        // The time the server stored for that sign-in must appear verbatim in the parent's record.
        String signed = server.db.getAsJsonArray("attendance").get(2).getAsJsonObject().get("time").getAsString();
        // two days at school (the seeded 12-11 and today), today's arrival signed by the teacher
        assertTrue(shown, shown.contains("2天") && shown.contains(signed) && shown.contains("由李老师代签"));
        // after today's arrival, the seeded 12-11 sign-out is drawn as 离校
        View left = SocialTest.row(((RefreshListView) record.findViewById(R.id.baby_shuttle_refreshlistview)).getListView(), 1);
        // Drawables are compared by constant state, because each getDrawable call returns a new
        // object.
        assertEquals(record.getDrawable(R.drawable.baby_leave_icon).getConstantState(),
                left.findViewById(R.id.baby_shuttle_reach_timestatus).getBackground().getConstantState());
    }

    @Test
    public void parentBindsSafetyCard() {
        // Only a sign-in is needed; the card screen is opened directly.
        signIn("13800000001");
        Activity cards = open(SafetyCardActivity.class);
        assertTrue(shown(cards).contains("共1张"));
        Activity add = click(cards, R.id.id_title_right_2);
        EditText number = (EditText) add.findViewById(R.id.et_add_card_num);
        number.setText("12345");
        add.findViewById(R.id.id_title_right_2).performClick();
        // A 5-digit number is refused; the next try uses exactly 10 digits, which the toast asks
        // for.
        assertEquals("卡号输入不正确,请输入10位数卡号", ShadowToast.getTextOfLatestToast());
        number.setText("0012345679");
        add.findViewById(R.id.id_title_right_2).performClick();
        Phone.settle(500);
        // the result picture stays up; closing it closes the screen
        assertTrue(!add.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        Phone.settle(300);
        assertTrue(add.isFinishing());
        assertEquals("501", server.find("iccards", "iccode", "0012345679").get("studentid").getAsString());
        // Opened again so that the list is reloaded from the server with the new card.
        cards = open(SafetyCardActivity.class);
        String list = shown(cards);
        assertTrue(list, list.contains("共2张") && list.contains("0012345679"));
    }
}
