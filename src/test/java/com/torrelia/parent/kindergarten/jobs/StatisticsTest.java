/*
 * Drives the statistics screens end to end against the test server. A user signed in by phone
 * number opens the statistics page, and the tests read its rate and count fields. Rows are then
 * added to the server's journals and integrals tables to show the counts and the ranking react.
 * The helper text reads a field, and pending taps a pending-list row by title and returns the
 * Intent it starts. The dean test chains through the activation list, the rank, its rules page, a
 * rank detail and the list footer; the teacher test checks a class-scoped rate and the journal
 * row.
 */
package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.ui.activity.core.ReadRecipeActivity;
import com.torrelia.parent.kindergarten.ui.activity.statistcs.StatistcsActiveRankActivity;
import com.torrelia.parent.kindergarten.ui.activity.statistcs.StatistcsActiveRankDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.statistcs.StatistcsDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.statistcs.StatistcsMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.statistcs.StatistcsMainEntity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.HomeJournalStudentListActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/** Job 37: school operation statistics, counted from what the other screens keep. */
public class StatisticsTest extends AppTest {

    /**
     * The cast fails with an exception, not an assertion message, if the id is missing or names a
     * view that is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The pending list's row with this title, tapped; the screen it starts. */
    static Intent pending(Activity stats, String title) {
        // The pending rows live in the ListView inside the RefreshListView wrapper; that inner
        // list carries the adapter and any header views.
        ListView list = ((RefreshListView) stats.findViewById(R.id.refresh_listview)).getListView();
        // Starts after the header views, so every position visited holds a StatistcsMainEntity; a
        // header would fail the cast.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (title.equals(((StatistcsMainEntity) list.getAdapter().getItem(i)).name)) {
                // The row view is built fresh from the adapter and handed to SchoolTest.tap with
                // the list and its position, so the list's item-click handling runs.
                return SchoolTest.tap(stats, list.getAdapter().getView(i, null, list), list, i);
            }
        }
        // If no row carries the title, the test fails here.
        throw new AssertionError("no pending " + title);
    }

    @Test
    public void deanSeesCountsRankAndPointDetail() throws Exception {
        Activity home = CareTest.home("13800000003");
        Activity stats = CareTest.click(home, R.id.ll_statistics);
        assertTrue("got " + stats, stats instanceof StatistcsMainActivity);
        // The half-second wait lets the screen's load finish before any field is read.
        Phone.settle(500);
        // 3 children, 2 with an activated guardian; both teachers activated; the seed's one notice
        assertEquals("66%", text(stats, R.id.statistcs_baobaojihuolv_tv));
        assertEquals("100%", text(stats, R.id.statistcs_jiaoshijihuolv_tv));
        assertEquals("1条", text(stats, R.id.statistcs_yuanwugonggao_tv));
        assertEquals("0条", text(stats, R.id.statistcs_jiayuanlianxice_tv));
        assertEquals(ReadRecipeActivity.class.getName(), pending(stats, "每日饮食").getComponent().getClassName());

        // a journal entry kept (as addJournalDailyApp keeps it) moves the count
        JsonObject j = new JsonObject();
        j.addProperty("messageid", "j1");
        j.addProperty("studentid", "502");
        j.addProperty("classid", "102");
        j.addProperty("type", "0");
        j.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        server.table("journals").add(j);
        // Reopening the screen from home makes it load again, so the new journal row is counted.
        stats = CareTest.click(home, R.id.ll_statistics);
        Phone.settle(500);
        assertEquals("1条", text(stats, R.id.statistcs_jiayuanlianxice_tv));

        // 激活名单: 小刚's father never activated
        StatistcsDetailActivity list = (StatistcsDetailActivity) CareTest.click(stats, R.id.statistcs_jihuo_lin);
        String shown = CareTest.shown(list);
        assertTrue(shown, shown.contains("未激活(1)") && shown.contains("小刚") && shown.contains("已激活(2)"));
        // Each tab title carries its group's total: 3 students and 2 teachers.
        assertEquals("[学生(3), 教师(2)]", Arrays.toString(list.mTitles));

        // 活跃排行: points 李老师 earned this month rank her first; her detail lists them
        JsonObject earned = new JsonObject();
        earned.addProperty("id", "9001");
        earned.addProperty("userid", "2");
        earned.addProperty("type", "1");
        earned.addProperty("messageid", "c1");
        earned.addProperty("integral", "10");
        earned.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.table("integrals").add(earned);
        // The title bar's second right button opens the rank screen, and Phone.next waits up to
        // 3000 ms for it.
        stats.findViewById(R.id.id_title_right_2_lin).performClick();
        StatistcsActiveRankActivity rank = (StatistcsActiveRankActivity) Phone.next(stats, 3000);
        shown = CareTest.shown(rank);
        // indexOf compares places in the shown text: the teacher who earned points must come
        // before the other one.
        assertTrue(shown, shown.indexOf("李老师") < shown.indexOf("陈静") && shown.contains("10"));
        assertEquals("教师(2)", rank.mTitles[0]);
        // 排名规则: the served page of the rules applied above
        SchoolTest.tapTitleRight(rank);
        // The rules screen gets a url extra; that page is fetched from the test server and decoded
        // as UTF-8 before its wording is checked.
        String rules = new String(GrowthTest.get(Phone.next(rank, 3000).getIntent().getStringExtra("url")), "UTF-8");
        assertTrue(rules, rules.contains("排名规则") && rules.contains("按所选月份里获得的积分从多到少排名"));
        ListView rows = ((RefreshListView) rank.findViewById(R.id.refresh_view)).getListView();
        // Child 0 is the top-ranked row; performItemClick calls the list's click listener at
        // position 0.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity detail = Phone.next(rank, 3000);
        assertTrue("got " + detail, detail instanceof StatistcsActiveRankDetailActivity);
        shown = CareTest.shown(detail);
        assertTrue(shown, shown.contains("李老师") && shown.contains("分享了课程"));
        // pulled up past the last page: a tap on the end-of-list row opens nothing
        ((RefreshListView) rank.findViewById(R.id.refresh_view)).pullToFooterRefresh();
        Phone.settle(500);
        assertEquals(1, rows.getFooterViewsCount());
        // The last position is that footer; a click on it with a null view must start nothing.
        rows.performItemClick(null, rows.getCount() - 1, 0);
        assertEquals(null, shadowOf(rank).getNextStartedActivity());
    }

    @Test
    public void teacherSeesHerClassAndOpensTodaysJournal() {
        // On a teacher's home, statistics sit behind ll_not_deal rather than ll_statistics.
        Activity stats = CareTest.click(CareTest.home("13800000002"), R.id.ll_not_deal);
        Phone.settle(500);
        // class 101 only: 小明 activated, 小刚 not
        assertEquals("50%", text(stats, R.id.statistcs_baobaojihuolv_tv));
        Intent journal = pending(stats, "每日表现");
        assertEquals(HomeJournalStudentListActivity.class.getName(), journal.getComponent().getClassName());
        // num reads done/total for today's journals: none written yet, out of 2 children.
        assertEquals("0/2", journal.getStringExtra("num"));
    }
}
