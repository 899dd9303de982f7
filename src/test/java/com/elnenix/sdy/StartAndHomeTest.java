/*
 * Robolectric tests cover the launch flow and the home screen against a TownServer from
 * TestSupport, with location permission granted before each test. On a first run the splash shows
 * a privacy dialog and then a four-page guide, and both the last page's start control and the
 * first page's skip start the home screen and finish the splash. Once the first-in flag is set,
 * the splash shows no dialog and goes straight home. The home tests wait for server data to reach
 * the views, then check that tiles and hot towns open their screens, that the chosen town is
 * stored in PrefUtils, and that the drawer follows the login state.
 */
package com.elnenix.sdy;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.NewMainActivity;
import com.elnenix.sdy.ui.SplishActivity;
import com.elnenix.sdy.ui.home.TownInfoActivity;
import com.elnenix.sdy.ui.module.WebViewActivity;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.tap;
import static com.elnenix.sdy.TestSupport.visibleText;
import static com.elnenix.sdy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run guide, the home screen and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {
    /**
     * Kept so tests can edit its tables or log in against it before building a screen.
     */
    private TownServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // the home screen asks for the position once it is shown
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void firstRunAsksConsentThenGuidesToHome() {
        SplishActivity splash = Robolectric.buildActivity(SplishActivity.class).setup().get();
        // On a first run the privacy dialog is the latest dialog as soon as the splash is set up.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.tv_yes).performClick();
        // Agreeing dismisses the dialog before the guide is used.
        assertFalse(privacy.isShowing());

        ViewPager guide = TestSupport.find(splash.findViewById(R.id.mzGuidePage), ViewPager.class);
        // The guide has four pages, so index 3 is the last one.
        assertEquals(4, guide.getAdapter().getCount());
        // Jumps straight to the last page without animation.
        guide.setCurrentItem(3, false);
        // The start text only shows once the last page has been laid out, so the test waits for it
        // before clicking.
        waitUntil(() -> visibleText(guide).contains("立即体验"));
        TestSupport.lastGuidePage(guide).findViewById(R.id.ivPage).performClick();
        started(splash, NewMainActivity.class);
    }

    @Test
    public void guideIsLeftBehindByItsStartAndItsSkip() {
        SplishActivity splash = Robolectric.buildActivity(SplishActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        ViewPager guide = TestSupport.find(splash.findViewById(R.id.mzGuidePage), ViewPager.class);
        guide.setCurrentItem(3, false);
        waitUntil(() -> visibleText(guide).contains("立即体验"));
        TestSupport.lastGuidePage(guide).findViewById(R.id.ivPage).performClick();
        started(splash, NewMainActivity.class);
        // Leaving the guide also finishes the splash, so Back cannot return to it.
        assertTrue(splash.isFinishing());

        SplishActivity skipped = Robolectric.buildActivity(SplishActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        ViewPager first = TestSupport.find(skipped.findViewById(R.id.mzGuidePage), ViewPager.class);
        // The skip control sits on the first page, the pager's child at index 0.
        waitUntil(() -> visibleText(first.getChildAt(0)).contains("跳过"));
        first.getChildAt(0).findViewById(R.id.llJump).performClick();
        started(skipped, NewMainActivity.class);
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void returningUserGoesStraightHome() {
        // With the first-in flag set, the splash skips both the dialog and the guide.
        PrefUtils.getInstance().setIsFirstIn();
        SplishActivity splash = Robolectric.buildActivity(SplishActivity.class).setup().get();
        // No dialog is shown at all on this path.
        assertNull(ShadowDialog.getLatestDialog());
        started(splash, NewMainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsServerDataAndOpensHotTown() {
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        TextView town1 = (TextView) home.findViewById(R.id.tvHotTown1);
        // The hot town names come from the server, so the test waits for the first one before
        // checking the others.
        waitUntil(() -> town1.getText().toString().equals("白鹿镇"));
        assertEquals("博物馆小镇", ((TextView) home.findViewById(R.id.tvtownsub2)).getText().toString());
        waitUntil(() -> visibleText(home).contains("白鹿镇音乐季开幕"));
        // The bottom label is the last data waited for before the tiles are tapped.
        waitUntil(() -> "精彩活动".equals(((TextView) home.findViewById(R.id.tvBottom)).getText().toString()));

        tap(home.findViewById(R.id.ivBottom2));
        Intent tile = started(home, WebViewActivity.class);
        // The second tile maps to activity 2, and that activity's page address goes to the web
        // screen in the "url" extra.
        assertEquals("http://127.0.0.1:18080/sdy/h5/activity/2", tile.getStringExtra("url"));

        home.findViewById(R.id.rlHotTown2).performClick();
        started(home, TownInfoActivity.class);
        // Opening a hot town stores its id and name, which TownInfoActivity is started after.
        assertEquals("12", PrefUtils.getInstance().getTownId());
        assertEquals("安仁镇", PrefUtils.getInstance().getTownName());
    }

    @Test
    public void tileBeyondTheActivitiesThatCameOpensNothing() {
        // Removing index 2 until only two rows are left keeps just the first two activities.
        while (server.table("activities").size() > 2) {
            server.table("activities").remove(2);
        }
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The fifth tile has no activity behind it, so the tap starts nothing.
        tap(home.findViewById(R.id.ivBottom5));
        assertNull(shadowOf(home).getNextStartedActivity());
        // The second tile is one of the two kept, so it still opens the web page with activity 2's
        // address.
        Intent tile = TestSupport.tapUntilStarted(home, R.id.ivBottom2);
        assertEquals("http://127.0.0.1:18080/sdy/h5/activity/2", tile.getStringExtra("url"));
        // Tapping the fifth tile again, after the data has shown up through the second tile,
        // confirms it stays inert.
        tap(home.findViewById(R.id.ivBottom5));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void drawerOffersLoginWhenLoggedOut() {
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Logged out, tapping the head image asks whether to log in.
        home.findViewById(R.id.civ_head).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(visibleText(ask.getWindow().getDecorView()).contains("您未登录，是否登录？"));
        // Accepting the prompt opens the login screen.
        ask.findViewById(R.id.utils_alert_ok).performClick();
        started(home, LoginActivity.class);
    }

    @Test
    public void drawerShowsProfileAndLogsOut() {
        // Logged in as user 2, the drawer shows that user's name from the server.
        TestSupport.loggedInAs(server, "2");
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        TextView name = (TextView) home.findViewById(R.id.tv_user_name);
        waitUntil(() -> name.getText().toString().equals("考勤员"));
        // Both rows are shown for this user.
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.rl_kaoqin).getVisibility());
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.rl_xunjian).getVisibility());

        // Logging out clears the login flag and sets the token to an empty string.
        home.findViewById(R.id.rl_zhuxiao).performClick();
        assertFalse(PrefUtils.getInstance().getIsLogin());
        assertEquals("", PrefUtils.getInstance().getToken());
    }
}
