/*
 * Modal consent dialog that blocks the app until the user accepts or refuses. Two links open the
 * same web page in WebViewActivity. Refusing dismisses the dialog and exits the app. Accepting
 * dismisses it and notifies the listener registered through setPrivacyListener, which must be set
 * before the user taps.
 */
package com.elnenix.sdy.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.AppUtils;
import com.elnenix.sdy.R;
import com.elnenix.sdy.ui.module.WebViewActivity;

public class PrivacyDialog extends Dialog {

    private PrivacyListener mPrivacyListener;

    public PrivacyDialog(@NonNull Context context) {
        super(context, 0);
    }

    public PrivacyDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.Theme_AppCompat_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_privacy);

        // Both calls are needed so neither an outside tap nor Back closes the dialog; only the yes
        // and no buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the layout draw its own shape without the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        findViewById(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(getContext(), "", "https://privacy.example");
            }
        });
        findViewById(R.id.tv_yinsi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(getContext(), "", "https://privacy.example");
            }
        });
        findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppUtils.exitApp();
            }
        });
        findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is optional; with none set, accepting only closes the dialog.
                if (mPrivacyListener != null) {
                    mPrivacyListener.yes();
                }
            }
        });
    }

    public void setPrivacyListener(PrivacyListener privacyListener) {
        mPrivacyListener = privacyListener;
    }

    public interface PrivacyListener {
        void yes();
    }
}
