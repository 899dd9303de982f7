/*
 * Shows one order's details as a web page and lets that page open native screens. The page address
 * is built from the base web address, the order number from the intent and the stored token, and a
 * progress dialog covers the first load. Page scripts call Post on the object registered as
 * "Android" with strings tagged by marker words. Post acts only while the current page has the
 * base address's scheme, host and port, and the WebViewClient callbacks keep currentPageUrl up to
 * date for that check. A dial request is held in the phone field until the runtime permission
 * prompt is answered.
 */
package com.elnenix.sdy.ui.order;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.ui.shop.OfferToPayActivity;
import com.elnenix.sdy.ui.user.UserWriteJudgeActivity;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_details)
public class OrderDetialsActivity extends BaseActivity {


    @Override
    protected void getMessage(Message msg, int arg1) {
    }

    @ViewInject(R.id.mWebView)
    WebView mWebView;
    private String phone;
    private ProgressDialog pd;
    private String orderNo = "";

    @Override
    protected void findViews() {
        // The title-bar back button behaves like the hardware back key: it steps back through web
        // history and closes the screen only when there is no history left.
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");

        // The dialog is dismissed in onPageFinished. That callback fires again on later
        // navigations, and dismissing a dialog that is already closed has no further effect.
        pd = new ProgressDialog(context);
        pd.setMessage("请稍候...");
        pd.show();

        // Without this extra, orderNo stays "" and the path becomes "proorder//" followed by the
        // token.
        if (getIntent().hasExtra("orderNo")) {
            orderNo = getIntent().getStringExtra("orderNo");
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        mWebView.addJavascriptInterface(new JS(), "Android");
        url = Constans.BASE_WEB_URL + "proorder/" + orderNo + "/"
                + PrefUtils.getInstance().getToken();
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The address is recorded when a page starts as well as when it finishes, so the
                // check in Post follows a navigation as soon as it begins.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentPageUrl = url;
                super.onPageFinished(view, url);
                pd.dismiss();
            }
        });
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding the lifecycle lets the WebView pause and resume its own processing, including
        // JavaScript timers, together with the screen.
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


    private String url;
    /**
     * This field is volatile because the WebViewClient callbacks write it on the UI thread, while
     * JavascriptInterface methods read it on the WebView's background thread.
     */
    private volatile String currentPageUrl;

    private boolean isBaseWebPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(Constans.BASE_WEB_URL);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    class JS {
        @JavascriptInterface
        public void Post(String str) {
            // Calls are ignored after the page has left the base address, and before any page has
            // started, while currentPageUrl is still null.
            if (str == null || !isBaseWebPage(currentPageUrl)) {
                return;
            }
            System.out.println("打印" + str);
            // Each marker is checked on its own, so one string can trigger several branches. For
            // "shopId42", split gives ["", "42"] and OfferToPayActivity receives shopId "42". If
            // "shopDetails" also appears, only that word is removed, and the rest goes to
            // UserWriteJudgeActivity as "web" with request code 100.
            if (str.contains("shopId")) {
                if (str.contains("shopDetails")) {
                    String newStr = str.replace("shopDetails", "");
                    startActivityForResult(new Intent(context,
                            UserWriteJudgeActivity.class).putExtra("web", newStr),
                            100);
                } else {
                    startActivity(new Intent(context, OfferToPayActivity.class)
                            .putExtra("shopId", str.split("shopId")[1] + ""));
                }
            }
            // The text after "itemId" becomes the item id for SubmitOrderActivity; for example,
            // "itemId7" gives "7".
            if (str.contains("itemId")) {
                startActivity(new Intent(context, SubmitOrderActivity.class).putExtra("itemId", str.split("itemId")[1] + ""));
            }

            if (str.contains("callshop")) {
                // The number is kept in a field because, when a permission prompt is needed, the
                // call is made later in onRequestPermissionsResult.
                phone = str.split("callshop")[1];
                // Runtime permission checks exist from Android 6.0 (M). Below that the permission
                // is granted at install, so the call goes straight through.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionChecker.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(OrderDetialsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 0xC0DE);
                    } else {
                        callPhone(phone);
                    }
                } else {
                    callPhone(phone);
                }
            }
            if (str.contains("payment")) {
                // Text after "payment" must be a JSON object with an "orderNo" field; malformed
                // JSON is only logged, and nothing after it does nothing.
                String[] temp = str.split("payment", -1);
                String data = temp[1];
                if (!TextUtils.isEmpty(data)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(data);
                        String order = object.getString("orderNo");
                        startActivity(new Intent(context,
                                WXPayEntryActivity.class).putExtra("orderNo",
                                order));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only for this screen's request code and a granted first result. An empty result
        // array means the request was interrupted.
        if (requestCode == 0xC0DE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(phone);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first; with no history it closes the screen. Other keys
        // go to the system as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        } else
            finish();
        // The back key is consumed in both branches, so the system's default back handling does
        // not also run.
        return true;
    }

}
