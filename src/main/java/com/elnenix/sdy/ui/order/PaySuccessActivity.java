/*
 * Shows the outcome of a payment for one of several order kinds and offers a next step. initDate
 * reads the kind flags, the order number and isSuccess from the intent. A movie order is filled
 * straight from its parcel. Hotel, appointment and other orders are requested through the
 * controllers, and their replies arrive in getMessage keyed by arg1, where they fill the title,
 * subtitle and price. The next button uses the same flags, plus the type learned from a reply, to
 * choose which screen to open.
 */
package com.elnenix.sdy.ui.order;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.OrderYuYueGuaHaoEntity;
import com.elnenix.sdy.entity.moive.MoviePayEntity;
import com.elnenix.sdy.entity.order.OrderDetailsEntity;
import com.elnenix.sdy.entity.order.OrderHotelEntity;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.NewMainActivity;
import com.elnenix.sdy.ui.module.LoadWebActivity;
import com.elnenix.sdy.ui.user.MyMovieTicket;
import com.elnenix.sdy.ui.user.MyYuYueActivity;
import com.elnenix.sdy.utils.PrefUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_success)
public class PaySuccessActivity extends BaseActivity {
    @ViewInject(R.id.btn_next)
    TextView btn_next;
    @ViewInject(R.id.tv_order_title)
    TextView tv_order_title;
    @ViewInject(R.id.tv_order_sub_title)
    TextView tv_order_sub_title;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_pay_state)
    TextView tv_pay_state;
    private String orderNo;
    private boolean isSuccess = false;
    private OrderDetailsEntity orderDetailsEntity;

    @Override
    protected void getMessage(Message msg, int arg1) {
        // Amounts in these replies are in cents and are shown in yuan.
        switch (arg1) {
            // order details loaded
            case 20012:
                orderDetailsEntity = JSON.parseObject((String) msg.obj,
                        OrderDetailsEntity.class);
                tv_order_title.setText(orderDetailsEntity.getItemName() + "");
                tv_order_sub_title.setText(orderDetailsEntity.getItemSubTitle()
                        + "");
                tv_price.setText("￥ "
                        + String.format("%.2f",
                        orderDetailsEntity.getActualAmount().intValue() / 100.0));
                // Stored for onclick, which opens the web order details only for "normal" orders.
                type = orderDetailsEntity.getType();
                if (!TextUtils.isEmpty(type) && type.equals("normal")) {
                    btn_next.setText("查看订单");
                    if (isSuccess) {
                        tv_pay_state.setText("支付成功");
                        btn_next.setText("查看订单");
                    } else {
                        tv_pay_state.setText("支付失败");
                        btn_next.setText("继续支付");
                    }
                } else {
                    // Other types always show "继续支付" on the button, whatever isSuccess says, while
                    // the state text keeps the value initDate set. When a shop is attached, its
                    // name and address replace the item title and subtitle.
                    btn_next.setText("继续支付");
                    if (orderDetailsEntity.getShop()!=null){
                        tv_order_title.setText(orderDetailsEntity.getShop().getName()+"");
                        tv_order_sub_title.setText(orderDetailsEntity.getShop().getAddress()+"");
                    }

                }

                break;
            // hotel order loaded
            case 20024:
                OrderHotelEntity orderHotelEntity = JSON.parseObject((String) msg.obj, OrderHotelEntity.class);
                tv_order_title.setText(orderHotelEntity.getHotelName() + "-" + orderHotelEntity.getRoomTempName());
                tv_order_sub_title.setText("预订数量:" + orderHotelEntity.getRoomCount());
                // Same cents-to-yuan conversion as above, with two decimal places.
                tv_price.setText("￥ " + String.format("%.2f", orderHotelEntity.getActualAmount() / 100.0));

                if (isSuccess) {
                    tv_pay_state.setText("支付成功");
                    btn_next.setText("查看订单");
                } else {
                    tv_pay_state.setText("支付失败");
                    btn_next.setText("继续支付");
                }
                break;
            // appointment order loaded
            case 20026:
                String yuyuerusult = (String) msg.obj;
                // An empty reply leaves the screen as initDate set it.
                if (!TextUtils.isEmpty(yuyuerusult)) {
                    OrderYuYueGuaHaoEntity yuYueGuaHaoEntity = JSON.parseObject(yuyuerusult, OrderYuYueGuaHaoEntity.class);
                    tv_order_title.setText(yuYueGuaHaoEntity.getHospitalName() + "-" + yuYueGuaHaoEntity.getDeptName());
                    tv_order_sub_title.setText("医生：" + yuYueGuaHaoEntity.getDoctorName());
                    // No fixed formatting is applied here, so "1250" shows as "￥12.5".
                    tv_price.setText("￥" + Double.parseDouble(yuYueGuaHaoEntity.getActualAmount()) / 100);
                    if (isSuccess) {
                        tv_pay_state.setText("支付成功");
                        btn_next.setText("查看订单");
                    } else {
                        tv_pay_state.setText("支付失败");
                        btn_next.setText("继续支付");
                    }
                }
                break;
        }
    }

    /**
     * Stays "" until an order-details reply arrives, so tapping next before then takes the plain
     * finish branch.
     */
    String type = "";

    @Override
    protected void findViews() {
        initTitle("支付结果");
    }

    /**
     * These flags come from intent extras. initDate checks them in the order movie, hotel,
     * appointment, so at most one source of details is used.
     */
    boolean isMovie = false;
    boolean isHotel = false;
    boolean isYuYueGuaHao = false;

    @Override
    protected void initDate() {

        if (getIntent().hasExtra("isMovie")) {
            isMovie = getIntent().getBooleanExtra("isMovie", false);
        }
        if (getIntent().hasExtra("hotel")) {
            isHotel = getIntent().getBooleanExtra("hotel", false);
        }
        if (getIntent().hasExtra("yuyueguanhao")) {
            isYuYueGuaHao = getIntent().getBooleanExtra("yuyueguanhao", false);
        }
        if (getIntent().hasExtra("orderNo")) {
            orderNo = getIntent().getStringExtra("orderNo");
            // isSuccess is read only together with an order number; without "orderNo" it stays
            // false and the screen shows failure.
            isSuccess = getIntent().getBooleanExtra("isSuccess", false);
        }
        if (isMovie) {
            // A movie result must carry its "movie" parcel, and nothing is fetched for it.
            // Multiplying by 1.0 makes the price a double so that %.2f can format it.
            MoviePayEntity movie = getIntent().getParcelableExtra("movie");
            tv_order_title.setText("" + movie.getFilmName());
            tv_order_sub_title.setText("放映时间：" + movie.getSessionDate() + " "
                    + movie.getStartTime());
            tv_price.setText("￥ "
                    + String.format("%.2f", movie.getPrice() * 1.0));
        } else if(isHotel){
            ShopController.getInstance().getHotelDetailByOrder(context,handler,orderNo);
        }else if (isYuYueGuaHao) {
            UserController.getInstance().getYuYueGuaHaoOrderInfo(context, handler, orderNo);
        }else if (!getIntent().getBooleanExtra("isTingche", false)) {

            ShopController.getInstance().getOrderDetails(handler, context,
                    orderNo);
        }

        // Set here so the screen is complete even if no reply comes; the reply handlers may
        // overwrite these texts.
        if (isSuccess) {
            tv_pay_state.setText("支付成功");
            btn_next.setText("查看订单");
        } else {
            tv_pay_state.setText("支付失败");
            btn_next.setText("继续支付");
        }
    }

    @Override
    protected void setEvent() {

    }

    @Event({R.id.btn_next, R.id.btn_back_home})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // A failed payment just closes this screen and returns to the previous one.
                if (isSuccess) {
                    if (isMovie) {
                        startActivity(new Intent(context, MyMovieTicket.class)
                                .putExtra("orderNo", "" + orderNo));
                        finish();
                    } else if (isHotel) {
                        Intent intentHotel = new Intent(context, LoadWebActivity.class);
                        // Hotel orders open in LoadWebActivity at the base web address's
                        // "hotelOrders/" path, followed by the order number and the token.
                        intentHotel.putExtra("uri", Constans.BASE_WEB_URL + "hotelOrders/" +
                                orderNo + "/" + PrefUtils.getInstance().getToken());
                        intentHotel.putExtra("title", "订单详情");
                        startActivity(intentHotel);
                        finish();
                    } else if (isYuYueGuaHao) {
                        startActivity(new Intent(context, MyYuYueActivity.class));
                        finish();
                    } else if (!TextUtils.isEmpty(type)
                            && type.equals("normal")) {
                        startActivity(new Intent(context,
                                OrderDetialsActivity.class).putExtra(
                                "orderNo", "" + orderNo));
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.btn_back_home:
                // CLEAR_TOP together with SINGLE_TOP returns to an existing NewMainActivity in the
                // task. It closes the screens above it and delivers this intent to that instance
                // instead of creating a new one.
                Intent intent = new Intent(context,NewMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }

    }
}
