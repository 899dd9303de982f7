/*
 * Screen that only supplies the activity_animated layout through the ContentView annotation; each
 * BaseActivity hook is empty, so it loads no data and handles no events or messages.
 */
package com.elnenix.sdy.ui;

import android.os.Message;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_animated)
public class AnimatedActivity extends BaseActivity {

    @Override
    protected void findViews() {

    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void getMessage(Message msg, int what) {

    }

    @Override
    protected void setEvent() {

    }
}
