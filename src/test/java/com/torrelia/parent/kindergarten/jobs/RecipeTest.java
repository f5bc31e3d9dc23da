package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import org.robolectric.Shadows;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.RecipeReadEntity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ReadRecipeActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DietEditActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DietEditSelectDateActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Job 14: recipes — a teacher writes today's menu, the week's list shows it (the parent's too), she deletes it. */
public class RecipeTest extends AppTest {

    @Test
    public void teacherWritesTodaysMenu() throws Exception {
        LoginTest.signIn("13800000002", "123456");
        // 每日饮食 (the teacher's grid "diet") -> 添加食谱
        Activity recipes = Phone.open(new Intent(RuntimeEnvironment.getApplication(), ReadRecipeActivity.class));
        Phone.settle(500);
        recipes.findViewById(R.id.id_title_right_2_lin).performClick();
        Activity select = Phone.next(recipes, 3000);
        assertTrue("got " + select, select instanceof DietEditSelectDateActivity);
        select.findViewById(R.id.tv_select_date).performClick();
        // the date picker opens on today; its 确定 picks it
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        select.findViewById(R.id.btn_next).performClick();
        Activity edit = Phone.next(select, 3000);
        assertTrue("got " + edit, edit instanceof DietEditActivity);
        Phone.settle(300);
        // the resting loading strip stays behind the title bar, off the date
        int[] strip = new int[2], date = new int[2];
        edit.findViewById(R.id.load_lin).getLocationInWindow(strip);
        edit.findViewById(R.id.tv_time).getLocationInWindow(date);
        assertTrue(strip[1] + " " + date[1], strip[1] + edit.findViewById(R.id.load_lin).getHeight() <= date[1]);
        // nothing written yet
        edit.findViewById(R.id.id_title_right_2_lin).performClick();
        assertEquals("您的食谱内容为空哦", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.db.has("recipes") ? server.db.getAsJsonArray("recipes").size() : 0);

        Phone.settle(600); // the title button takes one tap in 500 ms
        edit.findViewById(R.id.btn_diet_add).performClick();   // no dish typed: the page's own meal is named
        assertEquals("您还没有写早餐的文字内容哦", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_diy_diet)).setText("小米粥、鸡蛋");
        ((EditText) edit.findViewById(R.id.et_diet)).setText("蒸蛋羹");   // a dish, sent as proname
        edit.findViewById(R.id.btn_diet_add).performClick();
        edit.findViewById(R.id.id_title_right_2_lin).performClick();
        Phone.settle(500);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject kept = server.find("recipes", "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertEquals("101", kept.get("classid").getAsString());
        Activity week = Phone.next(edit, 3000);
        assertTrue("got " + week, week instanceof ReadRecipeActivity);
        // the list that lies below is brought back, not opened a second time (the test host does not play launch modes)
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, week.getPackageManager().getActivityInfo(week.getComponentName(), 0).launchMode);
        Phone.settle(500);
        assertTrue(Phone.texts(week).toString(), Phone.texts(week).contains("小米粥、鸡蛋"));
        // the class's parent reads it in 每日饮食 too; then the teacher signs in again
        Activity parent = switchTo(week, "13800000001");
        assertTrue(Phone.texts(parent).toString(), Phone.texts(parent).containsAll(java.util.Arrays.asList("小米粥、鸡蛋", "蒸蛋羹")));
        week = switchTo(parent, "13800000002");

        // today's menu (the earlier days are empty, so not listed) -> ... -> 删除 -> 确定
        ListView list = ((RefreshListView) week.findViewById(R.id.recipe_listview)).getListView();
        ListAdapter items = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        String shared = new String(GrowthTest.get(((RecipeReadEntity.InfoEntity) items.getItem(0)).shareurl), "UTF-8");
        assertTrue(shared, shared.contains("早餐：小米粥、鸡蛋、蒸蛋羹"));   // the page its share sends
        items.getView(0, null, list).findViewById(R.id.recipe_parent_more).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lin_delete).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Phone.settle(500);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.db.getAsJsonArray("recipes").size());
        assertTrue(!Phone.texts(week).contains("小米粥、鸡蛋"));
    }

    /** 专家食谱 once opened (the dean's 去看看 -> 确定, SchoolTest): the header lists the expert week, 导入专家食谱 fills the day's meals. */
    @Test
    public void deanImportsTheExpertRecipe() throws Exception {
        server.find("schools", "schoolid", "1").addProperty("isrecipe", "1");
        LoginTest.signIn("13800000003", "123456");
        Activity recipes = Phone.open(new Intent(RuntimeEnvironment.getApplication(), ReadRecipeActivity.class));
        Phone.settle(500);
        assertTrue(Phone.texts(recipes).toString(), Phone.texts(recipes).contains("本周专家食谱内容已更新,点我查看"));
        AccountTest.tap(recipes, recipes.findViewById(R.id.recipe_header_rela));
        Activity expert = Phone.next(recipes, 3000);
        Phone.settle(800);
        assertTrue(Phone.texts(expert).toString(), Phone.texts(expert).containsAll(java.util.Arrays.asList("周一", "牛奶,南瓜小米粥,鸡蛋")));
        expert.finish();

        AccountTest.tap(recipes, recipes.findViewById(R.id.id_title_right_2_lin));
        Activity select = Phone.next(recipes, 3000);
        Phone.settle(300);
        AccountTest.tap(select, select.findViewById(R.id.tv_select_date));
        Phone.settle(100);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AccountTest.tap(select, select.findViewById(R.id.btn_next));
        Activity edit = Phone.next(select, 3000);
        Phone.settle(300);
        AccountTest.tap(edit, edit.findViewById(R.id.tv_pro_add));   // 导入专家食谱: today's weekday, breakfast first
        Phone.settle(500);
        String weekday = String.valueOf((java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        JsonObject breakfast = server.find("professorrecipes", "weekday", weekday).getAsJsonArray("info").get(0).getAsJsonObject();
        assertTrue(Phone.texts(edit).toString(), Phone.texts(edit).contains(breakfast.getAsJsonArray("names").get(0).getAsString()));
        AccountTest.tap(edit, edit.findViewById(R.id.id_title_right_2_lin));
        Phone.settle(500);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject kept = server.find("recipes", "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertEquals("1", kept.get("professor").getAsString());
        assertEquals(kept.toString(), 5, kept.getAsJsonArray("data").size());   // every meal imported, not only the tab shown
    }

    /** Logs out (as 退出登录 does), signs in with another account and opens 每日饮食 (the grid "diet"). */
    private static Activity switchTo(Activity on, String account) {
        ((BaseActivity) on).jumpToLogin();
        while (Shadows.shadowOf(on).getNextStartedActivity() != null) {
            // the login screen jumpToLogin opened
        }
        LoginTest.signIn(account, "123456");
        Activity recipes = Phone.open(new Intent(RuntimeEnvironment.getApplication(), ReadRecipeActivity.class));
        Phone.settle(500);
        return recipes;
    }

    /** Taps the view whose text is this (findViewsWithText also finds texts that merely hold it, e.g. "确定要删除?"). */
    static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((android.widget.TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }
}
