/*
 * Registers a new account with a phone number, a password and a verification code, then logs
 * straight in. Asking for a code first checks the phone number and shows a progress dialog until
 * reply 10001 starts the resend countdown on tvSendCode. The register button checks the agreement
 * box, the fields and the phone number before calling UserController.UserRegister. Reply 10002
 * logs in with the same phone and the password passed through StringUtil.base64. Reply 10003
 * stores the returned token, the login flag and the user name, then opens NewMainActivity as a
 * fresh task.
 */
package com.elnenix.sdy.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.NewMainActivity;
import com.elnenix.sdy.ui.module.LoadWebActivity;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.StartTimter;
import com.elnenix.sdy.utils.StringUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {


    @ViewInject(R.id.et_code)
    EditText etCode;

    @ViewInject(R.id.et_phone)
    EditText etPhone;

    @ViewInject(R.id.et_pwd)
    EditText etPwd;

    @ViewInject(R.id.btn_register)
    Button btnRegister;

    @ViewInject(R.id.tv_send_code)
    TextView tvSendCode;

    @ViewInject(R.id.rb_readagree)
    CheckBox rbReadagree;

    @ViewInject(R.id.tv_read_xieyi)
    TextView tvReadXieyi;

    /**
     * Created once in findViews and shown while the code request runs. Only the 10001 branch
     * dismisses it.
     */
    private ProgressDialog pd;


    @Override
    protected void findViews() {
        initTitle("注册");
        pd = new ProgressDialog(context);
    }

    @Override
    protected void setEvent() {

        tvReadXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,LoadWebActivity.class);
                // Opens the service agreement page in LoadWebActivity, at Constans.BASE_WEB_URL
                // plus a fixed path.
                intent.putExtra("uri", Constans.BASE_WEB_URL+"Yonghuxieyi");
                intent.putExtra("title","用户服务协议");
                startActivity(intent);
            }
        });

        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString();
                if(!StringUtil.isPhone(phone)){
                    Toast.makeText(context,"手机号格式有误",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Checks the length again after StringUtil.isPhone. Only an 11-character number is
                // sent, with the purpose string "register".
                if (phone.length() == 11) {
                    UserController.getInstance().GetRegisterCode(context, handler, phone, "register");
                    pd.show();
                } else {
                    Toast.makeText(context, "手机号输入有误!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!rbReadagree.isChecked()){
                    Toast.makeText(context,"请阅读并同意《用户服务协议》",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any empty field, or a password shorter than 6 characters, gives the same toast.
                // For example, a 5-character password is rejected here before the phone number is
                // checked.
                if(TextUtils.isEmpty(etCode.getText().toString())  || TextUtils.isEmpty(etPhone.getText().toString()) ||
                        TextUtils.isEmpty(etPwd.getText().toString()) || etPwd.getText().toString().length() < 6){
                    Toast.makeText(context, "请补全信息", Toast.LENGTH_SHORT).show();
                }else{
                    if(StringUtil.isPhone(etPhone.getText().toString())) {
                        // The password goes to UserRegister as typed, while the later login passes
                        // it through StringUtil.base64.
                        UserController.getInstance().UserRegister(context, handler, etPhone.getText().toString(), etPwd.getText().toString(), etCode.getText().toString());
                    }else{
                        Toast.makeText(context, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void getMessage(Message message, int requestCode) {
        switch (message.what) {
            case 10001:
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // Starts the resend countdown only after the code request has been answered with
                // 10001.
                StartTimter.startTimer(this, tvSendCode);
                break;
            case 10002:
                Toast.makeText(context,"注册成功",Toast.LENGTH_SHORT).show();
                // Reads the phone and password from the fields again at reply time, rather than
                // from values saved when register was tapped.
                UserController.getInstance().UserLogin(context, handler, etPhone.getText().toString(), StringUtil.base64(etPwd.getText().toString()));
                break;
            case 10003:
                String token = (String) message.obj;
                PrefUtils.getInstance().setToken(token);
                PrefUtils.getInstance().isLogin(true);
                PrefUtils.getInstance().setUserName(etPhone.getText().toString());
                Intent intent = new Intent(context, NewMainActivity.class);
                // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back from the main
                // screen does not return to registration.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }

    }
}
