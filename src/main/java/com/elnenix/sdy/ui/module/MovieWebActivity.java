/*
 * Hosts the cinema web pages in a WebView and lets their script call back into the app through the
 * object registered as "Android". findViews builds the page URL from the saved login token and
 * shows a loading dialog until a page finishes. It also records each page's URL in currentPageUrl,
 * and JS.Post acts on a message only while the shown page is on the base URL's origin. Post then
 * dispatches on substrings of the message: a phone call, a login-timeout prompt, or handing an
 * order to the payment screen. The back arrow and the Back key step back through web history
 * before closing.
 */
package com.elnenix.sdy.ui.module;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.DiaLogAnim;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * use webview交互
 */
@ContentView(R.layout.activit_movie_ticket_info)
public class MovieWebActivity extends BaseActivity {

    @ViewInject(R.id.mWebView)
    WebView mWebView;
    @ViewInject(R.id.back_layout)
    LinearLayout back_layout;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    private AlertDialog mDialog = null;
    /**
     * Holds the number from the last callshop message, so onRequestPermissionsResult can dial it
     * once the permission is granted.
     */
    private String phone;
    /**
     * Written by the WebViewClient callbacks on the UI thread and read by JS.Post on the WebView's
     * JavaScript bridge thread, hence volatile.
     */
    private volatile String currentPageUrl;

    @Override
    protected void getMessage(Message msg, int what) {

    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void findViews() {

        tv_title.setText("电影院");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setDefaultTextEncodingName("utf-8");  // 设置字符编码
        //通过addJavascriptInterface对象映射
        mWebView.addJavascriptInterface(new JS(), "Android");

        String token = PrefUtils.getInstance().getToken();
        // With no token a login prompt appears, but the page below still loads with an empty
        // token, so the URL ends in "movie/". Declining the prompt closes the screen.
        if (TextUtils.isEmpty(token)) {
            com.elnenix.sdy.utils.AlertDialog alertDialog = new com.elnenix.sdy.utils.AlertDialog(context, "提示", "您未登录，是否登录", new com.elnenix.sdy.utils.AlertDialog.OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(int which, boolean isPositive) {
                    if (isPositive) {
                        startActivity(new Intent(context, LoginActivity.class));
                    }else {
                        finish();
                    }
                }
            });
            alertDialog.show();
        }
        String url = Constans.BASE_WEB_URL+"movie/"+token;
        mWebView.loadUrl(url);
        // The dialog opens before the client is set and is closed in onPageFinished, which runs
        // for every finished page, not only the first.
        final DiaLogAnim dialog = new DiaLogAnim(mDialog,context);
        dialog.createDialog();
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentPageUrl = url;
                super.onPageFinished(view, url);
                dialog.disMissDialog();
            }
        });

    }

    @Override
    protected void setEvent() {
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else {
                    finish();
                }
            }
        });
    }

    /**
     * True only when scheme and host match the base URL, ignoring case, and the ports are equal.
     * Uri.getPort returns -1 when no port is given, so the same host with an explicit port the
     * base URL lacks does not match. An empty or null URL gives false.
     */
    private boolean isAppPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri base = Uri.parse(Constans.BASE_WEB_URL);
        Uri page = Uri.parse(pageUrl);
        return base.getScheme() != null && base.getHost() != null
                && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    class JS {

        /**
         * Page script calls this as Android.Post(...) on a background thread. The three checks
         * below are independent, so a message holding several keywords triggers each matching
         * action.
         */
        @JavascriptInterface
        public void Post(String val) {
            System.out.println("打印影院相关传值：" + val);
            if (val == null || !isAppPage(currentPageUrl)) {
                return;
            }
            if (val.contains("callshop")) {
                // Keeps the text between the first "callshop" and the next one, if any. For
                // example, "callshop0123" splits into "" and "0123", so phone is "0123".
                phone = val.split("callshop")[1];
                // Below Android 6.0 the permission is granted at install time, so the call is
                // placed directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 检查拨打电话的权限
                    int checkCallPhonePermission = PermissionChecker.checkSelfPermission(context,
                            Manifest.permission.CALL_PHONE);
                    if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        // 提示用户开权限
                        String[] permissions = {Manifest.permission.CALL_PHONE};
                        // This request code must match the one checked in
                        // onRequestPermissionsResult, which places the call after the user grants
                        // the permission.
                        ActivityCompat.requestPermissions(MovieWebActivity.this, permissions, 49374);
                    } else {
                        // 已经设置权限,拨打电话
                        callPhone(phone);
                    }
                } else {
                    // 已授权，直接拨打电话
                    callPhone(phone);
                }
            }
            if (val.contains("LoginTimeOut")) {
                // The dialog has to be built on the UI thread, and Post runs on the bridge thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com.elnenix.sdy.utils.AlertDialog alertDialog = new com.elnenix.sdy.utils.AlertDialog(context, "提示", "登录超时，是否重新登录？", new com.elnenix.sdy.utils.AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int which, boolean isPositive) {
                                if (isPositive) {
                                    startActivity(new Intent(context, LoginActivity.class));
                                }
                            }
                        });
                        alertDialog.show();
                    }
                });
            }
            if (val.contains("order_no")) {
                try {
                    // Here the whole message must be a JSON object. Text that only mentions
                    // order_no fails to parse and is just logged. optString gives an empty string
                    // when the key is absent, and the raw message is passed along as the movie
                    // extra.
                    JSONObject ob = new JSONObject(val);
                    String orderNo = ob.optString("order_no");
                    startActivity(new Intent(context, WXPayEntryActivity.class)
                            .putExtra("orderNo", orderNo)
                            .putExtra("isMovie", true)
                            .putExtra("movie",val));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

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
        mWebView.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since one permission is requested. If it is denied
        // nothing happens, and phone keeps its value.
        if (requestCode == 49374 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(phone);
        }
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
}
