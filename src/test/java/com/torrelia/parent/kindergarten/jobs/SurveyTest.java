/*
 * Exercises the school profile screens. A parent reads the profile and its served pictures. The
 * dean posts and deletes a headline, edits the profile text, edits a teacher, and deletes pictures
 * until none are left. The helpers survey and go open a screen through SchoolTest.tap and wait for
 * it to load, and staff lays out the staff RecyclerView so its view holders exist. After each
 * action the tests check both the text on screen and the server's tables. Earlier screens are kept
 * open, so the tests can check that they refresh after a change.
 */
package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.PostedActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.SchoolSurveyBigPicture;
import com.torrelia.parent.kindergarten.ui.activity.core.SchoolSurveyMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.SchoolSurveyNewsActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.WebViewShowActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DeanEditSchoolSurvey;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DeanEditTeacherActivity;
import com.torrelia.parent.kindergarten.ui.view.RichTextEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 21: the school profile (园所概况) — reading it, the dean's headlines and profile text. */
public class SurveyTest extends AppTest {

    /** The profile screen as the home grid opens it, loaded. */
    private static Activity survey(Activity home) {
        // tapGrid picks the home grid entry keyed survey; Phone.open builds the started screen,
        // and 800 ms lets its data arrive.
        Activity survey = Phone.open(SchoolTest.tapGrid(home, "survey"));
        Phone.settle(800);
        return survey;
    }

    /** Taps a view and returns the screen it starts (screens started before are left out), built and loaded. */
    private static Activity go(Activity on, int id) {
        // A null list and position 0 make the tap an ordinary click on the view.
        Activity next = Phone.open(SchoolTest.tap(on, on.findViewById(id), null, 0));
        Phone.settle(800);
        return next;
    }

    @Test
    public void parentReadsSchoolProfileWithNews() throws Exception {
        Activity survey = survey(CareTest.home("13800000001"));
        assertTrue(survey instanceof SchoolSurveyMainActivity);
        String shown = CareTest.shown(survey);
        // The school name, address, phone, picture count and newest headline must each appear in
        // the shown text.
        for (String s : new String[]{"阳光幼儿园", "北京市朝阳区阳光路8号", "010-65000001", "2张", "秋季亲子运动会圆满结束"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // The profile text is compared with what the server holds for school 1, so a change to
        // that data will not break the check.
        assertTrue(shown.contains(server.find("surveys", "schoolid", "1").get("details").getAsString()));
        for (String id : new String[]{"601", "602"}) {   // its pictures (the cover first) are served
            // Indexing byte 0 also checks that each picture url serves a non-empty body; an empty
            // one would throw here.
            assertEquals((byte) 0xFF, GrowthTest.get(server.find("surveypictures", "pictureid", id).get("url").getAsString())[0]);
        }
    }

    @Test
    public void deanPostsHeadlineThenDeletesIt() {
        Activity list = go(survey(CareTest.home("13800000003")), R.id.rl_schoolsurvey_news_more);
        assertTrue(list instanceof SchoolSurveyNewsActivity);
        Activity post = go(list, R.id.id_title_right_2_lin);
        assertTrue(post instanceof PostedActivity);
        // Saving with an empty title is refused with a toast, and no screen starts.
        post.findViewById(R.id.id_title_right_2).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.et_posted_title)).setText("元旦联欢会");
        ((RichTextEditor) post.findViewById(R.id.richeditor_posted)).getLastFocusEdit().setText("12月31日上午举行");
        // A second save, now with a title and a body, posts the item and opens it in a web view.
        Activity detail = go(post, R.id.id_title_right_2);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail instanceof WebViewShowActivity);
        // The new item's id is read from the server so that its deletion can be checked later.
        String id = server.find("news", "title", "元旦联欢会").get("newsid").getAsString();
        // The headline list opened before posting already shows the new item.
        assertTrue(CareTest.shown(list).contains("元旦联欢会"));   // the list reloads on the dean's change

        // the dean's home card opens the newest headline with its menu: 删除 -> 确定 -> the news list
        Activity home = CareTest.home("13800000003");
        Phone.settle(700);   // the home data names the newest headline
        // The home card opens the newest headline, which is the one just posted.
        Activity news = go(home, R.id.tea_home_schoolnews);
        news.findViewById(R.id.id_title_right_2_lin).performClick();
        // The delete entry lives in the latest popup window shown by the application, opened by
        // the title's right button.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lin_delete).performClick();
        CareTest.dialogButton(R.id.tv_not_bad);
        Phone.settle(800);
        // After the confirm and the wait, the server row with that id is gone.
        assertNull(server.find("news", "newsid", id));
        // The latest dialog's tv_not_bad button, tapped through SchoolTest.tap, starts the news
        // list screen.
        Activity after = Phone.open(SchoolTest.tap(news, ShadowDialog.getLatestDialog().findViewById(R.id.tv_not_bad), null, 0));
        assertTrue(after instanceof SchoolSurveyNewsActivity);
        String left = CareTest.shown(after);
        // The list keeps the seed headline and no longer shows the deleted one.
        assertTrue(left, left.contains("秋季亲子运动会圆满结束") && !left.contains("元旦联欢会"));
    }

    @Test
    public void deanEditsProfileText() {
        Activity survey = survey(CareTest.home("13800000003"));
        // Tapping the profile text opens the dean's editor for it.
        Activity edit = go(survey, R.id.tv_schoolsurvey_details);
        assertTrue(edit instanceof DeanEditSchoolSurvey);
        ((EditText) edit.findViewById(R.id.et_school_survey)).setText("阳光幼儿园新增了自然角和绘本馆。");
        edit.findViewById(R.id.id_title_right_2_lin).performClick();
        Phone.settle(800);
        // The server now stores the new text as school 1's details.
        assertEquals("阳光幼儿园新增了自然角和绘本馆。", server.find("surveys", "schoolid", "1").get("details").getAsString());
        // Confirming the success dialog finishes the editor.
        CareTest.dialogButton(R.id.tv_not_bad);
        assertTrue(edit.isFinishing());
        // The profile screen left open shows the new text without being reopened.
        assertTrue(CareTest.shown(survey).contains("阳光幼儿园新增了自然角和绘本馆。"));
    }

    /** The staff grid laid out as on a phone (a change only shows after a layout pass). */
    private static RecyclerView staff(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_survey_teachers);
        // The tests do not lay out views by themselves; measuring exactly at 720×2560 and then
        // laying out creates the rows, so findViewHolderForAdapterPosition returns a holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 2560);
        return rv;
    }

    @Test
    public void deanEditsTeacherAndDeletesCoverPicture() {
        Activity survey = survey(CareTest.home("13800000003"));
        Activity team = go(survey, R.id.rl_schoolsurvey_teachergroup);
        // 李老师 (second in order) -> 更多 -> 编辑
        staff(team).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_more).performClick();
        // The Intent is kept so the editor's result can be handed back against it later.
        Intent asked = SchoolTest.tap(team, ShadowDialog.getLatestDialog().findViewById(R.id.tv_second_button), null, 0);
        Activity edit = Phone.open(asked);
        assertTrue(edit instanceof DeanEditTeacherActivity);
        assertEquals("李老师", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_profile)).setText(" ");
        edit.findViewById(R.id.id_title_right_2_lin).performClick();
        assertEquals("简介输入为空", ShadowToast.getTextOfLatestToast());
        Phone.settle(1100);   // the title bar drops a second tap within 1 s
        ((EditText) edit.findViewById(R.id.et_duty)).setText("大一班主班老师");
        ((EditText) edit.findViewById(R.id.et_profile)).setText("擅长美术和绘本阅读。");
        edit.findViewById(R.id.id_title_right_2_lin).performClick();
        Phone.settle(800);
        // Teacher 612's position field now holds the duty text.
        assertEquals("大一班主班老师", server.find("surveyteachers", "teacherid", "612").get("position").getAsString());
        CareTest.dialogButton(R.id.tv_not_bad);
        assertTrue(edit.isFinishing());
        // The editor's result code and intent are delivered to the staff screen by hand, against
        // the Intent that started the editor.
        shadowOf(team).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Phone.settle(800);   // the profile reloads and hands the staff screen the new team
        // Laid out again so the rebuilt rows exist before their texts are read.
        staff(team);
        String shown = Phone.texts(team).toString();
        assertTrue(shown, shown.contains("大一班主班老师") && shown.contains("擅长美术和绘本阅读。"));

        // 校园掠影 -> the cover (first) picture -> 删除: the other picture becomes the cover, the profile counts 1张
        Activity pictures = go(survey, R.id.rl_schoolsurvey_picture);
        GridView grid = (GridView) pictures.findViewById(R.id.gv_survey_picture);
        // Cell 0 is the cover picture; its view is built from the adapter and tapped at position 0
        // to open the full picture.
        Activity big = Phone.open(SchoolTest.tap(pictures, grid.getAdapter().getView(0, null, grid), grid, 0));
        assertTrue(big instanceof SchoolSurveyBigPicture);
        big.findViewById(R.id.iv_delete).performClick();
        Phone.settle(800);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("surveypictures", "pictureid", "601"));
        // With 601 gone, 602's homepage flag is 1, so it has become the cover.
        assertEquals("1", server.find("surveypictures", "pictureid", "602").get("homepage").getAsString());
        // The profile and pictures screens, both still open, show the new count.
        assertTrue(CareTest.shown(survey).contains("1张"));
        assertTrue(CareTest.shown(pictures).contains("共1张"));
    }

    @Test
    public void deanDeletesEveryPictureThenTapsDeleteAgain() throws Exception {
        Activity survey = survey(CareTest.home("13800000003"));
        Activity pictures = go(survey, R.id.rl_schoolsurvey_picture);
        GridView grid = (GridView) pictures.findViewById(R.id.gv_survey_picture);
        Activity big = Phone.open(SchoolTest.tap(pictures, grid.getAdapter().getView(0, null, grid), grid, 0));
        // The 800 ms wait after each tap lets that deletion finish before the next tap.
        for (int i = 0; i < 3; i++) {   // the third tap finds no picture left and must do nothing
            big.findViewById(R.id.iv_delete).performClick();
            Phone.settle(800);
        }
        // Reaching this line means the extra tap threw nothing, and the last picture is gone from
        // the server.
        assertNull(server.find("surveypictures", "pictureid", "602"));
    }
}
