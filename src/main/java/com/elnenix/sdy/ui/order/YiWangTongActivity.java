/*
 * Shows a payment page inside a WebView, taking the page as an HTML string from the launching
 * intent. setEvent configures the WebView before initDate loads the page, so the first load
 * already runs with scripts and storage on. Links open in the same WebView, and a certificate
 * error cancels the load.
 */
package com.elnenix.sdy.ui.order;

import android.net.http.SslError;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ywt_activity)
public class YiWangTongActivity extends BaseActivity {

    @ViewInject(R.id.mWebView)
    WebView mWebview;

    @Override
    protected void findViews() {
        initTitle("招商银行一网通支付");
    }

    @Override
    protected void setEvent() {
        WebSettings webSettings = mWebview.getSettings();
        // JavaScript, DOM storage and database storage are turned on so the page's scripts can run
        // and keep state.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);//设置适应Html5
        webSettings.setSupportZoom(true);//设置触摸缩放
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口
        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); //证书错误时中止连接
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void initDate() {
        String html = getIntent().getStringExtra("html");
       // Relative links and scripts in the supplied HTML resolve against this base address.
       String baseUrl = "http://121.15.180.66:801/NetPayment/";

       // The HTML is taken as a string rather than fetched, so the page shown is whatever the
       // caller put in the "html" extra.
       mWebview.loadDataWithBaseURL(baseUrl,html,"text/html","utf-8", "");
    }

    @Override
    protected void getMessage(Message msg, int resultCode) {

    }

}
