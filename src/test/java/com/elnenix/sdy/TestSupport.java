package com.elnenix.sdy;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.utils.PrefUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the server stand-in, waiting for replies, reading what a screen shows. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * The server stand-in with its seed state. PrefUtils keeps the preferences of the application
     * it first met in a static field: each test has a new application, so that is dropped here.
     */
    public static TownServer server() {
        try {
            Field prefs = PrefUtils.class.getDeclaredField("mPrefUtilsByChat");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return TownServer.start();
    }

    /** Runs the main looper until the condition holds, as replies come in from the server. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs a seeded user in the way the login screen leaves the app: token, flag and name. */
    public static void loggedInAs(TownServer server, String userId) {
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

    /** The first view of the given class under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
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
        for (int i = 0; i < guide.getChildCount(); i++) {
            if (visibleText(guide.getChildAt(i)).contains("立即体验")) {
                return guide.getChildAt(i);
            }
        }
        throw new AssertionError("no last guide page");
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
