/*
 * Lets the user look up parking for a car number, view the park's details and open payment or a
 * map. Tapping the title-bar button with at least six characters requests a period order; the
 * first 201 reply after that tap triggers a request to create a parking order, and a further 201
 * hides the details and shows an alert. Replies arrive in getMessage keyed by msg.what: 20033
 * fills details, entry time and current fee, and 20038 fills details and the prepaid expiry. Both
 * store the parsed GetPeriodEntity and park coordinates in fields that the map and pay buttons
 * read when clicked.
 */
package com.elnenix.sdy.ui.tingche;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.GetPeriodEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.home.MapH5Activity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.wxapi.WXPayEntryActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_ting_che)
public class MyTingCheActivity extends BaseActivity {

    @ViewInject(R.id.et_car_no)
    EditText etCarNo;


    @ViewInject(R.id.tv_price)
    TextView tvPrice;
    @ViewInject(R.id.tv_parkname)
    TextView tvParkName;
    @ViewInject(R.id.tv_phone)
    TextView tvParkPhone;
    @ViewInject(R.id.tv_addr)
    TextView tvParkAddr;
    @ViewInject(R.id.tv_yufufei)
    TextView tvYuFuFei;


    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.btn_pay)
    Button btnPay;
    @ViewInject(R.id.btn_gomap)
    Button btnGoMap;
    @ViewInject(R.id.ll_show_info)
    LinearLayout llShowInfo;
    @ViewInject(R.id.ll_show_down)
    LinearLayout llShowDown;
    @ViewInject(R.id.rl_yufufei)
    RelativeLayout rlYuFuFei;

    @ViewInject(R.id.tv_intime)
    TextView tvInTime;
    @ViewInject(R.id.tv_now_park_price)
    TextView tvNowParkPrice;


    /**
     * Car number from the last confirmed query, reused when the fallback order request is sent.
     */
    private String carNo = "";
    /**
     * Set by each query tap and cleared by the next 201 reply, so that reply triggers the fallback
     * request and a later 201 shows the no-parking alert.
     */
    private boolean isGoSecond = false;
    private String parkLatitude;
    private String parkLongitude;
    /**
     * Fee after dividing by 100, sent to the payment screen as the payMoney text.
     */
    private double newPrice;
    /**
     * Latest parsed reply from either result message; the pay button reads its order number at
     * click time.
     */
    private GetPeriodEntity getPeriodEntity;

    @Override
    protected void findViews() {
        initTitle("我的停车");
        tvRight.setText("确定");
    }
    @Override
    protected void setEvent() {
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                carNo = etCarNo.getText().toString();

                // Six characters is the minimum accepted length; shorter input only hides the
                // details panel and sends no request.
                if (carNo.length() >= 6) {
                    llShowInfo.setVisibility(View.VISIBLE);
                    isGoSecond = true;

                    // The details panel is shown before any reply arrives; the reply is handled in
                    // getMessage through the handler.
                    UserController.getInstance().getPeriodOrder(context, handler, carNo + "");
                } else
                    llShowInfo.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void getMessage(Message msg, int which) {
        switch (msg.what) {
            // period order query result
            case 20033:
                String periodOrder = (String) msg.obj;
                // Hidden before the empty check, so even an empty reply leaves the prepaid row
                // hidden.
                rlYuFuFei.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(periodOrder)) {
                    // fastjson maps the reply onto GetPeriodEntity; an empty reply skips every
                    // update and the earlier entity stays in place.
                    getPeriodEntity = JSON.parseObject(periodOrder, GetPeriodEntity.class);
                    tvParkName.setText("" + getPeriodEntity.getParkName());
                    tvParkPhone.setText("电话：" + getPeriodEntity.getParkCellphone());
                    tvParkAddr.setText("地址：" + getPeriodEntity.getParkAddress());
                    String parkFeeStand = "" + getPeriodEntity.getParkFeeStand();
                    tvPrice.setText(parkFeeStand);

                    parkLatitude = getPeriodEntity.getParkLatitude();
                    parkLongitude = getPeriodEntity.getParkLongitude();
                    // The listener reads the coordinate fields and the displayed park name at
                    // click time, so it uses the most recently stored location.
                    btnGoMap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MapH5Activity.class);
                            intent.putExtra("latitude",parkLatitude);
                            intent.putExtra("longitude",parkLongitude);
                            intent.putExtra("townName",tvParkName.getText().toString());
                            startActivity(intent);
                        }
                    });
                    // The start time is epoch milliseconds, formatted as year-month-day
                    // hour:minute:second in the device's default time zone.
                    String parkStartTime = "" + getPeriodEntity.getParkStartTime();
                    if(!TextUtils.isEmpty(parkStartTime)){
                        Date date = new Date(Long.parseLong(parkStartTime));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String dateStr = sdf.format(date);
                        tvInTime.setText("" + dateStr);
                    }
                    // The fee is divided by 100 and printed with Double's default formatting, so
                    // 1550 shows "￥15.5" rather than two decimals.
                    String orderTotalFee = getPeriodEntity.getOrderTotalFee()+"";
                    if(!TextUtils.isEmpty(orderTotalFee)){
                        double price = Double.parseDouble(orderTotalFee)/100;
                        newPrice = price;
                        tvNowParkPrice.setText("￥"+price);
                    }
                    btnPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The payment screen receives the order number, a flag marking a
                            // parking payment, and newPrice as text.
                            startActivity(new Intent(context, WXPayEntryActivity.class).putExtra("orderNo", "" + getPeriodEntity.getOrderNo()).putExtra("isTingchePay", true).putExtra("payMoney", "" + newPrice));
                        }
                    });
                }
                break;

            // parking order creation result
            case 20038:
                // Hidden before the empty check, so an empty creation reply still hides this
                // section.
                llShowDown.setVisibility(View.GONE);
                String makePeriodOrder = (String) msg.obj;
                if (!TextUtils.isEmpty(makePeriodOrder)) {
                    getPeriodEntity = JSON.parseObject(makePeriodOrder, GetPeriodEntity.class);
                    tvParkName.setText("" + getPeriodEntity.getParkName());
                    tvParkPhone.setText("电话：" + getPeriodEntity.getParkCellphone());
                    tvParkAddr.setText("地址：" + getPeriodEntity.getParkAddress());
                    String parkFeeStand = "" + getPeriodEntity.getParkFeeStand();
                    tvPrice.setText(parkFeeStand);
                    // The prepaid expiry is also epoch milliseconds, formatted the same way and
                    // shown inside the prepaid label.
                    String bookOutTime = "" + getPeriodEntity.getBookOutTime();
                    if(!TextUtils.isEmpty(bookOutTime)){
                        Date date = new Date(Long.parseLong(bookOutTime));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String dateStr = sdf.format(date);
                        tvYuFuFei.setText("预付费（" + dateStr + "过期）");
                    }
                    parkLatitude = getPeriodEntity.getParkLatitude();
                    parkLongitude = getPeriodEntity.getParkLongitude();
                    btnGoMap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MapH5Activity.class);
                            intent.putExtra("latitude",parkLatitude);
                            intent.putExtra("longitude",parkLongitude);
                            intent.putExtra("townName",tvParkName.getText().toString());
                            startActivity(intent);
                        }
                    });
                }
                break;

            // request failed: after a failed period query, try creating a parking order
            case 201:
                // First failure after a query: clear the flag and request a new order for the same
                // car number; a further 201 then reaches the else branch.
                if (isGoSecond) {
                    rlYuFuFei.setVisibility(View.GONE);
                    isGoSecond = false;
                    UserController.getInstance().makeTingCheOrder(context, handler, carNo + "");
                } else {
                    // A 201 with no pending query hides the details panel and shows the no-parking
                    // alert.
                    llShowInfo.setVisibility(View.GONE);
                    new AlertDialog(context, "提示", "暂无停车信息！").show();
                }
                break;

        }
    }

}
