/*
 * Hosts a full-screen barcode scanner on the ZXing embedded library. onCreate hides the action
 * bar, binds the layout's views, wires the back button and torch listener, then hands the
 * DecoratedBarcodeView to a CaptureManager that reads scan options from the launching Intent and
 * starts decoding. Each lifecycle callback forwards to that same CaptureManager, so it must exist
 * before onPause, onResume or onDestroy run.
 */
package com.elnenix.sdy.ui.home;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.elnenix.sdy.R;

public class CustomScanActivity extends AppCompatActivity implements DecoratedBarcodeView.TorchListener{

    DecoratedBarcodeView dbvCustom;
    TextView tvTitle;
    LinearLayout backLayout;

    private CaptureManager captureManager;



    protected void findViews() {
        dbvCustom = (DecoratedBarcodeView)findViewById(R.id.dbv_custom);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        tvTitle.setText("扫描二维码");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must provide an action bar, because the result is used without a null check;
        // the layout supplies its own title bar instead.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_scan_code);
        System.out.println("onCreate");
        // findViews must run before setEvent and the CaptureManager, since both use dbvCustom.
        findViews();
        setEvent();
        captureManager = new CaptureManager(this, dbvCustom);
        // Reads scan settings from the Intent and any saved state; decode() then waits for a
        // result, which CaptureManager hands back to the caller as the activity result.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }



    protected void setEvent() {
        dbvCustom.setTorchListener(this);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void onPause() {
        super.onPause();
        System.out.println("onPause");
        captureManager.onPause();
    }

    protected void onResume() {
        super.onResume();
        System.out.println("onResume");
        captureManager.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");
        captureManager.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        captureManager.onSaveInstanceState(outState);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance to consume the key; only keys it does not handle
        // fall through to default handling such as Back.
        return dbvCustom.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTorchOn() {

    }



    @Override
    public void onTorchOff() {

    }
}
