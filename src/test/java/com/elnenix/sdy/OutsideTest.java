/*
 * Robolectric tests of the app's entry points from outside: the push-opened receiver, the WeChat
 * entry activity and refresh receiver, and the share panel reached from a web page's JS bridge.
 * Pushes are sent as broadcasts, and the main looper is idled so the receiver runs before the
 * started activity is read. WeChat messages are built as the WeChat SDK delivers them, with its
 * envelope extras and checksum, so the SDK's checks in the entry activity accept them. Share
 * results are forced through OnekeyShare's test switch, which tearDown resets so later tests start
 * with a failed share.
 */
package com.elnenix.sdy;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.NewMainActivity;
import com.elnenix.sdy.ui.module.ImageWordActivity;
import com.elnenix.sdy.ui.module.WebViewActivity;
import com.elnenix.sdy.ui.shop.HotelDetialsActivity;
import com.elnenix.sdy.ui.shop.ShopDetialsActivity;
import com.elnenix.sdy.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.OnekeyShare;

import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push notification opened, WeChat coming back and registering, the share panel. */
@RunWith(RobolectricTestRunner.class)
public class OutsideTest {
    /** The certificate WeChat's app is signed with, as the WeChat SDK checks it (public, from the SDK). */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * Used as the shared page's url and share uri, and as the text expected on the clipboard and
     * as the web view's last URL.
     */
    private static final String LINK = "http://127.0.0.1:18080/sdy/h5/detail/301";
    private TownServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Broadcasts are sent through, and started activities read from, this application.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Restores the default of a share that does not complete, for the next test.
        OnekeyShare.setShareCompleteForTest(false);
    }

    @Test
    public void openedPushGoesToTheScreenOfItsKind() {
        // The kind "item" leads home.
        assertEquals(NewMainActivity.class.getName(), openPush("item", "9").getComponent().getClassName());
        Intent shop = openPush("shop", "21");
        assertEquals(ShopDetialsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("21", shop.getStringExtra("shopId"));
        // The kind is matched as sent here, with a capital H for hotels.
        Intent hotel = openPush("Hotel", "31");
        assertEquals(HotelDetialsActivity.class.getName(), hotel.getComponent().getClassName());
        assertEquals("31", hotel.getStringExtra("hotelId"));
        Intent cms = openPush("cms", "301");
        assertEquals(ImageWordActivity.class.getName(), cms.getComponent().getClassName());
        assertEquals("301", cms.getStringExtra("id"));
        // Started from a receiver rather than an activity, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK, as Android requires for starts from a non-activity context.
        assertTrue((cms.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // an unknown kind, or no payload at all: home, with the push's extras
        Intent unknown = openPush("video", "5");
        assertEquals(NewMainActivity.class.getName(), unknown.getComponent().getClassName());
        assertTrue(unknown.getStringExtra(JPushInterface.EXTRA_EXTRA).contains("video"));
        // A notification opened with only an id and no extras payload still leads home.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        // Delivers the pending broadcast so the receiver has run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatResponseIsShownAndGetMessageOpensHome() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // Error code 0 shows "成功", user cancel shows "关闭", and a failed send shows "错误". A fresh
        // bundle is made each time so no key from the previous response is carried over.
        resp.errCode = 0;
        Bundle b = new Bundle();
        resp.toBundle(b);
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(b)).setup();
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        b = new Bundle();
        resp.toBundle(b);
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(b)).setup();
        assertEquals("关闭", ShadowToast.getTextOfLatestToast());
        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        b = new Bundle();
        resp.toBundle(b);
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(b)).setup();
        assertEquals("错误", ShadowToast.getTextOfLatestToast());

        b = new Bundle();
        new GetMessageFromWX.Req().toBundle(b);
        // A message request from WeChat forwards home with the command type in the intent, and the
        // entry activity finishes itself.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(b)).setup().get();
        Intent home = started(entry, NewMainActivity.class);
        assertEquals(ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX, home.getIntExtra("_wxapi_command_type", 0));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatRefreshRegistersTheAppWithWeChat() {
        // Installs a package under WeChat's name signed with WECHAT_CERT, since the SDK checks
        // that signature before it registers the app.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        app.sendBroadcast(new Intent(ConstantsAPI.ACTION_REFRESH_WXAPP));
        shadowOf(Looper.getMainLooper()).idle();
        Intent register = null;
        // Keeps the last register broadcast sent, if several were.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (ConstantsAPI.ACTION_HANDLE_APP_REGISTER.equals(sent.getAction())) {
                register = sent;
            }
        }
        assertNotNull(register);
        assertEquals(app.getPackageName(), register.getStringExtra("_mmessage_appPackage"));
        // The registration content carries the app id from the SDK call.
        assertEquals("weixin://registerapp?appid=YOUR_WECHAT_APP_ID", register.getStringExtra("_mmessage_content"));
    }

    @Test
    public void sharePanelCopiesTheLinkAndCountsOnlyADoneShare() {
        openSharePage();
        // Item 4 of the panel copies the link and confirms with a toast.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(4);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clip.getText().toString());
        assertEquals("已经复制到系统粘贴板", ShadowToast.getTextOfLatestToast());
        WebView failed = openSharePage();
        // Item 0 shares, and with the test switch off the share fails and shows "错误".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("错误", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // After the copy and the failed share the stored count is 2; only the completed share
        // below raises it to 3.
        assertEquals(2, server.find("shares", "contentId", "301").getIntValue("count"));
        // A failed share leaves the page at its own URL, with no callback into the page.
        assertEquals(LINK, shadowOf(failed).getLastLoadedUrl());

        OnekeyShare.setShareCompleteForTest(true);
        WebView page = openSharePage();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> server.find("shares", "contentId", "301").getIntValue("count") == 3);
        // A completed share calls back into the page with ShareBack().
        assertEquals("javascript:ShareBack()", shadowOf(page).getLastLoadedUrl());
    }

    /** The news page of headline 301 asking the app, through its JS bridge, to share it. */
    private WebView openSharePage() {
        // Builds the web page for LINK and calls the JS bridge's Post with a "share" command
        // followed by JSON. This opens the share panel that the tests then read through
        // ShadowDialog.getLatestDialog.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra("title", "头条").putExtra("url", LINK)).setup().get();
        WebView page = TestSupport.find(web.findViewById(R.id.layout_parent), WebView.class);
        ((WebViewActivity.JS) shadowOf(page).getJavascriptInterface("Android")).Post("share{\"uri\":\"" + LINK
                + "\",\"title\":\"白鹿镇音乐季开幕\",\"text\":\"来看音乐季\",\"imgUrl\":\"\",\"contentId\":\"301\"}");
        return page;
    }

    /** What the push service broadcasts when the user taps a notification, and the screen it starts. */
    private Intent openPush(String kind, String id) {
        // The "extras" value is itself a JSON string, hence the double escaping. For kind "shop"
        // and id "21" the receiver sees
        // {"extras":"{\"targetType\":\"shop\",\"targetId\":\"21\"}"}.
        String payload = "{\"extras\":\"{\\\"targetType\\\":\\\"" + kind + "\\\",\\\"targetId\\\":\\\"" + id + "\\\"}\"}";
        // Both category and package are set to the app's package, so the broadcast reaches the
        // app's own receiver.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, payload));
        shadowOf(Looper.getMainLooper()).idle();
        // The activity the receiver started, or null if it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A WeChat message as WeChat delivers it to the app's entry activity: the bundle with its envelope. */
    private Intent fromWeChat(Bundle message) {
        // Builds the envelope extras: content naming the app id, SDK version, sender package, and
        // a checksum the SDK's own routine computes from those three. The entry activity's
        // verification then accepts the message.
        String content = "weixin://sendresp?appid=" + com.elnenix.sdy.wxapi.Constants.APP_ID;
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(app, WXEntryActivity.class).putExtras(message)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                // the checksum with the SDK's own (obfuscated) function, as WeChat computes it
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
    }
}
