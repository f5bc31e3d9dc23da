package com.torrelia.parent.kindergarten;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torrelia.parent.kindergarten.jobs.LoginTest;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.LoginActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.WelcomeActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the app as a phone would, with the server replacement running, follows each
 * screen it opens, prints the screen's texts and saves a screenshot of it under target/screens. Given -Daccount and
 * -Dpassword it signs in and opens the role's frame and each of its tabs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    private int shot;

    private void show(Activity screen) throws Exception {
        Phone.settle(1500);
        String name = String.format("%02d-%s", ++shot, screen.getClass().getSimpleName());
        System.out.println("== " + screen.getClass().getName() + "  (screenshot " + Phone.screenshot(screen, name) + ")");
        for (String text : Phone.texts(screen)) {
            System.out.println("   " + text);
        }
    }

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(screen);
        String account = System.getProperty("account");
        if (account == null || account.isEmpty()) {
            // the first run shows the guide; its last page leads to the login screen
            return;
        }
        Activity login = LoginTest.loginScreen();
        show(login);
        LoginTest.type(login, account, System.getProperty("password", ""));
        Activity frame = Phone.next(login, 5000);
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (frame == null && chooser != null && chooser.isShowing()) {
            ListView roles = (ListView) chooser.getContentView().findViewById(R.id.lv_role);
            System.out.println("== role chooser: " + roles.getCount() + " roles, taking the first");
            roles.performItemClick(roles.getAdapter().getView(0, null, roles), 0, 0);
            frame = Phone.next(login, 5000);
        }
        if (!(frame instanceof BaseTabMainActivity)) {
            show(login);
            System.out.println("== not signed in");
            return;
        }
        show(frame);
        for (Map.Entry<String, Intent> tab : ((BaseTabMainActivity) frame).getTabIntents().entrySet()) {
            System.out.println("== tab " + tab.getKey());
            show(Phone.open(tab.getValue()));
        }
    }
}
