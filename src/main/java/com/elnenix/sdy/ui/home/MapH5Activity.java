/*
 * Shows a town map in a WebView. initDate reads latitude, longitude and town name from the
 * launching Intent, serialises them as one JSON object and appends it to Constans.BASE_MAP to form
 * the page address. A loading dialog opens before the load, and the WebViewClient closes it when
 * the page finishes or a request fails. The title uses the stored town name, not the one passed in
 * the Intent.
 */
package com.elnenix.sdy.ui.home;

import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.utils.DiaLogAnim;
import com.elnenix.sdy.utils.PrefUtils;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_map_h5)
public class MapH5Activity extends BaseActivity {
    @ViewInject(R.id.wv_map)
    WebView wvMap;
    //加载对话框
    private AlertDialog mDialog = null;

    @Override
    protected void getMessage(Message msg, int what) {

    }

    @Override
    protected void findViews() {
        initTitle(PrefUtils.getInstance().getTownName() + "地图");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        // Final so that the WebViewClient callbacks below can close this same dialog.
        final DiaLogAnim diaLogAnim = new DiaLogAnim(mDialog, context);
        diaLogAnim.createDialog();
        String latitude = getIntent().getStringExtra("latitude");
        String longitude = getIntent().getStringExtra("longitude");
        String townName = getIntent().getStringExtra("townName");
        HashMap<String, String> map = new HashMap<>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("name", townName);
        // For example, the three entries become one string such as
        // {"name":"…","latitude":"…","longitude":"…"}; the key order follows HashMap iteration and
        // is not fixed.
        String jsonString = JSON.toJSONString(map);
        wvMap.loadUrl(Constans.BASE_MAP + jsonString);
        wvMap.getSettings().setJavaScriptEnabled(true);
        wvMap.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //关闭加载动画
                diaLogAnim.disMissDialog();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload also fires for failing subresources, so any failed request closes
                // the loading dialog, not only a failed main page.
                diaLogAnim.disMissDialog();
            }
        });
    }
}
