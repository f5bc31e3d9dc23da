package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.model.entity.HomeItemEntity;
import com.torrelia.parent.kindergarten.ui.activity.core.*;
import com.torrelia.parent.kindergarten.ui.activity.parent.ParHomeActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaHomeActivity;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.ui.activity.teacher.*;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabNewMainActivity;

import org.junit.Test;

/** Jobs 7-10, 13-15: school life, from signing in through the home screens. */
public class SchoolTest extends AppTest {

    private Activity signedIn;

    /**
     * Signs in through the login screen (after logging the previous account out, as SystemSettingActivity does) and
     * opens the first tab (the home screen) of the role frame.
     */
    Activity home(String account) {
        if (signedIn != null) {
            ((BaseActivity) signedIn).jumpToLogin();
            while (shadowOf(signedIn).getNextStartedActivity() != null) {
                // the login screen jumpToLogin opened: this run signs in from the start instead
            }
        }
        Activity frame = LoginTest.signIn(account, "123456");
        Intent tab = frame instanceof BaseTabMainActivity ? ((BaseTabMainActivity) frame).getTabIntents().values().iterator().next()
                : ((BaseTabNewMainActivity) frame).getTabIntents().values().iterator().next();
        Activity home = Phone.open(tab);
        Phone.settle(1500);
        signedIn = home;
        return home;
    }

    /** Taps the home grid item with this tag and returns the screen it starts (null: none). */
    static Intent tapGrid(Activity home, String tag) {
        GridView grid = (GridView) home.findViewById(R.id.gv_home);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (tag.equals(((HomeItemEntity) grid.getAdapter().getItem(i)).itemtag)) {
                return tap(home, grid.getAdapter().getView(i, null, grid), grid, i);
            }
        }
        throw new AssertionError("no grid item " + tag);
    }

    /** Taps a view (an item of the list when given) and returns the screen it starts, if any. */
    static Intent tap(Activity on, View v, android.widget.AdapterView<?> list, int position) {
        while (shadowOf(on).getNextStartedActivity() != null) {
            // screens started before this tap
        }
        if (list != null) {
            list.performItemClick(v, position, position);
        } else {
            v.performClick();
        }
        Phone.settle(100);
        return shadowOf(on).getNextStartedActivity();
    }

    /** The badge a grid item shows ("" when hidden). */
    static String badge(Activity home, String tag) {
        GridView grid = (GridView) home.findViewById(R.id.gv_home);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (tag.equals(((HomeItemEntity) grid.getAdapter().getItem(i)).itemtag)) {
                TextView count = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_home_grid_item_count);
                return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
            }
        }
        throw new AssertionError("no grid item " + tag);
    }

    static String screen(Activity a) {
        return Phone.texts(a).toString();
    }

    static void tapTitleRight(Activity a) {
        a.findViewById(R.id.id_title_right_2_lin).performClick();
        Phone.settle(500);
    }

    /** The row of a list whose texts hold the text. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<String>();
            collect(v, texts);
            if (texts.contains(text)) {
                // a swipe-menu list wraps each row: the row's own view is the one that listens to taps
                while (!v.hasOnClickListeners() && v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
                    v = ((ViewGroup) v).getChildAt(0);
                }
                return v;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Job 7: the parent's home shows the class, its teacher, the newest notice, banners and the grid with badges. */
    @Test
    public void parentHomeShowsClassTeacherNoticeAndGrid() {
        Activity home = home("13800000001");
        assertTrue(home instanceof ParHomeActivity);
        String shown = screen(home);
        for (String s : new String[]{"小一班", "李老师", "元旦放假通知", "亲子手工课"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        GridView grid = (GridView) home.findViewById(R.id.gv_home);
        assertEquals("平安接送", ((HomeItemEntity) grid.getAdapter().getItem(0)).name);
        assertEquals("1", badge(home, "notice"));      // the seed notice is unread
        assertEquals("", badge(home, "safety"));
        assertEquals(ReadRecipeActivity.class.getName(), tapGrid(home, "diet").getComponent().getClassName());
        Intent week = tapGrid(home, "weekplan");
        assertEquals(ClassRoomActivity.class.getName(), week.getComponent().getClassName());
        assertEquals(3, week.getIntExtra("CATEGORY", 0));
        assertEquals(SchoolNoticeActivity.class.getName(), tapGrid(home, "notice").getComponent().getClassName());
        assertEquals(null, tapGrid(home, "photo"));
    }

    /** Job 8: the teacher's home grid, activity rings and pending count; a dean's attendance goes to the summary. */
    @Test
    public void teacherAndDeanHomeShowGridCardsAndCounts() throws Exception {
        Activity home = home("13800000002");
        assertTrue(home instanceof TeaHomeActivity);
        String shown = screen(home);
        assertTrue(shown, shown.contains("小一班") && shown.contains("50%") && shown.contains("您今天还有4个待处理事项哦"));
        assertEquals(12, ((GridView) home.findViewById(R.id.gv_home)).getAdapter().getCount());   // no video: the school has none
        assertEquals("1", badge(home, "notice"));
        assertEquals(TeaAttendanceActivity.class.getName(), tapGrid(home, "attendance").getComponent().getClassName());
        assertEquals(WeekPlanActivity.class.getName(), tapGrid(home, "weekplan").getComponent().getClassName());
        assertEquals(TeaScheduleActivity.class.getName(), tapGrid(home, "schedule").getComponent().getClassName());
        // the 专家食谱 pop's 去看看 opens the served page of the class's recipes (none yet)
        ShadowDialog.getLatestDialog().findViewById(R.id.check_image_button).performClick();
        String recipes = new String(GrowthTest.get(Phone.next(home, 3000).getIntent().getStringExtra("url")), "UTF-8");
        assertTrue(recipes, recipes.contains("<h3>食谱</h3><p>暂无食谱</p>"));

        Activity dean = home("13800000003");
        assertEquals(DeanAttendanceSummaryActivity.class.getName(), tapGrid(dean, "attendance").getComponent().getClassName());
        // the dean's pop: 去看看 -> 确定 opens 专家食谱 for the school; the home then sends it opened, so no 确定 again
        ShadowDialog.getLatestDialog().findViewById(R.id.check_image_button).performClick();
        Activity web = Phone.next(dean, 3000);
        assertEquals(View.VISIBLE, web.findViewById(R.id.btn_bottom).getVisibility());
        web.findViewById(R.id.btn_bottom).performClick();
        Phone.settle(800);
        assertEquals("专家食谱已开通", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, web.findViewById(R.id.btn_bottom).getVisibility());
        assertEquals("1", ((BaseHomeActivity) home("13800000003")).mParentHomeEntity.isrecipe);
        assertEquals("1", com.torrelia.parent.kindergarten.utils.PreferenceUtil.getInstance(web).getIsOpenProDiet());
    }

    /** Job 9: a dean writes a notice to one class; its parent sees and opens it; receipts count; an empty title is refused. */
    @Test
    public void deanPublishesNoticeParentOfClassReadsIt() throws Exception {
        Activity dean = home("13800000003");
        Activity list = Phone.open(tapGrid(dean, "notice"));
        Phone.settle(800);
        assertTrue(screen(list).contains("元旦放假通知"));
        tapTitleRight(list);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_second_button).performClick();
        Activity write = Phone.next(list, 2000);
        assertTrue(write instanceof WriteNoticeActivity);

        write.findViewById(R.id.notice_select_member).performClick();
        Intent pick = shadowOf(write).getNextStartedActivity();
        Activity select = Phone.open(pick);
        Phone.settle(800);
        row(((RefreshListView) select.findViewById(R.id.listview)).getListView(), "小一班").findViewById(R.id.checkbox).performClick();
        tapTitleRight(select);
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(screen(write).contains("接受者：部分班级"));

        tapTitleRight(write);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.notice_input_title)).setText("开放日");
        ((EditText) write.findViewById(R.id.notice_input_content)).setText("周五下午家长开放日");
        tapTitleRight(write);
        Phone.settle(800);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject kept = server.find("notices", "title", "开放日");
        assertEquals("[\"101\"]", kept.get("classes").toString());

        Activity parentHome = home("13800000001");
        assertTrue(parentHome instanceof ParHomeActivity);
        Activity parent = Phone.open(tapGrid(parentHome, "notice"));
        Phone.settle(800);
        Intent web = tap(parent, row(((RefreshListView) parent.findViewById(R.id.school_notice_refreshlistview)).getListView(), "开放日"), null, 0);
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(kept.get("noticeid").getAsString(), web.getStringExtra("noticeid"));
        // the page its web view loads: the notice, and a receipts link to the JS bridge; the parent has read it
        Activity page = Phone.open(web);
        String html = new String(GrowthTest.get(shadowOf((android.webkit.WebView) page.findViewById(R.id.base_webview)).getLastLoadedUrl()), "UTF-8");
        assertTrue(html, html.contains("周五下午家长开放日") && html.contains("jsIntent.onIntent('2','" + kept.get("noticeid").getAsString() + "','')"));

        home("13800000003");
        Activity receipts = Phone.open(new Intent(dean, NotificationReadNumberActivity.class)
                .putExtra("messageid", kept.get("noticeid").getAsString()));
        Phone.settle(800);
        String counts = screen(receipts);
        assertTrue(counts, counts.contains("共1人") && counts.contains("小明妈妈,") && counts.contains("小刚爸爸,"));
    }

    /** Job 10 (text part; photos go through UploadService): a teacher posts to the class blog; a parent sees, likes and bookmarks it. */
    @Test
    public void teacherPostsClassBlogParentLikesAndBookmarksIt() {
        Activity teacher = home("13800000002");
        Activity room = Phone.open(tapGrid(teacher, "classroom"));
        Phone.settle(800);
        Activity select = Phone.open(tap(room, room.findViewById(R.id.id_title_right_2_lin), null, 0));
        Activity write = Phone.open(tap(select, select.findViewById(R.id.blog_picture), null, 0));
        assertTrue(write instanceof ClassRoomWriteActivity);
        tapTitleRight(write);
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.base_post_comment_edit)).setText("今天我们做了纸飞机");
        tapTitleRight(write);
        Phone.settle(1000);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject kept = server.find("blogs", "content", "今天我们做了纸飞机");
        assertEquals("[\"101\"]", kept.get("classes").toString());

        Activity parent = home("13800000001");
        assertTrue("got " + parent, parent instanceof ParHomeActivity);
        Activity blog = Phone.open(tap(parent, field(parent, "par_home_classspace"), null, 0));   // the card sits in a list header
        Phone.settle(1000);
        assertTrue(screen(blog).contains("今天我们做了纸飞机"));
        View post = row(((RefreshListView) blog.findViewById(R.id.class_room_listview)).getListView(), "今天我们做了纸飞机");
        post.findViewById(R.id.happy_time_zan_lin).performClick();
        Phone.settle(800);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        post.findViewById(R.id.happy_time_shoucang_lin).performClick();
        Phone.settle(800);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        String id = kept.get("messageid").getAsString();
        assertEquals(1, count("praises", id));
        assertEquals(1, count("collections", id));
    }

    private static View field(Activity a, String name) {
        try {
            java.lang.reflect.Field f = a.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (View) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private int count(String table, String messageid) {
        int n = 0;
        for (com.google.gson.JsonElement e : server.table(table)) {
            if (messageid.equals(e.getAsJsonObject().get("messageid").getAsString())) {
                n++;
            }
        }
        return n;
    }
}
