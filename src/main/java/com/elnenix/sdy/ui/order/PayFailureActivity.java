/*
 * Shows a payment result screen titled "支付结果" from its layout; apart from setting that title, it
 * loads no data and registers no listeners.
 */
package com.elnenix.sdy.ui.order;

import android.os.Message;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_pay_failure)
public class PayFailureActivity extends BaseActivity {

    @Override
    protected void findViews() {
        initTitle("支付结果");
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void getMessage(Message msg, int arg1) {

    }
}
