package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.statistcs.StatisticsEntity;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseCaramActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseVideoActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.CaramDetailsActivity;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** Job 22: camera monitor; job 47: ad clicks and screen usage statistics. */
public class MonitorTest extends AppTest {

    /** The parent's home, in a school that has turned its video on (the grid then offers "video"). */
    private Activity parentHome() {
        server.find("schools", "schoolid", "1").addProperty("video", "1");
        Activity frame = LoginTest.signIn("13800000001", "123456");
        Activity home = Phone.open(((BaseTabMainActivity) frame).getTabIntents().values().iterator().next());
        Phone.settle(1500);
        return home;
    }

    private static BaseCaramActivity cameras(Activity home) {
        Activity cams = Phone.open(SchoolTest.tapGrid(home, "video"));
        Phone.settle(1500);
        return (BaseCaramActivity) cams;
    }

    @Test
    public void parentListsClassCamerasAndOpensThem() throws Exception {
        BaseCaramActivity cams = cameras(parentHome());
        ListView list = ((RefreshListView) cams.findViewById(R.id.id_caram_listView)).getListView();
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertTrue(Phone.texts(cams).toString(), Phone.texts(cams).contains("操场"));
        assertTrue(!Phone.texts(cams).contains("102班教室"));   // another class's camera

        // a new device: the server answers its RTMP address and the player opens on it
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Phone.settle(1500);
        Intent player = shadowOf(cams).getNextStartedActivity();
        assertEquals(BaseVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("rtmp://127.0.0.1/live/DEV101_0", player.getStringExtra("url"));

        // an SDK device: (on mobile data after the warning) the SDK answers its device info and the detail screen opens
        Thread.sleep(1000); // ButtonUtils drops fast double taps
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
        Dialog warning = ShadowDialog.getLatestDialog();
        if (warning != null && warning.isShowing() && warning.findViewById(R.id.tv_ismobile_warning_confirm) != null) {
            warning.findViewById(R.id.tv_ismobile_warning_confirm).performClick();
        }
        Phone.settle(2000);
        Intent detail = shadowOf(cams).getNextStartedActivity();
        assertEquals(CaramDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("cam2", detail.getStringExtra("MESSAGEID"));
        assertEquals(1, detail.getIntExtra("CHANNEL", -1));
    }

    @Test
    public void bannerClickAndScreenUsageAreRecordedAndSentNextDay() {
        // StatisticsManager's due check compares day of month and day of week: no upload on a 1st or a Sunday
        Calendar now = Calendar.getInstance();
        Assume.assumeTrue(now.get(Calendar.DAY_OF_MONTH) > 1 && now.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
        Activity home = parentHome();
        ViewPager pager = ((ImagePagerView) home.findViewById(R.id.par_home_viewpager)).getViewPager();
        pager.setCurrentItem(1);
        Phone.settle(100);
        pager.findViewWithTag(1).performClick();   // the banner of post 1 (pages are tagged with their index)
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1", post.getStringExtra("circleid"));
        List<StatisticsEntity> rows = new Select().from(StatisticsEntity.class).where("modename = ?", "AD:HOMETOP").execute();
        assertEquals(1, rows.size());

        cameras(home).finish();   // a visit of the VIDEO module; the first visit sets the statistics marker
        PreferenceUtil pre = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(pre.getStatisticstime() > 0);
        assertEquals(0, server.table("usage").size());

        // a day passes: yesterday's rows and marker are due on the next module visit
        long day = 24L * 3600 * 1000;
        ActiveAndroid.execSQL("update StatisticsEntity set startTime = startTime - ?, endTime = endTime - ?", new Object[]{day, day});
        pre.setStatisticstime(pre.getStatisticstime() - day);
        cameras(home);
        Phone.settle(1500);
        JsonObject usage = server.table("usage").get(0).getAsJsonObject();
        assertEquals("11", usage.get("userroleid").getAsString());
        assertTrue(usage.toString(), usage.getAsJsonObject("values").get("video").getAsString().startsWith("1@"));
        JsonObject ads = server.table("adclicks").get(0).getAsJsonObject();
        assertEquals("1", ads.getAsJsonObject("values").get("hometop").getAsString());
        // sent rows are removed; today's visit stays for the next upload
        assertEquals(1, new Select().from(StatisticsEntity.class).execute().size());
    }
}
