/*
 * Shows a transparent AlertDialog holding the loading layout and starts its frame animation;
 * disMissDialog later closes it.
 */
package com.elnenix.sdy.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elnenix.sdy.R;

/**
 * The animated "加载中..." dialog shown while a web page loads.
 */
public class DiaLogAnim {
    private AlertDialog dialog;
    private final Context context;

    /**
     * The dialog passed in is replaced as soon as createDialog runs.
     */
    public DiaLogAnim(AlertDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public void createDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.utils_dialog_loading, null);
        dialog = new AlertDialog.Builder(context).setView(view).create();
        // The background is set after show(), once the dialog's window has been set up, so that
        // the default frame is cleared.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Drawable drawable = ((ImageView) view.findViewById(R.id.utils_loading_image)).getDrawable();
        // The animation only runs when the image's drawable is an AnimationDrawable; any other
        // drawable is shown still.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public void disMissDialog() {
        // It does nothing when createDialog was never called or the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
