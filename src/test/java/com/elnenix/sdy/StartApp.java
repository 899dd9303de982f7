/*
 * Takes one first-time user from the launcher activity to the home screen and records each stop.
 * The splash activity runs through setup and opens its consent dialog. Tapping yes reveals the
 * guide, and tapping the last guide page makes the splash record an intent for NewMainActivity,
 * which the test then builds itself. Each capture waits on waitUntil, which runs the main looper
 * until the expected text is on screen. The show overloads then print the visible text and render
 * the view into a PNG.
 */
package com.elnenix.sdy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnenix.sdy.ui.NewMainActivity;
import com.elnenix.sdy.ui.SplishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static com.elnenix.sdy.TestSupport.visibleText;
import static com.elnenix.sdy.TestSupport.waitUntil;

/**
 * The start, not a test (the normal test run leaves it out): starts the server stand-in, runs the
 * app from its launcher as a first-time user (consent, the guide's last page, the home screen),
 * prints what each screen shows and writes target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // This must run before any activity is built, so that the preferences the screens read
        // belong to this run's application.
        TestSupport.server();
        // the home screen asks for the position: granted, as a user would at the prompt
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The dialog is shown during setup(), so getLatestDialog already returns it on the next
        // line.
        SplishActivity splash = Robolectric.buildActivity(SplishActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The dialog has a window of its own, so it is captured from its decor view rather than
        // from the splash activity's.
        show("privacy dialog", privacy.getWindow().getDecorView(), "start-1-privacy");
        privacy.findViewById(R.id.tv_yes).performClick();

        ViewPager guide = TestSupport.find(splash.findViewById(R.id.mzGuidePage), ViewPager.class);
        // Index 3 is the fourth page. Passing false skips the smooth scroll, so the page is
        // current at once.
        guide.setCurrentItem(3, false);
        // The pager attaches page views only when the looper runs, so the test waits for the page
        // with this text before capturing it.
        waitUntil(() -> visibleText(guide).contains("立即体验"));
        show("guide, last page", splash, "start-2-guide");
        // The page is picked by its text rather than by child index, because the pager's child
        // order need not follow page order.
        TestSupport.lastGuidePage(guide).findViewById(R.id.ivPage).performClick();

        // The splash only records the intent it starts, so the home screen is built from that
        // intent here.
        Activity home = Robolectric.buildActivity(NewMainActivity.class, org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        waitUntil(() -> visibleText(home).contains("精彩活动"));
        // The pause lets late server replies arrive. The waitUntil that follows idles the main
        // looper once, so they are drawn before the capture.
        Thread.sleep(1000);
        waitUntil(() -> true);
        show("home", home, "start-3-home");
    }

    private static void show(String what, Activity activity, String file) throws Exception {
        show(what, activity.getWindow().getDecorView(), file);
    }

    private static void show(String what, View view, String file) throws Exception {
        System.out.println("==== " + what + " ====");
        System.out.print(visibleText(view));
        // The view must already be laid out: a width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must exist or the
        // stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/" + file + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: target/" + file + ".png)");
    }
}
