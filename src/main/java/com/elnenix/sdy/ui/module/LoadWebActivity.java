/*
 * Shows a web page in an EnhanceWebView whose address comes from the intent's "uri" extra,
 * optionally extended with an id and the login token, and keeps a loading dialog up until a page
 * finishes. Link clicks are routed by prefix: the app's server loads in place, mailto/geo/tel go
 * to the system, and other links load in place or open outside depending on whether the start page
 * was the app's own. Only such own pages get a JavaScript bridge named "Android", whose Post
 * method reacts to keywords in a string to start payment, appointments or sharing, or to hide and
 * show the title bar. A result code of 200 from any launched activity reloads the page.
 */
package com.elnenix.sdy.ui.module;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.ShareEntity;
import com.elnenix.sdy.ui.home.HeadLineActivity;
import com.elnenix.sdy.ui.user.MyYuYueActivity;
import com.elnenix.sdy.utils.DiaLogAnim;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.ShareUtils;
import com.elnenix.sdy.utils.viewutils.EnhanceWebView;
import com.elnenix.sdy.wxapi.WXPayEntryActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_yun_ying)
public class LoadWebActivity extends BaseActivity {
    private EnhanceWebView enhanceWebView;

    /**
     * Set in findViews only when the title matches exactly (ignoring case); until then the
     * right-hand text view does nothing when tapped.
     */
    private boolean isYuYue = false;

    @ViewInject(R.id.tv_right)
    TextView tvRight;

    private String uri;
    private AlertDialog mDialog = null;
    /**
     * Tracks whether the title bar is hidden; the bridge reads it on the WebView's JavaScript
     * thread, and it is only changed inside runOnUiThread.
     */
    private boolean isGone = false;
    LinearLayout inc_webtit;

    @Override
    protected void findViews() {
        String title = getIntent().getStringExtra("title");
        enhanceWebView = (EnhanceWebView) findViewById(R.id.mWebView);
        inc_webtit = (LinearLayout) findViewById(R.id.inc_webtit);
        // The on-screen back button steps back through the WebView's history first and closes the
        // activity only when there is nothing left to go back to.
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enhanceWebView.canGoBack()) {
                    enhanceWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(title+"");
        if (title.equalsIgnoreCase("预约挂号")) {
            isYuYue = true;
            tvRight.setText("我的挂号");
        }
    }

    @Override
    protected void setEvent() {
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isYuYue) {
                    // Request code 100 is not checked in onActivityResult; only the result code
                    // decides whether the page reloads.
                    startActivityForResult(new Intent(context, MyYuYueActivity.class), 100);
                }
            }
        });

    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void initDate() {
        // Cache and history are cleared so each opening starts fresh, and back navigation cannot
        // reach pages from before this load.
        enhanceWebView.clearCache(true);
        enhanceWebView.clearHistory();
        uri = getIntent().getStringExtra("uri");
        if (getIntent().hasExtra("id")) {
            String id =getIntent().getStringExtra("id");
            if (PrefUtils.getInstance().getIsLogin()) {
                // The parts are appended with no separator before the id, so the "uri" extra must
                // already end with one: "…/detail/" with id "7" and token "abc" gives
                // "…/detail/7/abc", or "…/detail/7/token" when logged out.
                uri += id + "/" + PrefUtils.getInstance().getToken();
            } else {
                uri += id + "/token";
            }
        }
        // Created before loading and dismissed in onPageFinished, which runs for every finished
        // page, not just the first.
        final DiaLogAnim diaLogAnim = new DiaLogAnim(mDialog, context);
        diaLogAnim.createDialog();
        enhanceWebView.getSettings().setJavaScriptEnabled(true);
        enhanceWebView.getSettings().setDomStorageEnabled(true);
        enhanceWebView.getSettings().setBuiltInZoomControls(true);
        enhanceWebView.getSettings().setSupportZoom(true);
        enhanceWebView.getSettings().setGeolocationEnabled(true);
        enhanceWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        enhanceWebView.getSettings().setLoadWithOverviewMode(true);
        enhanceWebView.getSettings().setUseWideViewPort(true);
        enhanceWebView.getSettings().setLoadWithOverviewMode(true);
        // Only the app's own pages get the bridge; an outside start address is browsed without it.
        final boolean ownPage = (uri + "").startsWith(Constans.BASEURL);
        if (ownPage) {
            enhanceWebView.addJavascriptInterface(new JS(), "Android");
        }
        enhanceWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        enhanceWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The app's own pages, and any page where there is no bridge, load in place;
                // beside the bridge other pages open outside.
                if (url.startsWith(Constans.BASEURL)) {
                    // The method always returns true, so the WebView never navigates on its own;
                    // each branch that keeps a page in place calls loadUrl itself, and a URL
                    // starting with "baidu" matches no branch and is dropped.
                    view.loadUrl(url);
                } else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (!url.startsWith("baidu") && !ownPage) {
                    view.loadUrl(url);
                } else if (!url.startsWith("baidu")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // nothing opens it: the page stays
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                diaLogAnim.disMissDialog();
            }
        });
        enhanceWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Granted only to the app's server's origin (scheme, host and port of BASEURL).
                Uri base = Uri.parse(Constans.BASEURL), page = Uri.parse(origin);
                callback.invoke(origin, base.getScheme().equalsIgnoreCase(page.getScheme())
                        && base.getHost().equalsIgnoreCase(page.getHost()) && base.getPort() == page.getPort(), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        enhanceWebView.loadUrl(uri);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarding pause and resume lets the WebView suspend its own work while the activity is
        // hidden.
        enhanceWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enhanceWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        if (enhanceWebView != null) {
            // The view is detached from its parent before destroy, and the whole teardown runs
            // before super.onDestroy while the activity is still intact.
            ViewParent parent = enhanceWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(enhanceWebView);
            }

            enhanceWebView.stopLoading();
            enhanceWebView.getSettings().setJavaScriptEnabled(false);
            enhanceWebView.clearHistory();
            enhanceWebView.clearView();
            enhanceWebView.removeAllViews();
            enhanceWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same history-first rule as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && enhanceWebView.canGoBack()) {
            enhanceWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void getMessage(Message msg, int signId) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any activity started from here that returns 200, such as after a booking change, reloads
        // the current page.
        switch (resultCode) {
            case 200:
                enhanceWebView.reload();
                break;
        }
    }

    public class JS {
        @JavascriptInterface
        public void Post(String data) {
            System.out.println("打印" + data);
            // the page sends the order number prefixed with "guahaoNo"
            if (data.contains("guahaoNo")) {
                String guahaoNo = data.replace("guahaoNo", "");
                Intent intent = new Intent(context, WXPayEntryActivity.class);
                intent.putExtra("orderNo", guahaoNo);
                intent.putExtra("isYuyueGuahao", true);
                startActivity(intent);

            }
            if (data.contains("goGuahao")) {
                startActivityForResult(new Intent(context,MyYuYueActivity.class),100);
            }
            if (data.contains("finish")) {
                // With the "isComeHead" extra the activity just closes; otherwise HeadLineActivity
                // is opened first so the user lands on it.
                if (getIntent().hasExtra("isComeHead")) {
                    finish();
                } else {
                    startActivity(new Intent(context, HeadLineActivity.class));
                    finish();
                }
            }
            if (data.contains("share")) {
                // Every "share" is removed and the rest is parsed as JSON into ShareEntity; the
                // +"" on fields turns a missing value into the text "null".
                ShareEntity shareEntity = JSON.parseObject(data.replace("share", ""), ShareEntity.class);
                ShareUtils shareUtils = new ShareUtils(context, shareEntity.getUri() + "", shareEntity.getTitle(), shareEntity.getText() + "", shareEntity.getImgUrl() + "", shareEntity.getContentId(), enhanceWebView);
                shareUtils.showShare();
            }

            if (data.contains("scroll")) {
                // "down" is tested before "up", so a message containing both hides the bar; the
                // isGone check skips posting when the bar is already in that state.
                if (data.contains("down")) {
                    if (!isGone) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isGone = true;
                                inc_webtit.setVisibility(View.GONE);
                            }
                        });

                    }
                } else if (data.contains("up")) {
                    if (isGone) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isGone = false;
                                inc_webtit.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                }
            }

        }

        @JavascriptInterface
        public void GotoApp(String data) {
            // Only prints the message; pages calling GotoApp get no other effect.
            System.out.println("打印gotoapp" + data);
        }
    }
}
