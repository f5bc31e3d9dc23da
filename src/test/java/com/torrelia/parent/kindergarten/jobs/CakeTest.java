package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.ui.activity.cake.CakePayFailActivity;
import com.torrelia.parent.kindergarten.ui.activity.cake.MyGatherActvity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallCakeModelSelectActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodCategoryActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallPayActivity;
import com.torrelia.parent.kindergarten.ui.dialog.CakeGatherOpenDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 29: birthday cake (mall cake goods) and the birthday cake gather (爱拼). */
public class CakeTest extends AppTest {

    /** The mall tab, opened after the home tab the program shows first (its answer sets the cake entries). */
    static Activity mall(String account) {
        BaseTabMainActivity frame = (BaseTabMainActivity) LoginTest.signIn(account, "123456");
        Phone.open(frame.getTabIntents().values().iterator().next());
        Phone.settle(1500);
        return Phone.open(frame.getTabIntents().get("MY_MALL"));
    }

    @Test
    public void cakeIsOrderedAndKeptUnpaid() {
        Activity mall = mall("13800000001");
        Phone.settle(500);
        MallGoodCategoryActivity cakes = (MallGoodCategoryActivity) MallTest.click(mall, R.id.mall_cake_iv);
        // 我的爱拼 (offered as the home found the school's family club): 小明's gather with its paid shares
        assertEquals(View.VISIBLE, cakes.findViewById(R.id.id_title_right_2).getVisibility());
        Activity mine = MallTest.click(cakes, R.id.id_title_right_2_lin);
        assertTrue("got " + mine, mine instanceof MyGatherActvity);
        Phone.settle(500);
        String gathers = MallTest.row(((RefreshListView) mine.findViewById(R.id.refresh_view)).getListView(), 0);
        assertTrue(gathers, gathers.contains("小明小朋友的生日蛋糕") && gathers.contains("已拼5/12份"));
        // the cake rows are pictures only: the goods shows on its details page
        Activity details = MallTest.item(cakes, cakes.refresh_listview.getListView(), 0);
        String goods = MallTest.shown(details);
        assertTrue(goods, goods.contains("水果奶油生日蛋糕"));
        // 马上购买 -> 选择型号: 8寸, without a send time first
        MallCakeModelSelectActivity select = (MallCakeModelSelectActivity) MallTest.click(details, R.id.baby_toy_details_buy);
        GridView models = (GridView) select.findViewById(R.id.mall_cake_apply_modelselect);
        models.getAdapter().getView(1, null, models).findViewById(R.id.grid_text_checkbox).performClick();
        // the chosen chip has its own look
        View chosen = models.getAdapter().getView(1, null, models).findViewById(R.id.grid_text_checkbox);
        View other = models.getAdapter().getView(0, null, models).findViewById(R.id.grid_text_checkbox);
        assertNotSame(other.getBackground().getCurrent().getConstantState(), chosen.getBackground().getCurrent().getConstantState());
        select.findViewById(R.id.mall_actives_apply_ok).performClick();
        assertEquals("请选择配送时间", ShadowToast.getTextOfLatestToast());
        select.findViewById(R.id.mall_cake_apply_sendtime).performClick();
        RoleFrameTest.latestPopup().getContentView().findViewById(R.id.complete).performClick();
        MallPayActivity pay = (MallPayActivity) MallTest.click(select, R.id.mall_actives_apply_ok);
        String order = MallTest.shown(pay);
        assertTrue(order, order.contains("水果奶油生日蛋糕") && order.contains("王芳"));
        pay.findViewById(R.id.pay_ok_buttom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin_pay_textview).performClick();
        Phone.settle(800);
        JsonObject kept = server.db.getAsJsonArray("orders").get(server.db.getAsJsonArray("orders").size() - 1).getAsJsonObject();
        assertEquals("0", kept.get("status").getAsString());
        assertEquals("228.00", kept.get("price").getAsString());
        JsonObject cake = kept.getAsJsonArray("goods").get(0).getAsJsonObject();
        assertEquals("8寸", cake.get("model").getAsString());
        assertEquals("2-4人", cake.get("peoplesum").getAsString());
        assertTrue(cake.get("sendtime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:00"));
    }

    @Test
    public void gatherNotCompletedIsFilledUnpaidThenReturned() {
        // 小明's birthday is today: the cake category shows his gather in place of the ads
        server.find("children", "studentid", "501").addProperty("birthday", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        Activity mall = mall("13800000001");
        // the home, opened on his birthday, offered the gather (长辈爱心)
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue("got " + offer, offer instanceof CakeGatherOpenDialog && offer.isShowing());
        Phone.settle(500);
        MallGoodCategoryActivity cakes = (MallGoodCategoryActivity) MallTest.click(mall, R.id.mall_cake_iv);
        Phone.settle(500);
        Activity home = MallTest.click(cakes, R.id.square_frame_cake_gather);
        String shown = MallTest.shown(home);
        assertTrue(shown, shown.contains("已拼成41%") && shown.contains("不拼了"));
        // 自己拼满 the 7 shares left with Alipay (the stand-in answers unpaid): the wish is kept unpaid, the fail screen shows
        home.findViewById(R.id.btn_gather).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zhifubao_pay_textview).performClick();
        assertTrue(Phone.next(home, 3000) instanceof CakePayFailActivity);
        JsonObject wish = server.find("cakewishes", "num", "7");
        assertEquals("98.00", wish.get("payprice").getAsString());
        assertEquals("0", wish.get("status").getAsString());
        // 不拼了: the gather is returned and the paid shares refunded
        home.findViewById(R.id.btn_not_gather).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        Phone.settle(800);
        assertEquals("退订成功,已支付的金额将退还至付款账户", ShadowToast.getTextOfLatestToast());
        assertEquals("5", server.find("cakegathers", "id", "951").get("status").getAsString());
        assertEquals("2", server.find("cakewishes", "id", "952").get("status").getAsString());
    }
}
