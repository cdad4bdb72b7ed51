/*
 * Robolectric tests that launch StartActivity, require it to finish at once, and follow the intent
 * it started. With the preferences cleared, that intent leads to LoginActivity. With a "user_ssid"
 * value stored, it leads to MainActivity, whose tab bar and pager must both hold five entries.
 */
package com.dalsatro.bt2000_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.bt2000_app.mvp.login.activity.LoginActivity;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.start.StartActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The app's start: the launcher routes to sign-in, or to the main screen for a stored session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void noStoredSession() {
        SPUtils.getInstance().clear(); // blankj caches the preferences across tests
    }

    /**
     * Builds StartActivity through setup (create, start, resume), requires it to be finishing by
     * then, and returns the intent its shadow recorded as started. A null return, meaning nothing
     * was started, makes the callers fail on getComponent.
     */
    private Intent launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void withoutSessionOpensSignIn() {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.login).isShown());
    }

    @Test
    public void storedSessionOpensMainScreenWithFiveTabs() {
        // A stored "user_ssid" value is the session that sends the launcher to the main screen
        // instead of sign-in.
        SPUtils.getInstance().put("user_ssid", "session-1");
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the tasks still queued on the main looper after setup, so the tab and pager checks
        // see the screen after that posted work.
        ShadowLooper.idleMainLooper();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        // The first tab has a custom view whose tv_tab_title must carry the tab_battery string.
        TextView first = tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_title);
        assertEquals(main.getString(R.string.tab_battery), first.getText().toString());
        ViewPager2 pages = main.findViewById(R.id.viewPager);
        assertEquals(5, pages.getAdapter().getItemCount());
    }
}
