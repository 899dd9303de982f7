/*
 * A generic web page screen: the caller passes the title and the address as the "title" and "uri"
 * extras. findViews enables JavaScript and DOM storage on the EnhanceWebView and sets a plain
 * WebViewClient before initDate loads the address. No handler messages are used. Back steps
 * through the page history first, and onDestroy releases the WebView.
 */
package com.elnenix.sdy.ui.module;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.utils.viewutils.EnhanceWebView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the page of the "uri" extra under the "title" extra.
 */
@ContentView(R.layout.activity_yun_ying)
public class YunYingActivity extends BaseActivity {
    @ViewInject(R.id.mWebView)
    EnhanceWebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void findViews() {
        initTitle(getIntent().getStringExtra("title"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Keeps navigation inside this view, so the back key can step through it.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        // Runs after findViews, so the settings above are already in place when the page starts
        // loading.
        mWebView.loadUrl(getIntent().getStringExtra("uri"));
    }

    @Override
    protected void getMessage(Message msg, int what) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops page history first; only with none left does the screen close.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
