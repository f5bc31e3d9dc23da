/*
 * Walks a parent through signing up for a mall event and paying for it, with the app driven
 * through its screens and the test server from AppTest checked afterwards. The steps are: open the
 * mall tab, open the event list and the first event's details, then open the sign-up form. The
 * form first refuses an empty contact name. It then submits with a real name and picks the payment
 * option in the dialog. The test checks that the stored sign-up record stays at status "0" and
 * that the failure screen follows. Last, the centre tab is opened to check which event the
 * parent's activity list shows.
 */
package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.ActivityRegisterFailActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallActivityApplyActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodCategoryActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodsDetailsActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.MyPartyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 28: parent-child events. */
public class EventTest extends AppTest {

    @Test
    public void eventSignUpStaysUnpaid() {
        Activity mall = MallTest.tab("13800000001", "MY_MALL");
        // The tab's requests need time to answer before its screens can be opened or read.
        Phone.settle(500);
        MallGoodCategoryActivity events = (MallGoodCategoryActivity) MallTest.click(mall, R.id.mall_activity_iv);
        assertTrue(MallTest.shown(events).contains("12月19日 09:00-12:00"));
        // Index 0 of the list view is the first event row, the one whose date was just seen on the
        // list screen.
        MallGoodsDetailsActivity details = (MallGoodsDetailsActivity) MallTest.item(events, events.refresh_listview.getListView(), 0);
        String event = MallTest.shown(details);
        assertTrue(event, event.contains("周末亲子农场采摘") && event.contains("城东草莓园"));

        // 立即报名 -> 活动报名: an empty contact name is refused
        MallActivityApplyActivity apply = (MallActivityApplyActivity) MallTest.click(details, R.id.baby_toy_details_buy);
        String form = MallTest.shown(apply);
        assertTrue(form, form.contains("一大一小(剩余20人)") && form.contains("13800000001"));
        EditText name = (EditText) apply.findViewById(R.id.mall_actives_apply_contactname);
        // Clearing the prefilled name makes the ok press stop at the validation toast, before any
        // request is sent.
        name.setText("");
        apply.findViewById(R.id.mall_actives_apply_ok).performClick();
        assertEquals("请填写联系人名字", ShadowToast.getTextOfLatestToast());

        // 支付宝: the sign-up is kept unpaid, the payment answers unpaid -> 报名失败
        name.setText("王芳");
        apply.findViewById(R.id.mall_actives_apply_ok).performClick();
        // The ok press opens the payment chooser as a dialog, so the latest dialog is that
        // chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_activity_register_alipay).performClick();
        // The sign-up request and the payment answer must both reach the server before the record
        // is looked up.
        Phone.settle(800);
        // The sign-up row is looked up by its activityid. Its modelid and price must match the
        // seat type and cost shown on the form.
        JsonObject sign = server.find("activitysigns", "activityid", "901");
        assertEquals("0", sign.get("status").getAsString());
        assertEquals("9011", sign.get("modelid").getAsString());
        assertEquals("60.00", sign.get("price").getAsString());
        // Phone.next waits up to 3000 ms for the screen started after the unpaid payment answer.
        Activity fail = Phone.next(apply, 3000);
        assertTrue(fail instanceof ActivityRegisterFailActivity);
        assertTrue(MallTest.shown(fail).contains("支付失败"));

        // 我的活动 (centre): the paid sign-up of the sports day, not the unpaid one
        Activity centre = MallTest.tab("13800000001", "MY_BABY");
        Phone.settle(500);
        // The count still reads zero after the new sign-up.
        assertTrue(MallTest.shown(centre).contains("0个待参与"));
        MyPartyActivity mine = (MyPartyActivity) MallTest.click(centre, R.id.mycenter_activity_relativelayout);
        String list = MallTest.shown(mine);
        assertTrue(list, list.contains("秋季亲子运动会") && !list.contains("周末亲子农场采摘"));
    }
}
