/*
 * Drives the food-ordering screens end to end under Robolectric. Each test signs in a parent,
 * opens the school tab, taps the grid entry into the main food screen and moves on to the
 * selection screen. The first test builds a basket, writes an order, checks what the server stored
 * and cancels it from the order list. The second seeds two ad rows before sign-in so it can count
 * the selection screen's dots. Both read server state through the inherited server field and call
 * Phone.settle between steps so queued work runs before the next assertion.
 */
package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.StickyListHeaders.StickyListHeadersListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.vgt.VGTMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.vgt.VGTMyOrderActivity;
import com.torrelia.parent.kindergarten.ui.activity.vgt.VGTSelectFoodActivity;
import com.torrelia.parent.kindergarten.ui.activity.vgt.VGTWriteOrderActivity;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 31: VGT (幼鲜通) food ordering, on the VGT address the home data names (this server). */
public class VgtTest extends AppTest {

    @Test
    public void parentOrdersFoodThenCancelsTheOrder() {
        Activity frame = LoginTest.signIn("13800000001", "123456");
        // The frame maps each tab key to an intent, and the "MY_SCHOOL" one is opened directly.
        // The settle lets that screen's loading finish before its grid is tapped.
        Activity home = Phone.open(((BaseTabMainActivity) frame).getTabIntents().get("MY_SCHOOL"));
        Phone.settle(1500);
        VGTMainActivity main = (VGTMainActivity) Phone.open(SchoolTest.tapGrid(home, "youxiant"));
        assertTrue(MallTest.shown(main).contains("阳光幼儿园"));

        // 选购: one 斤 of broccoli goes into the basket
        VGTSelectFoodActivity select = (VGTSelectFoodActivity) MallTest.click(main, R.id.tv_goto_order);
        Phone.settle(500);
        // StickyListHeadersListView wraps a plain ListView. Each row is built from the adapter
        // with getView(position, null, parent), so the clicks go through that row's own listeners
        // and not through a row that happens to be on screen.
        ListView goods = ((StickyListHeadersListView) select.findViewById(R.id.sticky_list_detail)).getWrappedList();
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.iv_add_icon).performClick();
        assertTrue(MallTest.shown(select).contains("1种食材"));
        // with potatoes too, 0 typed for the broccoli in the basket sheet takes out the broccoli only
        goods.getAdapter().getView(1, null, goods).findViewById(R.id.iv_add_icon).performClick();
        // The container opens the basket sheet as a dialog, which is then picked up as the latest
        // dialog.
        select.findViewById(R.id.ll_container).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        Phone.settle(300);
        ListView basket = (ListView) sheet.findViewById(R.id.lv_container);
        ((android.widget.EditText) basket.getChildAt(0).findViewById(R.id.et_foods_count)).setText("0");
        Phone.settle(300);
        assertTrue(sheet.isShowing());
        assertEquals("1种食材", ((android.widget.TextView) sheet.findViewById(R.id.tv_select_foods_count)).getText().toString());
        assertTrue(MallTest.row(basket, 0).contains("土豆"));
        sheet.dismiss();
        // With the sheet closed, the potatoes' one unit is taken away and the broccoli is added
        // again. The basket is back to one 斤 of broccoli, which the order below is checked
        // against.
        goods.getAdapter().getView(1, null, goods).findViewById(R.id.iv_sub_icon).performClick();
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.iv_add_icon).performClick();
        assertTrue(MallTest.shown(select).contains("1种食材"));

        // 订单填写: no delivery date -> the form's toast; then the earliest date, confirmed
        VGTWriteOrderActivity write = (VGTWriteOrderActivity) MallTest.click(select, R.id.tv_select_ok);
        String form = MallTest.shown(write);
        assertTrue(form, form.contains("有机西兰花") && form.contains("收货人: 王芳"));
        // The first commit has no delivery date yet, so the form refuses it with a toast.
        write.findViewById(R.id.tv_commit).performClick();
        assertEquals("您还没有选择送货日期哟", ShadowToast.getTextOfLatestToast());
        write.findViewById(R.id.ll_dispatch_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.settle(100);
        write.findViewById(R.id.tv_commit).performClick();
        Phone.settle(100);
        // The confirmation dialog's button sends the order. The longer settle gives the request
        // time to reach the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_not_bad).performClick();
        Phone.settle(800);
        // The stored order for this user records type 1, the broccoli's id and the amount for the
        // single unit.
        JsonObject order = server.find("vgtorders", "yuserid", "9001");
        assertEquals("1", order.get("type").getAsString());
        assertEquals("5101", order.get("ids").getAsString());
        assertEquals("6.50", order.get("amount").getAsString());

        // 我的订单: the order waits for packing and is cancelled there
        select.findViewById(R.id.ll_vgt_my_order).performClick();
        // Phone.next picks up the activity started from the selection screen.
        VGTMyOrderActivity orders = (VGTMyOrderActivity) Phone.next(select, 3000);
        Phone.settle(800);
        ListView list = null;
        // The fragment manager can hold several fragments, so the first one with a view supplies
        // the order list. If none has a view, list stays null and the row read below fails.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && list == null) {
                list = ((RefreshListView) f.getView().findViewById(R.id.lv_order_list)).getListView();
            }
        }
        String row = MallTest.row(list, 0);
        assertTrue(row, row.contains("有机西兰花") && row.contains("待配货"));
        // Adapter positions count the list's header views, so the first order sits at
        // getHeaderViewsCount() and not at 0. With one header, that is position 1.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_cancel_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first_button).performClick();
        Phone.settle(800);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // The cancel moves the stored order's type from 1 to 9.
        assertEquals("9", order.get("type").getAsString());
    }

    @Test
    public void foodPageShowsADotPerAdOnceTheAdsArrive() {
        // Each pass adds one "vgt" banner row with an empty image, two in all. The indicator below
        // should show one child per row.
        for (int i = 0; i < 2; i++) {
            JsonObject ad = new JsonObject();
            ad.addProperty("place", "vgt");
            ad.addProperty("image", "");
            server.table("banners").add(ad);
        }
        Activity frame = LoginTest.signIn("13800000001", "123456");
        Activity home = Phone.open(((BaseTabMainActivity) frame).getTabIntents().get("MY_SCHOOL"));
        Phone.settle(1500);
        VGTMainActivity main = (VGTMainActivity) Phone.open(SchoolTest.tapGrid(home, "youxiant"));
        VGTSelectFoodActivity select = (VGTSelectFoodActivity) MallTest.click(main, R.id.tv_goto_order);
        Phone.settle(800);
        PointIndicateView dots = (PointIndicateView) select.findViewById(R.id.piv_top);
        assertEquals(2, dots.getChildCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
    }
}
