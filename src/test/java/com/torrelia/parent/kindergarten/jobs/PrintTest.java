/*
 * Robolectric tests that walk the parent app's photo-printing flows through real activities
 * against the in-process stub `server` inherited from `AppTest`, then check both the screens and
 * the server's stored records. Each flow follows the same order: open or click into a screen, take
 * the activity it started with `Phone.next`, let background work finish with `Phone.settle`, and
 * only then read views or `server.db`. The static helpers `print`, `tap`, `list` and `pick`
 * package the repeated steps of getting to the print screen, tapping into list and grid rows, and
 * choosing photos. `last` reads the newest row of a server table so an assertion can check what a
 * flow just wrote.
 */
package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseWebActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.parent.GWParentMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.photo.GWDiyPaySuccessActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.photo.GWDiyPreviewActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.photo.GWParentPaySuccessActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.photo.GWParentPreviewPhotoActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.photo.GWParentPrintPhotoActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.photo.GWPreviewPhotoIntent;
import com.torrelia.parent.kindergarten.ui.activity.growth.photo.GWSelectPhotoEntity;
import com.torrelia.parent.kindergarten.ui.activity.growth.photo.GWSortPhotoActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallMainTabActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallPayActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.MyDesignActivity;
import com.torrelia.parent.kindergarten.ui.fragment.WaitPayFragment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Jobs 33, 34: print photos / DIY photo book, legacy album design. */
public class PrintTest extends AppTest {

    /** The parent's print screen, opened from the growth album's print button. */
    static GWParentPrintPhotoActivity print() throws Exception {
        // Starts from the growth album screen that `GrowthTest.album()` builds, so the print
        // screen sees whatever sign-in and seeded data that helper set up.
        GWParentMainActivity album = GrowthTest.album();
        album.findViewById(R.id.gw_main_top_print).performClick();
        // The cast fails with a `ClassCastException` if the print button routes to a different
        // screen, which makes wrong navigation visible right here.
        GWParentPrintPhotoActivity print = (GWParentPrintPhotoActivity) Phone.next(album, 3000);
        // Lets the print screen's first load finish before callers read its list rows.
        Phone.settle(500);
        return print;
    }

    /** Taps a view of a list row (headers counted) as drawn by its adapter; returns the screen it opens. */
    static Activity tap(Activity on, AbsListView list, int position, int id) {
        // Builds a fresh row view from the adapter with no view to reuse, rather than taking an
        // on-screen child, so this works even when the test never laid the list out; the listener
        // the adapter sets on the detached view still fires on click.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        return Phone.next(on, 3000);
    }

    static ListView list(Activity a) {
        // The screens wrap their list in `RefreshListView`; row positions and adapters belong to
        // the inner `ListView` returned here.
        return ((RefreshListView) a.findViewById(R.id.listview)).getListView();
    }

    /** Picks n photos in the photo chooser and lets their copies be saved. */
    static void pick(Activity chooser, int n) {
        GridView grid = (GridView) chooser.findViewById(R.id.gv_select_photo);
        for (int i = 0; i < n; i++) {
            // Each pass builds a detached cell for position i and taps its selection mark, so the
            // first n cells in grid order are chosen; a grid with fewer than n cells makes
            // `getView` fail.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_selected).performClick();
        }
        // Selection starts work off the main thread, and the next step in a test reads its
        // outcome, so the pause comes before returning.
        Phone.settle(800);
    }

    JsonObject last(String table) {
        // The last array element is the newest record; an empty table makes `get(-1)` throw
        // instead of returning null.
        return server.db.getAsJsonArray(table).get(server.db.getAsJsonArray(table).size() - 1).getAsJsonObject();
    }

    @Test
    public void printedAlbumIsSubmittedAndKeptUnpaid() throws Exception {
        GWParentPrintPhotoActivity print = print();
        // Joins the screen's visible texts with the first row's text so one failure message shows
        // both.
        String shown = Phone.texts(print).toString() + MallTest.row(list(print), 0);
        assertTrue(shown, shown.contains("开启制作") && shown.contains("班级DIY台历"));
        // the title's order count: a white number on a red dot
        TextView count = (TextView) print.findViewById(R.id.id_title_right_redpoint);
        // Checks only the text colour and the background's drawable type, not the count's value.
        assertTrue(count.getCurrentTextColor() == Color.WHITE && count.getBackground() instanceof ColorDrawable);

        // 开启制作 -> 在园特写 templates -> 童年时光 -> 制作 -> choose photos
        Activity select = tap(print, list(print), 0, R.id.btn_make);
        assertTrue(Phone.texts(select).toString().contains("本学期共收到1个宝贝在园特写瞬间"));
        // Position 1 of the template list is the row the walkthrough above calls 童年时光.
        Activity check = tap(select, list(select), 1, R.id.btn_check);
        Activity chooser = AccountTest.click(check, R.id.btn_make);
        Phone.settle(500);
        // Tapping next before anything is chosen must be refused with the minimum-count toast;
        // exactly 2 photos are then picked to meet it.
        chooser.findViewById(R.id.btn_next).performClick();
        assertEquals("必须选够2张才能打印哦", ShadowToast.getTextOfLatestToast());
        pick(chooser, 2);

        // 排序 -> 预览 (the template's pages from the server) -> 提交 -> 确认订单
        Activity sort = AccountTest.click(chooser, R.id.btn_next);
        android.support.v7.widget.RecyclerView cells = (android.support.v7.widget.RecyclerView) sort.findViewById(R.id.rv_sort);
        // Reaches the sort screen's private adapter by reflection so the drag check can be asked
        // directly, with a touch point of (10, 10) inside the cell.
        com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter sorter = org.robolectric.util.ReflectionHelpers.getField(sort, "adapter");
        assertTrue(sorter.onCheckCanStartDrag(cells.findViewHolderForAdapterPosition(1), 1, 10, 10));   // the second photo drags too
        GWParentPreviewPhotoActivity preview = (GWParentPreviewPhotoActivity) AccountTest.click(sort, R.id.btn_preview);
        Phone.settle(800);
        MallPayActivity pay = (MallPayActivity) AccountTest.click(preview, R.id.summit);
        Phone.settle(500);
        assertTrue(Phone.texts(pay).toString().contains("王芳"));
        pay.findViewById(R.id.pay_ok_buttom_photo).performClick();
        Phone.settle(800);
        assertTrue(Phone.next(pay, 3000) instanceof GWParentPaySuccessActivity);
        // Runs the queued background services so the order and album uploads reach the stub server
        // before its tables are read below.
        GrowthTest.runServices();

        JsonObject order = last("orders");
        assertEquals("0", order.get("status").getAsString());
        // The first goods entry's id and the order price are compared as strings, as the server
        // stores them.
        assertEquals("811", order.getAsJsonArray("goods").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("29.90", order.get("price").getAsString());
        // The design travels as a JSON string inside the order's `json` field, so the checks below
        // match substrings of it rather than parsed fields.
        String design = order.get("json").getAsString();
        assertTrue(design, design.contains("\"studentname\":\"小明\"") && design.contains("\"messageid\":\"3\""));
        // The newest `photoalbums` record must carry the same order code, which links the saved
        // album to this order.
        assertEquals(order.get("ordercode").getAsString(), last("photoalbums").get("ordercode").getAsString());
        // 相册订单 (the print screen's title button): this one unpaid, the paid 成长纪念册; not the mall's orders
        MyOrderActivity orders = (MyOrderActivity) AccountTest.click(print, R.id.id_title_right_2_lin);
        Phone.settle(500);
        // Row 0 of the unpaid tab must be the order just submitted.
        String unpaid = MallTest.row(MallTest.orderList(orders, WaitPayFragment.class), 0);
        assertTrue(unpaid, unpaid.contains(order.get("ordercode").getAsString()));
        assertEquals("1", ((TextView) orders.findViewById(R.id.view_with_redpoint_1)).getText().toString());
        assertEquals("1", ((TextView) orders.findViewById(R.id.view_with_redpoint_2)).getText().toString());
        // 我的 and the mall's 我的订单 badge count what 我的订单 lists: the seed's unpaid order, not this one
        assertTrue(MallTest.shown(MallTest.tab("13800000001", "MY_BABY")).contains("1个未付款"));
        Activity mall = MallTest.tab("13800000001", "MY_MALL");
        // The mall tab's first fragment holds the title bar whose red dot is checked; the pause
        // after lets its count load.
        View title = ((MallMainTabActivity) mall).getSupportFragmentManager().getFragments().get(0).getView();
        Phone.settle(500);
        assertEquals("1", ((TextView) title.findViewById(R.id.id_title_right_redpoint)).getText().toString());
    }

    /** The 班级DIY台历 row scrolled off and reused for a later row: that row keeps its own 查看 button. */
    @Test
    public void printRowAfterTheDiyRowKeepsItsButton() throws Exception {
        GWParentPrintPhotoActivity print = print();
        // A detached list 100 high and 320 wide holds about one row, so moving the selection
        // forces earlier rows into the recycler.
        ListView rows = new ListView(print);   // one short row high: each row in turn scrolls the one before it off
        // Reuses the print screen's own adapter so the recycled rows come from its `getView`.
        rows.setAdapter((ListAdapter) org.robolectric.util.ReflectionHelpers.getField(print, "adapter"));
        for (int position = 0; position < 3; position++) {
            // Selecting each position and laying out again hands the scrolled-off row back as the
            // view to reuse for the next position.
            rows.setSelection(position);
            rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 320, 100);
        }
        // After the loop the only child is the row at position 2, built from a reused view.
        TextView check = (TextView) rows.getChildAt(0).findViewById(R.id.btn_check);
        assertTrue(check.getText() + "", "查看".equals(check.getText().toString()) && check.getBackground() instanceof ColorDrawable);
    }

    @Test
    public void classDiyGetsTheChosenPhotos() throws Exception {
        GWParentPrintPhotoActivity print = print();
        // 班级DIY台历 (bought for the child by the school) -> 上传图片 -> choose 2 -> 提交
        GWDiyPreviewActivity diy = (GWDiyPreviewActivity) tap(print, list(print), 1, R.id.btn_check);
        Activity chooser = AccountTest.click(diy, R.id.gw_diy_uploadpic_textview);
        Phone.settle(500);
        pick(chooser, 2);
        chooser.findViewById(R.id.btn_next).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser and the DIY screen are driven separately, so the chooser's result is handed
        // to the DIY screen by hand as its activity result.
        shadowOf(diy).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Activity done = Phone.next(diy, 3000);
        assertTrue(done instanceof GWDiyPaySuccessActivity);
        assertTrue(Phone.texts(done).toString().contains("送至幼儿园"));

        JsonObject kept = server.find("diyuploads", "studentid", "501");
        // Comparing the array's string form checks the order of the ids as well as which ones were
        // kept.
        assertEquals("[\"3\",\"2\"]", kept.get("imageids").toString());
        Phone.settle(500);
        // Back on the print screen, the first row must now offer the uploaded pictures.
        assertTrue(MallTest.row(list(print), 0).contains("查看图片"));
    }

    /** Job 33, 排序 -> 预览 while a chosen photo's picture cannot be fetched: no preview until it is saved. */
    @Test
    public void sortPreviewsOnlySavedPhotos() throws Exception {
        LoginTest.signIn("13800000001", "123456");
        ArrayList<GWSelectPhotoEntity> chosen = new ArrayList<GWSelectPhotoEntity>();
        // No file named late.png is stored on the stub server yet, so fetching this picture fails
        // at first.
        chosen.add(new GWSelectPhotoEntity(AppServer.BASE + "/files/late.png", null));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GWSortPhotoActivity.class);
        Activity sort = Phone.open(open.putExtra("selectdatas", chosen));
        sort.findViewById(R.id.btn_preview).performClick();
        Phone.settle(1500);
        // With the picture unavailable, the sort screen must not start any activity.
        assertNull(shadowOf(sort).getNextStartedActivity());
        // the picture is there now: 预览 again saves it and opens the preview with its copy
        server.files.put("late.png", Files.readAllBytes(new File("stubs/server/files/album1.png").toPath()));
        sort.findViewById(R.id.btn_preview).performClick();
        Intent preview = null;
        // The save runs on another thread, so the started intent is polled for up to 60 rounds of
        // 50; if it never appears, `preview` stays null and the next line fails.
        for (int i = 0; i < 60 && preview == null; i++) {
            Phone.settle(50);
            preview = shadowOf(sort).getNextStartedActivity();
        }
        String path = ((GWPreviewPhotoIntent) preview.getSerializableExtra("data")).imagelist.get(0).path;
        // The preview must point at a local copy that already exists on disk, not at the remote
        // URL.
        assertTrue(path, new File(path).exists());
    }

    /** 预览, back on the dialog, 预览 again while the photo is still being saved: one save, one preview. */
    @Test
    public void sortPreviewTappedAgainWhileSavingOpensOnce() throws Exception {
        LoginTest.signIn("13800000001", "123456");
        server.files.put("slow.png", Files.readAllBytes(new File("stubs/server/files/album1.png").toPath()));
        ArrayList<GWSelectPhotoEntity> chosen = new ArrayList<GWSelectPhotoEntity>();
        chosen.add(new GWSelectPhotoEntity(AppServer.BASE + "/files/slow.png", null));
        Activity sort = Phone.open(new Intent(RuntimeEnvironment.getApplication(), GWSortPhotoActivity.class).putExtra("selectdatas", chosen));
        // The worker thread cannot get its answer while this block holds the server's lock, so the
        // first save is still running when the active threads are counted.
        synchronized (server) {   // the server answers the picture only after both taps
            sort.findViewById(R.id.btn_preview).performClick();
            // Cancelling the progress dialog stands in for the back key between the two taps.
            ShadowDialog.getLatestDialog().cancel();
            sort.findViewById(R.id.btn_preview).performClick();
            // Gives the pool time to start a second task if the second tap had submitted one.
            Thread.sleep(300);
            assertEquals(1, ((ThreadPoolExecutor) MyApplication.threadPool).getActiveCount());   // one save task, not two
        }
        Phone.settle(2000);
        // `getNextStartedActivity` removes what it returns, so a non-null result followed by null
        // proves exactly one start.
        assertTrue(shadowOf(sort).getNextStartedActivity() != null);
        assertNull(shadowOf(sort).getNextStartedActivity());
    }

    @Test
    public void designOpensThroughTheWebBridge() throws Exception {
        LoginTest.signIn("13800000001", "123456");
        Phone.settle(300);
        Intent page = new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class);
        page.putExtra("url", AppServer.BASE + "/print/service.html?id=801");
        BaseWebActivity web = (BaseWebActivity) Phone.open(page);
        // the page's script calls jsIntent.onIntent("3", ...): 我的设计
        Object bridge = shadowOf((WebView) web.findViewById(R.id.base_webview)).getJavascriptInterface("jsIntent");
        Method onIntent = bridge.getClass().getMethod("onIntent", String.class, String.class, String.class);
        // Without `@JavascriptInterface` the page's script could not reach the method on API 17
        // and later, so the annotation is checked as well as the call.
        assertTrue(onIntent.isAnnotationPresent(JavascriptInterface.class));
        // Calls the method the way the page's script would, with "3" and two empty strings.
        onIntent.invoke(bridge, "3", "", "");
        MyDesignActivity design = (MyDesignActivity) Phone.next(web, 3000);
        Phone.settle(500);
        ListView albums = (ListView) design.findViewById(R.id.make_photo_listview);
        String album = MallTest.row(albums, 0);
        assertTrue(album, album.contains("小明的成长纪念册") && album.contains("已完成"));

        // 新建: no template chosen
        Activity make = tap(design, albums, 0, R.id.make_photo_create_mode);
        make.findViewById(R.id.make_photo_next).performClick();
        // Going on with no template chosen must be refused with this toast.
        assertEquals("请选择至少一个模版！", ShadowToast.getTextOfLatestToast());

        // the album's order
        Activity order = tap(design, albums, 1, R.id.make_photo_dingdan);
        Phone.settle(500);
        String shown = Phone.texts(order).toString();
        // The order screen must show the stored order code, price and recipient.
        assertTrue(shown, shown.contains("订单号：20261115100000070") && shown.contains("价格：88.00元") && shown.contains("收货人：王芳"));
    }
}
