/*
 * Signs in through the real login screen and checks where each kind of test account lands. The
 * screen is reached the way a later run reaches it. loginScreen, type and signIn are public
 * helpers that other job tests reuse to get a signed-in frame. tabScreens reads the frame's tab
 * intents and checks their count against the tab bar's child views. Phone.endProcess between two
 * sign-ins in one test separates the runs, so the next sign-in or the saved-login check starts
 * from what persists.
 */
package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.view.ViewGroup;

import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.LoginActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.TabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.WelcomeActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TabTeaMainActivity;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 2: log in — role frames, role chooser, saved login, wrong password, empty fields. */
public class LoginTest extends AppTest {

    /** The login screen as a later run of the program opens it: WelcomeActivity forwards to it. */
    public static LoginActivity loginScreen() {
        // Marking the first launch as done makes WelcomeActivity skip the guide, which is why the
        // cast to LoginActivity holds.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return (LoginActivity) Phone.next(welcome, 3000);
    }

    public static void type(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.id_login_username)).setText(account);
        ((EditText) login.findViewById(R.id.id_login_userpwd)).setText(password);
        // Both fields are filled before the tap because the button reads them when clicked. An
        // empty string in either field is refused with a toast (see emptyFieldIsRefused).
        login.findViewById(R.id.id_login).performClick();
    }

    /** Signs in on the login screen and returns the screen it opens. */
    public static Activity signIn(String account, String password) {
        LoginActivity login = loginScreen();
        type(login, account, password);
        // Waits longer than loginScreen does, because signing in goes through the server's reply.
        return Phone.next(login, 5000);
    }

    static List<String> tabScreens(Activity frame) {
        List<String> out = new ArrayList<String>();
        for (Intent i : ((BaseTabMainActivity) frame).getTabIntents().values()) {
            // Keeps only the part after the last dot, so "x.y.ParHomeActivity" gives
            // "ParHomeActivity"; the order follows the iteration of the map's values.
            out.add(i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // Requires one bar child per tab intent; a mismatch fails here rather than in the caller's
        // list check.
        assertEquals(out.size(), ((ViewGroup) frame.findViewById(R.id.tab_main_bar)).getChildCount());
        return out;
    }

    @Test
    public void parentReachesParentFrameWithFiveTabs() {
        Activity frame = signIn("13800000001", "123456");
        assertTrue("got " + frame, frame instanceof TabMainActivity);
        assertEquals("[ParHomeActivity, MallMainTabActivity, CircleHomeActivity, GWParentMainActivity, ParCentreActivity]",
                tabScreens(frame).toString());
    }

    @Test
    public void teacherAndDeanReachTeacherFrame() {
        Activity frame = signIn("13800000002", "123456");
        assertTrue("got " + frame, frame instanceof TabTeaMainActivity);
        assertEquals("[TeaHomeActivity, MyMessageActivity, DeanHelperActivity, CircleHomeActivity, TeaCentreActivity]",
                tabScreens(frame).toString());
        // Ends the process between the two accounts, so the second account signs in from a new
        // run.
        Phone.endProcess();
        assertTrue(signIn("13800000003", "123456") instanceof TabTeaMainActivity);
    }

    @Test
    public void accountWithTwoRolesGetsTheRoleChooser() {
        LoginActivity login = loginScreen();
        type(login, "13800000004", "123456");
        // Waits for the server's answer: a two-role account gets a popup window instead of a
        // started screen.
        Phone.settle(1500);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void savedLoginSignsInByItself() {
        assertTrue(signIn("13800000001", "123456") instanceof TabMainActivity);
        Phone.endProcess();
        // After the process ends, the login screen goes on to the parent frame by itself, with
        // nothing typed, from the first sign-in's saved login.
        Activity next = Phone.next(loginScreen(), 5000);
        assertTrue("got " + next, next instanceof TabMainActivity);
    }

    @Test
    public void wrongPasswordShowsTheServersWordsAndStays() {
        LoginActivity login = loginScreen();
        type(login, "13800000001", "654321");
        Phone.settle(1500);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldIsRefused() {
        LoginActivity login = loginScreen();
        type(login, "", "123456");
        // No settle is needed here: the refusal toast appears at once, before any request is sent.
        assertEquals("请填写用户名", ShadowToast.getTextOfLatestToast());
        type(login, "13800000001", "");
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
    }
}
