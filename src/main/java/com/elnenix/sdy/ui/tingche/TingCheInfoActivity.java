/*
 * Shows one park's details and lets the user book it. setEvent reads the parkId extra and, if it
 * is present, asks OtherCollector for that park. The reply comes back as a Message to getMessage,
 * which fills the views and stores latitude, longitude and payMoney in fields. The map icon later
 * reads the coordinates to open MapH5Activity. The reply to a booking opens WXPayEntryActivity
 * with the order string and the stored amount. Booking first asks for a plate number and needs a
 * logged-in user.
 */
package com.elnenix.sdy.ui.tingche;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.TingCheInfoEntity;
import com.elnenix.sdy.http.OtherCollector;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.home.MapH5Activity;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.wxapi.WXPayEntryActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ting_che_info)
public class TingCheInfoActivity extends BaseActivity {
    @ViewInject(R.id.iv_cellphone)
    ImageView ivCellPhone;
    @ViewInject(R.id.tv_cellphone)
    TextView tvCellPhone;
    @ViewInject(R.id.tv_voidspace)
    TextView tvVoidSpace;
    @ViewInject(R.id.tv_parkName)
    TextView tvParkName;
    @ViewInject(R.id.btn_nowyuding)
    Button btnNowYuDing;
    @ViewInject(R.id.tv_distance)
    TextView tvDistance;
    @ViewInject(R.id.wv_tomaps)
    ImageView wvToMap;
    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.tv_danjia)
    TextView tvDanjia;
    @ViewInject(R.id.tv_addr)
    TextView tvAddr;


    /**
     * Both coordinates start empty, so the map icon does nothing until a detail reply has supplied
     * them.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Set only when the launching intent carries a parkId extra; the booking request sends
     * whatever this holds at that moment.
     */
    private String parkId;
    /**
     * Derived from the entity's bookMoney divided by 100. It stays 0.0 until a detail reply
     * arrives and is passed as text to the payment screen.
     */
    private double payMoney = 0.00;

    @Override
    protected void getMessage(Message msg, int what) {
        switch (msg.what) {
            // Detail case: msg.obj holds JSON text that is parsed into one TingCheInfoEntity.
            case 15002:
                String subStringInfo = (String) msg.obj;
                TingCheInfoEntity tingCheInfoEntity = JSON.parseObject(subStringInfo, TingCheInfoEntity.class);
                String parkName = tingCheInfoEntity.getParkName();
                tvParkName.setText("" + parkName);
                tvVoidSpace.setText("剩余车位:" + tingCheInfoEntity.getVoidSpace());
                // Only the first fee entry's description is shown. With a null or empty list,
                // tvDanjia keeps its layout text.
                if (tingCheInfoEntity.getParkFeesStandardList() != null && tingCheInfoEntity.getParkFeesStandardList().size() > 0) {
                    String description = tingCheInfoEntity.getParkFeesStandardList().get(0).getDescription();
                    tvDanjia.setText("" + description);
                }

                tvCellPhone.setText("" + tingCheInfoEntity.getCellphone());

                // The double is concatenated without formatting, so a bookMoney of 500 gives 5.0
                // and the button reads 支付5.0元.
                payMoney = tingCheInfoEntity.getBookMoney() / 100.00;
                btnNowYuDing.setText("立即预订\n支付" + payMoney + "元预留1小时");
                tvAddr.setText("地址:" + tingCheInfoEntity.getAddress());
                DecimalFormat df = new DecimalFormat("######0.00");
                // Both distances are divided by 1000 to match the km labels and printed with two
                // decimals. distanceToTown arrives as a string and is parsed first, while
                // distanceToMe is numeric. For example, 1500 becomes 1.5 and prints as 1.50.
                double distanceToMe = tingCheInfoEntity.getDistanceToMe() / 1000.00;
                double distanceToTown = Double.parseDouble(tingCheInfoEntity.getDistanceToTown()) / 1000.00;
                String distanceToTownStr = df.format(distanceToTown);
                String distanceToMeStr = df.format(distanceToMe);
                tvDistance.setText("据景区中心" + distanceToTownStr + "km  距我" + distanceToMeStr + "km");
                // Stored for the map icon's click handler in setEvent.
                latitude = tingCheInfoEntity.getLatitude();
                longitude = tingCheInfoEntity.getLongitude();
                Map map = new HashMap();
                map.put("longitude", longitude);
                map.put("latitude", latitude);
                String jsonMap = JSON.toJSONString(map);
                break;
            case 20030:
                // Booking case: msg.obj is the order string. It is forwarded with the isTingche
                // flag and with payMoney from the last detail reply as a string, such as "5.0".
                String orderStr = (String) msg.obj;
                startActivity(new Intent(context, WXPayEntryActivity.class).putExtra("orderNo",
                        orderStr).putExtra("isTingche", true).putExtra("payMoney", payMoney + ""));
                break;
        }
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void findViews() {
        // The title comes from the parkName extra. If that extra is absent, the concatenation
        // makes it read "null".
        initTitle("" + getIntent().getStringExtra("parkName"));
        tvRight.setText("我的停车");


    }

    @Override
    protected void setEvent() {
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MyTingCheActivity.class));
            }
        });
        btnNowYuDing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });
        // The detail request is sent only when the extra exists. Without it, the screen keeps its
        // layout defaults.
        if (getIntent().hasExtra("parkId")) {
            parkId = getIntent().getStringExtra("parkId");
            OtherCollector.getInstance().getTingCheInfo(context, handler, parkId);
        }
        wvToMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for null or empty values, so the click is ignored
                // before the detail reply and when the reply lacks either coordinate.
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    Intent intent = new Intent(context, MapH5Activity.class);
                    intent.putExtra("latitude",latitude);
                    intent.putExtra("longitude",longitude);
                    intent.putExtra("townName", PrefUtils.getInstance().getTownName());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 预定停车弹出的提示框
     */
    private void showAlertDialog() {
        // The EditText is built in code as the dialog's only content. Its text is read when 确认 is
        // pressed, and 取消 just dismisses the dialog.
        final EditText carNoInput = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入车牌号").setIcon(android.R.drawable.ic_dialog_info).setView(
                carNoInput).setNegativeButton("取消", null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The plate text is sent exactly as typed.
                String carCard = carNoInput.getText().toString();
                // Login state comes from PrefUtils. A logged-in user gets the booking request,
                // whose reply arrives in getMessage's order case.
                if (PrefUtils.getInstance().getIsLogin()) {
                    //发接口请求
                    UserController.getInstance().makeYuDingTingCheOrder(context, handler, parkId, carCard);

                } else {
                    // Otherwise a confirm dialog offers LoginActivity. The booking is not sent
                    // again from here after login.
                    new com.elnenix.sdy.utils.AlertDialog(context, "提示", "您未登录，是否登录？", new com.elnenix.sdy.utils.AlertDialog.OnDialogButtonClickListener() {

                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isBtnOkClicked) {
                            if (isBtnOkClicked) {
                                startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));

                            }

                        }

                    }).show();
                }
            }
        });
        builder.show();
    }

    /**
     * xUtils binds this method to clicks on both the number text and its icon. Both dial whatever
     * tvCellPhone currently shows, which is the cellphone value once the detail reply has arrived.
     */
    @Event(value = {R.id.tv_cellphone, R.id.iv_cellphone})
    private void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_cellphone:
            case R.id.iv_cellphone:
                callPhone(tvCellPhone.getText().toString());
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles the result for the inherited CELLPHONE_OK request. A grant in the first result
        // places the call with the shown number. Anything else, including an empty result, shows a
        // hint to enable the permission.
        if (requestCode == CELLPHONE_OK) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(tvCellPhone.getText().toString());
            } else {
                new com.elnenix.sdy.utils.AlertDialog(context, "提示", "您未开启拨号权限，请在权限管理里开启相应权限").show();
            }
        }
    }
}
