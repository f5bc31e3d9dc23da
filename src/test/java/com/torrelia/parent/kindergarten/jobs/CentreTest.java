/*
 * Robolectric tests of the parent's personal centre tab: the counts it shows, the points screen
 * with its records and the rules page its web view loads, the account's own posts, a circle post
 * bookmarked and then listed, the bookmarked class-space list's pull-down request, and a circle
 * draft kept on back and reopened from the drafts box. Most navigation goes through MallTest's
 * tab, click, row and item helpers. postList and back are the local helpers.
 */
package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.circle.CirclePostActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.DraftsBoxActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MyBookbooksActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MyPostsActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.UserIntegralActivity;
import com.torrelia.parent.kindergarten.ui.fragment.BaseFragment;
import com.torrelia.parent.kindergarten.ui.fragment.ClassRoomFragment;
import com.torrelia.parent.kindergarten.ui.fragment.PostFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 38: the personal centre, its points, the account's posts and its bookmarks. */
public class CentreTest extends AppTest {

    /** The list of the first PostFragment a pager screen holds. */
    static ListView postList(Activity screen) {
        Phone.settle(300);
        // Scans the screen's fragments for the first PostFragment and reads the list inside its
        // refresh view. If none is found it throws an AssertionError, so a wrong screen fails with
        // a clear message.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof PostFragment) {
                return ((RefreshListView) f.getView().findViewById(R.id.mybookbooks_post_refreshview)).getListView();
            }
        }
        throw new AssertionError("no post list");
    }

    static void back(Activity a) {
        // Sends only the back key's down event to onKeyDown, the path on which the writer decides
        // whether to ask about keeping a draft.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Job 38: centre counts, points with their records, my posts, and a circle post bookmarked then listed. */
    @Test
    public void centreShowsPointsPostsAndBookmarks() throws Exception {
        Activity centre = MallTest.tab("13800000001", "MY_BABY");
        String shown = MallTest.shown(centre);
        assertTrue(shown, shown.contains("昵称：明明妈妈") && shown.contains("我的帖子, 1") && shown.contains("1张"));

        Activity points = MallTest.click(centre, R.id.mycenter_myintegral_linearlayout);
        assertTrue(points instanceof UserIntegralActivity);
        assertTrue(MallTest.shown(points).contains("200"));
        ListView records = ((RefreshListView) points.findViewById(R.id.lv_userintegral_detail)).getListView();
        // Data rows are the adapter count minus the refresh list's header and footer views, so
        // exactly one points record is expected.
        assertEquals(1, records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount());
        assertTrue(MallTest.row(records, 0), MallTest.row(records, 0).contains("分享了成长里程碑"));
        // 积分规则: the page its web view loads, served with the rules the server applies
        Activity rule = MallTest.click(points, R.id.ll_userintegral_rule);
        // Fetches the URL the web view last loaded through GrowthTest.get and decodes the body as
        // UTF-8, so the rules text itself is checked rather than the URL.
        String rules = new String(GrowthTest.get(org.robolectric.Shadows.shadowOf((android.webkit.WebView) rule.findViewById(R.id.base_webview))
                .getLastLoadedUrl()), "UTF-8");
        assertTrue(rules, rules.contains("每次得10积分") && rules.contains("全数转给发布动态的人") && rules.contains("1积分抵1分钱"));

        Activity posts = MallTest.click(centre, R.id.mycenter_posts_relativelayout);
        assertTrue(posts instanceof MyPostsActivity);
        ListView mine = postList(posts);
        assertTrue(MallTest.row(mine, 0).contains("孩子挑食怎么办？"));

        // 收藏 another parent's circle post, then it is listed under 我的收藏
        Activity detail = Phone.open(new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class)
                .putExtra("circleid", "2").putExtra("iscollection", "0"));
        detail.findViewById(R.id.iv_right).performClick();
        Phone.settle(500);
        // The new collection row for message 2 must carry type 2.
        assertEquals("2", server.find("collections", "messageid", "2").get("type").getAsString());
        Activity books = MallTest.click(centre, R.id.mycenter_bookmarks_relativeLayout);
        assertTrue(books instanceof MyBookbooksActivity);
        ListView marked = postList(books);
        assertTrue(MallTest.row(marked, 0).contains("周末去植物园"));
        assertTrue(MallTest.row(marked, 0), MallTest.row(marked, 0).contains("陈老师"));   // its author as the circle names her
    }

    /** 我的收藏's class-space list asks for its multiType again when pulled down. */
    @Test
    public void bookmarkedClassPostsKeepTheirMultiTypeOnPullDown() throws Exception {
        Activity books = MallTest.click(MallTest.tab("13800000001", "MY_BABY"), R.id.mycenter_bookmarks_relativeLayout);
        Phone.settle(300);
        // Reads BaseFragment's private service field by reflection to reach the request that the
        // last load built.
        java.lang.reflect.Field last = BaseFragment.class.getDeclaredField("service");
        last.setAccessible(true);
        int pulled = 0;
        for (Fragment f : ((FragmentActivity) books).getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassRoomFragment) {
                ((ClassRoomFragment) f).onHeader();
                assertEquals("1", ((WebService) last.get(f)).request.map.get("multiType"));
                pulled++;
            }
        }
        // Exactly one ClassRoomFragment must be present, so the check above cannot pass by never
        // running.
        assertEquals(1, pulled);
    }

    /** Job 39: a circle post kept as a draft on leaving is listed in the drafts box and reopens in its writer. */
    @Test
    public void circleDraftListedAndReopened() {
        Activity centre = MallTest.tab("13800000001", "MY_BABY");
        // nothing typed: back leaves without asking, and no draft is kept
        Activity empty = Phone.open(new Intent(RuntimeEnvironment.getApplication(), CirclePostActivity.class));
        back(empty);
        assertTrue(empty.isFinishing());
        Activity writer = Phone.open(new Intent(RuntimeEnvironment.getApplication(), CirclePostActivity.class));
        ((EditText) writer.findViewById(R.id.et_title)).setText("春游准备清单");
        back(writer);
        // tv_not_bad in the dialog that back raises keeps the typed title as a draft.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_not_bad).performClick();
        assertTrue(writer.isFinishing());

        Activity box = MallTest.click(centre, R.id.mycenter_drafts_relativelayout);
        assertTrue(box instanceof DraftsBoxActivity);
        ListView drafts = (ListView) box.findViewById(R.id.drafts_box_swipelistview);
        // The drafts list is a plain ListView without header rows, so an adapter count of 1 means
        // exactly one draft, the empty writer having kept none.
        assertEquals(1, drafts.getAdapter().getCount());
        assertTrue(MallTest.row(drafts, 0).contains("春游准备清单"));
        // Tapping the draft reopens the circle writer with its title filled back in.
        Activity again = MallTest.item(box, drafts, 0);
        assertTrue(again instanceof CirclePostActivity);
        assertEquals("春游准备清单", ((EditText) again.findViewById(R.id.et_title)).getText().toString());
    }
}
