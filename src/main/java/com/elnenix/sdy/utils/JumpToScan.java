package com.elnenix.sdy.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.elnenix.sdy.ui.home.CustomScanActivity;
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Starts the QR scanner; its result comes back to the activity's onActivityResult.
 */
public class JumpToScan {

    /**
     * Scans at once when the camera permission is held, else asks for it with the given request
     * code; the caller's onRequestPermissionsResult then calls toScan.
     */
    public void checkVersion(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // This only asks. Nothing here scans after the grant, so the caller must call toScan.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
        } else {
            toScan(activity);
        }
    }

    public void toScan(Activity activity) {
        // Only QR codes are accepted, and the scan runs in CustomScanActivity. The result can be
        // read with IntentIntegrator.parseActivityResult.
        new IntentIntegrator(activity)
                .setCaptureActivity(CustomScanActivity.class)
                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                .initiateScan();
    }
}
