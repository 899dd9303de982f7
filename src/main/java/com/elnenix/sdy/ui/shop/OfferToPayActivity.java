/*
 * Collects a bill total and an optional amount left out of the discount, converts both from yuan
 * to cents, and asks ShopController to create a discount order for the shop from the extra. Checks
 * run in a fixed order: an empty total gets a toast, then a signed-out user is sent to login, and
 * only after that is the request made. Reply 20020 carries the order number, which is handed to
 * WXPayEntryActivity before this screen finishes.
 */
package com.elnenix.sdy.ui.shop;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.wxapi.WXPayEntryActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 优惠买单: the user types what the bill at the shop of the "shopId" extra comes to; the order is
 * made and paid on the pay screen.
 */
@ContentView(R.layout.activity_offer_to_pay)
public class OfferToPayActivity extends BaseActivity {

    @ViewInject(R.id.et_total_amount)
    EditText et_total_amount;
    @ViewInject(R.id.et_not_calculate)
    EditText et_not_calculate;

    private String shopId;

    @Override
    protected void findViews() {
        initTitle("优惠买单");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        // getStringExtra gives null when the caller left the extra out.
        shopId = getIntent().getStringExtra("shopId");
    }

    @Override
    protected void getMessage(Message msg, int what) {
        switch (what) {
            // The reply object is the new order number as a string.
            case 20020://创建订单（特惠）
                Intent intent = new Intent(context, WXPayEntryActivity.class);
                intent.putExtra("orderNo", (String) msg.obj);
                startActivity(intent);
                // Finishing here means back from the pay screen skips this form.
                finish();
                break;
        }
    }

    @Event(R.id.btn_offer_submit)
    private void onclick(View v) {
        String total = et_total_amount.getText().toString().trim();
        // The total is the only required field; the amount left out of the discount may be empty.
        if (TextUtils.isEmpty(total)) {
            showShortToast("请输入消费总额", context);
            return;
        }
        if (!PrefUtils.getInstance().getIsLogin()) {
            // After login the user returns here with the typed amounts still in place.
            startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
            return;
        }
        // Both amounts are sent as cent strings, the total first and the excluded amount second.
        ShopController.getInstance().craetOrderDiscount(handler, context, shopId, toCents(total),
                toCents(et_not_calculate.getText().toString().trim()));
    }

    /**
     * Amounts are typed in yuan and sent in cents, as the server keeps them: "12.5" is sent as "1250".
     */
    private String toCents(String yuan) {
        // Only the optional second field can reach here empty; it is then sent as "0".
        if (TextUtils.isEmpty(yuan)) return "0";
        // Multiplying and then rounding absorbs binary float error: 0.29 * 100 is
        // 28.999999999999996, which Math.round turns into 29. Text that is not a number makes
        // parseDouble throw NumberFormatException.
        return "" + Math.round(Double.parseDouble(yuan) * 100);
    }
}
