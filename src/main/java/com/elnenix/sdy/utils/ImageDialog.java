/*
 * Parses the JSON with Gson into ImageDialogBean and shows its data's image with Glide in a
 * title-less dialog. Tapping the image opens the jump URL in WebViewActivity, and the close button
 * only dismisses the dialog.
 */
package com.elnenix.sdy.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elnenix.sdy.R;
import com.elnenix.sdy.bean.ImageDialogBean;
import com.elnenix.sdy.ui.module.WebViewActivity;
import com.google.gson.Gson;

/**
 * The home screen's pop-up: the scene's picture, which opens the scene's page when tapped, and a
 * close button. It is given the raw reply of scenes/getScenes.
 */
public class ImageDialog extends Dialog {

    public ImageDialog(final Context context, String json) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.utils_dialog_image);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The data is final so that the click listener below can read the jump URL later.
        final ImageDialogBean.DataBean data = new Gson().fromJson(json, ImageDialogBean.class).getData();
        ImageView image = (ImageView) findViewById(R.id.utils_image_dialog_img);
        Glide.with(context).load(data.getImgUrl()).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no jump URL, tapping the image does nothing and the dialog stays open.
                if (!TextUtils.isEmpty(data.getJumpUrl())) {
                    dismiss();
                    // The dialog is dismissed first, then the page is opened with an empty title.
                    WebViewActivity.start(context, "", data.getJumpUrl());
                }
            }
        });
        findViewById(R.id.utils_image_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
