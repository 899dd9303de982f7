// Stand-in for blankj utilcode's AppUtils (the served version needs AndroidX): exitApp finishes the
// app's tasks (every activity in them) through ActivityManager; it does not end the process.
package com.blankj.utilcode.util;

import android.app.ActivityManager;
import android.content.Context;

public final class AppUtils {

    public static void exitApp() {
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.finishAndRemoveTask();
        }
    }
}
