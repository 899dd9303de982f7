package com.elnenix.sdy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.utils.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the server stand-in, waiting for replies, reading what a screen shows. */
public final class TestSupport {
    /**
     * Only static helpers; never instantiated.
     */
    private TestSupport() {
    }

    /**
     * The server stand-in with its seed state. PrefUtils keeps the preferences of the application
     * it first met in a static field: each test has a new application, so that is dropped here.
     */
    public static TownServer server() {
        try {
            // The name must match the field in PrefUtils. A rename fails here with
            // IllegalStateException before any test step runs.
            Field prefs = PrefUtils.class.getDeclaredField("mPrefUtilsByChat");
            prefs.setAccessible(true);
            // Static field, so the target object is null. The next getInstance() then binds to
            // this test's application.
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return TownServer.start();
    }

    /** Runs steps while the server answers path with an HTTP 500, as a request that fails. */
    public static void whileFailing(TownServer server, String path, Runnable steps) {
        // on() answers the handler it replaces. That handler is put back in finally, so later
        // steps get normal replies even when steps throw.
        TownServer.Endpoint endpoint = server.on(path, call -> {
            throw new TownServer.Fail(500, "服务器繁忙", 500);
        });
        try {
            steps.run();
        } finally {
            server.on(path, endpoint);
        }
    }

    /** Runs the main looper until the condition holds, as replies come in from the server. */
    public static void waitUntil(BooleanSupplier condition) {
        // 15 s of wall clock. Each round idles the main looper, then checks, so a condition that
        // already holds returns after one idle.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The limit is checked after the condition, so a condition that turns true on the last
            // round still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // 20 ms of real time lets the server's threads deliver replies between rounds.
            pause(20);
        }
    }

    /**
     * Waits without running the main looper until the server has done what the condition tells, and
     * a little longer: the replies that came back meanwhile are then queued together, as on a busy phone.
     */
    public static void repliesQueued(BooleanSupplier serverDone) {
        // The main looper is never idled here, so callbacks pile up. After 15 s it gives up
        // without failing; the caller's next wait then reports any timeout.
        long end = System.currentTimeMillis() + 15000;
        while (!serverDone.getAsBoolean() && System.currentTimeMillis() < end) {
            pause(20);
        }
        // The extra 500 ms covers replies sent just after the server counted the request.
        pause(500);
    }

    /** Runs the main looper, delayed messages included, until the condition holds. */
    public static void settle(BooleanSupplier condition) {
        waitUntil(() -> {
            // Moves the looper's clock 100 ms per round, so postDelayed work runs. A message
            // delayed 1 s needs about ten rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Runs the main looper for half a second, long enough for a reply that was asked for to land. */
    public static void settle() {
        // Busy loop on real time with no sleep. idle() does not advance the clock, so delayed
        // messages stay queued.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the list's loading-more indicator has been put away (it hides after a delay). */
    public static void settled(BGARefreshLayout refresh) {
        waitUntil(() -> {
            // 500 ms of looper time per round, enough to reach the indicator's delayed hide.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !refresh.isLoadingMore();
        });
    }

    /** A tap on a view whose handler xUtils binds: it drops clicks that come within 300 ms of the last. */
    public static void tap(View view) {
        // 350 ms of real time clears the 300 ms window even for taps back to back.
        pause(350);
        view.performClick();
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a view until a screen is started (e.g. a tile that opens once the town's modules came); that screen's intent. */
    public static Intent tapUntilStarted(Activity activity, int id) {
        waitUntil(() -> {
            tap(activity.findViewById(id));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The device's last known position, from GPS. */
    public static void deviceAt(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Logs a seeded user in the way the login screen leaves the app: token, flag and name. */
    public static void loggedInAs(TownServer server, String userId) {
        // find() is assumed to hit: an unknown userId gives a null record here.
        String phone = server.find("users", "id", userId).getString("userName");
        PrefUtils.getInstance().setToken(server.newToken(userId));
        PrefUtils.getInstance().isLogin(true);
        PrefUtils.getInstance().setUserName(phone);
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    public static String visibleText(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the latest dialog shows, or "" when there is none. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts even after it was dismissed.
        return dialog == null ? "" : visibleText(dialog.getWindow().getDecorView());
    }

    public static boolean dialogSays(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // isShowing() keeps a dismissed dialog's leftover text from matching.
        return dialog != null && dialog.isShowing() && dialogText().contains(text);
    }

    /** The next screen that from started, checked to be of the type. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity() takes the intent off the queue, so a second call sees the next
        // screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next screen that from started, checked to be of the type, set up with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The rows of a list with a header and a footer row. */
    public static int rows(RecyclerView list) {
        // Minus header and footer: an adapter count of 2 means no rows, 12 means 10.
        return list.getAdapter().getItemCount() - 2;
    }

    /** The rows of a tab's list (its recycle_view). */
    public static int rows(Fragment tab) {
        return rows((RecyclerView) tab.getView().findViewById(R.id.recycle_view));
    }

    /** Clicks the row at the adapter position (1 is the first row) of a tab's list. */
    public static void click(Fragment tab, int position) {
        ((RecyclerView) tab.getView().findViewById(R.id.recycle_view)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A small real PNG under the app's cache dir, as the photo picker hands it over; its size tells it apart. */
    public static File photo(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A size x size all-black image. A different size gives different PNG bytes, which is how
        // uploads are matched back to their files.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The photo picker's answer. */
    public static Intent picked(File png) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getPath());
        // The key the receiving screen reads the chosen paths from.
        return new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths);
    }

    /** Calls the page's Android.Post(message) as the page's script would. */
    public static void post(WebView web, String message) {
        try {
            callPost(web, message);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Idles after the call, so UI work that Post posted runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls Android.Post(message) on a thread of its own, as the page's script does (not the main
     * thread), and answers what the call threw, or null.
     */
    public static Throwable postFromScriptThread(WebView web, String message) throws InterruptedException {
        Throwable[] thrown = new Throwable[1];
        Thread script = new Thread(() -> {
            try {
                callPost(web, message);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper, so the caller sees what Post itself threw.
                thrown[0] = e.getCause();
            } catch (ReflectiveOperationException e) {
                thrown[0] = e;
            }
        });
        script.start();
        // join() makes the thread's write to thrown[0] visible before it is read.
        script.join();
        return thrown[0];
    }

    private static void callPost(WebView web, String message) throws ReflectiveOperationException {
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Method m = bridge.getClass().getMethod("Post", String.class);
        // getMethod finds only public methods. setAccessible is still needed when the bridge's
        // class is not public.
        m.setAccessible(true);
        m.invoke(bridge, message);
    }

    /** The first view of the given class under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        // root itself is tested first. Answers null when nothing under root matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page of the first-run guide that offers "立即体验". */
    public static View lastGuidePage(ViewGroup guide) {
        // Only pages the pager has built are its children, so the last page must be reached first.
        for (int i = 0; i < guide.getChildCount(); i++) {
            if (visibleText(guide.getChildAt(i)).contains("立即体验")) {
                return guide.getChildAt(i);
            }
        }
        throw new AssertionError("no last guide page");
    }

    private static void collect(View view, StringBuilder out) {
        // Only the visibility flag counts, not position: pages scrolled off screen still add their
        // text. A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty TextView adds no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
