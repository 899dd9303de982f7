// Stand-in for ShareSDK's WechatHandlerActivity (share service, not rebuilt here): a plain Activity
// base with the two message hooks the WeChat entry activity overrides.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    /**
     * Nothing here calls these hooks, unlike the real activity.
     */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
