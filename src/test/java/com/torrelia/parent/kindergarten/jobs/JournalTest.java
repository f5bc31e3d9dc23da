package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.ui.activity.teacher.HomeJournalScoreActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.HomeJournalShowTodayActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.HomeJournalStudentListActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.HomeJournalWriteCommentActivity;
import com.torrelia.parent.kindergarten.ui.view.MyRatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 20: home-school journal, a teacher writes a child's day, the parent reads it. */
public class JournalTest extends AppTest {

    @Test
    public void teacherCommentsChildsDay() throws Exception {
        // 家长: 今日表现 card before any entry -> an empty 家园联系册
        Activity none = CareTest.click(CareTest.home("13800000001"), R.id.par_home_performancetoday);
        assertTrue(Phone.texts(none).toString().endsWith(", 返回, 家园联系册]"));   // the title bar comes after the content
        assertEquals(0, ((RefreshListView) none.findViewById(R.id.home_journal_listview)).getListView().getAdapter().getCount());

        // 老师: 今日学习表现 -> 今天 0/2 -> 小明 -> 老师寄语
        Activity teacher = CareTest.home("13800000002");
        assertEquals("今天还有2个", ((TextView) teacher.findViewById(R.id.tea_lianxice_content)).getText().toString());
        Activity today = CareTest.click(teacher, R.id.tea_home_performancetoday);
        assertTrue("got " + today, today instanceof HomeJournalShowTodayActivity);
        assertTrue(CareTest.shown(today).contains("今天0/2"));
        Activity students = CareTest.click(today, R.id.today_lin);
        assertTrue("got " + students, students instanceof HomeJournalStudentListActivity);
        Phone.settle(300);
        ListView list = ((RefreshListView) students.findViewById(R.id.listview)).getListView();
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        HomeJournalScoreActivity score = (HomeJournalScoreActivity) Phone.next(students, 3000);
        for (int id : new int[]{R.id.child_starts_1, R.id.child_starts_2}) {   // 情绪 and 午睡: five hearts each
            ((ViewGroup) score.findViewById(id)).getChildAt(4).performClick();
        }
        Phone.settle(300);   // a finger on 尿布 switches it: the swipe hint covers no control
        com.torrelia.parent.kindergarten.ui.view.SelectView nappy = (com.torrelia.parent.kindergarten.ui.view.SelectView) PickTest.views(score, R.id.select_2).get(0);
        AccountTest.tap(score, nappy);
        assertTrue(nappy.isSelect);
        HomeJournalWriteCommentActivity write = (HomeJournalWriteCommentActivity) CareTest.click(score, R.id.write_comments);
        write.findViewById(R.id.id_title_right_2_lin).performClick();
        assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.edit)).setText("今天午睡很好");
        Phone.settle(600); // the title button drops a second tap within 500 ms
        write.findViewById(R.id.id_title_right_2_lin).performClick();
        assertTrue(write.isFinishing());
        shadowOf(score).receiveResult(new Intent(score, HomeJournalWriteCommentActivity.class), Activity.RESULT_OK,
                shadowOf(write).getResultIntent());
        // 一周总结's 老师寄语 (TYPE 1) takes photos: a finger on one's 删除 mark takes it out of the comment
        write = (HomeJournalWriteCommentActivity) Phone.open(new Intent(score, HomeJournalWriteCommentActivity.class).putExtra("TYPE", 1));
        write.onPictureSelectResults(java.util.Arrays.asList(GrowthTest.picture("j1.jpg", 3), GrowthTest.picture("j2.jpg", 5)), null);
        Phone.settle(300);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));   // the grid drawn before the finger
        AccountTest.tap(write, PickTest.views(write, R.id.delete).get(1));
        Phone.settle(100);
        ((EditText) write.findViewById(R.id.edit)).setText("一周很好");
        write.findViewById(R.id.id_title_right_2_lin).performClick();
        assertEquals(1, ((java.util.List<?>) shadowOf(write).getResultIntent().getSerializableExtra("list")).size());

        // 提交 -> the server keeps today's entry, the summary counts it
        score.findViewById(R.id.id_title_right_2_lin).performClick();
        Phone.settle(500);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject kept = server.db.getAsJsonArray("journals").get(0).getAsJsonObject();
        assertEquals("今天午睡很好", kept.get("comments").getAsString());
        assertEquals("0", kept.get("type").getAsString());
        teacher = CareTest.home("13800000002");
        assertEquals("今天还有1个", ((TextView) teacher.findViewById(R.id.tea_lianxice_content)).getText().toString());
        today = CareTest.click(teacher, R.id.tea_home_performancetoday);
        assertTrue(CareTest.shown(today).contains("今天1/2"));
        // 今天's list: 小明's hearts are the day's stars, as the parent's 今日表现 below draws them (2)
        ListView listed = ((RefreshListView) CareTest.click(today, R.id.today_lin).findViewById(R.id.listview)).getListView();
        Phone.settle(300);
        View first = listed.getAdapter().getView(listed.getHeaderViewsCount(), null, listed);
        assertEquals(2, ((MyRatingBar) first.findViewById(R.id.rating)).getRating());

        // 家长: 今日表现 card (dated today) -> 家园联系册 shows the week with the day's comment
        Activity parentHome = CareTest.home("13800000001");
        Phone.settle(300);
        assertEquals("今天", ((TextView) parentHome.findViewById(R.id.par_home_performance_time)).getText().toString());
        Activity journal = CareTest.click(parentHome, R.id.par_home_performancetoday);
        CareTest.shown(journal);
        // the day's row opens on a tap
        ListView days = (ListView) journal.findViewById(R.id.listview);
        days.getChildAt(0).findViewById(R.id.home_journal_child_lin_top).performClick();
        String seen = CareTest.shown(journal);
        assertTrue(seen, seen.contains("暂无总结") && seen.contains("今天午睡很好"));
        // 总体表现: the day's stars, as the home's 今日表现 card draws them (the mean of the scores: 2)
        assertEquals(2, ((MyRatingBar) parentHome.findViewById(R.id.par_home_performance_stars)).getRating());
        MyRatingBar stars = (MyRatingBar) days.getChildAt(0).findViewById(R.id.home_journal_ratingbar_title);
        assertEquals(2, stars.getRating());
        // a filled mark and an empty one are told apart at a glance (luminance contrast of 3 or more)
        assertTrue(Color.luminance(mark(stars, 4)) + 0.05 >= 3 * (Color.luminance(mark(stars, 1)) + 0.05));
        assertEquals(kept.get("time").getAsString().substring(11, 16),   // the time it was made
                ((TextView) days.getChildAt(0).findViewById(R.id.home_journal_date_content)).getText().toString());
    }

    private static int mark(MyRatingBar bar, int i) {
        return ((BitmapDrawable) ((ImageView) bar.getChildAt(i)).getDrawable()).getBitmap().getPixel(0, 0);
    }
}
