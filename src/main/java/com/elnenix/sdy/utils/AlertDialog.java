/*
 * Builds a title-less dialog from the shared alert layout and fills in the title and message. Both
 * buttons lead to onButton, which closes the dialog and then tells the listener, if there is one,
 * which button was pressed. Whether a listener was given also decides whether the cancel button
 * and its divider are shown.
 */
package com.elnenix.sdy.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elnenix.sdy.R;

/**
 * A message dialog. Without a listener it has one "确定" button that closes it; with one it has
 * "取消" and "确定", and the listener hears which was pressed (isPositive true for "确定").
 */
public class AlertDialog extends Dialog {
    private final OnDialogButtonClickListener listener;

    public AlertDialog(Context context, String title, String message) {
        this(context, title, message, null);
    }

    public AlertDialog(Context context, String title, String message, OnDialogButtonClickListener listener) {
        super(context);
        this.listener = listener;
        // The window feature has to be requested before setContentView, because Android refuses
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.utils_dialog_alert);
        // A transparent window background lets the layout's own shape and margins show instead of
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.utils_alert_title)).setText(title);
        ((TextView) findViewById(R.id.utils_alert_message)).setText(message);
        View cancel = findViewById(R.id.utils_alert_cancel);
        // With no listener there is nothing to report a cancel to, so only "确定" stays and the
        // divider beside it is hidden as well.
        if (listener == null) {
            cancel.setVisibility(View.GONE);
            findViewById(R.id.utils_alert_divider).setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(false);
            }
        });
        findViewById(R.id.utils_alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(true);
            }
        });
    }

    /**
     * The dialog is dismissed before the listener runs, so the listener may open another dialog or
     * screen without this one still on top.
     */
    private void onButton(boolean isPositive) {
        dismiss();
        if (listener != null) {
            listener.onDialogButtonClick(isPositive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE, isPositive);
        }
    }

    public interface OnDialogButtonClickListener {
        /**
         * @param which DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE
         */
        void onDialogButtonClick(int which, boolean isPositive);
    }
}
