// Stand-in for ShareSDK's OnekeyShare panel (share service, not rebuilt here): show() opens a plain
// chooser dialog listing the platforms (less the hidden ones) and the custom entries. A custom entry
// runs its click listener. No platform client is reachable, so picking a platform reports onError;
// only a test's own call to setShareCompleteForTest(true) makes it report onComplete, with the
// share params set here as the result map.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private static final Map<String, String> PLATFORMS = new LinkedHashMap<>();

    static {
        PLATFORMS.put("Wechat", "微信");
        PLATFORMS.put("WechatMoments", "朋友圈");
        PLATFORMS.put("QQ", "QQ");
        PLATFORMS.put("QZone", "QQ空间");
        PLATFORMS.put("SinaWeibo", "新浪微博");
    }

    private static volatile boolean shareCompleteForTest;

    private final HashMap<String, Object> params = new HashMap<>();
    private final List<String> hiddenPlatforms = new ArrayList<>();
    private final List<String> customLabels = new ArrayList<>();
    private final List<View.OnClickListener> customListeners = new ArrayList<>();
    private PlatformActionListener callback;

    public static void setShareCompleteForTest(boolean complete) {
        shareCompleteForTest = complete;
    }

    /**
     * The logo is ignored and only the label is listed as a plain text item, whereas ShareSDK's
     * panel shows the logo beside the label.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customLabels.add(label);
        customListeners.add(listener);
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final List<String> names = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (Map.Entry<String, String> platform : PLATFORMS.entrySet()) {
            if (!hiddenPlatforms.contains(platform.getKey())) {
                names.add(platform.getKey());
                labels.add(platform.getValue());
            }
        }
        labels.addAll(customLabels);
        new AlertDialog.Builder(context)
                .setTitle("分享")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which >= names.size()) {
                            customListeners.get(which - names.size()).onClick(((AlertDialog) dialog).getListView());
                            return;
                        }
                        Platform platform = new Platform(names.get(which));
                        if (callback == null) {
                            return;
                        }
                        if (shareCompleteForTest) {
                            callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<>(params));
                        } else {
                            // No share is ever sent: each platform pick ends in onError unless a
                            // test set the flag. ShareSDK's panel passes the params to the chosen
                            // platform and reports its real outcome.
                            callback.onError(platform, Platform.ACTION_SHARE,
                                    new IllegalStateException(platform.getName() + " is not available"));
                        }
                    }
                })
                .show();
    }
}
