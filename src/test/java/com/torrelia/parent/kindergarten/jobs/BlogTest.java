package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.model.entity.RewordGoodsEntity;
import com.torrelia.parent.kindergarten.ui.activity.core.ClassRoomDetailsActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ExceptionalActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ExceptionalPayActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Jobs 9-10 (deleting), 12: deleting a notice, a class post's comments and the post; rewarding a class post. */
public class BlogTest extends AppTest {
    private final SchoolTest school = new SchoolTest();

    /** The "more" menu a screen's title button opens. */
    private static View menu(Activity a) {
        SchoolTest.tapTitleRight(a);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps 确定 on the confirm dialog showing. */
    private static void confirm() {
        ArrayList<View> found = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if ("确定".equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        Phone.settle(800);
    }

    /** A teacher posts a text to her class blog (as SchoolTest does); returns the class blog opened again from her grid. */
    private Activity post(Activity teacherHome, String text) {
        Activity room = Phone.open(SchoolTest.tapGrid(teacherHome, "classroom"));
        Activity select = Phone.open(SchoolTest.tap(room, room.findViewById(R.id.id_title_right_2_lin), null, 0));
        Activity write = Phone.open(SchoolTest.tap(select, select.findViewById(R.id.blog_picture), null, 0));
        ((EditText) write.findViewById(R.id.base_post_comment_edit)).setText(text);
        SchoolTest.tapTitleRight(write);
        Phone.settle(1000);
        return room;
    }

    /** Opens a post of the class blog list. */
    private static Activity detail(Activity room, String text) {
        Phone.settle(800);
        ListView list = ((RefreshListView) room.findViewById(R.id.class_room_listview)).getListView();
        Activity detail = Phone.open(SchoolTest.tap(room, SchoolTest.row(list, text), null, 0));
        assertTrue("got " + detail, detail instanceof ClassRoomDetailsActivity);
        Phone.settle(800);
        return detail;
    }

    /** Job 9: a dean deletes a notice from its page; a parent's menu on it has no delete. */
    @Test
    public void deanDeletesNoticeParentCannot() {
        Activity parentHome = school.home("13800000001");
        Activity list = Phone.open(SchoolTest.tapGrid(parentHome, "notice"));
        Phone.settle(800);
        ListView rows = ((RefreshListView) list.findViewById(R.id.school_notice_refreshlistview)).getListView();
        Activity page = Phone.open(SchoolTest.tap(list, SchoolTest.row(rows, "元旦放假通知"), null, 0));
        assertEquals(View.GONE, menu(page).findViewById(R.id.lin_delete).getVisibility());

        Activity dean = school.home("13800000003");
        list = Phone.open(SchoolTest.tapGrid(dean, "notice"));
        Phone.settle(800);
        rows = ((RefreshListView) list.findViewById(R.id.school_notice_refreshlistview)).getListView();
        page = Phone.open(SchoolTest.tap(list, SchoolTest.row(rows, "元旦放假通知"), null, 0));
        View more = menu(page);
        assertEquals(View.VISIBLE, more.findViewById(R.id.lin_delete).getVisibility());
        more.findViewById(R.id.classroom_more_delete).performClick();
        confirm();
        assertEquals("删除成功，正在刷新", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertNull(server.find("notices", "noticeid", "1"));
        assertTrue(SchoolTest.screen(list), !SchoolTest.screen(list).contains("元旦放假通知"));   // the list reloaded
    }

    /** Job 10: a teacher opens her post, comments (an empty comment is refused), deletes the comment, then the post. */
    @Test
    public void teacherCommentsOnPostDeletesCommentAndPost() {
        Activity teacher = school.home("13800000002");
        Activity detail = detail(post(teacher, "春游去动物园"), "春游去动物园");
        assertTrue(SchoolTest.screen(detail).contains("春游去动物园"));

        Intent comment = SchoolTest.tap(detail, detail.findViewById(R.id.happy_time_comments_lin), null, 0);
        Activity write = Phone.open(comment);
        SchoolTest.tapTitleRight(write);
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        Phone.settle(600);
        ((EditText) write.findViewById(R.id.base_post_comment_edit)).setText("孩子们玩得很开心");
        SchoolTest.tapTitleRight(write);
        Phone.settle(800);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        shadowOf(detail).receiveResult(comment, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        Phone.settle(800);
        assertTrue(SchoolTest.screen(detail).contains("评论1"));

        // her own comment (a row of the list under the post): a tap offers to delete it
        ListView list = ((RefreshListView) detail.findViewById(R.id.classroom_details_listview)).getListView();
        SchoolTest.row(list, "孩子们玩得很开心").performClick();
        confirm();
        assertEquals("删除成功，正在刷新", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("comments", "content", "孩子们玩得很开心"));
        assertTrue(SchoolTest.screen(detail).contains("评论0"));

        more(detail).findViewById(R.id.classroom_more_delete).performClick();
        confirm();
        assertTrue(detail.isFinishing());
        assertNull(server.find("blogs", "content", "春游去动物园"));
    }

    /** A post linking pages that have no title is sent once, without link titles. */
    @Test
    public void postLinkingUntitledPagesIsSentOnce() {
        String text = "看看 " + AppServer.BASE + "/help.html 和 " + AppServer.BASE + "/texie.html";
        post(school.home("13800000002"), text);
        int kept = 0;
        for (com.google.gson.JsonElement blog : server.table("blogs")) {
            kept += text.equals(blog.getAsJsonObject().get("content").getAsString()) ? 1 : 0;
        }
        assertEquals(1, kept);
    }

    private static View more(Activity a) {
        Phone.settle(600);   // the title button takes one tap in 500 ms
        return menu(a);
    }

    /** Job 12: a parent rewards the teacher's post: the reward screen offers points and gifts; 50 points go to the teacher. */
    @Test
    public void parentRewardsClassPostWithPoints() throws Exception {
        post(school.home("13800000002"), "我们的手工作品");
        Activity parent = school.home("13800000001");
        java.lang.reflect.Field card = parent.getClass().getDeclaredField("par_home_classspace");   // it sits in a list header
        card.setAccessible(true);
        Activity room = Phone.open(SchoolTest.tap(parent, (View) card.get(parent), null, 0));
        Activity detail = detail(room, "我们的手工作品");

        Intent reward = SchoolTest.tap(detail, detail.findViewById(R.id.classroom_details_dashang_img), null, 0);
        Activity gifts = Phone.open(reward);
        assertTrue("got " + gifts, gifts instanceof ExceptionalActivity);
        Phone.settle(800);
        String shown = SchoolTest.screen(gifts);
        assertTrue(shown, shown.contains("我的积分\n200分") && shown.contains("一束鲜花") && shown.contains("小红花"));

        // a gift is paid for on the reward pay screen: the order stays unpaid, so the post lists only the points below
        Intent pay = SchoolTest.tap(gifts, gifts.findViewById(R.id.goods_one_miv), null, 0);
        assertEquals(ExceptionalPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("一束鲜花", ((RewordGoodsEntity) pay.getSerializableExtra("data")).name);
        Activity gift = Phone.open(pay);
        gift.findViewById(R.id.image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin_pay_textview).performClick();
        Phone.settle(800);
        JsonObject order = server.find("orders", "ordername", "一束鲜花");   // kept unpaid: WeChat never answers here
        assertEquals("4", order.get("payuse").getAsString());
        assertEquals("0", order.get("status").getAsString());
        assertEquals("1.00", order.get("price").getAsString());
        assertEquals(server.find("blogs", "content", "我们的手工作品").get("messageid").getAsString(), order.get("blogid").getAsString());
        assertTrue(!gift.isFinishing());

        gifts.findViewById(R.id.jifen_50_lin).performClick();
        Phone.settle(800);
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("150", server.find("points", "userid", "1").get("integral").getAsString());
        assertEquals("50", server.find("points", "userid", "2").get("integral").getAsString());
        Phone.settle(800);
        assertEquals("已经有1个人进行了打赏", ((TextView) detail.findViewById(R.id.reward_num)).getText().toString());
        assertEquals("明明妈妈打赏了50积分", ((TextView) detail.findViewById(R.id.reward_reward_list)).getText().toString());
    }
}
