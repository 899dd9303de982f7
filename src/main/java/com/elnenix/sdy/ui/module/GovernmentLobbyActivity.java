/*
 * Hosts a fixed government-service web page in an AgentWeb view inside layoutParent, under a set
 * title. start is the entry point, initView sets the title, and loadData builds the AgentWeb and
 * loads mUrl. Both the back icon and the system back key first step back through the page history
 * and leave the screen only when there is no history left. Pause, resume and destroy are passed to
 * AgentWeb's lifecycle before the activity's own handling.
 */
package com.elnenix.sdy.ui.module;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseMvcActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_goverment_lobby)
public class GovernmentLobbyActivity extends BaseMvcActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;//标题
    @ViewInject(R.id.layout_parent)
    LinearLayout layoutParent;//webview父容器

    /**
     * Null until loadData runs, so every lifecycle method checks it first.
     */
    private AgentWeb mAgentWeb;//AgentWeb对象
    private static final String mUrl = "http://www.sczwfw.gov.cn/mobile/egov/weixin/index/bsznpage.jsp";//政务大厅



    /**
     * 跳转到activity
     *
     * @param context
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, GovernmentLobbyActivity.class));
    }

    @Override
    public void initView() {
        tvTitle.setText("政务大厅");
    }

    @Override
    public void loadData() {
        // Attaches the web view to layoutParent so it fills the container, adds the default
        // progress indicator and both clients, and then loads mUrl.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(layoutParent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(mUrl);
    }

    @Event(value = {R.id.iv_back})
    private void onClick(View view) {//点击事件
        switch (view.getId()) {
            case R.id.iv_back:
                // Routing through onBackPressed makes the icon behave the same as the system back
                // key.
                onBackPressed();
                break;

        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Deferring to the superclass keeps the WebView's default handling of links.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //加载完成
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //进度条
            super.onProgressChanged(view, newProgress);
        }
    };


    @Override
    public void onBackPressed() {
        if (mAgentWeb != null) {
            // back() reports whether it stepped back through the page history; only when it did
            // not does the activity close.
            if (!mAgentWeb.back()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The web view is torn down before the activity's own onDestroy runs.
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

}
