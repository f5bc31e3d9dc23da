/*
 * Robolectric tests that drive the app through its role frames against the test server set up by
 * AppTest, signing in through LoginTest. A two-role account picks the teacher role at login and
 * then switches to the parent role from the centre tab. A parent logs out through system settings.
 * The same account signing in from a second device makes the app show a prompt that leads back to
 * login. Three static helpers carry the steps: one fetches the newest popup, one taps a row of a
 * role chooser and waits for the screen it starts, and one opens a frame's tab by tag.
 */
package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.activeandroid.query.Select;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.LoginActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.SystemSettingActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.ParCentreActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.TabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TabTeaMainActivity;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/** Job 6: role frames — switch role from the centre, log out, and being signed in elsewhere. */
public class RoleFrameTest extends AppTest {

    /**
     * The application shadow keeps only the latest popup window, so this must be called right
     * after the chooser appears, before another popup replaces it.
     */
    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The row view comes from the adapter and is clicked with the position doubling as the row id;
     * up to 5000 ms are then given for the started screen.
     */
    static Activity pickRole(PopupWindow chooser, int position, Activity from) {
        ListView roles = (ListView) chooser.getContentView().findViewById(R.id.lv_role);
        roles.performItemClick(roles.getAdapter().getView(position, null, roles), position, position);
        return Phone.next(from, 5000);
    }

    /**
     * Only frames that are BaseTabMainActivity work here; any other frame fails the cast.
     */
    static Activity tab(Activity frame, String tag) {
        return Phone.open(((BaseTabMainActivity) frame).getTabIntents().get(tag));
    }

    @Test
    public void switchRoleFromTheCentre() {
        LoginActivity login = LoginTest.loginScreen();
        LoginTest.type(login, "13800000004", "123456");
        // The wait lets the login answer arrive and the role chooser popup appear.
        Phone.settle(1500);
        Activity teacherFrame = pickRole(latestPopup(), 0, login);
        assertTrue("got " + teacherFrame, teacherFrame instanceof TabTeaMainActivity);

        Activity centre = tab(teacherFrame, "MY_CENTER");
        centre.findViewById(R.id.mycenter_switch_relativeLayout).performClick();
        Phone.settle(1500);
        PopupWindow chooser = latestPopup();
        // The chooser leaves out the role now in use, so the other role is the only row and its
        // position is 0.
        assertEquals("only the other role is offered", 1, ((ListView) chooser.getContentView().findViewById(R.id.lv_role)).getCount());
        Activity parentFrame = pickRole(chooser, 0, centre);
        assertTrue("got " + parentFrame, parentFrame instanceof TabMainActivity);
        assertEquals("1", PreferenceUtil.getInstance(centre).getRoleType());
        // the stored user row (ActiveAndroid) was replaced by the chosen role's
        assertEquals("1", ((BaseActivity) parentFrame).getMyInfo().getRolecode());
        assertEquals(1, new Select().from(ResultUser.class).execute().size());
    }

    @Test
    public void logOutFromSystemSettings() throws Exception {
        Activity frame = LoginTest.signIn("13800000001", "123456");
        Activity centre = tab(frame, "MY_BABY");
        assertTrue(centre instanceof ParCentreActivity);
        centre.findViewById(R.id.mycenter_syssetting_relativeLayout).performClick();
        Activity settings = Phone.next(centre, 2000);
        assertTrue("got " + settings, settings instanceof SystemSettingActivity);
        // 帮助 opens the help page the centre's data names
        settings.findViewById(R.id.rl_help).performClick();
        Activity help = Phone.next(settings, 2000);
        // The help URL is fetched from the test server and decoded as UTF-8 before its text is
        // checked.
        assertTrue(new String(GrowthTest.get(help.getIntent().getStringExtra("url")), "UTF-8").contains("怎样给孩子请假？"));
        settings.findViewById(R.id.mycenter_exit_textview).performClick();
        // The logout asks for confirmation first, and its OK button carries on with it.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_alter_ok).performClick();
        Activity login = Phone.next(settings, 2000);
        assertTrue("got " + login, login instanceof LoginActivity);
        // The user may hold a null role id: String.valueOf turns it into "null", which is then
        // stripped, so a null id and an empty id both give "".
        assertEquals("", String.valueOf(PreferenceUtil.getInstance(login).getUser().getUserroleid()).replace("null", ""));
    }

    @Test
    public void signedInElsewhereLeadsBackToLogin() throws Exception {
        Activity frame = LoginTest.signIn("13800000001", "123456");
        // the same account signs in on another phone
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.BASE + "/loginUserApp.action").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("account=13800000001&imei=another-phone&pwd=" + AppServer.md5("123456")).getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());

        // Opening a tab and waiting lets the app's requests run; every shown dialog is then
        // searched for the signed-in-elsewhere prompt.
        Activity centre = tab(frame, "MY_BABY");
        Phone.settle(1500);
        PromptDialog kicked = null;
        // If several matching prompts are showing, the loop keeps the last one in the list.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PromptDialog && d.isShowing() && "您被挤出来了！".equals(((PromptDialog) d).getTitleText().getText().toString())) {
                kicked = (PromptDialog) d;
            }
        }
        assertTrue("no signed-in-elsewhere dialog", kicked != null);
        kicked.getRightText().performClick();
        // The login screen is awaited as the next start from the activity that is the base of the
        // dialog's context, with centre as the other choice.
        Activity login = Phone.next((Activity) ((android.content.ContextWrapper) kicked.getContext()).getBaseContext() instanceof Activity
                ? (Activity) ((android.content.ContextWrapper) kicked.getContext()).getBaseContext() : centre, 2000);
        assertTrue("got " + login, login instanceof LoginActivity);
    }
}
