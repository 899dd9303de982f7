/*
 * Shows a web page whose title and address arrive as the "title" and "uri" intent extras.
 * JavaScript and DOM storage are turned on, and a bridge object named "Android" lets the page
 * close the screen. When no login token is stored, a prompt offers to open the login screen and
 * closes this one if declined; the page loads either way. A progress dialog covers loading and is
 * dismissed when the WebViewClient reports a finished page, and the activity lifecycle is
 * forwarded to the WebView.
 */
package com.elnenix.sdy.ui.homedoctor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activit_movie_ticket_info)
public class HomeDocWebActivity extends BaseActivity {

    @ViewInject(R.id.mWebView)
    WebView mWebView;
    ProgressDialog pd;

    @Override
    protected void getMessage(Message message, int arg) {

    }

    @Override
    protected void findViews() {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("uri");
        initTitle(title);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new JS(), "Android");
        // The prompt does not block loading: the URL below is requested while the dialog is
        // showing. Confirming opens LoginActivity on top without finishing this activity.
        if (TextUtils.isEmpty(PrefUtils.getInstance().getToken())) {
            new AlertDialog(context, "提示", "您未登录，是否登录", new AlertDialog.OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(int which, boolean confirmed) {
                    if (confirmed) {
                        startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        finish();
                    }
                }
            }).show();
        }
        mWebView.loadUrl(url);
        pd = new ProgressDialog(context);
        pd.setMessage("正在加载...");
        pd.show();
        // onPageFinished also fires for later navigations, and dismissing a dialog that is no
        // longer showing has no effect.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pd.dismiss();
            }
        });
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView's native resources; the view must not be touched after this call.
        mWebView.destroy();
    }


    /**
     * Bridge exposed to the page as "Android"; the page posts "SuccessFU" to close this screen.
     */
    class JS {
        @JavascriptInterface
        public void Post(String msg) {
            // The match is exact and case-sensitive, and any other message is ignored.
            if (msg.equals("SuccessFU")) {
                finish();
            }
        }
    }

    @Override
    protected void setEvent() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back first walks the page history. Back with no history left finishes the activity and
        // is consumed; other keys keep their default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else
            finish();
        return true;
    }


}
