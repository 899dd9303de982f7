/*
 * Shows the logged-in user's appointment list together with a name, an ID card number and a
 * medical insurance number, and lets the user edit those three values. Each onResume does one of
 * two things. When logged in, it requests the details (reply 10001) and the list (reply 10003)
 * through UserController. When not logged in, it asks whether to log in. getMessage fills the text
 * views and the adapter's list from those replies. The edit link starts UpDateYuYueInfoActivity
 * for a result, and onActivityResult copies the edited values back into the views without a new
 * request.
 */
package com.elnenix.sdy.ui.user;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.JiuZhenPerInfoEntity;
import com.elnenix.sdy.entity.MyYuYueListEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.user.adapter.MyYuYueListAdapter;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.StringUtil;
import com.elnenix.sdy.utils.viewutils.NonScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_yu_yue)
public class MyYuYueActivity extends BaseActivity {


    @ViewInject(R.id.tv_name)
    TextView tvname;

    @ViewInject(R.id.tv_update)
    TextView tvUpdate;

    @ViewInject(R.id.nlv_my_yuyue)
    NonScrollListView nlv_my_yuyue;

    @ViewInject(R.id.tv_card_no)
    TextView tv_card_no;

    @ViewInject(R.id.tv_shebao)
    TextView tv_shebao;

    /**
     * Shared with the adapter. Reply 10003 clears and refills it in place, so the adapter never
     * needs a new list.
     */
    private List<MyYuYueListEntity> myYuYueListEntities = new ArrayList<>();
    private MyYuYueListAdapter myYuYueListAdapter;

    private JiuZhenPerInfoEntity jiuZhenPerInfoEntity;

    @Override
    protected void findViews() {
        initTitle("我的预约");
        // Sets result code 200 at startup, so a caller that started this screen for a result gets
        // 200 when it closes.
        setResult(200);
    }

    @Override
    protected void setEvent() {
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jiuZhenPerInfoEntity stays null until response 10001 has arrived, and a tap
                // before that does nothing. The "" + prefix turns a null field into the text "null".
                if (jiuZhenPerInfoEntity == null) {
                    return;
                }
                Intent intent = new Intent(context, UpDateYuYueInfoActivity.class);
                intent.putExtra("name","" + jiuZhenPerInfoEntity.getName());
                intent.putExtra("idCard","" + jiuZhenPerInfoEntity.getIdCard());
                intent.putExtra("medicalInsurance","" + jiuZhenPerInfoEntity.getMedicalInsurance());
                startActivityForResult(intent, 201);
            }
        });
    }

    @Override
    protected void initDate() {
        // getMessage's 10003 branch notifies this adapter, so a list reply needs it to be set up
        // by then.
        myYuYueListAdapter = new MyYuYueListAdapter(myYuYueListEntities, context);
        nlv_my_yuyue.setAdapter(myYuYueListAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the 201 result that UpDateYuYueInfoActivity sets after a save. The values are
        // shown as typed, without going through StringUtil.split4Space as the 10001 branch does.
        if (resultCode == 201) {
            String name = data.getStringExtra("name");
            String idCard = data.getStringExtra("idCard");
            String medicalInsurance = data.getStringExtra("medicalInsurance");
            tvname.setText("" + name);
            tv_card_no.setText("" + idCard);
            tv_shebao.setText("" + medicalInsurance);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the edit screen closes, so both
        // requests are sent again each time.
        if (PrefUtils.getInstance().getIsLogin()) {
            UserController.getInstance().GetJiuZhenPerInfo(context, handler);
            UserController.getInstance().GetMyYuYueList(context, handler);
        }else{
            AlertDialog dialog =new AlertDialog(context, "提示", "您未登录，是否登录？",  new AlertDialog.OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(int requestCode, boolean isLogin) {
                    // Either button clears the stored login flag, token and user name. Only
                    // confirm then opens LoginActivity, with isGotoHome set to false.
                    PrefUtils.getInstance().isLogin(false);
                    PrefUtils.getInstance().setToken("");
                    PrefUtils.getInstance().setUserName("");
                    if (isLogin) {
                        startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                    }
                    // isLogin 为 true.弹出询问框的确定
                    //false 表示取消按钮
                }
            });
            dialog.show();

        }

    }

    @Override
    protected void getMessage(Message message, int requestCode) {
        // Dispatches on message.what, not on the requestCode parameter.
        switch (message.what) {
            case 10001:
                // The parsed entity is kept in the field that the edit link reads its values from.
                jiuZhenPerInfoEntity = JSON.parseObject((String) message.obj, JiuZhenPerInfoEntity.class);
                tvname.setText("" + jiuZhenPerInfoEntity.getName());

                String idc="" + jiuZhenPerInfoEntity.getIdCard();
                String sec="" + jiuZhenPerInfoEntity.getMedicalInsurance();
                tv_card_no.setText(StringUtil.split4Space(idc));
                tv_shebao.setText(StringUtil.split4Space(sec));

                break;
            case 10003:
                //jiuzhenlist
                String listjson = (String) message.obj;
                // A null or empty body leaves the previous list on screen instead of clearing it.
                if (!TextUtils.isEmpty(listjson)) {
                    myYuYueListEntities.clear();
                    myYuYueListEntities.addAll(JSON.parseArray(listjson, MyYuYueListEntity.class));
                    myYuYueListAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

}
