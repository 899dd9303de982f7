/*
 * Binds a smart wristband account from a phone number and password, then opens the bound-wristband
 * screen. The two TextWatchers format the phone field as 3-4-4 digit groups and keep the isPhone
 * and isPwd flags up to date. The click handler sends the bind request through UserController with
 * the handler from BaseActivity only when both flags hold. The reply comes back to getMessage as
 * what 9001, carrying the device ID list as a string.
 */
package com.elnenix.sdy.ui.user.smarthand;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//登录部分
@ContentView(R.layout.activity_bind_smart_hand)
public class BindSmartHandActivity extends BaseActivity {


    @ViewInject(R.id.et_phone)
    EditText etPhone;// 获取手机号码
    @ViewInject(R.id.et_pwd)
    EditText etPwd;// 获取密码
    @ViewInject(R.id.btn_login)
    Button btnLogin;// 登录的按钮

    private String phoneNum = "";//手机号码
    private String pwd = "";//密码
    private int length;//获取字符串长度
    private int pLength;//获取密码的长度
    /**
     * Both flags must be true before the login button turns red and before the click handler sends
     * anything; the click handler checks them again, so the colour is only a hint.
     */
    private boolean isPhone = false, isPwd = false;// 判断输入及格式
    private String usertName;//用户名

    @Override
    protected void getMessage(Message msg, int key) {
        switch (msg.what) {
            case 9001: // 获取smart的设备id
                String sdkDevice = (String) msg.obj;
                // An empty JSON array string means no wristband came back. Any other value is
                // stored as-is, and MyBindSmartActivity later parses it as a JSONArray of device
                // IDs.
                if ("[]".equals(sdkDevice)) {
                    new AlertDialog(context, "提示", "未获取到手环ID号，请重试！ ").show();
                } else {
                    PrefUtils.getInstance().setDeviceID(sdkDevice);
                    startActivity(new Intent(context, MyBindSmartActivity.class));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void findViews() {
        initTitle("健康手环-绑定账号");
    }

    @Override
    protected void setEvent() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneNum = s + "";
                // The length is taken from trimmed text that already includes inserted spaces. For
                // example, typing the fourth digit of "1381" gives length 4 and the text becomes
                // "138 1". The setText call fires onTextChanged again with length 5, which matches
                // no branch, so the edit does not repeat.
                length = phoneNum.trim().length();
                // 按 3-4-4 的格式在手机号中插入空格
                if (length == 4) {
                    if (phoneNum.substring(3).equals(new String(" "))) {
                        phoneNum = phoneNum.substring(0, 3);
                        etPhone.setText(phoneNum);
                        // setText puts the cursor back at the start, so it is moved to the end for
                        // typing to continue.
                        etPhone.setSelection(phoneNum.length());
                    } else {
                        phoneNum = phoneNum.substring(0, 3) + " " + phoneNum.substring(3);
                        etPhone.setText(phoneNum);
                        etPhone.setSelection(phoneNum.length());
                    }
                } else if (length == 9) {
                    if (phoneNum.substring(8).equals(new String(" "))) {
                        phoneNum = phoneNum.substring(0, 8);
                        etPhone.setText(phoneNum);
                        etPhone.setSelection(phoneNum.length());
                    } else {
                        // At length 9, for example "138 12345", the second space goes after index
                        // 8, giving "138 1234 5".
                        phoneNum = phoneNum.substring(0, 8) + " " + phoneNum.substring(8);
                        etPhone.setText(phoneNum);
                        etPhone.setSelection(phoneNum.length());
                    }
                }

                // Thirteen characters means 11 digits plus the two inserted spaces.
                if (length >= 13) {
                    isPhone = true;
                } else {
                    isPhone = false;
                }

                if (isPhone && isPwd) {
                    btnLogin.setBackgroundColor(getResources().getColor(R.color.btncolorred));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pwd = s + "";
                pLength = pwd.trim().length();

                // The password counts as valid with at least 6 characters once surrounding
                // whitespace is trimmed.
                if (pLength >= 6) {
                    isPwd = true;
                } else {
                    isPwd = false;
                }

                if (isPhone && isPwd) {
                    btnLogin.setBackgroundColor(getResources().getColor(R.color.btncolorred));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Event(R.id.btn_login)
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                if (isPwd && isPhone) {
                    // The formatting spaces are stripped so only the digits are sent. The
                    // password, by contrast, is sent untrimmed from the field.
                    usertName = etPhone.getText().toString().replace(" ", "");
                    if (!TextUtils.isEmpty(usertName) && !TextUtils.isEmpty(etPwd.getText().toString())) {
                        UserController.getInstance().SmartLoginBind(context, handler, usertName, etPwd.getText().toString());
                    }
                }
                break;
        }
    }
}
