/*
 * Robolectric tests that build each web-page activity with the extras its callers pass, then check
 * the address its WebView last loaded. They also drive each page's bridge messages, WebView client
 * callbacks, chrome client callbacks and key presses, and check the activities started, dialogs
 * shown, permissions requested and whether the page finishes. Every test gets a fresh server in
 * setUp and logs in as user "1" first, so the token read back from PrefUtils is the one the
 * expected addresses carry. waitUntil is used where the result arrives only after a server reply
 * or a message sent from another thread.
 */
package com.elnenix.sdy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.home.HeadLineActivity;
import com.elnenix.sdy.ui.home.MapH5Activity;
import com.elnenix.sdy.ui.module.ChunYuActivity;
import com.elnenix.sdy.ui.module.GovernmentLobbyActivity;
import com.elnenix.sdy.ui.module.LoadWebActivity;
import com.elnenix.sdy.ui.module.MovieWebActivity;
import com.elnenix.sdy.ui.module.OrderMovieActivity;
import com.elnenix.sdy.ui.module.WebViewActivity;
import com.elnenix.sdy.ui.module.YunYingActivity;
import com.elnenix.sdy.ui.user.YuYueResultActivity;
import com.elnenix.sdy.ui.user.YuYueWebActivity;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.elnenix.sdy.TestSupport.dialogText;
import static com.elnenix.sdy.TestSupport.post;
import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.visibleText;
import static com.elnenix.sdy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages: the address each hands to its WebView, and the JS bridge's actions. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Prefix of every app-page address the tests expect; its scheme, host and port are also the
     * origin the geolocation check expects to be allowed.
     */
    private static final String H5 = "http://127.0.0.1:18080/sdy/h5/";
    private TownServer server;

    @Before
    public void setUp() {
        // A new server per test; each test passes it to loggedInAs before building any page.
        server = TestSupport.server();
    }

    @Test
    public void loadWebAddsTheTokenAndItsBridgeActs() {
        TestSupport.loggedInAs(server, "1");
        // Read after logging in so the expected addresses use the token of this session.
        String token = PrefUtils.getInstance().getToken();
        // The address is built as uri + id + "/" + token, so H5 + "detail/" with id 301 gives H5 +
        // "detail/301/<token>"; isComeHead "1" is what makes finish below close the page without
        // opening another.
        LoadWebActivity page = Robolectric.buildActivity(LoadWebActivity.class, new Intent().putExtra("id", "301")
                .putExtra("title", "文章详情").putExtra("isComeHead", "1").putExtra("uri", H5 + "detail/")).setup().get();
        WebView web = (WebView) page.findViewById(R.id.mWebView);
        assertEquals(H5 + "detail/301/" + token, shadowOf(web).getLastLoadedUrl());
        // The "scroll down" message hides the title bar inc_webtit.
        post(web, "scroll down");
        assertEquals(android.view.View.GONE, page.findViewById(R.id.inc_webtit).getVisibility());
        // A message "guahaoNo" + order number opens WeChat pay with the text after the prefix:
        // "guahaoNo2024001" gives orderNo "2024001" and isYuyueGuahao true.
        post(web, "guahaoNo2024001");
        Intent pay = started(page, WXPayEntryActivity.class);
        assertEquals("2024001", pay.getStringExtra("orderNo"));
        assertTrue(pay.getBooleanExtra("isYuyueGuahao", false));
        post(web, "finish");
        assertTrue(page.isFinishing());
        // The pay intent was already taken by started, so null here means finish itself opened
        // nothing.
        assertNull(shadowOf(page).getNextStartedActivity());

        // logged out, not from the headlines: the address says "token", and finish goes to the headlines
        PrefUtils.getInstance().isLogin(false);
        LoadWebActivity other = Robolectric.buildActivity(LoadWebActivity.class, new Intent().putExtra("id", "412")
                .putExtra("title", "文章详情").putExtra("uri", H5 + "detailtwo/")).setup().get();
        WebView otherWeb = (WebView) other.findViewById(R.id.mWebView);
        assertEquals(H5 + "detailtwo/412/token", shadowOf(otherWeb).getLastLoadedUrl());
        post(otherWeb, "finish");
        started(other, HeadLineActivity.class);
    }

    @Test
    public void webPagesLoadTheAddressesTheirCallersGive() {
        TestSupport.loggedInAs(server, "1");
        String token = PrefUtils.getInstance().getToken();
        // The url extra is loaded unchanged, with no token added.
        assertEquals("https://m.amap.com", urlOf(Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("title", "地图出行").putExtra("url", "https://m.amap.com")).setup().get()));
        // Needs no extras; the page always loads this one fixed address.
        assertEquals("http://www.sczwfw.gov.cn/mobile/egov/weixin/index/bsznpage.jsp", urlOf(Robolectric.buildActivity(GovernmentLobbyActivity.class).setup().get()));
        // The three extras go into a JSON data query after H5 + "map?", with townName under the
        // key "name"; the whole string is compared, so the key order latitude, name, longitude is
        // part of what is checked.
        assertEquals(H5 + "map?data={\"latitude\":\"31.17\",\"name\":\"白鹿镇\",\"longitude\":\"103.92\"}", urlOf(Robolectric.buildActivity(MapH5Activity.class,
                new Intent().putExtra("latitude", "31.17").putExtra("longitude", "103.92").putExtra("townName", "白鹿镇")).setup().get()));
        YunYingActivity yunYing = Robolectric.buildActivity(YunYingActivity.class,
                new Intent().putExtra("title", "小镇详情").putExtra("uri", H5 + "towndetail/11")).setup().get();
        // The uri extra is loaded as given, without id or token, and the title extra is shown on
        // screen.
        assertEquals(H5 + "towndetail/11", urlOf(yunYing));
        assertTrue(visibleText(yunYing).contains("小镇详情"));
        // forderID 77 gives H5 + "movieorder/77/<token>".
        assertEquals(H5 + "movieorder/77/" + token, urlOf(Robolectric.buildActivity(OrderMovieActivity.class,
                new Intent().putExtra("forderID", "77")).setup().get()));

        // type "moudle" is passed as it stands; itemId 52 gives H5 + "yuyue/52/<token>".
        YuYueWebActivity museum = Robolectric.buildActivity(YuYueWebActivity.class,
                new Intent().putExtra("title", "博物馆").putExtra("type", "moudle").putExtra("itemId", "52")).setup().get();
        assertEquals(H5 + "yuyue/52/" + token, urlOf(museum));
        // Whatever follows the "itemId+type" prefix is handed to YuYueResultActivity as its "json"
        // extra.
        post(web(museum), "itemId+type{\"itemId\":\"52\"}");
        Intent result = started(museum, YuYueResultActivity.class);
        assertEquals("{\"itemId\":\"52\"}", result.getStringExtra("json"));

        // the cinema takes orders only from its own pages
        MovieWebActivity cinema = Robolectric.buildActivity(MovieWebActivity.class).setup().get();
        WebView web = web(cinema);
        assertEquals(H5 + "movie/" + token, shadowOf(web).getLastLoadedUrl());
        // No page start has been reported yet, so this order message is ignored and nothing
        // starts.
        post(web, "{\"order_no\":\"M1\"}");
        assertNull(shadowOf(cinema).getNextStartedActivity());
        // Reporting the cinema's own address as started is what lets the same order message
        // through next.
        shadowOf(web).getWebViewClient().onPageStarted(web, H5 + "movie/" + token, null);
        post(web, "{\"order_no\":\"M1\"}");
        // order_no "M1" becomes orderNo "M1", with isMovie set.
        Intent pay = shadowOf(cinema).getNextStartedActivity();
        assertEquals("M1", pay.getStringExtra("orderNo"));
        assertTrue(pay.getBooleanExtra("isMovie", false));
    }

    @Test
    public void reservationPageKeepsOpenOnOtherKeysAndAsksFromItsBridgeThread() throws Exception {
        TestSupport.loggedInAs(server, "1");
        YuYueWebActivity museum = Robolectric.buildActivity(YuYueWebActivity.class,
                new Intent().putExtra("title", "博物馆").putExtra("type", "moudle").putExtra("itemId", "52")).setup().get();
        // A key other than back leaves the page open.
        museum.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(museum.isFinishing());

        // The call message is sent from a thread other than the main one, as a page script would
        // send it. The helper's result is expected to be null, and the dialog asking whether to
        // call is polled for rather than read at once.
        assertNull(TestSupport.postFromScriptThread(web(museum), "callshop02888886666"));
        waitUntil(() -> dialogText().contains("是否拨打商家电话进行联系？"));
    }

    @Test
    public void loadWebKeepsOutsidePagesAndTheLocationToTheAppsServer() {
        TestSupport.loggedInAs(server, "1");
        String token = PrefUtils.getInstance().getToken();
        LoadWebActivity page = Robolectric.buildActivity(LoadWebActivity.class, new Intent().putExtra("id", "301")
                .putExtra("title", "文章详情").putExtra("uri", H5 + "detail/")).setup().get();
        WebView web = (WebView) page.findViewById(R.id.mWebView);
        // An https address outside the app server is not loaded in place: the WebView keeps the
        // detail/301 page and an ACTION_VIEW intent for that address is started instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/pay");
        assertEquals(H5 + "detail/301/" + token, shadowOf(web).getLastLoadedUrl());
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/pay", outside.getDataString());
        // An address on the app server is loaded in the WebView itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, H5 + "detail/302/" + token);
        assertEquals(H5 + "detail/302/" + token, shadowOf(web).getLastLoadedUrl());
        // an address that no installed app opens leaves the page where it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent no
        // activity matches. Returning normally with the address unchanged shows the page handles
        // that case.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay");
        assertEquals(H5 + "detail/302/" + token, shadowOf(web).getLastLoadedUrl());

        // an outside site that a tile opens gets no bridge, and is browsed in place
        LoadWebActivity site = Robolectric.buildActivity(LoadWebActivity.class, new Intent()
                .putExtra("title", "违章查询").putExtra("uri", "https://m.weizhang8.cn/")).setup().get();
        WebView outsideWeb = (WebView) site.findViewById(R.id.mWebView);
        // No id extra and an address off the app server: nothing is registered under the name
        // "Android".
        assertNull(shadowOf(outsideWeb).getJavascriptInterface("Android"));
        shadowOf(outsideWeb).getWebViewClient().shouldOverrideUrlLoading(outsideWeb, "https://m.weizhang8.cn/query");
        // On such a site, links load in the same WebView instead of being sent to another app.
        assertEquals("https://m.weizhang8.cn/query", shadowOf(outsideWeb).getLastLoadedUrl());

        // An array so the lambdas can record what they get; an entry left null means the callback
        // never ran, and the asserts below then fail.
        Boolean[] granted = new Boolean[2];
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onGeolocationPermissionsShowPrompt("https://elsewhere.example/", (origin, allow, retain) -> granted[0] = allow);
        // Only the app server's origin is allowed to read the location; any other origin is
        // refused.
        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1:18080/", (origin, allow, retain) -> granted[1] = allow);
        assertEquals(false, granted[0]);
        assertEquals(true, granted[1]);
    }

    @Test
    public void cinemaAsksToLogInAgainFromItsScriptAndDialsOnceAllowed() throws Exception {
        TestSupport.loggedInAs(server, "1");
        MovieWebActivity cinema = Robolectric.buildActivity(MovieWebActivity.class).setup().get();
        WebView web = web(cinema);
        // As in the cinema check above, the page must first see its own address start before it
        // acts on messages.
        shadowOf(web).getWebViewClient().onPageStarted(web, H5 + "movie/" + PrefUtils.getInstance().getToken(), null);
        assertNull(TestSupport.postFromScriptThread(web, "LoginTimeOut"));
        waitUntil(() -> TestSupport.dialogSays("登录超时，是否重新登录？"));

        // With CALL_PHONE denied, the call message asks for the permission instead of dialling.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        post(web, "callshop02888886666");
        // The request code is compared as a bare number and then passed back unchanged in the
        // result below.
        assertEquals(49374, shadowOf(cinema).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once granted, the digits after "callshop" are dialled with ACTION_CALL as a tel:
        // address.
        cinema.onRequestPermissionsResult(49374, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(cinema).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02888886666", call.getDataString());
    }

    @Test
    public void cinemaPagesCloseOnBackAndLeaveOtherKeysAlone() {
        TestSupport.loggedInAs(server, "1");
        // Both cinema pages share the same key handling.
        Activity[] pages = {Robolectric.buildActivity(MovieWebActivity.class).setup().get(),
                Robolectric.buildActivity(OrderMovieActivity.class, new Intent().putExtra("forderID", "77")).setup().get()};
        for (Activity page : pages) {
            page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(page.isFinishing());
            // Back finishes the page without going back in web history.
            page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void chunYuPageComesFromTheServerForTheUser() {
        TestSupport.loggedInAs(server, "1");
        // The address comes from a server lookup, so the test waits for a load instead of reading
        // it at once.
        ChunYuActivity chunYu = Robolectric.buildActivity(ChunYuActivity.class).setup().get();
        waitUntil(() -> urlOf(chunYu) != null);
        // user_id carries the phone number the server holds for user "1".
        assertEquals(H5 + "chunyu?user_id=13800000001", urlOf(chunYu));

        // A user name the server does not know gives an error dialog and no load at all.
        PrefUtils.getInstance().setUserName("19900000000");
        ChunYuActivity unknown = Robolectric.buildActivity(ChunYuActivity.class).setup().get();
        waitUntil(() -> dialogText().contains("用户不存在"));
        assertNull(urlOf(unknown));
    }

    /**
     * Finds the WebView by type in the activity's view tree, for pages whose WebView id is not
     * used here.
     */
    private static WebView web(Activity activity) {
        return TestSupport.find(activity.getWindow().getDecorView(), WebView.class);
    }

    private static String urlOf(Activity activity) {
        // Null when the page has loaded nothing yet, which is what the waits and the null check on
        // the ChunYu page rely on.
        return shadowOf(web(activity)).getLastLoadedUrl();
    }
}
