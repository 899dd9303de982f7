/*
 * Shows a bare message in the same layout AlertDialog uses, with the title, the line under it and
 * the button bar hidden. How it can be closed depends only on the two flags and on the caller.
 */
package com.elnenix.sdy.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elnenix.sdy.R;

/**
 * A dialog that shows only a message, with no buttons; the caller decides how it closes.
 */
public class AlertDialog2 extends Dialog {

    public AlertDialog2(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.utils_dialog_alert);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.utils_alert_title).setVisibility(View.GONE);
        // These ids belong to the shared layout; AlertDialog leaves them visible.
        findViewById(R.id.utils_alert_line).setVisibility(View.GONE);
        findViewById(R.id.utils_alert_buttons).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.utils_alert_message)).setText(message);
        // With cancelable false, neither the back key nor an outside touch closes the dialog, so
        // only a dismiss() from code can.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
