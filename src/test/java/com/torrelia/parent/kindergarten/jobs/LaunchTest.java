/*
 * Drives WelcomeActivity under Robolectric with the stored first-launch flag in two states. With
 * the flag as a fresh install has it, the guide pager must be visible and nothing may start until
 * its last page is tapped. With the flag cleared beforehand, the activity must pass to
 * LoginActivity without showing the guide. The first test also checks that finishing the guide
 * clears the flag, and that cleared flag is what leads to the second path on a later run.
 */
package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.LoginActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.WelcomeActivity;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 1: launch. The first run shows the guide pages and leads to LoginActivity; a later run goes straight there. */
public class LaunchTest extends AppTest {

    @Test
    public void firstRunShowsGuidePagesThenLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Lets the guide's delayed setup run before the guide frame's visibility is read.
        Phone.settle(200);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.fl_guide_page).getVisibility());
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewPager);
        int pages = pager.getAdapter().getCount();
        assertEquals(5, pages);
        // No activity may start while the guide is still on screen.
        assertEquals(null, shadowOf(welcome).peekNextStartedActivity());

        pager.setCurrentItem(pages - 1);
        Phone.settle(100);
        // Adapter item for index pages - 1 = 4, the last of the five guide pages; tapping it is
        // what leaves the guide.
        View last = (View) pager.getAdapter().instantiateItem(pager, pages - 1);
        last.performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertTrue(!PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getFirstLaunch());
    }

    @Test
    public void laterRunGoesStraightToLogin() {
        // The flag is cleared before the activity is built, and that choice selects the path that
        // skips the guide.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Activity login = Phone.next(welcome, 3000);
        assertTrue(login instanceof LoginActivity);
        assertEquals(View.GONE, welcome.findViewById(R.id.fl_guide_page).getVisibility());
    }
}
