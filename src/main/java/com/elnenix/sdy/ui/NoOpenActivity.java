/*
 * Shows a placeholder page whose optional title comes from the intent and whose bottom image is
 * chosen by the weikanfang extra.
 */
package com.elnenix.sdy.ui;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 未开放页面
 */
@ContentView(R.layout.activity_noopen)
public class NoOpenActivity extends BaseActivity {
    @ViewInject(R.id.iv_bottom)
    ImageView img;
    @Override
    protected void findViews() {
        // Without a title extra, initTitle is not called and the title stays as the layout or base
        // class leaves it.
        if(getIntent().hasExtra("title")){
            initTitle(getIntent().getStringExtra("title"));
        }
    }

    @Override
    protected void initDate() {
        // The value is compared, ignoring case, against four known names, each mapped to its own
        // drawable; any other value hides the image, while a missing extra leaves it as the layout
        // sets it.
        if(getIntent().hasExtra("weikanfang")){
            String type = getIntent().getStringExtra("weikanfang");
            if("shuangchuang".equalsIgnoreCase(type))
            {
                img.setBackground(getResources().getDrawable(R.drawable.shaungchuang));
            }
            else if("techan".equalsIgnoreCase(type)){
                img.setBackground(getResources().getDrawable(R.drawable.techan));
            }
            else if("tingche".equalsIgnoreCase(type)){
                img.setBackground(getResources().getDrawable(R.drawable.tingche));
            }
            else if("yunxiao".equalsIgnoreCase(type)){
                img.setBackground(getResources().getDrawable(R.drawable.yunxiao));
            }
            else
            {
                img.setVisibility(View.GONE);

            }

        }
    }

    @Override
    protected void getMessage(Message msg, int what) {

    }

    @Override
    protected void setEvent() {

    }


}
