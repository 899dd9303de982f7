/*
 * Sells the current town's voice guide. The screen shows the stored town name. Tapping buy sends a
 * signed-out user to LoginActivity; otherwise it asks UserController to create an order for the
 * stored town id. Reply 20029 carries the new order number, which goes to WXPayEntryActivity
 * together with the isYuYinDaoYou flag, and this screen closes, so back from payment does not
 * return here.
 */
package com.elnenix.sdy.ui.module;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.wxapi.WXPayEntryActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 语音导游 of the current town: buying it orders the town's voice guide and goes on to payment.
 */
@ContentView(R.layout.activity_yu_yin_dao_you)
public class YuYinDaoYouActivity extends BaseActivity {

    @ViewInject(R.id.tv_daoyou_town)
    TextView tv_daoyou_town;

    @Override
    protected void findViews() {
        initTitle("语音导游");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        // The label is the town name from PrefUtils followed by 语音导游.
        tv_daoyou_town.setText(PrefUtils.getInstance().getTownName() + "语音导游");
    }

    @Override
    protected void getMessage(Message msg, int what) {
        switch (what) {
            case 20029://预约语音导游订单
                Intent intent = new Intent(context, WXPayEntryActivity.class);
                intent.putExtra("orderNo", (String) msg.obj);
                // Marks the order for the pay screen as a voice-guide purchase rather than a shop
                // order.
                intent.putExtra("isYuYinDaoYou", true);
                startActivity(intent);
                // Finishing here leaves the pay screen as the only way forward for this order.
                finish();
                break;
        }
    }

    /**
     * The guide is the current town's, so the town id is sent as the sceneryId.
     */
    @Event(R.id.btn_daoyou_buy)
    private void onclick(View v) {
        if (!PrefUtils.getInstance().getIsLogin()) {
            // With isGotoHome false, LoginActivity finishes back to this screen after login, and
            // the user taps buy again.
            startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
            return;
        }
        UserController.getInstance().makeYuYinDaoYouOrder(context, handler, PrefUtils.getInstance().getTownId());
    }
}
