/*
 * Edit form for the name, ID card number and insurance number shown in MyYuYueActivity. findViews
 * fills the fields from the intent extras. The OK button checks them and sends
 * UpdateJiuZhenPerInfo through UserController. Reply 10002 returns the entered values with result
 * code 201 and closes the screen.
 */
package com.elnenix.sdy.ui.user;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.http.UserController;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_up_date_yu_yue_info)
public class UpDateYuYueInfoActivity extends BaseActivity {

    @ViewInject(R.id.et_name)
    EditText etName;

    @ViewInject(R.id.et_idcard)
    EditText et_idcard;

    @ViewInject(R.id.et_shebao)
    EditText et_shebao;

    @ViewInject(R.id.btn_ok)
    Button btn_ok;

    @Override
    protected void findViews() {
        initTitle("我的预约");
        // The three extras are read only when "name" is present. A caller that sends no extras
        // gets all fields empty.
        if (getIntent().hasExtra("name")) {
            String name = getIntent().getStringExtra("name");
            String idCard = getIntent().getStringExtra("idCard");
            String medicalInsurance = getIntent().getStringExtra("medicalInsurance");
            etName.setText(name);
            et_idcard.setText(idCard);
            et_shebao.setText(medicalInsurance);
        }
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                String idcard = et_idcard.getText().toString();
                String shebao = et_shebao.getText().toString();
                // Name and ID number are required, while the insurance number may be empty. Only
                // an ID of exactly 18 characters is sent; 17 or 19 characters get the length
                // toast.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
                    Toast.makeText(context, "请将信息补充完整", Toast.LENGTH_SHORT).show();
                } else {
                    if(idcard.length()==18) {
                        UserController.getInstance().UpdateJiuZhenPerInfo(context, handler, name, idcard, shebao);
                    }else{
                        Toast.makeText(context, "身份证号码长度不对", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    protected void getMessage(Message message, int requestCode) {

        switch (message.what) {
            case 10002:
                Toast.makeText(context, "信息修改成功", Toast.LENGTH_SHORT).show();
                // Returns the values now in the fields, which MyYuYueActivity shows directly, with
                // result 201 as its onActivityResult expects.
                Intent intent = new Intent();
                intent.putExtra("name","" + etName.getText().toString());
                intent.putExtra("idCard","" + et_idcard.getText().toString());
                intent.putExtra("medicalInsurance","" + et_shebao.getText().toString());
                setResult(201, intent);
                finish();
                break;
        }

    }
}
