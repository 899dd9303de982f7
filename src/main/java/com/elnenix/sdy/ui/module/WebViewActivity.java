/*
 * Hosts a web page in an AgentWeb view under a title bar, with the title and URL taken from Intent
 * extras that start() sets. initView reads them, and loadData builds the AgentWeb inside
 * layoutParent and opens the URL. The lifecycle overrides pass pause, resume and destroy on to
 * AgentWeb. Page scripts reach the app through the JS object registered as "Android": Post opens a
 * share panel for messages marked share, and GotoApp only prints its message.
 */
package com.elnenix.sdy.ui.module;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.just.agentweb.AgentWeb;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseMvcActivity;
import com.elnenix.sdy.entity.ShareEntity;
import com.elnenix.sdy.utils.ShareUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <pre>
 *     desc   : 以webView为容器，加载网络H5资源页面。
 * </pre>
 */
@ContentView(R.layout.activity_web_view)
public class WebViewActivity extends BaseMvcActivity {

    @ViewInject(R.id.layout_parent)
    LinearLayout layoutParent;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    private String mUrl;

    private AgentWeb mAgentWeb;
    /**
     * Keeps the default URL handling; the page-finished hook does nothing.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    /**
     * Launch helper whose title and url extras are exactly the keys initView reads.
     */
    public static void start(Context context, String title, String url) {
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("title", title)
                .putExtra("url", url));
    }

    @Override
    public void initView() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    public void loadData() {
        LogUtils.e(mUrl);
        // AgentWeb fills layoutParent in both width and height. mUrl comes from initView, so
        // initView must run before loadData.
        mAgentWeb =  AgentWeb.with(this)
                .setAgentWebParent(layoutParent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .addJavascriptInterface("Android",new JS())
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(mUrl);

        // Renders the WebView on a hardware layer.
        mAgentWeb.getWebCreator().getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void onBackPressed() {
        // back() reports whether AgentWeb stepped back through page history. The activity closes
        // only when mAgentWeb exists and has no page left to go back to.
        if (mAgentWeb != null && !mAgentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Event(value = {R.id.iv_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back arrow takes the same history-aware path as the system back key.
                onBackPressed();
                break;
        }
    }


    @Override
    public void onDestroy() {
        // AgentWeb is told about the lifecycle event before the activity's own handling runs.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    public class JS{

        @JavascriptInterface
        public void Post(String messagePortStr) {
            LogUtils.e("网页："+messagePortStr);

            //分享消息带有"share"标记，去掉后为分享内容的JSON
            if(messagePortStr.contains("share")){
                // Example: share{"title":"a"} becomes {"title":"a"}. Uri, text and imgUrl are
                // turned into strings with "" +, while title and contentId are passed as they are.
                ShareEntity shareEntity=JSON.parseObject(messagePortStr.replace("share",""),ShareEntity.class);
                new ShareUtils(mActivity, ""+shareEntity.getUri(), shareEntity.getTitle(), ""+shareEntity.getText(), ""+shareEntity.getImgUrl(), shareEntity.getContentId(), mAgentWeb.getWebCreator().getWebView()
                ).showShare();
            }

        }

        @JavascriptInterface
        public void GotoApp(String messagePortStr) {
            // Only prints the message; nothing in the app reacts to it.
            System.out.println("打印gotoapp"+messagePortStr);
        }
    }

}
