/*
 * Robolectric tests that drive the search screens against the server that TestSupport sets up. The
 * covered paths are the history screen, which stores typed words and offers label chips, the
 * result screen, whose fragment manager holds three tabs filled from one search word, the town and
 * shop row adapters rebound with different entities, and the scan flow from the camera permission
 * through the scanner to the scanned page. The scanned page's web view accepts prefixed messages
 * from page scripts. Tests wait on background loads with waitUntil and read the next started
 * intent to check where each tap leads. The assertions treat tab 0 as towns, tab 1 as articles and
 * tab 2 as shops.
 */
package com.elnenix.sdy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.ShopEntity;
import com.elnenix.sdy.entity.TownEntity;
import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.home.CustomScanActivity;
import com.elnenix.sdy.ui.home.ScanResultActivity;
import com.elnenix.sdy.ui.home.TownInfoActivity;
import com.elnenix.sdy.ui.module.LoadWebActivity;
import com.elnenix.sdy.ui.order.SubmitOrderActivity;
import com.elnenix.sdy.ui.search.MySearchItemShopFragment;
import com.elnenix.sdy.ui.search.SearchResultActivity;
import com.elnenix.sdy.ui.search.SearchShowHistoryActivity;
import com.elnenix.sdy.ui.search.adapter.MSShopAdapter;
import com.elnenix.sdy.ui.search.adapter.MSTownAdapter;
import com.elnenix.sdy.ui.shop.ShopDetialsActivity;
import com.elnenix.sdy.ui.shop.WatchPicActivity;
import com.elnenix.sdy.ui.user.UserWriteJudgeActivity;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.xrecyclerview.XRecyclerView;
import com.google.zxing.client.android.Intents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.elnenix.sdy.TestSupport.click;
import static com.elnenix.sdy.TestSupport.dialogText;
import static com.elnenix.sdy.TestSupport.post;
import static com.elnenix.sdy.TestSupport.rows;
import static com.elnenix.sdy.TestSupport.settle;
import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.text;
import static com.elnenix.sdy.TestSupport.visibleText;
import static com.elnenix.sdy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search with history, label chips and the three result tabs; the QR scan and its page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Backend the screens talk to, taken from TestSupport before each test; tests add rows to its
     * tables and read them back.
     */
    private TownServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /**
     * A typed word is submitted with the keyboard's send action, stored in the history, searched
     * again from there and removed by the delete icon.
     */
    @Test
    public void typedWordIsKeptOpensTheResultsAndIsCleared() {
        SearchShowHistoryActivity history = Robolectric.buildActivity(SearchShowHistoryActivity.class).setup().get();
        // Waits until the screen's first load shows "竹编", so the search below runs on a filled
        // screen.
        waitUntil(() -> visibleText(history).contains("竹编"));
        TextView word = (TextView) history.findViewById(R.id.et_search);
        word.setText("平乐");
        // The send action submits the field; the word reaches SearchResultActivity as the extra
        // "searchData".
        word.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Intent search = started(history, SearchResultActivity.class);
        assertEquals("平乐", search.getStringExtra("searchData"));

        // A new history screen shows the word was kept beyond the first activity instance: exactly
        // one stored entry.
        SearchShowHistoryActivity again = Robolectric.buildActivity(SearchShowHistoryActivity.class).setup().get();
        AdapterView<?> words = (AdapterView<?>) again.findViewById(R.id.nlvSerHis);
        assertEquals(1, words.getAdapter().getCount());
        assertTrue(visibleText(again.findViewById(R.id.nlvSerHis)).contains("平乐"));
        // A click at position 0 with a null view runs the stored word as a search again.
        words.performItemClick(null, 0, 0);
        assertEquals("平乐", shadowOf(again).getNextStartedActivity().getStringExtra("searchData"));
        again.findViewById(R.id.iv_del_search_his).performClick();
        // The delete icon only asks for confirmation; the list is emptied in place once the
        // dialog's ok is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_ok).performClick();
        assertEquals(0, words.getAdapter().getCount());
        // A fresh screen shows zero entries, so the stored history was cleared and not only the
        // visible adapter.
        SearchShowHistoryActivity cleared = Robolectric.buildActivity(SearchShowHistoryActivity.class).setup().get();
        assertEquals(0, ((AdapterView<?>) cleared.findViewById(R.id.nlvSerHis)).getAdapter().getCount());
    }

    /**
     * A label chip starts a search, the three tabs fill, and each kind of result opens its own
     * screen.
     */
    @Test
    public void labelChipSearchesAndResultsOpenTheirScreens() {
        // The user's position is set before any screen loads; the shop tab's order and its metre
        // or kilometre distances are computed from it.
        PrefUtils.getInstance().setUserLat("30.34");
        PrefUtils.getInstance().setUserLon("103.33");
        SearchShowHistoryActivity history = Robolectric.buildActivity(SearchShowHistoryActivity.class).setup().get();
        AdapterView<?> chips = (AdapterView<?>) history.findViewById(R.id.ngvCommendW);
        // The chip grid is filled from the server; it is clicked only once all three labels are
        // present.
        waitUntil(() -> chips.getAdapter().getCount() == 3);
        chips.performItemClick(null, 0, 0);
        Intent search = shadowOf(history).getNextStartedActivity();
        assertEquals("平乐", search.getStringExtra("searchData"));

        // Built from the very intent the chip started, so "searchData" arrives unchanged.
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
        List<Fragment> tabs = tabs(result);
        // Towns, articles and shops load separately, so the test waits until every tab has its
        // expected count (1, 2 and 2).
        waitUntil(() -> rows(tabs.get(0)) == 1 && rows(tabs.get(1)) == 2 && rows(tabs.get(2)) == 2);
        assertTrue(visibleText(tabs.get(0).getView()).contains("平乐镇"));
        String articles = visibleText(tabs.get(1).getView());
        assertTrue(articles.contains("平乐竹编展开幕") && articles.contains("古镇夜游线路") && articles.contains("阅读：128"));
        // nearest shop first, its distance in metres
        String shops = visibleText(tabs.get(2).getView());
        assertTrue(shops.indexOf("平乐竹编坊") < shops.indexOf("白鹿茶舍"));
        assertTrue(shops.contains("35.00元/人") && shops.contains("0M") && shops.contains("Km"));

        // The tests treat adapter position 1 as the first row; here that is the nearest shop,
        // whose id is 501.
        click(tabs.get(2), 1);
        Intent shop = started(result, ShopDetialsActivity.class);
        assertEquals("501", shop.getStringExtra("shopId"));

        // The first and second articles open LoadWebActivity with different page addresses,
        // BASEH5_DETAIL1 and BASEH5_DETAIL2.
        click(tabs.get(1), 1);
        Intent header = started(result, LoadWebActivity.class);
        assertEquals("501", header.getStringExtra("id"));
        assertEquals(Constans.BASEH5_DETAIL1, header.getStringExtra("uri"));
        click(tabs.get(1), 2);
        assertEquals(Constans.BASEH5_DETAIL2, shadowOf(result).getNextStartedActivity().getStringExtra("uri"));

        // Tapping a town asks first; confirming stores the town's id "13" and name, sets the
        // change-town flag and opens TownInfoActivity.
        click(tabs.get(0), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_ok).performClick();
        started(result, TownInfoActivity.class);
        assertEquals("13", PrefUtils.getInstance().getTownId());
        assertEquals("平乐镇", PrefUtils.getInstance().getTownName());
        assertTrue(PrefUtils.getInstance().isChangeTown());
    }

    /**
     * Twelve matching shops come back in two pages, ten and then two, and a load after the last
     * page adds nothing.
     */
    @Test
    public void shopTabLoadsTheNextPageUntilTheLast() {
        // Shops 560 to 571 share the name prefix that is searched for, so 12 rows match.
        for (int i = 0; i < 12; i++) {
            server.table("shops").add(JSONObject.parseObject("{\"id\":\"" + (560 + i) + "\",\"name\":\"竹艺样品" + i + "\",\"perCapita\":1000,\"level\":1}"));
        }
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("searchData", "竹艺样品")).setup().get();
        MySearchItemShopFragment shops = (MySearchItemShopFragment) tabs(result).get(2);
        waitUntil(() -> rows(shops) == 10);
        // Load-more is called directly through the fragment's loading-listener method.
        shops.onLoadMore();
        waitUntil(() -> rows(shops) == 12);
        XRecyclerView list = (XRecyclerView) shops.getView().findViewById(R.id.recycle_view);
        // Scrolling to position 12 binds the last shop's row, so its text can be seen.
        list.scrollToPosition(12);
        waitUntil(() -> visibleText(list).contains("竹艺样品11"));
        // A third load after the last page must leave the count at 12 once pending work has
        // drained.
        shops.onLoadMore();
        settle();
        assertEquals(12, rows(shops));
    }

    /**
     * Rebinding a reused row holder to a second entity must clear what the first one set.
     */
    @Test
    public void recycledRowsShowNoPreviousTownsWeatherNorShopsPicture() {
        // A throwaway activity gives the FrameLayout a context, so rows can be inflated outside
        // any list.
        ViewGroup parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        RecyclerView.Adapter towns = new MSTownAdapter(new ArrayList<>(JSON.parseArray(
                "[{\"name\":\"平乐镇\",\"townWeathers\":[{\"daytemp\":\"18\",\"airQuality\":\"良\"}]},{\"name\":\"白鹿镇\",\"townWeathers\":[]}]", TownEntity.class)));
        RecyclerView.ViewHolder town = towns.createViewHolder(parent, 0);
        towns.bindViewHolder(town, 0);
        assertEquals("温度：18℃ PM:良", rowText(town.itemView, R.id.tv_weather) + " " + rowText(town.itemView, R.id.tv_pm));
        // The second town has an empty townWeathers list, so both fields must be blank; the two
        // joined texts become a single space.
        towns.bindViewHolder(town, 1);
        assertEquals(" ", rowText(town.itemView, R.id.tv_weather) + " " + rowText(town.itemView, R.id.tv_pm));

        // perCapita is a whole number here, 3500 for the first shop and 2000 for the second.
        RecyclerView.Adapter shops = new MSShopAdapter(new ArrayList<>(JSON.parseArray("[{\"name\":\"平乐竹编坊\",\"perCapita\":3500,\"shopPictures\":[{\"dimgUrl\":\""
                + Constans.BASEURL + "files/shop501.png\"}]},{\"name\":\"白鹿茶舍\",\"perCapita\":2000,\"shopPictures\":[]}]", ShopEntity.class)));
        RecyclerView.ViewHolder shop = shops.createViewHolder(parent, 0);
        ImageView picture = (ImageView) shop.itemView.findViewById(R.id.img);
        shops.bindViewHolder(shop, 0);
        assertNotNull(picture.getDrawable());
        shops.bindViewHolder(shop, 1);
        // Lets any pending image load finish first, so a late load cannot bring back the first
        // shop's picture unnoticed.
        settle();
        assertNull(picture.getDrawable());
    }

    /**
     * An empty word is refused on the history screen; on the result screen a word with no matches
     * leaves all three tabs empty, even after a word that had matches.
     */
    @Test
    public void emptyWordIsRefusedAndNothingFoundEmptiesTheTabs() {
        SearchShowHistoryActivity history = Robolectric.buildActivity(SearchShowHistoryActivity.class).setup().get();
        ((TextView) history.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(dialogText().contains("请输入搜索内容"));
        assertNull(shadowOf(history).getNextStartedActivity());

        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("searchData", "无此词")).setup().get();
        List<Fragment> tabs = tabs(result);
        // "正在刷新" disappearing marks the end of the first, empty load.
        waitUntil(() -> !visibleText(result).contains("正在刷新"));
        // Load-more is run on tabs that loaded nothing; the test carries on only if that does not
        // throw.
        for (Fragment tab : tabs) {
            ((XRecyclerView.LoadingListener) tab).onLoadMore();
        }
        // The result screen's own field searches again and refills the same three fragments.
        TextView word = (TextView) result.findViewById(R.id.et_search);
        word.setText("平乐");
        word.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> rows(tabs.get(0)) == 1 && rows(tabs.get(1)) == 2 && rows(tabs.get(2)) == 2);
        word.setText("无此词");
        word.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Back to the word with no matches: every tab must drop its earlier rows, so their sum is
        // 0.
        waitUntil(() -> rows(tabs.get(0)) + rows(tabs.get(1)) + rows(tabs.get(2)) == 0);
    }

    /**
     * The scan button asks for the camera, a scanned own-site code opens the scan page, and that
     * page collects and handles script messages.
     */
    @Test
    public void scannedCodeOpensItsPageAndItsActions() {
        // Collecting needs a logged-in user; user "1" is used.
        TestSupport.loggedInAs(server, "1");
        SearchShowHistoryActivity history = Robolectric.buildActivity(SearchShowHistoryActivity.class).setup().get();
        history.findViewById(R.id.scan_code).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(history).getLastRequestedPermission().requestedPermissions[0]);
        // A denial fed back through the permission callback produces the refusal dialog and no
        // scanner.
        history.onRequestPermissionsResult(456, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(dialogText().contains("您未开启摄像权限"));

        // Once the camera is granted, the same tap starts the scanner at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        history.findViewById(R.id.scan_code).performClick();
        Intent scan = shadowOf(history).getNextStartedActivity();
        CustomScanActivity scanner = Robolectric.buildActivity(CustomScanActivity.class, scan).setup().get();
        assertEquals("扫描二维码", text(scanner, R.id.tv_title));
        scanner.findViewById(R.id.back_layout).performClick();
        assertTrue(scanner.isFinishing());
        String code = Constans.BASE_WEB_URL + "tosource/42";
        // The scanner's result returns to the history screen with the zxing result and format
        // extras and leads to ScanResultActivity.
        shadowOf(history).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra(Intents.Scan.RESULT, code).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        Intent open = started(history, ScanResultActivity.class);

        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, open).setup().get();
        WebView web = (WebView) page.findViewById(R.id.mWebView);
        assertEquals(code, shadowOf(web).getLastLoadedUrl());
        assertEquals("扫一扫", text(page, R.id.tv_title));
        // Collecting stores one row of type "trace"; its targetId "42" is the number at the end of
        // the scanned address.
        page.findViewById(R.id.iv_collect).performClick();
        waitUntil(() -> server.table("collections").size() == 1);
        assertEquals("trace", server.table("collections").getJSONObject(0).getString("type"));
        assertEquals("42", server.table("collections").getJSONObject(0).getString("targetId"));

        // post delivers a message as a page script would, and the prefix picks the action:
        // "itemId" orders item 77, "shopId" opens shop 501, "shopDetails" sends "9" to
        // UserWriteJudgeActivity as "web", and "urlArray" opens the picture viewer.
        post(web, "itemId77");
        Intent order = started(page, SubmitOrderActivity.class);
        assertEquals("77", order.getStringExtra("itemId"));
        post(web, "shopId501");
        assertEquals("501", shadowOf(page).getNextStartedActivity().getStringExtra("shopId"));
        post(web, "shopDetails9");
        Intent judge = started(page, UserWriteJudgeActivity.class);
        assertEquals("9", judge.getStringExtra("web"));
        post(web, "urlArray[\"a.png\"]");
        started(page, WatchPicActivity.class);

        // CALL_PHONE is granted first, so confirming the call dialog dials straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        post(web, "callshop02812345678");
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_ok).performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02812345678", call.getDataString());
    }

    /**
     * Outside addresses get no "Android" script bridge and are browsed in place, while the app's
     * own page sends outside links out of the app.
     */
    @Test
    public void scannedOutsideCodeGetsNoBridgeAndOutsideLinksLeaveTheAppPage() {
        // An address outside BASE_WEB_URL is loaded as given.
        ScanResultActivity outside = Robolectric.buildActivity(ScanResultActivity.class, new Intent()
                .putExtra("uri", "http://example.com/pay").putExtra("title", "扫一扫")).setup().get();
        WebView web = (WebView) outside.findViewById(R.id.mWebView);
        assertEquals("http://example.com/pay", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("Android"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/pay/next");
        assertEquals("http://example.com/pay/next", shadowOf(web).getLastLoadedUrl());

        String code = Constans.BASE_WEB_URL + "tosource/42";
        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, new Intent()
                .putExtra("uri", code).putExtra("title", "扫一扫")).setup().get();
        WebView own = (WebView) page.findViewById(R.id.mWebView);
        WebViewClient client = shadowOf(own).getWebViewClient();
        // Links under BASE_WEB_URL are handled and loaded in the same web view.
        assertTrue(client.shouldOverrideUrlLoading(own, Constans.BASE_WEB_URL + "page/402"));
        assertEquals(Constans.BASE_WEB_URL + "page/402", shadowOf(own).getLastLoadedUrl());
        // Other web links are handled with an ACTION_VIEW intent, and the web view stays on
        // page/402.
        assertTrue(client.shouldOverrideUrlLoading(own, "http://example.com/pay"));
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://example.com/pay", out.getDataString());
        assertEquals(Constans.BASE_WEB_URL + "page/402", shadowOf(own).getLastLoadedUrl());
        // From here an intent that no activity can resolve fails; the weixin link must still be
        // handled, and the page must stay where it was.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(own, "weixin://wap/pay"));
        assertEquals(Constans.BASE_WEB_URL + "page/402", shadowOf(own).getLastLoadedUrl());
    }

    /**
     * Waits until the fragment manager holds all three tabs, which may not be there right after
     * setup, and returns them in the manager's order.
     */
    private static List<Fragment> tabs(SearchResultActivity result) {
        waitUntil(() -> result.getSupportFragmentManager().getFragments().size() == 3);
        return result.getSupportFragmentManager().getFragments();
    }

    private static String rowText(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
