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
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabNewMainActivity;

import org.junit.Test;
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

    /** Job 15: the teacher adds an item to class 101's schedule (an empty form is refused first); the parent sees it. */
    @Test
    public void teacherAddsScheduleItemParentSeesIt() {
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

        ((TextView) item.findViewById(R.id.tv_start_time)).setText("08:00"); // what the time picker sets
        ((TextView) item.findViewById(R.id.tv_end_time)).setText("08:30");
        item.findViewById(R.id.tv_schedule_content).performClick();
        Phone.settle(1000);
        DialogFragment pick = (DialogFragment) ((FragmentActivity) item).getSupportFragmentManager().findFragmentByTag("schedule_list_dialog");
        ListView contents = (ListView) pick.getView().findViewById(R.id.lv_schedule_list);
        contents.performItemClick(SchoolTest.row(contents, "早餐"), 1, 1);
        SchoolTest.tapTitleRight(item);
        Phone.settle(1000);

        JsonObject row = server.find("schedules", "classid", "101");
        assertEquals("08:00 08:30 早餐 2", row.get("begintime").getAsString() + " " + row.get("endtime").getAsString() + " "
                + row.get("content").getAsString() + " " + row.get("contentid").getAsString());
        assertTrue(SchoolTest.screen(list), SchoolTest.screen(list).contains("早餐"));

        Activity parent = Phone.open(SchoolTest.tapGrid(home("13800000001"), "schedule"));
        Phone.settle(1500);
        assertTrue(SchoolTest.screen(parent), SchoolTest.screen(parent).contains("早餐"));
    }

    /** Job 13: the teacher writes a week plan (publishing before picking a week is refused); the class's parent reads it. */
    @Test
    public void teacherWritesWeekPlanParentReadsIt() {
        Activity plans = Phone.open(SchoolTest.tapGrid(home("13800000002"), "weekplan"));
        Phone.settle(1000);
        SchoolTest.tapTitleRight(plans);
        Activity write = Phone.next(plans, 3000);
        ((EditText) write.findViewById(R.id.base_post_comment_edit)).setText("本周学习认识颜色");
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

        JsonObject kept = server.find("weekplans", "content", "本周学习认识颜色");
        assertEquals("101 16 2026-12-14", kept.get("classid").getAsString() + " " + kept.get("cyde").getAsString() + " "
                + kept.get("begin").getAsString());

        Activity room = Phone.open(SchoolTest.tapGrid(home("13800000001"), "weekplan"));
        Phone.settle(1500);
        assertTrue(SchoolTest.screen(room), SchoolTest.screen(room).contains("本周学习认识颜色"));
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
