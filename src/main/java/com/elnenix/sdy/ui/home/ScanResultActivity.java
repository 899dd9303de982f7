/*
 * Shows the web page passed in the "uri" extra, under the "title" extra, with back, like and share
 * buttons. When the address contains "tosource", its last path segment becomes the id for the
 * like-state requests. Otherwise the like and share buttons are hidden. A WebViewClient decides
 * which links stay in place and which go to other apps. The "Android" JavaScript bridge, JS, is
 * attached only when the start address begins with Constans.BASEURL. The bridge's Post method
 * turns marker strings from the page into app screens or a phone call.
 */
package com.elnenix.sdy.ui.home;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.ui.order.SubmitOrderActivity;
import com.elnenix.sdy.ui.shop.OfferToPayActivity;
import com.elnenix.sdy.ui.shop.WatchPicActivity;
import com.elnenix.sdy.ui.user.UserWriteJudgeActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.ShareUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_scan_result)
public class ScanResultActivity extends BaseActivity {
  private Uri imageUri;
  private static final int FILECHOOSER_RESULTCODE = 1;
  /**
   * The two upload callbacks and FILECHOOSER_RESULTCODE are declared but never set or read
   * anywhere in this class.
   */
  private ValueCallback<Uri>   mUploadMessage;
  private ValueCallback<Uri[]> mUploadCallbackAboveL;
  @ViewInject(R.id.back_layout)
  LinearLayout back_layout;
  @ViewInject(R.id.iv_collect)
  ImageView    iv_collect;
  @ViewInject(R.id.iv_share)
  ImageView    iv_share;
  @ViewInject(R.id.tv_title)
  TextView     tv_title;
  /**
   * Mirrors whether the current item is liked. The getMessage replies set it, and the like button
   * reads it.
   */
  boolean isCollect = false;
  private WebView       webView;
  ProgressDialog pd;
  private String uri;
  private String phone;
  /**
   * Holds the id cut from the address. It stays "" when the address has no "tosource".
   */
  private String substring = "";
  private boolean isNotTown = false;

  /**
   * Updates the heart icon from the like replies: 20023 and 20024 mark the item liked, 20025 marks
   * it not liked.
   */
  @Override
  protected void getMessage(Message msg, int which) {
    switch (msg.what) {
      case 20025://取消
        isCollect = false;
        iv_collect.setBackground(getResources().getDrawable(R.mipmap.icons_xin_bk));
        break;
      case 20023:
      case 20024://点赞
        isCollect = true;
        iv_collect.setBackground(getResources().getDrawable(R.mipmap.icons_redxin));
        break;
    }
  }

  @Override
  protected void findViews() {
    String title = getIntent().getStringExtra("title");
    tv_title.setText(title);
    webView = (WebView) findViewById(R.id.mWebView);

  }

  @Override
  protected void setEvent() {
    back_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    iv_collect.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The request sent depends on isCollect, and both requests carry the "trace" type and the
        // id in substring.
        if (isCollect) {//当前是点过的，做取消点赞接口，反之是没赞得，做点赞接口
          ShopController.getInstance().getDC(handler, context, "trace", ""+substring);

        } else {
          ShopController.getInstance().getCollection(handler, context, "trace", ""+substring);

        }
      }
    });
    iv_share.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new ShareUtils(context,uri,"天府云端小城","","http://f1.sdk.mob.com/web/images/ff6/ef6/78f0a4435a510ed08b600483e6.png").showShare();
      }
    });
  }

  @Override
  protected void initDate() {
    uri = getIntent().getStringExtra("uri");
    // Only addresses containing "tosource" get the like and share buttons.
    if (uri.contains("tosource")){
      try{
       // Takes the text after the last slash. For example, ".../tosource/123" gives "/123", and
       // removing the slash leaves "123".
       substring = uri.substring(uri.lastIndexOf("/")).replace("/", "");
        if (PrefUtils.getInstance().getIsLogin()) {//登录过了才可以获取点赞数

          ShopController.getInstance().getCollection_State(handler, context, "trace", substring);
        }
      }catch (Exception e){
        // If the address has no slash, lastIndexOf returns -1 and substring throws. The handler
        // then hides the buttons just as for a non-matching address.
        isNotTown = true;
        iv_collect.setVisibility(View.GONE);
        iv_share.setVisibility(View.GONE);
      }
    }else{
      isNotTown = true;
      iv_collect.setVisibility(View.GONE);
      iv_share.setVisibility(View.GONE);
    }
    webView.loadUrl(uri);
    // The progress dialog is shown before the page finishes loading and is dismissed in
    // onPageFinished.
    pd = new ProgressDialog(context);
    pd.setMessage("正在加载...");
    pd.show();
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
      /* WebViewClient必须设置，否则不会回调onPageFinished()方法 */
    WebSettings webSettings = webView.getSettings();
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportZoom(true);
    // ownPage is fixed from the start address. It decides both whether the bridge is attached and
    // how links outside Constans.BASEURL are handled later.
    final boolean ownPage = uri.startsWith(Constans.BASEURL);
    if (ownPage) {
      webView.addJavascriptInterface(new JS(), "Android");
    }
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true means the WebView never navigates on its own. Each link is loaded here,
        // handed to the system, or dropped.
        if (url.startsWith(Constans.BASEURL)) {
          view.loadUrl(url);
        } else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {//scheme协议
          // mailto, geo and tel links are opened by an app outside the WebView.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivity(intent);
        } else if (!ownPage) {
          // a page without the bridge goes on in place
          view.loadUrl(url);
        } else {
          // A foreign link on a bridged page is offered to another app. If no app can open it, the
          // link is ignored.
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
        pd.dismiss();
      }
    });
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * Back steps through the web history first, and leaves the screen only when there is no earlier
   * page.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * The methods of JS are callable from page scripts as window.Android and run off the UI thread.
   */
  class JS {

    @JavascriptInterface
    public void GotoApp(String s) {

    }

    /**
     * Reads markers inside the data string. "shopDetails" is removed and the rest is passed on.
     * With "shopId" or "itemId", the text after the first marker is passed on, so "shopId42" gives
     * "42".
     */
    @JavascriptInterface
    public void Post(final String data) {
      System.out.println("打印" + data);
      if (data.contains("shopDetails")) {
        String shopDetails = data.replace("shopDetails", "");
        startActivity(new Intent(context, UserWriteJudgeActivity.class).putExtra("web", shopDetails));
      } else {
        // shopId and itemId are tested independently, so a string holding both starts both
        // screens.
        if (data.contains("shopId")) {
          startActivity(new Intent(context, OfferToPayActivity.class).putExtra("shopId", "" + data.split("shopId")[1]));
        }
        if (data.contains("itemId")) {
          startActivity(new Intent(context, SubmitOrderActivity.class).putExtra("itemId", "" + data.split("itemId")[1]));
        }
      }
      // The whole string is passed to the image preview, not just the part after the marker.
      if (data.contains("urlArray")) {//预览图片
        startActivity(new Intent(context, WatchPicActivity.class).putExtra("imgsList", data));
      }
      //打电话
      if (data.contains("callshop")) {
        AlertDialog alertDialog = new AlertDialog(context, "提示", "是否拨打商家电话进行联系？", new AlertDialog.OnDialogButtonClickListener() {
          @Override
          public void onDialogButtonClick(int requestCode, boolean isSure) {
            if (isSure) {
              // The number is the text after the first "callshop", read only after the user
              // confirms.
              phone = data.split("callshop")[1];
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (!(PermissionChecker.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)) {
                  ActivityCompat.requestPermissions(ScanResultActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 49374);
                  callPhone(phone);
                } else {
                  callPhone(phone);
                }
              } else {
                callPhone(phone);
              }
            }
          }
        });
        alertDialog.show();
      }
    }
  }
}
