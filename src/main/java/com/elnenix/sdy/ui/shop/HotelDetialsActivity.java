/*
 * Shows a hotel detail web page in a Tencent X5 WebView, with a title bar that fades in on scroll,
 * a favorite toggle, sharing and a JavaScript bridge. findViews builds the page address from
 * intent extras: either a ready "uri" when islayoutTop is set, or the base web address plus hotel
 * id and a start and end date that default to today and tomorrow. The bridge is added only for
 * addresses under Constans.BASEURL. initDate asks ShopController for the favorite state; replies
 * come back through the handler to getMessage, which sets isC and the heart icon that onclick
 * later uses to choose between removing and adding. Page messages reaching the JS class open other
 * screens or start a phone call, and the call permission result is finished in
 * onRequestPermissionsResult.
 */
package com.elnenix.sdy.ui.shop;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.ui.order.SubmitHotelOrderActivity;
import com.elnenix.sdy.ui.order.SubmitOrderActivity;
import com.elnenix.sdy.ui.user.UserWriteJudgeActivity;
import com.elnenix.sdy.utils.DiaLogAnim;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.ShareUtils;
import com.elnenix.sdy.utils.viewutils.ObservableWebView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 酒店详情
 */
@ContentView(R.layout.activity_shop_details)
public class HotelDetialsActivity extends BaseActivity {

    @ViewInject(R.id.mWebView)
    ObservableWebView mWebView;
    @ViewInject(R.id.img_sc)
    ImageView img_sc;
    @ViewInject(R.id.img_back)
    ImageView img_back;
    @ViewInject(R.id.title_layout)
    View title_layout;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.img_share)
    ImageView img_share;

    /**
     * When true, the address comes from the "uri" extra and favorite lookup and toggling are both
     * skipped.
     */
    private boolean islayoutTop;
    private String hotelName;

    /**
     * Reply codes from ShopController: 20023 and 20024 set the filled heart and isC, while 201 and
     * 20025 clear them; any other code leaves the state unchanged.
     */
    @Override
    protected void getMessage(Message msg, int what) {
        switch (what){
            case 20023:
                img_sc.setImageResource(R.mipmap.icons_redxin);
                isC=true;
                break;
            case 20024:
                img_sc.setImageResource(R.mipmap.icons_redxin);
                isC=true;
                break;
            case 201:
            case 20025:
                img_sc.setImageResource(R.mipmap.icons_xin_bk);
                isC=false;
                break;
        }
    }
    @Override
    protected void findViews() {
        // A loading dialog stays up until onPageFinished or onReceivedError dismisses it.
        DiaLogAnim dialog = new DiaLogAnim(mDialog, context);
        dialog.createDialog();
        tv_title.setText("详情");
        // Default stay of one night, from today to tomorrow, in yyyy-MM-dd form; the extras below
        // override either date.
        Date date = new Date();//取时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        startTime = dateFormat.format(date);
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(calendar.DATE,1);//把日期往后增加一天.整数往后推,负数往前移动
        date=calendar.getTime(); //这个时间就是日期往后推一天的结果
        endTime = dateFormat.format(date);
        // Without this extra hotelId stays "", which also reaches the favorite calls.
        if(getIntent().hasExtra("hotelId")){
            hotelId = getIntent().getStringExtra("hotelId");
        }
        if(getIntent().hasExtra("startTime")){
            startTime = getIntent().getStringExtra("startTime");
        }
        if(getIntent().hasExtra("endTime")){
            endTime = getIntent().getStringExtra("endTime");
        }
        if(getIntent().hasExtra("hotelName")){
            hotelName = getIntent().getStringExtra("hotelName");
        }
        if(getIntent().hasExtra("islayoutTop")){
            islayoutTop = getIntent().getBooleanExtra("islayoutTop",false);
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if(islayoutTop){
            url = getIntent().getStringExtra("uri");
        }else {
            // For example, hotel id "12" gives BASE_WEB_URL + "hotel/12/<start>/<end>", using the
            // two yyyy-MM-dd strings.
            url = Constans.BASE_WEB_URL+"hotel/"+hotelId+"/"+startTime+"/"+endTime;
        }
        // Only the app's own pages get the bridge; a poster's address may lead elsewhere.
        final boolean ownPage = url.startsWith(Constans.BASEURL);
        if(ownPage){
            mWebView.addJavascriptInterface(new JS(),"Android");
        }
        WebChromeClient webChromeClient = new WebChromeClient() {
            //获得网页标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_title.setText(""+title);
            }
        };
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Handle the mail, map, and tel schemes; the app's own pages, and any page where
                // there is no bridge, load in place; beside the bridge other addresses open outside
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith(Constans.BASEURL) || !ownPage) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // nothing opens it: the page stays
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, url);
                // Measures the WebView with UNSPECIFIED specs so it takes its natural content
                // size; success and error both end with the loading dialog dismissed.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                mWebView.measure(w,h);
                dialog.disMissDialog();

            }

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                mWebView.measure(w,h);
                dialog.disMissDialog();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The title is read from the WebView rather than from the callback argument; when
                // it contains a certain portal host string, the hotel name passed in the extras is
                // shown instead.
                String title = webView.getTitle();
                if(title.contains("hotel-portal.example")){
                    tv_title.setText(hotelName);
                }else{
                    tv_title.setText("" + title);
                }
            }
        });
    }
    @Override
    protected void setEvent() {
        mWebView.setOnScrollChangeListener(new ObservableWebView.OnScrollChangeListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // calculateAlpha maps the scroll offset into 0 to 1, e.g. scrollY 115 gives 0.5
                // and alpha 127; the bar fades toward opaque white and the title toward black.
                int alpha = (int) (255 * calculateAlpha(mWebView.getWebScrollY()));
                title_layout.setBackgroundColor(Color.argb(alpha, 255, 0xff, 0xff));
                tv_title.setTextColor(Color.argb(alpha,0,0,0));
                // Past the halfway opacity the icons switch to their dark variants; the heart
                // keeps its filled or empty form from isC in both branches.
                if(alpha>120){
                    img_sc.setImageResource(isC ? R.mipmap.icons_redxin : R.mipmap.icons_xin_bk);
                    img_back.setImageResource(R.mipmap.icons_left);
                    img_sc.setAlpha(255);
                    img_share.setImageResource(R.mipmap.icons_fenx);
                }else{
                    img_sc.setImageResource(isC ? R.mipmap.icons_redxin : R.mipmap.icons_xin);
                    img_share.setImageResource(R.mipmap.icons_fenxiang);
                    img_back.setImageResource(R.mipmap.icons_left_1);
                }
            }
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {

            }
        });
    }
    /**
     * Methods called by page script; they may run off the UI thread, which is why the call dialog
     * below is posted with runOnUiThread.
     */
    class JS{
        @JavascriptInterface
        public void GotoApp(String date){

        }
        @JavascriptInterface
        public void Post(String result) {
            System.out.println("打印"+result);
            if(result.contains("hotelDetails")){
                String imgs = result.replace("hotelDetails","");
                startActivityForResult(new Intent(context, UserWriteJudgeActivity.class).putExtra("web",imgs),100);
            }else{
                if(result.contains("shopId")){
                    String shopId = result.split("shopId")[1];
                    startActivity(new Intent(context, OfferToPayActivity.class).putExtra("shopId",""+shopId));
                }
                if(result.contains("itemId")){
                    String itemId = result.split("itemId")[1];
                    startActivity(new Intent(context, SubmitOrderActivity.class).putExtra("itemId",""+itemId));
                }
            }
            // Checked separately from the branches above: the rest of the message after removing
            // the marker is passed on as the room JSON.
            if(result.contains("roomDetail")){
                String roomDetail = result.replace("roomDetail","");
                startActivity(new Intent(context, SubmitHotelOrderActivity.class).putExtra("json",roomDetail));
            }
            // The full message, marker included, is passed as the image list.
            if(result.contains("urlArray")){
                startActivity(new Intent(context, WatchPicActivity.class).putExtra("imgsList",result));
            }
            if(result.contains("callshop")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new com.elnenix.sdy.utils.AlertDialog(context, "提示", "是否拨打商家电话进行联系？", new com.elnenix.sdy.utils.AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int i, boolean isPositive) {
                                if(isPositive){
                                    // Kept in a field so onRequestPermissionsResult can dial the
                                    // same number once permission is granted.
                                    phone = result.split("callshop")[1];
                                    // A runtime permission check is made only on API 22 and above;
                                    // older versions dial directly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                        if (PermissionChecker.checkSelfPermission(context, "android.permission.CALL_PHONE") != PermissionChecker.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(HotelDetialsActivity.this, new String[]{"android.permission.CALL_PHONE"}, 49374);
                                            callPhone(phone);
                                        }else{
                                            callPhone(phone);

                                        }
                                    }else {
                                        callPhone(phone);

                                    }
                                }

                            }
                        }).show();
                    }
                });
            }
        }
    }

    @Override
    protected void initDate() {
        // Favorite state is fetched only for a logged-in user and a hotel page built from hotelId.
        if(PrefUtils.getInstance().getIsLogin()&&!islayoutTop){
            ShopController.getInstance().getCollection_State(handler,context,"hotel",hotelId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen that returns result code 200, such as the review screen opened with request
        // code 100, triggers a page reload.
        if(resultCode==200){
            mWebView.reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        // Reloads on every resume, so the page refreshes after returning from any screen, the
        // first start included.
        mWebView.reload();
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);

        // The back key walks the web history first and closes the activity only when there is
        // none; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            finish();
        }

        return true;
    }
    @Event({R.id.back_layout,R.id.btn_shoucang,R.id.btn_share})
    private void onclick(View v){
        switch (v.getId()){
            case R.id.btn_share:
                // Shares the current page address with a fixed title and image.
                new ShareUtils(context,url,"酒店推荐","","http://f1.sdk.mob.com/web/images/ff6/ef6/78f0a4435a510ed08b600483e6.png").showShare();
                break;
            case R.id.btn_shoucang:
                //收藏
                if(!islayoutTop){
                    // isC decides the direction: getDC when already a favorite, getCollection
                    // otherwise; the result returns through getMessage.
                    if(isC){
                        ShopController.getInstance().getDC(handler,context,"hotel",hotelId);
                    }else{
                        ShopController.getInstance().getCollection(handler,context,"hotel",hotelId);
                    }
                }
                break;
            case R.id.back_layout:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult ( int requestCode, String[] permissions, int[] grantResults){

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 49374 matches the code passed to requestPermissions in the call dialog; the number saved
        // in phone is dialed only if the permission is now granted.
        if (requestCode == 49374) {
            // call phone
            if (PermissionChecker.checkSelfPermission(context, "android.permission.CALL_PHONE") == PermissionChecker.PERMISSION_GRANTED) {

                callPhone(phone);
            }
        }
    }

    /**
     * Scales the scroll offset over the first 230 px and clamps it to 0 to 1, e.g. 46 gives 0.2
     * and 300 gives 1.
     */
    private float calculateAlpha(int webScrollY) {
        if(webScrollY > 230){
            return 1;
        }else if (webScrollY < 0){
            return  0;
        }else{
            return (float) webScrollY/230;
        }
    }

    /**
     * Dates as yyyy-MM-dd strings, used only to build the page address.
     */
    private String startTime;
    private String endTime;
    private String hotelId="";
    private AlertDialog mDialog=null;
    /**
     * Address that was loaded; the share button sends the same value.
     */
    private String url="";
    /**
     * Favorite flag set by getMessage; it chooses both the heart icon and the toggle request.
     */
    private boolean isC = false;
    private String phone;
}
