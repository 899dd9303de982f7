/*
 * Shows an account name in tvWeixin and copies it to the clipboard when the button is tapped,
 * confirming with a long toast. The screen sends no requests, so getMessage and initDate are
 * empty.
 */
package com.elnenix.sdy.ui.user;

import android.content.ClipboardManager;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tian_fu_wei_xin)
public class TianFuWeiXinActivity extends BaseActivity {

    @ViewInject(R.id.tv_weixin)
    TextView tvWeixin;

    @ViewInject(R.id.btn_copy)
    Button btnCopy;

    @Override
    protected void findViews() {
        initTitle("关注\u201c天府·云端小城\u201d微信");
    }

    @Override
    protected void setEvent() {
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the older android.content.ClipboardManager setText call, which stores the
                // text as a plain clip and replaces whatever the clipboard held before.
                ClipboardManager clipboardManager=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setText(tvWeixin.getText().toString());
                Toast.makeText(context,"复制成功，可以在微信里面查找了。",Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void getMessage(Message message, int requestCode) {

    }

    @Override
    protected void initDate() {

    }
}
