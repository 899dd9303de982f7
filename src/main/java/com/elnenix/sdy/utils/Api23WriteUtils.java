/*
 * Checks every requested permission and, only when all are granted, opens the photo picker with
 * camera off and preview on. The picker's result goes to the activity's onActivityResult under
 * requestCode. The permission request uses the separate fixed code, so the caller's two callbacks
 * can be told apart.
 */
package com.elnenix.sdy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import me.iwf.photopicker.PhotoPicker;

/**
 * Opens the photo picker once the storage permissions are held. When they are not, it asks for
 * them with request code 321 and the caller's onRequestPermissionsResult opens the picker.
 */
public class Api23WriteUtils {
    /**
     * This differs from requestCode, which only tags the picker's result; a caller should keep the
     * two values apart.
     */
    public static final int PERMISSION_REQUEST_CODE = 321;

    private final Context context;
    private final String[] permissions;
    private final Activity activity;
    private final int requestCode;
    private final int photoCount;

    public Api23WriteUtils(Context context, String[] permissions, Activity activity, int requestCode, int photoCount) {
        this.context = context;
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
        this.photoCount = photoCount;
    }

    public void Write() {
        // One missing permission is enough to ask again for the whole array, and the method then
        // returns without opening the picker.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
                return;
            }
        }
        // Selection is capped at photoCount.
        PhotoPicker.builder()
                .setPhotoCount(photoCount)
                .setShowCamera(false)
                .setPreviewEnabled(true)
                .start(activity, requestCode);
    }
}
