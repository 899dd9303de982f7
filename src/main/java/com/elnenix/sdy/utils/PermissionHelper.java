/*
 * Expands the location group to its two permissions and calls success() at once when all are
 * already granted. Otherwise it registers an application lifecycle callback that runs the request
 * and the check on activity resumes. Nothing is read from onRequestPermissionsResult; the outcome
 * is judged only by checking the permissions again.
 */
package com.elnenix.sdy.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.elnenix.sdy.app.MyApplication;

/**
 * Makes sure a permission (or the location permission group) is held, then calls success().
 * It is given no activity, so the request is made from the next activity that resumes, which is
 * the caller's own when it is called during onCreate; that activity's next resume (after the
 * system's permission dialog) tells whether it was granted.
 */
public class PermissionHelper {
    /**
     * Since the result is judged on resume rather than in onRequestPermissionsResult, this code
     * only has to avoid clashing with the activity's own request codes.
     */
    private static final int REQUEST_CODE = 0x6d;

    private final SimpleListener listener;

    public PermissionHelper(SimpleListener listener) {
        this.listener = listener;
    }

    public void mustApply(String permission) {
        // For the location group, both fine and coarse location must be granted before success()
        // is called.
        final String[] permissions = Manifest.permission_group.LOCATION.equals(permission)
                ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
                : new String[]{permission};
        final Application application = MyApplication.getInstance();
        if (isGranted(application, permissions)) {
            listener.success();
            return;
        }
        // Each call that must ask registers its own callback, which stays registered until success
        // or until one resume has passed after asking.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // The flag belongs to this registration alone, so each call asks the user at most
            // once.
            private boolean asked;

            @Override
            public void onActivityResumed(Activity activity) {
                // The check runs on whichever activity resumes, and the callback is unregistered
                // before success() so it cannot fire again.
                if (isGranted(activity, permissions)) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    listener.success();
                } else if (!asked) {
                    asked = true;
                    // The system permission dialog pauses the activity, and closing it resumes the
                    // activity, which triggers this callback a second time.
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                } else {
                    // Still denied after asking: the callback is removed and success() is never
                    // called, so the caller hears nothing about the refusal.
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Every permission must be granted; an empty array counts as granted.
     */
    private static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface SimpleListener {
        void success();
    }
}
