/*
 * Shows an exam-result image in a zoomable PhotoView. The image is loaded through Glide from the
 * address passed as the "img" intent extra, and the launcher icon is shown if the load fails.
 */
package com.elnenix.sdy.ui.homedoctor;

import android.os.Message;

import com.bumptech.glide.Glide;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;

@ContentView(R.layout.activity_image)
public class ImageResultActivity extends BaseActivity {
    @ViewInject(R.id.ziv_img)
    PhotoView zivImage;

    @Override
    protected void getMessage(Message msg, int arg) {

    }

    @Override
    protected void findViews() {
        initTitle("体检结果");
    }

    @Override
    protected void initDate() {
        String stringExtra = getIntent().getStringExtra("img");
        // Glide loads asynchronously and ties the request to this activity's lifecycle through
        // context.
        Glide.with(context).load(stringExtra).error(R.mipmap.ic_launcher).into(zivImage);
    }

    @Override
    protected void setEvent() {

    }
}
