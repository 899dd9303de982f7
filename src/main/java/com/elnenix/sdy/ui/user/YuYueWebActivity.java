/*
 * Loads a reservation web page with the stored token as the last URL segment and relays messages
 * from the page to native screens. The "type" extra picks the URL: "moudle" uses BASE_YUYUE plus
 * "itemId", and "useryuding" uses BASE_YUYUE_WEI plus "orderNum". A progress dialog stays up until
 * a page finishes loading. The page calls Android.Post with a string that JS checks for markers:
 * "LoginTimeOut" offers login, "itemId" opens YuYueResultActivity, and "callshop" offers to call
 * the number after it. Back steps through web history first and closes the screen only when there
 * is none.
 */
package com.elnenix.sdy.ui.user;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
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
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *    预约
 */
@ContentView(R.layout.activit_movie_ticket_info)
public class YuYueWebActivity extends BaseActivity{
    @ViewInject(R.id.mWebView)
    WebView mWebView;
    @ViewInject(R.id.back_layout)
    LinearLayout back_layout;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    ProgressDialog pd;
    /**
     * Number parsed from the latest confirmed "callshop" message.
     */
    private String phone;

    @Override
    protected void getMessage(Message msg, int code) {

    }


    @Override
    protected void findViews() {
        String title = getIntent().getStringExtra("title");
        // ""+title shows the text "null" when the extra is missing.
        tv_title.setText( ""+ title);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Exposed under the name "Android", so page script calls Android.Post(...).
        mWebView.addJavascriptInterface(new JS(), "Android");

        String token = PrefUtils.getInstance().getToken();

        // With no token the dialog is shown, but loading still continues below with an empty last
        // segment, such as BASE_YUYUE + itemId + "/". Cancel closes the screen.
        if (TextUtils.isEmpty(token)){
            new AlertDialog(context, "提示", "您未登录，是否登录", new AlertDialog.OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(int i, boolean isConfirm) {
                    if(isConfirm){
                        startActivity(new Intent(context, LoginActivity.class));
                    }else{
                        finish();
                    }
                }
            }).show();
        }

        String type = getIntent().getStringExtra("type");
        // equalsIgnoreCase on the literal tolerates a null extra; for any other type no URL is
        // loaded here.
        if ("moudle".equalsIgnoreCase(type)){
            String itemId = getIntent().getStringExtra("itemId");
            String urls = Constans.BASE_YUYUE + itemId + "/" + token;
            mWebView.loadUrl(urls);

        }else if ("useryuding".equalsIgnoreCase(type)){
            String orderNum = getIntent().getStringExtra("orderNum");
            String urls = Constans.BASE_YUYUE_WEI + orderNum + "/" + token;
            mWebView.loadUrl(urls);
        }
        pd = new ProgressDialog(context);
        pd.setMessage("正在加载...");
        pd.show();

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismissed on every finished page, including later navigations.
                pd.dismiss();
            }
        });
    }

    @Override
    protected void setEvent() {
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same history-first rule as onKeyDown.
                if(mWebView.canGoBack()) {
                    mWebView.goBack();
                }else {
                    finish();
                }
            }
        });
    }

    class JS {
        @JavascriptInterface
        public void Post(String data) {
            System.out.println("==打印相关传值："+data);
            // The bridge is called on a background thread; dialogs and screens start on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The three checks are independent ifs, so a message holding several markers
                    // triggers each matching action.
                    if(data.contains("LoginTimeOut")){
                        new AlertDialog(context, "提示", "登录超时，是否重新登录？", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int i, boolean isConfirm) {
                                if (isConfirm){
                                    startActivity(new Intent(context, LoginActivity.class));
                                }
                            }
                        }).show();
                    }
                    if (data.contains("itemId")) {
                        // Removes the literal text "itemId+type" and passes the rest on:
                        // "itemId+type{"itemId":"5"}" becomes {"itemId":"5"}, which
                        // YuYueResultActivity parses.
                        String json = data.replace("itemId+type", "");
                        startActivity(new Intent(context, YuYueResultActivity.class).putExtra("json", json));
                    }
                    if(data.contains("callshop")){
                        new AlertDialog(context, "提示", "是否拨打商家电话进行联系？", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int i, boolean isConfirm) {
                                if (isConfirm) {
                                    //调用打电话功能
                                    String[] split = data.split("callshop");
                                    // The number is the text after the marker: "callshop12345"
                                    // splits into "" and "12345".
                                    phone = split[1];
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                        int REQUEST_CODE_CONTACT = 49374;
                                        String[] permissions = {Manifest.permission.CALL_PHONE};
                                        // callPhone is invoked in both branches; when CALL_PHONE
                                        // is missing, the permission request is made first.
                                        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            //申请拨打电话权限
                                            ActivityCompat.requestPermissions(YuYueWebActivity.this, permissions, REQUEST_CODE_CONTACT);
                                            callPhone(phone);
                                        } else {
                                            callPhone(phone);
                                        }

                                    } else {
                                        callPhone(phone);
                                    }
                                }
                            }
                        }).show();
                    }
                }
            });
        }
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes and pauses the WebView together with the activity.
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
        // Releases the WebView once the activity is torn down.
        mWebView.destroy();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // Back with no web history closes the screen and consumes the key.
        finish();
        return true;
    }
}
