/*
 * One screen with two panels swapped by showForget: the login form and the forgotten-password
 * form, with the title changing to match. Login checks the fields, sends the phone and an encoded
 * password, and on reply 10003 stores the token, the signed-in flag and the phone as user name,
 * then either restarts the home screen or finishes. Asking for a code shows a progress dialog
 * until reply 10001 starts the countdown or 400 closes it. A successful reset returns to the login
 * panel with the phone already filled in.
 */
package com.elnenix.sdy.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.NewMainActivity;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.StartTimter;
import com.elnenix.sdy.utils.StringUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Login, and the forgotten-password form in the same screen. Without the extra "isGotoHome" a
 * login goes to the home screen; with false it returns to the caller.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.ll_login)
    LinearLayout llLogin;

    @ViewInject(R.id.et_phone)
    EditText etPhone;

    @ViewInject(R.id.et_pwd)
    EditText etPwd;

    @ViewInject(R.id.btn_login)
    Button btnLogin;

    @ViewInject(R.id.tv_register)
    TextView tvRegister;

    @ViewInject(R.id.tv_forget_pwd)
    TextView tvForgetPwd;

    @ViewInject(R.id.ll_forget)
    LinearLayout llForget;

    @ViewInject(R.id.et_forget_phone)
    EditText etForgetPhone;

    @ViewInject(R.id.et_code)
    EditText etCode;

    @ViewInject(R.id.tv_send_code)
    TextView tvSendCode;

    @ViewInject(R.id.et_new_pwd)
    EditText etNewPwd;

    @ViewInject(R.id.btn_reset)
    Button btnReset;

    @ViewInject(R.id.tv_back_login)
    TextView tvBackLogin;

    /**
     * Shown only while a code request is in flight; replies 10001 and 400 dismiss it.
     */
    private ProgressDialog pd;

    private boolean isGotoHome;

    /**
     * UserLogin and ForgetPwd both answer 10003; this tells which request is in flight.
     */
    private boolean isForget;

    @Override
    protected void findViews() {
        initTitle("登录");
        pd = new ProgressDialog(context);
        isGotoHome = getIntent().getBooleanExtra("isGotoHome", true);
    }

    @Override
    protected void setEvent() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString();
                // Emptiness is checked before the phone format, so an empty phone gets 请补全信息
                // rather than the format toast.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(etPwd.getText().toString())) {
                    Toast.makeText(context, "请补全信息", Toast.LENGTH_SHORT).show();
                } else if (!StringUtil.isPhone(phone)) {
                    Toast.makeText(context, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    isForget = false;
                    // The password goes through StringUtil.base64 before sending, while the reset
                    // request sends its new password unchanged.
                    UserController.getInstance().UserLogin(context, handler, phone, StringUtil.base64(etPwd.getText().toString()));
                }
            }
        });
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RegisterActivity.class));
            }
        });
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries over a phone already typed at login, so it need not be typed twice.
                etForgetPhone.setText(etPhone.getText());
                showForget(true);
            }
        });
        tvBackLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForget(false);
            }
        });
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etForgetPhone.getText().toString();
                if (!StringUtil.isPhone(phone)) {
                    Toast.makeText(context, "手机号格式有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                UserController.getInstance().GetRegisterCode(context, handler, phone, "forget");
                // The dialog opens after the request is made and closes on 10001 or 400.
                pd.show();
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etForgetPhone.getText().toString();
                // As at registration, a password shorter than 6 gets the same toast as an empty
                // field.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(etCode.getText().toString()) ||
                        TextUtils.isEmpty(etNewPwd.getText().toString()) || etNewPwd.getText().toString().length() < 6) {
                    Toast.makeText(context, "请补全信息", Toast.LENGTH_SHORT).show();
                } else if (!StringUtil.isPhone(phone)) {
                    Toast.makeText(context, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    isForget = true;
                    // Sent as typed, like the password at registration.
                    UserController.getInstance().ForgetPwd(context, handler, phone, etNewPwd.getText().toString(), etCode.getText().toString());
                }
            }
        });
    }

    /**
     * Only visibility and the title change; the fields keep their text, so switching back shows
     * what was typed.
     */
    private void showForget(boolean forget) {
        llLogin.setVisibility(forget ? View.GONE : View.VISIBLE);
        llForget.setVisibility(forget ? View.VISIBLE : View.GONE);
        initTitle(forget ? "找回密码" : "登录");
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void getMessage(Message message, int requestCode) {
        // Switches on message.what; the requestCode parameter is not read.
        switch (message.what) {
            case 10001:
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // StartTimter.startTimer is handed tvSendCode once a code has gone out.
                StartTimter.startTimer(this, tvSendCode);
                break;
            // A 400 only closes the progress dialog; no toast is shown here.
            case 400:
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                break;
            case 10003:
                if (isForget) {
                    // Cleared first, so a later login reply takes the normal branch.
                    isForget = false;
                    Toast.makeText(context, "密码重置成功，请登录", Toast.LENGTH_SHORT).show();
                    // Moves the reset phone into the login field and empties the password, ready
                    // for a fresh login.
                    etPhone.setText(etForgetPhone.getText());
                    etPwd.setText("");
                    showForget(false);
                    break;
                }
                // For a login, the reply object is the token string.
                String token = (String) message.obj;
                PrefUtils.getInstance().setToken(token);
                PrefUtils.getInstance().isLogin(true);
                // The stored user name is the text of the login phone field.
                PrefUtils.getInstance().setUserName(etPhone.getText().toString());
                if (isGotoHome) {
                    Intent intent = new Intent(context, NewMainActivity.class);
                    // NEW_TASK with CLEAR_TASK drops every activity in the task, this one and the
                    // caller included, so back does not return to login.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    // Returns to the caller, which has to read the new login state itself.
                    finish();
                }
                break;
        }
    }
}
