/*
 * Builds a hotel room booking from a JSON extra, lets the user change the room count and submits
 * the order. initDate parses the room, the dates, the nightly price in cents and the availability,
 * and shows a closing dialog when no rooms are left. Each plus or minus tap asks for current
 * availability, and the replies apply the change and recompute the total. Paying needs a name and
 * a phone number; the created order number then goes to WXPayEntryActivity flagged as a hotel
 * order, and this screen closes.
 */
package com.elnenix.sdy.ui.order;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_submit_hotel_order)
public class SubmitHotelOrderActivity extends BaseActivity {


    @Override
    protected void getMessage(Message message, int arg1) {

        // Here the switch dispatches on message.what, not on the arg1 parameter.
        switch (message.what) {
            // hotel order created
            case 20019:
                String orderNo = (String) message.obj;
                startActivity(new Intent(context, WXPayEntryActivity.class).putExtra("orderNo", orderNo).putExtra("isHotel", true));
                // Finishing here means backing out of payment does not return to this filled form.
                finish();
                break;

            // room count checked before adding one
            case 20022:
                try {
                    JSONObject object = new JSONObject((String) message.obj);
                    // The limit comes from the reply, not from the count passed in. For example,
                    // with roomPrice 288.0, a count of 2 and canBookRoomCount 3, the count becomes
                    // 3 and the total 864.0; at a count of 3, a toast is shown and nothing
                    // changes.
                    int totalNum = object.optInt("canBookRoomCount");
                    int num = Integer.parseInt(tvOrderNum.getText().toString());
                    tvNum.setText("剩余" + totalNum + "间");
                    if (num >= totalNum) {
                        Toast.makeText(context, "该房型预订已满", Toast.LENGTH_SHORT).show();
                    } else {
                        num = num + 1;
                        tvOrderNum.setText(num + "");
                        allPrice = roomPrice * num;
                        tvPayNum.setText(allPrice + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // room count checked before removing one
            case 20023:
                try {
                    JSONObject object = new JSONObject((String) message.obj);
                    int totalNum = object.optInt("canBookRoomCount");
                    // The count is read back from the text view, which holds it between taps.
                    int num = Integer.parseInt(tvOrderNum.getText().toString());
                    tvNum.setText("剩余" + totalNum + "间");
                    // The count never drops below one room: at 1, a toast is shown and the count
                    // stays 1. In this branch the reply's limit only refreshes the remaining-rooms
                    // label.
                    if (1 >= num) {
                        Toast.makeText(this, "最少预订一间", Toast.LENGTH_SHORT).show();
                    } else {
                        num = num - 1;
                        tvOrderNum.setText(num + "");
                        allPrice = roomPrice * num;
                        tvPayNum.setText(allPrice + "");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // login expired
            case 401:
                new AlertDialog(context, "提示", "登录超时，请重新登录", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isSubmitted) {
                        // Only the confirm button opens login, and this screen stays open
                        // underneath.
                        if (isSubmitted) {
                            startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                        }
                    }
                }).show();
                break;
        }
    }

    /**
     * canBookRoomCount starts at "0", so without the "json" extra the full-room dialog appears.
     * With the extra but no such key, optString gives "" and the check is skipped.
     */
    private String hotelId, roomId, howmany, startDay, endDay, price, templateName, canBookRoomCount = "0";
    @ViewInject(R.id.tv_goods_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_goods_sub_title)
    TextView tvSubTitle;
    @ViewInject(R.id.tv_new_price)
    TextView tvNewPrice;
    @ViewInject(R.id.btn_add)
    Button btnAdd;
    @ViewInject(R.id.tv_now_num)
    TextView tvNum;
    @ViewInject(R.id.btn_jian)
    Button btnJian;
    @ViewInject(R.id.tv_order_num)
    TextView tvOrderNum;
    private double roomPrice;

    @Override
    protected void findViews() {
        initTitle("预订房间");
    }

    @Override
    protected void setEvent() {

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing changes on the tap itself; the count is adjusted when the reply reaches
                // getMessage.
                ShopController.getInstance().getRoomNowNum(context, handler, roomId, startDay, endDay, true);
            }
        });
        btnJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopController.getInstance().getRoomNowNum(context, handler, roomId, startDay, endDay, false);
            }
        });
        btnPaynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = tvPeopleName.getText().toString();
                String phone = tvOrderPhone.getText().toString();
                // Only checks that both fields are non-empty. The order is placed with the current
                // text of the room count.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "请补全信息", Toast.LENGTH_SHORT).show();
                } else {
                    ShopController.getInstance().makeHotelOrderNo(context, handler, roomId, tvOrderNum.getText().toString(),
                            startDay, endDay, tvPeopleName.getText().toString(), tvOrderPhone.getText().toString());
                }
            }
        });
    }

    @Override
    protected void initDate() {
        if (getIntent().hasExtra("json")) {
            String json = getIntent().getStringExtra("json");
            try {
                JSONObject object = new JSONObject(json);
                hotelId = object.optString("hotelId");
                roomId = object.optString("roomId");
                howmany = object.optString("howmany");
                startDay = object.optString("startDay");
                endDay = object.optString("endDay");
                price = object.optString("price");
                templateName = object.optString("templateName");
                canBookRoomCount = object.optString("canBookRoomCount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(canBookRoomCount)) {
            // The dialog finishes the screen on either button, and the rest of initDate still runs
            // and fills the views in the meantime.
            if (Integer.parseInt(canBookRoomCount) < 1) {
                new AlertDialog(context, "提示", "该房型预订已满，请选择其他房型", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isSubmitted) {
                        finish();
                    }
                }).show();
            }
        }
        tvTitle.setText(templateName);
        tvSubTitle.setText("入住" + startDay + "  离店" + endDay + "  " + howmany + "晚");
        // price must be a numeric string in cents; for example, "28800" gives roomPrice 288.0,
        // shown as "￥288.00".
        roomPrice = Double.parseDouble(price) / 100;
        tvNewPrice.setText("￥" + String.format("%.2f", roomPrice));
        tvNum.setText("剩余 " + canBookRoomCount + " 间");
        // The total starts as the price of one room and is not formatted, for example "288.0".
        tvPayNum.setText(roomPrice + "");
    }

    @ViewInject(R.id.tv_pay_num)
    TextView tvPayNum;
    /**
     * Holds roomPrice times the current count, and is set only by the plus and minus replies.
     */
    private double allPrice;


    @ViewInject(R.id.tv_people_name)
    EditText tvPeopleName;
    @ViewInject(R.id.tv_order_phone)
    EditText tvOrderPhone;
    @ViewInject(R.id.btn_paynow)
    Button btnPaynow;


}
