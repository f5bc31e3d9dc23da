package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabNewMainActivity;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the daily schedule, edited by the teacher and read by the parent; job 13: the week plan. */
public class ScheduleTest extends AppTest {

    private Activity signedIn;

    /** Signs in (logging the previous account out first) and opens the home tab, as SchoolTest does. */
    private Activity home(String account) {
        if (signedIn != null) {
            ((BaseActivity) signedIn).jumpToLogin();
            while (shadowOf(signedIn).getNextStartedActivity() != null) {
                // the login screen jumpToLogin opened
            }
        }
        Activity frame = LoginTest.signIn(account, "123456");
        Intent tab = frame instanceof BaseTabMainActivity ? ((BaseTabMainActivity) frame).getTabIntents().values().iterator().next()
                : ((BaseTabNewMainActivity) frame).getTabIntents().values().iterator().next();
        signedIn = Phone.open(tab);
        Phone.settle(1500);
        return signedIn;
    }

    /**
     * Job 15: the teacher adds an item to class 101's schedule (an empty form is refused first), then batch-edits the class
     * to another schedule; the parent sees the batch's item only.
     */
    @Test
    public void teacherAddsScheduleItemParentSeesIt() throws Exception {
        Activity list = Phone.open(SchoolTest.tapGrid(home("13800000002"), "schedule"));
        Phone.settle(1500);
        assertTrue(SchoolTest.screen(list), SchoolTest.screen(list).contains("小一班"));
        SchoolTest.tapTitleRight(list);
        Activity edit = Phone.next(list, 3000);
        ListView classes = (ListView) edit.findViewById(R.id.lv_class_list);
        Activity commit = Phone.open(SchoolTest.tap(edit, SchoolTest.row(classes, "小一班"), classes, 0));
        Phone.settle(1000);
        ListView items = (ListView) commit.findViewById(R.id.lv_schedule_commit_edit);
        Activity item = Phone.open(SchoolTest.tap(commit,
                items.getAdapter().getView(items.getAdapter().getCount() - 1, null, items).findViewById(R.id.tv_add), null, 0));
        Phone.settle(500);

        SchoolTest.tapTitleRight(item);
        assertEquals("开始时间为空", ShadowToast.getTextOfLatestToast());

        fill(item, "08:00", "08:30", 1); // 早餐
        Phone.settle(1000);

        JsonObject row = server.find("schedules", "classid", "101");
        assertEquals("08:00 08:30 早餐 2", row.get("begintime").getAsString() + " " + row.get("endtime").getAsString() + " "
                + row.get("content").getAsString() + " " + row.get("contentid").getAsString());
        assertTrue(SchoolTest.screen(list), SchoolTest.screen(list).contains("早餐"));

        // 批量编辑 (after a warning) -> 全选 -> 下一步 -> 添加 one item -> 提交: the class's schedule becomes that item
        SchoolTest.tapTitleRight(edit);
        confirm();
        Activity batch = Phone.next(edit, 3000);
        batch.findViewById(R.id.cb_check_all).performClick();
        SchoolTest.tapTitleRight(batch);
        Activity all = Phone.next(batch, 3000);
        items = (ListView) all.findViewById(R.id.lv_schedule_commit_edit);
        Intent add = SchoolTest.tap(all, items.getAdapter().getView(items.getAdapter().getCount() - 1, null, items).findViewById(R.id.tv_add), null, 0);
        item = Phone.open(add);
        Phone.settle(500);
        fill(item, "12:00", "14:00", 3); // 午睡
        shadowOf(all).receiveResult(add, Activity.RESULT_OK, shadowOf(item).getResultIntent());
        SchoolTest.tapTitleRight(all);
        confirm();
        Phone.settle(1000);
        // 确定 starts the list that lies below, which the manifest brings back rather than opening a second one
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, list.getPackageManager().getActivityInfo(list.getComponentName(), 0).launchMode);
        row = server.find("schedules", "classid", "101");
        assertEquals("12:00 14:00 午睡 4 1", row.get("begintime").getAsString() + " " + row.get("endtime").getAsString() + " "
                + row.get("content").getAsString() + " " + row.get("contentid").getAsString() + " " + server.table("schedules").size());

        // 宝宝动态 card of the parent's home: the class's next item; it opens the schedule
        Activity parentHome = home("13800000001");
        Phone.settle(500);
        assertTrue(SchoolTest.screen(parentHome), SchoolTest.screen(parentHome).contains("12:00-14:00 午睡"));
        Activity parent = CareTest.click(parentHome, R.id.par_home_babyupdates);
        Phone.settle(1500);
        assertTrue(SchoolTest.screen(parent), SchoolTest.screen(parent).contains("午睡"));
        assertTrue(SchoolTest.screen(parent), !SchoolTest.screen(parent).contains("早餐"));
    }

    /** Fills an item (the times as the time picker sets them, the content picked from its list by position) and saves it. */
    private static void fill(Activity item, String begin, String end, int content) {
        ((TextView) item.findViewById(R.id.tv_start_time)).setText(begin);
        ((TextView) item.findViewById(R.id.tv_end_time)).setText(end);
        item.findViewById(R.id.tv_schedule_content).performClick();
        Phone.settle(1000);
        DialogFragment pick = (DialogFragment) ((FragmentActivity) item).getSupportFragmentManager().findFragmentByTag("schedule_list_dialog");
        ListView contents = (ListView) pick.getView().findViewById(R.id.lv_schedule_list);
        contents.performItemClick(contents.getAdapter().getView(content, null, contents), content, content);
        SchoolTest.tapTitleRight(item);
    }

    /** Taps 确定 on the warning the screen shows. */
    private static void confirm() {
        ((PromptDialog) ShadowDialog.getLatestDialog()).getRightText().performClick();
        Phone.settle(500);
    }

    /**
     * From the account's home: 周计划 -> publish -> the text (publishing before picking a week is refused) -> 选择班级 -> 全选
     * -> the second week -> publish; returns the writer, whose class line shows the pick.
     */
    private Activity writeWeekPlan(String account, String content) {
        Activity plans = Phone.open(SchoolTest.tapGrid(home(account), "weekplan"));
        Phone.settle(1000);
        // the publish button shows (base_title's default look), not an empty spot
        assertTrue(plans.findViewById(R.id.id_title_right_2).getBackground() != null);
        SchoolTest.tapTitleRight(plans);
        Activity write = Phone.next(plans, 3000);
        ((EditText) write.findViewById(R.id.base_post_comment_edit)).setText(content);
        SchoolTest.tapTitleRight(write);
        assertEquals("请选择时间段", ShadowToast.getTextOfLatestToast());

        Intent pick = SchoolTest.tap(write, write.findViewById(R.id.tv_classpick), null, 0);
        Activity select = Phone.open(pick);
        Phone.settle(1000);
        select.findViewById(R.id.cb_check_all).performClick();
        SchoolTest.tapTitleRight(select);
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        Phone.settle(1000);
        write.findViewById(R.id.tv_timepick).performClick();
        ListView weeks = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        weeks.performItemClick(weeks.getAdapter().getView(1, null, weeks), 1, 1);
        SchoolTest.tapTitleRight(write);
        Phone.settle(1000);
        return write;
    }

    /**
     * Job 13: the teacher writes a week plan for her class; its parent reads it; she deletes it. The dean's 全选 is every
     * class: the writer shows 全部班级 and the plan is the school's.
     */
    @Test
    public void teacherWritesWeekPlanParentReadsIt() {
        writeWeekPlan("13800000002", "本周学习认识颜色");
        JsonObject kept = server.find("weekplans", "content", "本周学习认识颜色");
        assertEquals("101 16 2026-12-14", kept.get("classid").getAsString() + " " + kept.get("cyde").getAsString() + " "
                + kept.get("begin").getAsString());

        Activity room = Phone.open(SchoolTest.tapGrid(home("13800000001"), "weekplan"));
        Phone.settle(1500);
        assertTrue(SchoolTest.screen(room), SchoolTest.screen(room).contains("本周学习认识颜色"));

        // the teacher opens it from her list -> 更多 -> 删除 -> 确定: the server and the parent's list drop it
        Activity plans = Phone.open(SchoolTest.tapGrid(home("13800000002"), "weekplan"));
        Phone.settle(1000);
        ListView mine = ((RefreshListView) plans.findViewById(R.id.week_plan_listview)).getListView();
        Activity detail = Phone.open(SchoolTest.tap(plans, mine.getAdapter().getView(0, null, mine).findViewById(R.id._include), null, 0));
        SchoolTest.tapTitleRight(detail);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lin_delete).getVisibility()); // offered to its writer only
        menu.findViewById(R.id.classroom_more_delete).performClick();
        RecipeTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Phone.settle(1000);
        assertTrue(detail.isFinishing() && server.find("weekplans", "content", "本周学习认识颜色") == null);
        room = Phone.open(SchoolTest.tapGrid(home("13800000001"), "weekplan"));
        Phone.settle(1500);
        assertTrue(SchoolTest.screen(room), !SchoolTest.screen(room).contains("本周学习认识颜色"));

        Activity write = writeWeekPlan("13800000003", "全园冬季主题周");
        assertEquals("全部班级", ((TextView) write.findViewById(R.id.tv_classpick)).getText().toString());
        assertEquals("", server.find("weekplans", "content", "全园冬季主题周").get("classid").getAsString());
        room = Phone.open(SchoolTest.tapGrid(home("13800000001"), "weekplan"));
        Phone.settle(1500);
        assertTrue(SchoolTest.screen(room), SchoolTest.screen(room).contains("全园冬季主题周"));
    }

    private static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
