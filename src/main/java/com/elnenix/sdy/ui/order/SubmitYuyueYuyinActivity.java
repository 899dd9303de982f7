/*
 * Confirms a booking order of one of two kinds and sends the user on to payment. initDate reads
 * the isYuYue and isYuYin flags from the launching intent. The pay button then asks UserController
 * to make the matching order. getMessage handles 401 by offering the login screen. For 20025 and
 * 20029 it passes the returned order number to WXPayEntryActivity, with an extra naming the order
 * kind, and closes this screen.
 */
package com.elnenix.sdy.ui.order;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_submit_yuyueyuyin_order)
public class SubmitYuyueYuyinActivity extends BaseActivity {

    @ViewInject(R.id.tv_goods_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_new_price)
    TextView tvNewPrice;
    @ViewInject(R.id.tv_goods_sub_title)
    TextView tvSubTitle;
    @ViewInject(R.id.tv_pay_num)//支付
    TextView tvPayNum;
    @ViewInject(R.id.btn_paynow)
            Button btnPaynow;


    private String canBookRoomCount = "0";
    private boolean isYuYue = false;
    private boolean isYuYin = false;

    @Override
    protected void findViews() {
        initTitle("预订房间");
    }

    @Override
    protected void setEvent() {
        btnPaynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two checks are separate ifs, so both orders are requested when both flags
                // are set.
                if (isYuYue){
                    // Sends fixed arguments "7" and ""; the reply arrives as case 20025.
                    UserController.getInstance().makeYuYueGuaHaoOrder(context,handler,"7","");
                }
                if (isYuYin){
                    // The reply to this request arrives as case 20029.
                    UserController.getInstance().makeYuYinDaoYouOrder(context,handler,"1");
                }

            }
        });
    }

    @Override
    protected void initDate() {
        // Both flags default to false, so if the intent sets neither, pressing pay sends no
        // request.
        isYuYue = getIntent().getBooleanExtra("isYuYue", false);
        isYuYin = getIntent().getBooleanExtra("isYuYin", false);
        if(getIntent().hasExtra("json")){
            String json = getIntent().getStringExtra("json");
            try {
                new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }




    }

    @Override
    protected void getMessage(Message msg, int resultCode) {
        // Cases are matched against msg.what, not the resultCode argument.
        switch (msg.what) {
            case 401://未登录错误码
                // Unlike the order screen, this dialog leaves the stored login untouched and only
                // opens the login screen when OK is tapped.
                new AlertDialog(context, "提示", "登录超时，请重新登录", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isBtnOk) {
                        if (isBtnOk) {
                            startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                        }
                    }
                }).show();

                break;

            case 20025://预约挂号订单
                String order = (String) msg.obj;
                Intent intent = new Intent(context, WXPayEntryActivity.class);
                intent.putExtra("orderNo", order);
                // This extra tells the payment screen which kind of order the number belongs to.
                intent.putExtra("isYuyueGuahao",true);
                startActivity(intent);
                // Finishing removes this screen, so going back from payment skips it.
                finish();
                break;

            case 20029://预约语音导诊订单
                String yuYinOrder = (String) msg.obj;
                Intent yuYinIntent = new Intent(context, WXPayEntryActivity.class);
                yuYinIntent.putExtra("orderNo", yuYinOrder);
                // This extra marks the order as the second kind, matching case 20029.
                yuYinIntent.putExtra("isYuYinDaoYou",true);
                startActivity(yuYinIntent);
                finish();
                break;





        }
    }
}
