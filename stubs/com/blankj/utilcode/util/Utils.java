// Stand-in for blankj utilcode's Utils (the served version needs AndroidX): the running
// Application, taken from the framework, since nothing in the app calls an init.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;

final class Utils {

    static Application getApp() {
        return ActivityThread.currentApplication();
    }
}
