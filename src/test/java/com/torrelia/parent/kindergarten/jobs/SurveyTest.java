package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.PostedActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.SchoolSurveyMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.SchoolSurveyNewsActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.WebViewShowActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DeanEditSchoolSurvey;
import com.torrelia.parent.kindergarten.ui.view.RichTextEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 21: the school profile (园所概况) — reading it, the dean's headlines and profile text. */
public class SurveyTest extends AppTest {

    /** The profile screen as the home grid opens it, loaded. */
    private static Activity survey(Activity home) {
        Activity survey = Phone.open(SchoolTest.tapGrid(home, "survey"));
        Phone.settle(800);
        return survey;
    }

    /** Taps a view and returns the screen it starts (screens started before are left out), built and loaded. */
    private static Activity go(Activity on, int id) {
        Activity next = Phone.open(SchoolTest.tap(on, on.findViewById(id), null, 0));
        Phone.settle(800);
        return next;
    }

    @Test
    public void parentReadsSchoolProfileWithNews() {
        Activity survey = survey(CareTest.home("13800000001"));
        assertTrue(survey instanceof SchoolSurveyMainActivity);
        String shown = CareTest.shown(survey);
        for (String s : new String[]{"阳光幼儿园", "北京市朝阳区阳光路8号", "010-65000001", "2张", "秋季亲子运动会圆满结束"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        assertTrue(shown.contains(server.find("surveys", "schoolid", "1").get("details").getAsString()));
    }

    @Test
    public void deanPostsHeadlineThenDeletesIt() {
        Activity list = go(survey(CareTest.home("13800000003")), R.id.rl_schoolsurvey_news_more);
        assertTrue(list instanceof SchoolSurveyNewsActivity);
        Activity post = go(list, R.id.id_title_right_2_lin);
        assertTrue(post instanceof PostedActivity);
        post.findViewById(R.id.id_title_right_2).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.et_posted_title)).setText("元旦联欢会");
        ((RichTextEditor) post.findViewById(R.id.richeditor_posted)).getLastFocusEdit().setText("12月31日上午举行");
        Activity detail = go(post, R.id.id_title_right_2);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail instanceof WebViewShowActivity);
        String id = server.find("news", "title", "元旦联欢会").get("newsid").getAsString();
        assertTrue(CareTest.shown(list).contains("元旦联欢会"));   // the list reloads on the dean's change

        // the dean's home card opens the newest headline with its menu: 删除 -> 确定 -> the news list
        Activity home = CareTest.home("13800000003");
        Phone.settle(700);   // the home data names the newest headline
        Activity news = go(home, R.id.tea_home_schoolnews);
        news.findViewById(R.id.id_title_right_2_lin).performClick();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lin_delete).performClick();
        CareTest.dialogButton(R.id.tv_not_bad);
        Phone.settle(800);
        assertNull(server.find("news", "newsid", id));
        Activity after = Phone.open(SchoolTest.tap(news, ShadowDialog.getLatestDialog().findViewById(R.id.tv_not_bad), null, 0));
        assertTrue(after instanceof SchoolSurveyNewsActivity);
        String left = CareTest.shown(after);
        assertTrue(left, left.contains("秋季亲子运动会圆满结束") && !left.contains("元旦联欢会"));
    }

    @Test
    public void deanEditsProfileText() {
        Activity survey = survey(CareTest.home("13800000003"));
        Activity edit = go(survey, R.id.tv_schoolsurvey_details);
        assertTrue(edit instanceof DeanEditSchoolSurvey);
        ((EditText) edit.findViewById(R.id.et_school_survey)).setText("阳光幼儿园新增了自然角和绘本馆。");
        edit.findViewById(R.id.id_title_right_2_lin).performClick();
        Phone.settle(800);
        assertEquals("阳光幼儿园新增了自然角和绘本馆。", server.find("surveys", "schoolid", "1").get("details").getAsString());
        CareTest.dialogButton(R.id.tv_not_bad);
        assertTrue(edit.isFinishing());
        assertTrue(CareTest.shown(survey).contains("阳光幼儿园新增了自然角和绘本馆。"));
    }
}
