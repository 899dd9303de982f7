/*
 * Lets the user edit their nickname. Special characters are stripped from the field as they type,
 * and Save sends the non-empty nickname through UserController.ChangeUserInfo with the activity's
 * handler. getMessage handles code 8005 as success: it writes the new nickname into the cached
 * userInfo object in SharedPreferences and sets the application's change flag. It then shows a
 * dialog whose positive button returns result 100 and finishes. The current nickname, taken from
 * the "nickName" intent extra, appears only as a hint.
 */
package com.elnenix.sdy.ui.user;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.MyApplication;
import com.elnenix.sdy.entity.UserInfoEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.SharedPreferencesUtils;
import com.elnenix.sdy.utils.StringUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_nick_name)
public class ChangeNickNameActivity extends BaseActivity {
    @ViewInject(R.id.et_nick)
    EditText etNick;
    @ViewInject(R.id.btn_save)
    Button btnSave;
    /**
     * Set when Save is clicked. getMessage stores this value, so later edits to the field do not
     * change what is saved.
     */
    private String nick;

    @Override
    protected void getMessage(Message msg, int requst) {
        switch (msg.what) {
            case 8005:
                // Read-modify-write of the cached user object. Only the nickname changes, and
                // every other field is written back as it was read.
                SharedPreferencesUtils sp = new SharedPreferencesUtils(context, "userInfo");
                UserInfoEntity userInfoEntity = sp.getObject("userInfo", UserInfoEntity.class);
                userInfoEntity.setNickName(nick);
                MyApplication application = ((MyApplication) getApplication());
                // Set before the preferences are rewritten, so the flag is already true when the
                // dialog appears.
                application.setChangeUserInfo(true);
                sp.setObject("userInfo", userInfoEntity);
                new AlertDialog(context, "提示", "修改成功", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requstCode, boolean isPositive) {
                        if (isPositive) {
                            // Result 100 is set only on the positive button. Any other button
                            // leaves the dialog closed and the activity open.
                            setResult(100);
                            finish();
                        }
                    }
                }).show();
                break;

        }

    }

    @Override
    protected void findViews() {
        initTitle("修改昵称");
    }

    @Override
    protected void setEvent() {
        etNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the whole field rather than the changed span, so pasted text is filtered
                // in one pass.
                String nick = etNick.getText().toString();

                String sub = StringUtil.StringFilterSpecialChar(nick);

                // setText here fires this watcher again. On that pass the text is already
                // filtered, so the strings match and it stops after one repeat.
                if (!nick.equals(sub)) {
                    //不相等将过滤后的设置到这个editext中
                    etNick.setText(sub);
                }
                //setSelection  方法是将光标移动到尾部方便用户输入

                etNick.setSelection(etNick.length());


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nick = etNick.getText().toString();
                // Only an empty field is rejected. The filter runs while typing, so the text sent
                // is already filtered.
                if (!TextUtils.isEmpty(nick)) {
                    // Only the nickname argument carries a value, and the other three are empty
                    // strings.
                    UserController.getInstance().ChangeUserInfo(context, handler
                            , "", nick, "", "");
                } else {
                    Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    @Override
    protected void initDate() {
        String nickName = getIntent().getStringExtra("nickName");
        // Used as a hint, so the field starts empty and the user must type a name before saving.
        etNick.setHint(nickName);
    }
}
