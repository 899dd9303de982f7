/*
 * Looks up a medical-exam result from a user field and a six-character code typed into a
 * PassWordInputView, then shows the result image. Each edit in either field stores its text and
 * trimmed length in fields that both watchers share. A GetMedicalResult request is sent through
 * the handler only when the code trims to exactly six characters and the user text is not blank.
 * The reply comes back in getMessage. initDate focuses the code input and forces the soft keyboard
 * open.
 */
package com.elnenix.sdy.ui.homedoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.MedicalResultEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PassWordInputView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_medical_result)
public class MedicalResultActivity extends BaseActivity {


    @ViewInject(R.id.iv_medical)
    ImageView ivMedical;
    @ViewInject(R.id.et_user)
    EditText etUser;
    @ViewInject(R.id.again_paypswd_pet)
    PassWordInputView againPaypswdPet;
    @ViewInject(R.id.ll_input_pwd)
    LinearLayout llInputPwd;
    /**
     * The two lengths are taken after trim, but pswd and user keep the untrimmed text that is
     * actually sent, so a trailing space is sent along with it.
     */
    private int pswdLength;
    private String pswd;
    private String user;
    private int userLength;

    /**
     * Handles replies to GetMedicalResult; 201 means the query returned no data, 10015 carries the
     * result as a JSON array string. Once a result has been handed off, the screen is finishing and
     * the replies to queries sent by later edits are dropped.
     */
    @Override
    protected void getMessage(Message msg, int what) {
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 201:
                // The input panel stays visible here, so the user can change either field, and the
                // next edit sends a new query.
                new AlertDialog(context, "提示", "查询数据为空！").show();
                break;
            case 10015://获取体检信息码
                String s = (String) msg.obj;
                // Only the first element's resultUrl is passed on to ImageResultActivity, as the
                // "img" extra; the input panel is hidden before leaving.
                llInputPwd.setVisibility(View.GONE);
                List<MedicalResultEntity> medicalResultEntities = JSON.parseArray(s, MedicalResultEntity.class);
                String resultUrl = medicalResultEntities.get(0).getResultUrl();
                startActivity(new Intent(context, ImageResultActivity.class).putExtra("img", resultUrl));
                finish();
                break;
        }

    }

    @Override
    protected void findViews() {
        initTitle("体检结果");
    }

    @Override
    protected void setEvent() {
        etUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Appending "" turns the CharSequence into a String.
                user = s + "";
                userLength = user.trim().length();
                // A request goes out on every edit while both conditions hold. For example, with
                // the code "123456" already complete, typing "a" then "b" in the user field sends
                // two requests, one for "a" and one for "ab".
                if (pswdLength == 6 && userLength > 0) {
                    UserController.getInstance().GetMedicalResult(context, handler, "" + pswd, user);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        againPaypswdPet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pswd = s + "";
                pswdLength = pswd.trim().length();
                // Same gate as the user watcher, so the request is sent from whichever field
                // completes the pair last. pswd is always set just before this line, so it is
                // never null here.
                if (pswdLength == 6 && userLength > 0) {
                    UserController.getInstance().GetMedicalResult(context, handler, "" + pswd, user);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    protected void initDate() {
        // The code input is passed here because PassWordInputView is used as an EditText.
        MedicalResultActivity.showSoftInputFromWindow(MedicalResultActivity.this, againPaypswdPet);
    }


    /**
     * Makes the view focusable, requests focus, and sets the window's soft input mode to always
     * visible so the keyboard opens with the screen.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
