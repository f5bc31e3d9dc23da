/*
 * Walks the mall, order, dean-helper and article screens of a signed-in account. It checks both
 * the drawn texts and the test server's tables (server.db, server.find) after each action. tab
 * signs in and opens one tab intent. click, item and row drive and read buttons and list rows,
 * skipping header views so positions count from the first data row. last reads the newest row of a
 * server table. paidOrdersPageOnPullUp appends its own order rows to server.db before signing in,
 * so they are present when the order list first loads.
 */
package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.OrderWriteCommentActivity;
import com.torrelia.parent.kindergarten.ui.fragment.DeanHelperFragment;
import com.torrelia.parent.kindergarten.ui.fragment.HavePayFragment;
import com.torrelia.parent.kindergarten.ui.fragment.HaveSendFragment;
import com.torrelia.parent.kindergarten.ui.fragment.MallMainTabFragment;
import com.torrelia.parent.kindergarten.ui.fragment.WaitPayFragment;
import com.torrelia.parent.kindergarten.ui.activity.mall.DeanHelperActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.DeanHelperDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodCategoryActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodsDetailsActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallMainTabActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallPayActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallShoppingCarActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12, 26-31: mall, orders, events, cake, dean helper, food ordering, rewards. */
public class MallTest extends AppTest {

    /** Signs in and opens the frame's tab screen of that key, as the frame does. */
    static Activity tab(String account, String key) {
        // The password is fixed, so callers pass only the account.
        Activity frame = LoginTest.signIn(account, "123456");
        Phone.settle(300);
        // The key picks one intent from the frame's tab map. With the dean account, "MY_MALL"
        // opens DeanHelperActivity, as deanLikesServiceAndReportsInterest casts it.
        return Phone.open(((BaseTabMainActivity) frame).getTabIntents().get(key));
    }

    static Activity click(Activity on, int id) {
        on.findViewById(id).performClick();
        // Returns the activity the click starts. Callers cast it to the screen they expect, so a
        // different screen fails with a ClassCastException.
        return Phone.next(on, 3000);
    }

    static Activity item(Activity on, ListView list, int position) {
        Phone.settle(300);
        // Header rows come first in a ListView's adapter positions, so data row 0 sits at
        // getHeaderViewsCount(); with one header, position 0 maps to 1.
        int at = list.getHeaderViewsCount() + position;
        // Builds the row view from the adapter rather than taking it from the screen, so rows that
        // are not laid out can still be clicked; the same index serves as position.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
        return Phone.next(on, 3000);
    }

    JsonObject last(String table) {
        // Expects the table to exist and hold at least one row; size() - 1 picks the row appended
        // last, such as the order the pay screen just sent.
        return server.db.getAsJsonArray(table).get(server.db.getAsJsonArray(table).size() - 1).getAsJsonObject();
    }

    static ListView orderList(MyOrderActivity orders, Class<?> tab) {
        // Finds the fragment by class because MyOrderActivity holds several order-list fragments;
        // returns null when none of that class is attached.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return ((RefreshListView) f.getView().findViewById(R.id.order_listview)).getListView();
            }
        }
        return null;
    }

    /** The texts of one list row as its adapter draws it. */
    static String row(ListView list, int position) {
        List<String> out = new ArrayList<String>();
        texts(list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list), out);
        // Returned as a List's toString, such as "[a, b]", so callers test it with contains.
        return out.toString();
    }

    private static void texts(View v, List<String> out) {
        // Visits depth-first, each parent before its children, and skips empty texts so blank
        // labels do not fill the list.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static String shown(Activity a) {
        // Settles first so that server data arriving late is drawn before the texts are read.
        Phone.settle(300);
        return Phone.texts(a).toString();
    }

    @Test
    public void fruitGoesToCartAndOrderStaysUnpaid() {
        Activity mall = tab("13800000001", "MY_MALL");
        Phone.settle(500);
        MallGoodCategoryActivity fruit = (MallGoodCategoryActivity) click(mall, R.id.mall_fruit_iv);
        String goods = shown(fruit);
        assertTrue(goods, goods.contains("￥ 39.90"));
        MallGoodsDetailsActivity details = (MallGoodsDetailsActivity) item(fruit, fruit.refresh_listview.getListView(), 0);
        String good = shown(details);
        assertTrue(good, good.contains("佳沃蓝莓礼盒") && good.contains("月销120笔"));

        // 加入购物车: the model dialog refuses without a model, then adds a box of the first model
        details.findViewById(R.id.baby_toy_details_addtory).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.baby_toy_details_addtory).performClick();
        assertEquals("请选择型号", ShadowToast.getTextOfLatestToast());
        GridView models = (GridView) dialog.findViewById(R.id.gridview);
        models.getAdapter().getView(0, null, models).findViewById(R.id.grid_text_checkbox).performClick();
        dialog.findViewById(R.id.baby_toy_details_addtory).performClick();
        // Adding to the cart goes through the server, so the toast is read only after settling.
        Phone.settle(2500);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // find returns the first row whose field matches; model "111" belongs to grid entry 0, the
        // one ticked above.
        JsonObject cart = server.find("carts", "userid", "1");
        assertEquals("111", cart.get("model").getAsString());

        // 购物车 -> 结算 -> 确认订单 with the default address -> 微信支付 (WeChat takes the PayReq and never answers): the order stays unpaid
        MallShoppingCarActivity car = (MallShoppingCarActivity) click(details, R.id.toy_car);
        assertTrue(shown(car).contains("佳沃蓝莓礼盒"));
        car.findViewById(R.id.baby_toy_trolley_jiesuan_listview).performClick();
        // With no row ticked, 结算 is refused and no screen starts. The checkbox tap that follows is
        // therefore needed before click can return MallPayActivity.
        assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());
        ListView rows = ((RefreshListView) car.findViewById(R.id.baby_toy_trolley_listview)).getListView();
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.baby_toy_trolley_check_checkbox).performClick();
        MallPayActivity pay = (MallPayActivity) click(car, R.id.baby_toy_trolley_jiesuan_listview);
        String order = shown(pay);
        assertTrue(order, order.contains("王芳") && order.contains("佳沃蓝莓礼盒"));
        // the pay screen takes the 200 points off (2.00); a buyer's message
        ((EditText) pay.findViewById(R.id.remark_edittext)).setText("请周末送货");
        pay.findViewById(R.id.pay_ok_buttom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin_pay_textview).performClick();
        Phone.settle(800);
        JsonObject kept = last("orders");
        assertEquals("0", kept.get("status").getAsString());
        // 39.90 minus the 2.00 that the points are worth gives 37.90, and the user's points fall
        // to 0.
        assertEquals("37.90", kept.get("price").getAsString());
        assertEquals("0", server.find("points", "userid", "1").get("integral").getAsString());
        assertEquals("请周末送货", kept.getAsJsonArray("goods").get(0).getAsJsonObject().get("leavemessage").getAsString());
        // Placing the order removes its row from the cart table.
        assertEquals(null, server.find("carts", "userid", "1"));
        // Status "0" and a pay screen that is still open show that the payment never came back.
        assertTrue(!pay.isFinishing());
    }
    @Test
    public void closedBuyDialogLeavesAddToCartAddingToCart() {
        Activity mall = tab("13800000001", "MY_MALL");
        Phone.settle(500);
        MallGoodCategoryActivity fruit = (MallGoodCategoryActivity) click(mall, R.id.mall_fruit_iv);
        MallGoodsDetailsActivity details = (MallGoodsDetailsActivity) item(fruit, fruit.refresh_listview.getListView(), 0);
        Phone.settle(300);
        // 马上购买 opens the model dialog, closed without a model; then 加入购物车 and a model: it goes into the cart
        details.findViewById(R.id.baby_toy_details_buy).performClick();
        // The dialog opened by 马上购买 is closed with no model; the carts check below shows that the
        // next 加入购物车 still adds to the cart.
        ShadowDialog.getLatestDialog().dismiss();
        details.findViewById(R.id.baby_toy_details_addtory).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView models = (GridView) dialog.findViewById(R.id.gridview);
        models.getAdapter().getView(0, null, models).findViewById(R.id.grid_text_checkbox).performClick();
        dialog.findViewById(R.id.baby_toy_details_addtory).performClick();
        Phone.settle(2500);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("111", server.find("carts", "userid", "1").get("model").getAsString());
    }
    @Test
    public void shippedOrderIsCommented() {
        Activity mall = tab("13800000001", "MY_MALL");
        Phone.settle(500);
        // the mall fragment's own title bar: 我的订单
        View title = ((MallMainTabActivity) mall).getSupportFragmentManager().getFragments().get(0).getView();
        title.findViewById(R.id.id_title_right_2_lin).performClick();
        MyOrderActivity orders = (MyOrderActivity) Phone.next(mall, 3000);
        Phone.settle(500);
        String unpaid = row(orderList(orders, WaitPayFragment.class), 0);
        assertTrue(unpaid, unpaid.contains("订单编号：20261201100000071"));
        // the paid 成长纪念册 is an album order (相册订单), not counted here
        assertEquals(View.GONE, orders.findViewById(R.id.view_with_redpoint_2).getVisibility());

        // 已发货 -> 订单详情 -> 评价
        orders.findViewById(R.id.lin_3).performClick();
        Phone.settle(500);
        // lin_3 switches to the shipped tab, whose list is then found by fragment class.
        Activity details = item(orders, orderList(orders, HaveSendFragment.class), 0);
        String order = shown(details);
        assertTrue(order, order.contains("SF1000000072") && order.contains("买家留言：请放在小区门卫室"));
        OrderWriteCommentActivity write = (OrderWriteCommentActivity) click(details, R.id.my_order_details_lin2);
        write.findViewById(R.id.id_title_right_2_lin).performClick();
        Phone.settle(500);
        // Sending with an empty comment field is refused with a toast, and the screen stays open.
        assertEquals("请填写评语", ShadowToast.getTextOfLatestToast());
        ListView goods = (ListView) write.findViewById(R.id.order_comment_listView);
        EditText text = (EditText) goods.getAdapter().getView(0, null, goods).findViewById(R.id.write_edit);
        text.setText("蓝莓很新鲜，孩子爱吃");
        write.findViewById(R.id.id_title_right_2_lin).performClick();
        Phone.settle(500);
        // The screen finishing means the comment was accepted; the server row for goods 11 is
        // checked next.
        assertTrue(write.isFinishing());
        JsonObject comment = server.find("goodscomments", "goodsid", "11");
        assertEquals("蓝莓很新鲜，孩子爱吃", comment.get("text").getAsString());
        assertEquals("1", comment.get("userid").getAsString());
    }
    @Test
    public void paidOrdersPageOnPullUp() {
        // eleven paid mall orders: the first page holds ten, pulling up appends the eleventh
        JsonObject shipped = server.find("orders", "id", "72");
        // Eleven copies of order 72, with ids 100 to 110, each with status "1" (paid) and an order
        // code ending in its id.
        for (int i = 100; i <= 110; i++) {
            JsonObject o = shipped.deepCopy();
            o.addProperty("id", "" + i);
            o.addProperty("ordercode", "20261201100000" + i);
            o.addProperty("status", "1");
            server.db.getAsJsonArray("orders").add(o);
        }
        Activity mall = tab("13800000001", "MY_MALL");
        Phone.settle(500);
        View title = ((MallMainTabActivity) mall).getSupportFragmentManager().getFragments().get(0).getView();
        title.findViewById(R.id.id_title_right_2_lin).performClick();
        MyOrderActivity orders = (MyOrderActivity) Phone.next(mall, 3000);
        orders.findViewById(R.id.lin_2).performClick();
        Phone.settle(500);
        ListView paid = orderList(orders, HavePayFragment.class);
        // Row index 9, the tenth row of the first page, holds order ...101; order ...100 is not
        // loaded yet.
        assertTrue(row(paid, 9), row(paid, 9).contains("订单编号：20261201100000101"));
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof HavePayFragment) {
                ((HavePayFragment) f).onFooter();
            }
        }
        Phone.settle(500);
        // Header and footer views are left out of the count: 11 data rows once the second page has
        // loaded.
        assertEquals(11, paid.getAdapter().getCount() - paid.getHeaderViewsCount() - paid.getFooterViewsCount());
        assertTrue(row(paid, 10), row(paid, 10).contains("订单编号：20261201100000100"));
    }
    @Test
    public void deanLikesServiceAndReportsInterest() {
        Activity helper = tab("13800000003", "MY_MALL");
        Phone.settle(800);
        ListView list = null;
        for (Fragment f : ((DeanHelperActivity) helper).getSupportFragmentManager().getFragments()) {
            // Keeps the list of the last DeanHelperFragment found; if no fragment matches, list
            // stays null.
            list = f instanceof DeanHelperFragment ? ((RefreshListView) f.getView().findViewById(R.id.refresh_list_view)).getListView() : list;
        }
        int at = 0;
        // Scans rows from index 0 until one contains 招生宣传.
        while (!row(list, at).contains("招生宣传")) {
            at++;
        }
        // The tap goes to the row's fl_container view, not through performItemClick.
        list.getAdapter().getView(list.getHeaderViewsCount() + at, null, list).findViewById(R.id.fl_container).performClick();
        DeanHelperDetailActivity details = (DeanHelperDetailActivity) Phone.next(helper, 3000);
        Phone.settle(500);
        details.findViewById(R.id.iv_detail_zan_icon).performClick();
        Phone.settle(500);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1人赞过", ((TextView) details.findViewById(R.id.tv_circle_detail_zan)).getText().toString());
        assertEquals(1, ((GridView) details.findViewById(R.id.gv_zan)).getAdapter().getCount());
        // The praise for message 1 is stored with type "7".
        assertEquals("7", server.find("praises", "messageid", "1").get("type").getAsString());
        details.findViewById(R.id.btn_interest).performClick();
        Phone.settle(500);
        JsonObject kept = server.find("schoolinterests", "serviceid", "1");
        // The interest row records the dean's role id, 31.
        assertEquals("31", kept.get("userroleid").getAsString());

        // 亲子俱乐部: an article opens its own detail, and its like leaves the service's
        SocialTest.find(helper.getWindow().getDecorView(), TextView.class, "亲子俱乐部").performClick();
        Phone.settle(800);
        for (Fragment f : ((DeanHelperActivity) helper).getSupportFragmentManager().getFragments()) {
            // Repeats the search, this time for the MallMainTabFragment shown after switching to
            // 亲子俱乐部.
            list = f instanceof MallMainTabFragment ? ((RefreshListView) f.getView().findViewById(R.id.refresh_list_view)).getListView() : list;
        }
        for (at = 0; !row(list, at).contains("儿童绘本套装"); at++) {
        }
        Activity article = item(helper, list, at);
        String shown = shown(article);
        assertTrue(shown, shown.contains("儿童绘本套装") && !shown.contains("孩子挑食怎么办？"));
        article.findViewById(R.id.mall_activity_mall_recommend_zan).performClick();
        Phone.settle(500);
        assertEquals("1人赞过", ((TextView) article.findViewById(R.id.mall_activity_mall_recommend_zan_num)).getText().toString());
        // The article's like is stored for message 1 with user id 3.
        assertEquals("3", server.find("praises", "messageid", "1").get("userid").getAsString());
    }
}
