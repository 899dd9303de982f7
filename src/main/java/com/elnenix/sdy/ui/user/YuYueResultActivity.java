/*
 * Shows the outcome of a reservation. On start it reads "itemId" from the JSON in the "json" extra
 * and asks UserController to place the order. The reply fills the screen through getMessage: what
 * 7010 sets the title, subtitle and a success status, and what 400 hides the top area, shows the
 * reply text with a cross icon and relabels the button. The next button just closes the screen.
 */
package com.elnenix.sdy.ui.user;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.http.UserController;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_yuyue_result)
public class YuYueResultActivity extends BaseActivity {
    @ViewInject(R.id.iv_yuyueresult)
    ImageView iv_yuyueresult;
    @ViewInject(R.id.btn_nexts)
    TextView btn_next;
    @ViewInject(R.id.btn_back_home)
    TextView btn_back_home;

    @ViewInject(R.id.rl_top)
    RelativeLayout rl_top;

    @ViewInject(R.id.tv_order_title)
    TextView tv_order_title;
    @ViewInject(R.id.tv_order_sub_title)
    TextView tv_order_sub_title;
    @ViewInject(R.id.tv_pay_state)
    TextView tv_pay_state;

    @Override
    protected void getMessage(Message msg, int code) {
        switch (msg.what){
            case 400:
                rl_top.setVisibility(View.GONE);
                // For what 400 the reply object is plain text, shown as the status.
                String data = (String) msg.obj;
                tv_pay_state.setText(""+data);
                iv_yuyueresult.setBackground(getResources().getDrawable(R.mipmap.icons_cha));
                btn_next.setText("继续预订");
                break;
            case 7010:
                String info = (String) msg.obj;
                JSONObject json = null;
                try {
                    json = new JSONObject(info);
                    // optString gives "" for a missing key, so the matching field is left blank.
                    String tvTitle = json.optString("itemName");
                    String tvSubTitle = json.optString("itemSubTitle");
                    tv_order_title.setText(tvTitle);
                    tv_order_sub_title.setText(tvSubTitle);
                    tv_pay_state.setText("预定成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void findViews() {
        initTitle("预约结果");
    }

    @Override
    protected void setEvent() {
        // The button closes the screen whatever its current label.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initDate() {
        String json = getIntent().getStringExtra("json");
        String actionId = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "itemId" sends an empty id; a parse failure skips the order call, so the
            // screen is never filled.
            actionId = jsonObject.optString("itemId");
            UserController.getInstance().MakeYuYueOrder(context, handler, actionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
