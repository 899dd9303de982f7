/*
 * Shows one goods item for ordering and turns it into an order. initDate reads the item id from
 * the launching intent and asks ShopController for that item's details. getMessage handles the
 * replies by result code. Code 20010 fills the views from the first parsed item and sets
 * salePrice, which the minus and plus buttons multiply by the quantity to show the total. The buy
 * button sends the shown quantity to craetOrder. Code 20011 passes the returned order number to
 * WXPayEntryActivity and closes this screen, while 401 clears the stored login and offers the
 * login screen.
 */
package com.elnenix.sdy.ui.order;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.GoodsDetails;
import com.elnenix.sdy.entity.ListEntity;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.StringUtil;
import com.elnenix.sdy.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_submit_order)
public class SubmitOrderActivity extends BaseActivity {

    @ViewInject(R.id.tv_goods_title)
    TextView tv_goods_title;
    @ViewInject(R.id.tv_goods_sub_title)
    TextView tv_goods_sub_title;
    @ViewInject(R.id.tv_old_price)
    TextView tvOldPrice;
    @ViewInject(R.id.tv_new_price)
    TextView tvNewPrice;
    @ViewInject(R.id.tv_order_num)
    TextView tvOrderNum;

    @ViewInject(R.id.btn_jian)
    Button btnJian;
    @ViewInject(R.id.btn_add)
    Button btnAdd;
    @ViewInject(R.id.tv_all_money)//支付
            TextView tv_all_money;
    @ViewInject(R.id.tv_pay_num)//实际支付
            TextView tv_pay_num;

    @ViewInject(R.id.tv_order_phone)
    private TextView tv_order_phone;

    @ViewInject(R.id.btn_paynow)//立即购买
            Button btnBuyNow;

    private ListEntity listEntity;

    private ArrayList<GoodsDetails> goodsDetailsList = new ArrayList<>();
    /**
     * Used as the item id when the launching intent carries no "itemId" extra; the same value is
     * later sent when the order is created.
     */
    private String shopId = "1";


    @Override
    protected void findViews() {
        initTitle("提交订单");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        if (getIntent().hasExtra("itemId")){
            shopId = getIntent().getStringExtra("itemId");
        }

        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // No view is filled here; case 20010 in getMessage fills them once the details reply
        // arrives.
        ShopController.getInstance().getGoodsDetails(handler,context,shopId);
    }

    @Override
    protected void getMessage(Message msg, int resultCode) {
        switch (resultCode) {
            case 401://未登录错误码
                new AlertDialog(context, "提示", "未登录或登录超时，请登录", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isBtnOk) {
                        // The login flag, token and user name are cleared before isBtnOk is
                        // checked, so they are reset whichever button the user taps.
                        PrefUtils.getInstance().isLogin(false);
                        PrefUtils.getInstance().setToken("");
                        PrefUtils.getInstance().setUserName("");
                        if (isBtnOk) {
                            startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                        }
                    }
                }).show();
                break;

            case 20010: //获取商品详情
                String resultJson = (String) msg.obj;

                // The reply is parsed twice: first into ListEntity, then its datas string is
                // parsed again as an array of GoodsDetails.
                listEntity = JSON.parseObject(resultJson, ListEntity.class);
                // Clearing first makes a repeated reply replace the list rather than append to it.
                goodsDetailsList.clear();
                goodsDetailsList.addAll(JSON.parseArray(listEntity.getDatas(), GoodsDetails.class));
                // Only the first item is shown; an empty list leaves the views and salePrice
                // untouched.
                if (goodsDetailsList != null && goodsDetailsList.size() > 0){
                    initDate(goodsDetailsList.get(0));
                }
                break;

            case 20011://创建订单
                // msg.obj is taken as the order number string and forwarded unchanged to the
                // payment screen.
                String orderNo = (String) msg.obj;
                Intent intent = new Intent(context, WXPayEntryActivity.class);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
                // Finishing removes this form, so going back from payment does not return to it.
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so after returning from the login screen the line shows the
        // newly stored user name.
        tv_order_phone.setText(StringUtil.changePhoneNum(PrefUtils.getInstance().getUserName()));

    }

    /**
     * Prices arrive in hundredths of the currency unit. For example, a salePrice of 1999 becomes
     * 19.99 and is shown as "￥ 19.99".
     */
    private void initDate(GoodsDetails goodsDetails) {
        tv_goods_title.setText(""+goodsDetails.getTitle());
        tv_goods_sub_title.setText(""+goodsDetails.getSubTitle());
        tvOldPrice.setText("￥ " + (String.format("%.2f", (double) goodsDetails.getMarketPrice().intValue() / 100)));
        tvNewPrice.setText("￥ " + (String.format("%.2f", (double) goodsDetails.getSalePrice().intValue() / 100)));

        // Kept for the quantity buttons. Until case 20010 has run it stays 0, so every total shows
        // 0.00.
        salePrice = (double) goodsDetails.getSalePrice().intValue() / 100;
        tv_all_money.setText("￥ " + (String.format("%.2f", salePrice)));
        tv_pay_num.setText("￥ " + (String.format("%.2f", salePrice)));
    }

    private double salePrice ;

    @Event(value = {R.id.btn_jian, R.id.btn_add, R.id.btn_paynow})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_jian://减
                // The quantity lives only in the text of tvOrderNum, so each press reads it back
                // and writes it again.
                int num = Integer.parseInt(tvOrderNum.getText().toString());
                num = num -1;
                // This keeps the quantity at 1 or more. From 1 the new value would be 0, so the
                // method returns and changes nothing.
                if (num <= 0) return;
                tvOrderNum.setText(num+"");
                // The total is the unit price times the new quantity. For example, 19.99 × 3 is
                // shown as "￥ 59.97", and both total views get the same value.
                tv_all_money.setText("￥ " + (String.format("%.2f", (salePrice * num))));
                tv_pay_num.setText("￥ " + (String.format("%.2f", (salePrice * num))));
                break;
            case R.id.btn_add://加


                int currentNum = Integer.parseInt(tvOrderNum.getText().toString());
                // Adding has no upper bound, unlike the lower bound on the minus button.
                num = currentNum +1;
                tvOrderNum.setText(num+"");
                tv_all_money.setText("￥ " + (String.format("%.2f", (salePrice * num))));
                tv_pay_num.setText("￥ " + (String.format("%.2f", (salePrice * num))));
                break;
            // Sends the item id, the quantity text and the stored user name, with empty strings
            // for the other arguments. The reply comes back as case 20011.
            case R.id.btn_paynow:
                //立即购买
                ShopController.getInstance().craetOrder(handler,context,shopId, tvOrderNum.getText().toString(),"","",PrefUtils.getInstance().getUserName(),"");
                break;
        }
    }
}
