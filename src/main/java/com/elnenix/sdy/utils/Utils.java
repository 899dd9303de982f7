/*
 * Static helpers that share no state: time formatting, dp-to-pixel conversion and a check of the
 * running-services list for a class name.
 */
package com.elnenix.sdy.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utils {

    public static String formatUTC(long time, String pattern) {
        // The formatter uses the device's default locale and time zone, and a new one is built on
        // each call.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
        // 5, where a bare cast would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Whether a service of this app with the given class name is running.
     */
    public static boolean isServiceExisted(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Compares only the component's class name, so className must be the fully qualified
            // name.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
