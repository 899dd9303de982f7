/*
 * Lets the user change their password. Three fields each drive a flag that is true at six or more
 * characters, and every watcher redraws the button dark only when all three flags hold. On click,
 * the button re-reads the fields, requires the new and confirmation entries to match, and then
 * calls UserController.ChangePwd with the activity's handler. getMessage shows a dialog on code
 * 10006 that finishes the activity; on code 400 it clears the old-password field and focuses it.
 */
package com.elnenix.sdy.ui.user;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.utils.AlertDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_pwd)
public class ChangePwdActivity extends BaseActivity {
    @ViewInject(R.id.et_old_pwd)
    EditText etOldPwd;
    @ViewInject(R.id.et_new_pwd)
    EditText etNewPwd;
    @ViewInject(R.id.et_commit_pwd)
    EditText etCommitPwd;
    @ViewInject(R.id.btn_ok)
    Button btnChange;
    private String oldPwd;
    private String newPwd;
    private String commitPwd;
    /**
     * Written only by the text watchers. The button colour and the click check both read these
     * flags, not the field text.
     */
    private boolean isOldPwd = false;
    private boolean isNewPwd = false;
    private boolean isCommitPwd = false;

    @Override
    protected void getMessage(Message msg, int requst) {
        switch (msg.what) {
            // Any dialog button finishes the activity, whether isPositive is true or false.
            case 10006:
                new AlertDialog(context, "提示", "修改成功", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requstCode, boolean isPositive) {
                        finish();
                    }
                }).show();
                break;
            // Clearing the field fires its watcher with empty text, which resets isOldPwd and
            // turns the button back to colorddd.
            case 400:
                etOldPwd.setText("");
                etOldPwd.requestFocus();
                break;
        }

    }

    @Override
    protected void findViews() {
        initTitle("修改密码");
    }

    @Override
    protected void setEvent() {
        etOldPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oldPwd = s + "";
                // Six characters is the only rule, with no upper limit. "12345" leaves the flag
                // false, and "123456" sets it true.
                if (oldPwd.length() >= 6) {
                    isOldPwd = true;
                } else {
                    isOldPwd = false;
                }
                // Repeated in every watcher because any of the three fields may be the last to
                // meet the length rule.
                if (isOldPwd && isNewPwd && isCommitPwd) {
                    btnChange.setBackgroundResource(R.color.colorblack);
                } else {
                    btnChange.setBackgroundResource(R.color.colorddd);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same length rule as the old password, applied to the new one.
                newPwd = s + "";

                if (newPwd.length() >= 6) {
                    isNewPwd = true;
                } else {
                    isNewPwd = false;
                }
                if (isOldPwd && isNewPwd && isCommitPwd) {
                    btnChange.setBackgroundResource(R.color.colorblack);
                } else {
                    btnChange.setBackgroundResource(R.color.colorddd);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCommitPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirmation field gets the same six-character check. Matching with the new
                // password is checked only on click.
                commitPwd = s + "";
                if (commitPwd.length() >= 6) {
                    isCommitPwd = true;
                } else {
                    isCommitPwd = false;
                }
                if (isOldPwd && isNewPwd && isCommitPwd) {
                    btnChange.setBackgroundResource(R.color.colorblack);
                } else {
                    btnChange.setBackgroundResource(R.color.colorddd);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags gate the request. The values are then re-read from the fields so that
                // the current text is what gets sent.
                if (isOldPwd && isNewPwd && isCommitPwd) {
                    oldPwd = etOldPwd.getText().toString();
                    newPwd = etNewPwd.getText().toString();
                    commitPwd = etCommitPwd.getText().toString();
                    // Exact, case-sensitive match. The old password is not compared with the new
                    // one.
                    if (newPwd.equals(commitPwd)) {
                        UserController.getInstance().ChangePwd(context, handler, oldPwd, newPwd);
                    } else {
                        // Mismatched entries show a dialog and send no request.
                        new AlertDialog(context, "提示", "两次输入密码不对").show();

                    }

                } else {

                    // Shown when any field has fewer than six characters.
                    Toast.makeText(context, "请补全信息", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    @Override
    protected void initDate() {

    }
}
