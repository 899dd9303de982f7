/*
 * Builds and shows a ShareSDK one-key share panel for a web page, adding a custom copy-link
 * button. The constructors only fill fields, and showShare reads them to configure the panel and
 * its result callback. On success the share is reported through OtherCollector with contentId.
 * When a WebView was supplied, the page's ShareBack JavaScript function is also called.
 */
package com.elnenix.sdy.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elnenix.sdy.R;
import com.elnenix.sdy.http.OtherCollector;

import java.util.HashMap;

public class ShareUtils {

    Context context;
    String uri = "";
    String titleUri = "";
    /**
     * Fallback title, text and image; the short constructors keep text and imgUrl when given null
     * or empty values, but always replace title.
     */
    String title = "天府云端小城";
    String text = "来自天府云端小城分享";
    String comment = "";
    String siteUri = "";
    String imgUrl = "http://cdn.example/CYSJ_02.jpg";
    String contentId = "";
    WebView webView;


    /**
     * @param title    分享的标题
     * @param uri      分享链接
     * @param titleUri 标题链接
     * @param siteUri  站点链接
     * @param comment  评论
     * @param text     分享内容
     */
    public ShareUtils(Context context, String title, String uri, String titleUri, String siteUri, String comment, String text) {
        // Copies every argument as given, including null or empty ones, so the default title and
        // text are replaced unconditionally.
        this.context = context;
        this.title = title;
        this.uri = uri;
        this.titleUri = titleUri;
        this.siteUri = siteUri;
        this.comment = comment;
        this.text = text;
    }

    public ShareUtils(Context context, String uri, String title, String text, String imgUrl) {
        this.context = context;
        this.uri = uri;
        this.title = title;
        // The title link is the shared link itself.
        this.titleUri = uri;
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
        }

        if (!TextUtils.isEmpty(imgUrl)) {
            this.imgUrl = imgUrl;
        }

    }

    public ShareUtils(Context context, String uri, String title, String text, String imgUrl, String id, WebView webView) {
        this.context = context;
        this.uri = uri;
        this.title = title;
        this.titleUri = uri;
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
        }

        if (!TextUtils.isEmpty(imgUrl)) {
            this.imgUrl = imgUrl;
        }

        // Only this constructor sets contentId and webView; the others report an empty id and skip
        // the JavaScript callback.
        this.contentId = id;
        this.webView = webView;
    }

    public void showShare() {


        final OnekeyShare oks = new OnekeyShare();


        //添加自定义的复制链接按钮

        oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icons_fuzhi), "复制链接", new View.OnClickListener() {
            public void onClick(View v) {


                // Shows the link, copies it as plain text, then confirms the copy.
                Toast.makeText(context, uri, Toast.LENGTH_SHORT)
                        .show();
                ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
                clip.setText(uri); // 复制
                Toast.makeText(context, "已经复制到系统粘贴板", Toast.LENGTH_LONG)
                        .show();


            }

        });
        oks.disableSSOWhenAuthorize();


        oks.setTitle(title);


        oks.setTitleUrl(uri);
        Platform.ShareParams sps = new Platform.ShareParams();
        sps.setShareType(Platform.SHARE_WEBPAGE);
        // The link is appended straight to the body, so text "abc" and uri "u" give "abcu".
        oks.setText(text + uri);

        oks.setUrl(uri);

        oks.setComment(comment);
        // The site label is the app's name resource, while the site link is the shared URI.
        oks.setSite(context.getString(R.string.app_name));
        oks.setImageUrl(imgUrl);
        oks.setSiteUrl(uri);

        // The final comment is the title followed by the link, replacing the one set above.
        oks.setComment(title + uri);
        // Removes QQ from the platform list shown in the panel.
        oks.addHiddenPlatform("QQ");

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
                OtherCollector.getInstance().addShare(context, contentId);
                if (webView != null) {
                    // Calls a page-defined ShareBack function so the web content can react to the
                    // completed share.
                    webView.loadUrl("javascript:ShareBack()");
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(context, "错误", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(context, "关闭", Toast.LENGTH_SHORT).show();
            }
        });


        // 启动分享GUI
        oks.show(context);

    }

}
