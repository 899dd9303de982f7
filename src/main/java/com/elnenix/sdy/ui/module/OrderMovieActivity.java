/*
 * Shows one movie order as a web page. findViews reads forderID from the launching Intent and
 * appends it and the saved token to the base URL. A progress dialog stays up until the page
 * finishes. The JavaScript bridge only logs what the page sends, and Back steps through web
 * history before closing.
 */
package com.elnenix.sdy.ui.module;

import android.app.ProgressDialog;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.utils.PrefUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activit_movie_ticket_info)
public class OrderMovieActivity extends BaseActivity {

    @ViewInject(R.id.mWebView)
    WebView mWebView;
    private ProgressDialog pd;

    @Override
    protected void getMessage(Message msg, int what) {

    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void findViews() {

        initTitle("订单详情");
        String forderID = getIntent().getStringExtra("forderID");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setDefaultTextEncodingName("utf-8");  // 设置字符编码

        //通过addJavascriptInterface对象映射
        mWebView.addJavascriptInterface(new JS(), "Android");

        pd = new ProgressDialog(context);
        pd.setMessage("正在加载...");
        pd.show();
        //获取token
        String url = Constans.BASE_WEB_URL+"movieorder/"+forderID+"/"+PrefUtils.getInstance().getToken();
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs for each finished page, not only the first load.
                pd.dismiss();
            }
        });


    }

    @Override
    protected void setEvent() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
            mWebView.goBack();
            return true;
        }
        // Back with no page history closes the screen; other keys go to the system as usual.
        finish();
        return true;
    }

    class JS {

        /**
         * Page script calls this as Android.Post on a background thread. The value is only
         * printed, and nothing else is done with it.
         */
        @JavascriptInterface
        public void Post(String val) {
            System.out.println("打印" + val);

        }

    }
}
