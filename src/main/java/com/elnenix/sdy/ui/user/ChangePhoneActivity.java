/*
 * Phone-number change screen that only sets its title; it registers no events, loads no data, and
 * ignores every message.
 */
package com.elnenix.sdy.ui.user;

import android.os.Message;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_change_phone)
public class ChangePhoneActivity extends BaseActivity {


    @Override
    protected void getMessage(Message msg, int requst) {

    }

    @Override
    protected void findViews() {
        initTitle("修改手机号");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {

    }
}
