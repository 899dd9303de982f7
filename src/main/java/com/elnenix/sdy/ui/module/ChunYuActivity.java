/*
 * Shows a web page whose address the server supplies. initDate asks OtherCollector.GetH5 for it,
 * and the reply arrives through the BaseActivity handler as message 3005 carrying the address
 * string, which getMessage loads. findViews has already enabled JavaScript and DOM storage and set
 * the client before that load. The back key steps through the page history first, and the WebView
 * is destroyed before the activity.
 */
package com.elnenix.sdy.ui.module;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.http.OtherCollector;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 综合问诊: the server gives the page address for the signed-in user.
 */
@ContentView(R.layout.activity_chun_yu)
public class ChunYuActivity extends BaseActivity {
    @ViewInject(R.id.web_chunyu)
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void findViews() {
        initTitle("综合问诊");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        OtherCollector.getInstance().GetH5(context, handler);
    }

    @Override
    protected void getMessage(Message msg, int what) {
        // Switches on msg.what rather than on the what parameter, and ignores any other code.
        switch (msg.what) {
            // the page address
            case 3005:
                webView.loadUrl((String) msg.obj);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops the web history while there is any; with none left, the activity handles the
        // key and closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is released first, then the base class finishes its teardown.
        webView.destroy();
        super.onDestroy();
    }
}
