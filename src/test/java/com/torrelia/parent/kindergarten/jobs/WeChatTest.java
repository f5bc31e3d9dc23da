package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.model.eventbus.EvbPayResultMessage;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.wxapi.WXEntryActivity;
import com.torrelia.parent.kindergarten.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleDetailActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/** Job 46: the WeChat callbacks — a share's answer, the points the callback gives, a payment's answer. */
public class WeChatTest extends AppTest {

    /** WeChat's answer as the WeChat app hands it to an entry activity of the app. */
    static Intent answer(Class<?> entry, int type, int errCode, String extData) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), entry);
        i.putExtra("_wxapi_command_type", type);
        i.putExtra("_wxapi_baseresp_errcode", errCode);
        i.putExtra("_wxapi_payresp_extdata", extData);
        return i;
    }

    @Test
    public void wxEntryShowsTheShareResultAndGivesPoints() {
        LoginTest.signIn("13800000001", "123456");
        assertTrue(Phone.open(answer(WXEntryActivity.class, 2, 0, null)).isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "share_type_pre", "is_share_success"));
        assertEquals("200", server.find("points", "userid", "1").get("integral").getAsString());

        // the entry's other callback (type 5) shows WeChat's result and rewards the share to Moments (integral type 3)
        Phone.open(answer(WXEntryActivity.class, 5, 0, null));
        Phone.settle(1000);
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertEquals("微信支付结果：null;code=0", shown);
        assertEquals("210", server.find("points", "userid", "1").get("integral").getAsString());
        com.google.gson.JsonArray kept = server.db.getAsJsonArray("integrals");
        assertEquals("3", kept.get(kept.size() - 1).getAsJsonObject().get("type").getAsString());
    }

    public static class Payments {
        final List<EvbPayResultMessage> got = new ArrayList<EvbPayResultMessage>();

        @Subscribe
        public void on(EvbPayResultMessage m) {
            got.add(m);
        }
    }

    @Test
    public void cancelledOrFailedPayIsReportedAndTheOrderStaysUnpaid() {
        LoginTest.signIn("13800000001", "123456");
        Payments payments = new Payments();
        EventBus.getDefault().register(payments);
        Phone.open(answer(WXPayEntryActivity.class, 5, -2, "20261201100000071:71:"));
        Phone.settle(500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, payments.got.size());
        assertFalse(payments.got.get(0).issuccess);
        assertEquals(2, payments.got.get(0).paytype);
        assertEquals("20261201100000071:71:", payments.got.get(0).extData);
        assertEquals("0", server.find("orders", "ordercode", "20261201100000071").get("status").getAsString());

        // WeChat could not send the payment (ERR_SENT_FAILED): reported as failed too
        Phone.open(answer(WXPayEntryActivity.class, 5, -3, "20261201100000071:71:"));
        Phone.settle(500);
        assertEquals(2, payments.got.size());
        assertFalse(payments.got.get(1).issuccess);

        // a share's answer that WeChat hands to the pay entry shows the share result
        assertTrue(Phone.open(answer(WXPayEntryActivity.class, 2, 0, null)).isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** A circle post shared to WeChat (更多 → 朋友/朋友圈); WeChat answers through WXEntryActivity, then the post is back. */
    @Test
    public void sharedPostIsCountedOnReturnOnlyWhenWeChatSentIt() {
        LoginTest.signIn("13800000001", "123456");
        ActivityController<CircleDetailActivity> post = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class).putExtra("circleid", "2")).setup();
        Phone.settle(800);
        share(post, R.id.classroom_more_weixin, -2); // cancelled in WeChat: nothing counted
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("shares").size());
        share(post, R.id.classroom_more_pengyouquan, 0);
        assertEquals(1, server.table("shares").size());
        com.google.gson.JsonObject kept = server.table("shares").get(0).getAsJsonObject();
        assertEquals("2", kept.get("sharesight").getAsString()); // share type "1" (Moments) is sent as sharesight 2
        assertEquals("2", kept.get("sharetype").getAsString());
        assertEquals("200", server.find("points", "userid", "1").get("integral").getAsString()); // a share gives no points
    }

    /** Taps the target in the post's 更多 popup, WeChat answers with errCode, the user comes back to the post. */
    private static void share(ActivityController<CircleDetailActivity> post, int target, int errCode) {
        post.get().findViewById(R.id.iv_right_more).performClick();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(target).performClick();
        post.pause().stop();
        Phone.open(answer(WXEntryActivity.class, 2, errCode, null));
        post.restart().start().resume();
        Phone.settle(800);
    }
}
