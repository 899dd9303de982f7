/*
 * Robolectric tests of the module pages, run against an in-process server with the town set to 11
 * (白鹿镇) by setUp. The module pages show the town's module tiles above a pulled, paged list of
 * articles. Tests tap tiles and check the intent started or the "not open" dialog, and page
 * through the list with the refresh layout. They switch towns through the town picker's activity
 * result and check that the list restarts and the tiles follow the new town. Other tests cover the
 * article page's view count, recommendations, favourite toggle and link copy. The helpers
 * articlesPage, loadMore, count and switchTown are shared by the tests that loop over
 * ARTICLE_PAGES.
 */
package com.elnenix.sdy;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.NoOpenActivity;
import com.elnenix.sdy.ui.home.NewTownListActivity;
import com.elnenix.sdy.ui.module.BianMinSonModuleActivity;
import com.elnenix.sdy.ui.module.JiaoYuSonModuleActivity;
import com.elnenix.sdy.ui.module.MovieWebActivity;
import com.elnenix.sdy.ui.module.SheHuiSonModuleActivity;
import com.elnenix.sdy.ui.module.WenYuSonModuleActivity;
import com.elnenix.sdy.ui.module.YiLiaoSonModuleActivity;
import com.elnenix.sdy.ui.module.ImageWordActivity;
import com.elnenix.sdy.ui.module.LoadWebActivity;
import com.elnenix.sdy.ui.module.LvYouSonModuleActivity;
import com.elnenix.sdy.ui.module.RenRenYunActivity;
import com.elnenix.sdy.ui.module.ShuangChuangModuleActivity;
import com.elnenix.sdy.ui.module.SonInMoudleActivity;
import com.elnenix.sdy.ui.module.SonModuleActivity;
import com.elnenix.sdy.ui.module.TouTiaoSonModuleActivity;
import com.elnenix.sdy.ui.module.WebViewActivity;
import com.elnenix.sdy.ui.shop.HotelListActivity;
import com.elnenix.sdy.ui.shop.ShopListActivity;
import com.elnenix.sdy.ui.tingche.TingCheListActivity;
import com.elnenix.sdy.ui.travel.TravelInfoActivity;
import com.elnenix.sdy.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static com.elnenix.sdy.TestSupport.dialogSays;
import static com.elnenix.sdy.TestSupport.dialogText;
import static com.elnenix.sdy.TestSupport.settled;
import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.tap;
import static com.elnenix.sdy.TestSupport.tapUntilStarted;
import static com.elnenix.sdy.TestSupport.text;
import static com.elnenix.sdy.TestSupport.visibleText;
import static com.elnenix.sdy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The module pages, their tiles and article lists, and the article page. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    /**
     * Created fresh for each test in setUp.
     */
    private TownServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Module pages read the current town from PrefUtils, so every test starts at 白鹿镇 unless it
        // switches.
        PrefUtils.getInstance().setTownId("11");
        PrefUtils.getInstance().setTownName("白鹿镇");
    }

    @Test
    public void moduleTilesFollowTheTownsModulesAndItsArticlesPage() {
        BianMinSonModuleActivity page = Robolectric.buildActivity(BianMinSonModuleActivity.class,
                new Intent().putExtra("moduleId", "22").putExtra("title", "便民")).setup().get();
        AdapterView<?> news = (AdapterView<?>) page.findViewById(R.id.nlv_news);
        // 白鹿镇 has 11 便民 articles; the first page holds 10, with "便民资讯11" at position 0.
        waitUntil(() -> news.getAdapter().getCount() == 10);
        assertTrue(visibleText(news.getAdapter().getView(0, null, (android.view.ViewGroup) news)).contains("便民资讯11"));

        // tingchechang and huafeichongzhi are the town's; shuidianqichongzhi is not
        assertEquals(TingCheListActivity.class.getName(), tapUntilStarted(page, R.id.lv_TingChe).getComponent().getClassName());
        // The phone top-up tile opens a generic web view titled "话费充值" instead of a dedicated
        // screen.
        tap(page.findViewById(R.id.iv_jiaohuafei));
        Intent topUp = next(page);
        assertEquals(WebViewActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals("话费充值", topUp.getStringExtra("title"));
        // A tile whose module the town lacks shows the "not open" dialog and starts nothing.
        tap(page.findViewById(R.id.iv_shuidianqi));
        assertTrue(dialogText().contains("该板块暂未开放"));

        BGARefreshLayout refresh = (BGARefreshLayout) page.findViewById(R.id.refresh_layout);
        // The first load-more brings the 11th article. The second finds nothing, and the count
        // must stay at 11 rather than repeat or clear rows.
        refresh.beginLoadingMore();
        waitUntil(() -> news.getAdapter().getCount() == 11);
        // settled waits for the layout to finish loading before the next pull; a pull started
        // mid-load would not be tested.
        settled(refresh);
        refresh.beginLoadingMore();
        settled(refresh);
        assertEquals(11, news.getAdapter().getCount());

        // Position 0 is article 411, which opens the web article page with the second detail H5
        // base as its uri.
        news.performItemClick(null, 0, 0);
        Intent article = next(page);
        assertEquals(LoadWebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("411", article.getStringExtra("id"));
        assertEquals("http://127.0.0.1:18080/sdy/h5/detailtwo/", article.getStringExtra("uri"));
    }

    @Test
    public void shuangChuangAndLvYouOpenTheirTilesAndTravelNotes() {
        ShuangChuangModuleActivity sc = Robolectric.buildActivity(ShuangChuangModuleActivity.class,
                new Intent().putExtra("moduleId", "21").putExtra("title", "双创")).setup().get();
        Intent renRen = tapUntilStarted(sc, R.id.iv_renren);
        assertEquals(RenRenYunActivity.class.getName(), renRen.getComponent().getClassName());
        RenRenYunActivity images = Robolectric.buildActivity(RenRenYunActivity.class, renRen).setup().get();
        // The join button on the image page answers with a "申请成功" dialog.
        tap(images.findViewById(R.id.btn_join));
        assertTrue(dialogText().contains("申请成功"));
        // lv_yiqian is not among the town's modules, so it shows the "not open" dialog.
        tap(sc.findViewById(R.id.lv_yiqian));
        assertTrue(dialogText().contains("该板块暂未开放"));

        // the block of travel notes shows when the town has four of them
        LvYouSonModuleActivity lv = Robolectric.buildActivity(LvYouSonModuleActivity.class,
                new Intent().putExtra("moduleId", "26").putExtra("title", "旅游")).setup().get();
        waitUntil(() -> visibleText(lv).contains("山居小住"));
        // The note's date is shown in dotted form.
        assertTrue(visibleText(lv).contains("2026.11.20"));
        tap(lv.findViewById(R.id.layout_1));
        // Tapping a note opens the travel note page with the note itself serialised into the
        // "data" extra.
        Intent note = next(lv);
        assertEquals(TravelInfoActivity.class.getName(), note.getComponent().getClassName());
        assertTrue(note.getStringExtra("data").contains("山居小住"));
        Intent hotels = tapUntilStarted(lv, R.id.lv_jiudian);
        assertEquals(HotelListActivity.class.getName(), hotels.getComponent().getClassName());
        // The hotel and food tiles pass their sub-module ids, 261 and 262, not the page's module
        // id 26.
        assertEquals("261", hotels.getStringExtra("moduleId"));
        Intent food = tapUntilStarted(lv, R.id.iv_meishi);
        assertEquals(ShopListActivity.class.getName(), food.getComponent().getClassName());
        assertEquals("262", food.getStringExtra("moduleId"));
    }

    @Test
    public void touTiaoListsTheArticlesOfEveryTown() {
        // The headline page is driven by townId and spell, not moduleId; its list is a GridView.
        TouTiaoSonModuleActivity news = Robolectric.buildActivity(TouTiaoSonModuleActivity.class,
                new Intent().putExtra("townId", "11").putExtra("title", "头条").putExtra("spell", "toutiao")).setup().get();
        GridView list = (GridView) news.findViewById(R.id.nlv_news);
        waitUntil(() -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void socialCultureEducationAndMedicalPagesOpenTheTownsTiles() {
        SheHuiSonModuleActivity society = Robolectric.buildActivity(SheHuiSonModuleActivity.class,
                new Intent().putExtra("moduleId", "23").putExtra("title", "社会治理")).setup().get();
        // The government tile opens the generic article list of sub-module 232; the extra key
        // really is spelled "moudleId".
        Intent news = tapUntilStarted(society, R.id.lv_zhengwu);
        assertEquals(SonInMoudleActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("232", news.getStringExtra("moudleId"));
        tap(society.findViewById(R.id.iv_zhili));
        // The governance tile passes its name in "type" rather than a module id.
        assertEquals("社会治理", next(society).getStringExtra("type"));
        tap(society.findViewById(R.id.iv_banshi));
        assertTrue(dialogText().contains("该板块暂未开放"));

        WenYuSonModuleActivity culture = Robolectric.buildActivity(WenYuSonModuleActivity.class,
                new Intent().putExtra("moduleId", "24").putExtra("title", "文娱")).setup().get();
        assertEquals(MovieWebActivity.class.getName(), tapUntilStarted(culture, R.id.iv_goupiao).getComponent().getClassName());

        JiaoYuSonModuleActivity school = Robolectric.buildActivity(JiaoYuSonModuleActivity.class,
                new Intent().putExtra("moduleId", "25")).setup().get();
        // The education page is started without a title. Its 云校 tile leads to NoOpenActivity,
        // which shows the tile's name.
        Intent yunXiao = tapUntilStarted(school, R.id.lv_Yunying);
        assertEquals(NoOpenActivity.class.getName(), yunXiao.getComponent().getClassName());
        assertTrue(visibleText(Robolectric.buildActivity(NoOpenActivity.class, yunXiao).setup().get()).contains("云校"));

        // 医疗 is a module page that nothing in the app starts; started as the others are
        YiLiaoSonModuleActivity medical = Robolectric.buildActivity(YiLiaoSonModuleActivity.class,
                new Intent().putExtra("moduleId", "27").putExtra("title", "医疗")).setup().get();
        // The rehabilitation video tile opens sub-module 271's article list.
        assertEquals("271", tapUntilStarted(medical, R.id.iv_kangfushipin).getStringExtra("moudleId"));
    }

    @Test
    public void articlePageShowsCountsRecommendsFavouritesAndShares() {
        // Logged in so that the favourite taps below write rows for user 1.
        TestSupport.loggedInAs(server, "1");
        SonInMoudleActivity videos = Robolectric.buildActivity(SonInMoudleActivity.class,
                new Intent().putExtra("title", "康复视频").putExtra("moudleId", "271")).setup().get();
        ListView news = (ListView) videos.findViewById(R.id.nlv_news);
        waitUntil(() -> news.getAdapter().getCount() == 1);
        news.performItemClick(null, 0, 0);
        Intent open = next(videos);
        assertEquals(ImageWordActivity.class.getName(), open.getComponent().getClassName());

        ImageWordActivity word = Robolectric.buildActivity(ImageWordActivity.class, open).setup().get();
        // Opening the article raises its server-side view count, and the page shows the updated
        // value. So 3 on screen must equal the stored viewCount checked next.
        waitUntil(() -> text(word, R.id.tv_watched).equals("3"));
        assertEquals("康复训练视频", text(word, R.id.tv_titles));
        assertEquals(3, server.find("articles", "id", "414").getIntValue("viewCount"));
        String html = shadowOf((android.webkit.WebView) word.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data;
        // The article body is loaded as data with an image style injected, so images shrink to the
        // screen width.
        assertTrue(html.contains("每天练习二十分钟") && html.contains("style=\"max-width:100%;height:auto;\""));
        ListView more = (ListView) word.findViewById(R.id.nlv_list);
        waitUntil(() -> more.getAdapter() != null);
        assertEquals(5, more.getAdapter().getCount());
        // The recommendation list has 5 rows, and its first row is the article with the highest
        // viewCount in the whole table.
        assertTrue(visibleText(more.getAdapter().getView(0, null, more)).contains(mostViewed(server)));

        word.findViewById(R.id.iv_collect).performClick();
        // A tap on the heart writes exactly one favourite row, targeting article 414.
        waitUntil(() -> server.table("collections").size() == 1);
        assertEquals("414", server.table("collections").getJSONObject(0).getString("targetId"));
        // opened again: the state comes from the server, and a tap takes the favourite away
        ImageWordActivity again = Robolectric.buildActivity(ImageWordActivity.class, open).setup().get();
        // The second open raises the count to 4 and sets the red heart from the server's favourite
        // state, not from anything kept in the first activity.
        waitUntil(() -> text(again, R.id.tv_watched).equals("4") && again.findViewById(R.id.iv_collect).getBackground() != null
                && shadowOf(again.findViewById(R.id.iv_collect).getBackground()).getCreatedFromResId() == R.mipmap.icons_redxin);
        again.findViewById(R.id.iv_collect).performClick();
        waitUntil(() -> server.table("collections").isEmpty());

        again.findViewById(R.id.iv_share).performClick();
        android.app.AlertDialog panel = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The last item of the share panel copies the article's image-word link to the clipboard.
        panel.getListView().performItemClick(null, panel.getListView().getCount() - 1, 0);
        ClipboardManager clip = (ClipboardManager) again.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:18080/sdy/h5/imageword/414", clip.getText().toString());
    }

    /** The module pages that list a module's articles below the town's tiles, in a ScrollView. */
    private static final java.util.List<Class<? extends Activity>> ARTICLE_PAGES = java.util.Arrays.asList(
            BianMinSonModuleActivity.class, SheHuiSonModuleActivity.class, WenYuSonModuleActivity.class, JiaoYuSonModuleActivity.class,
            LvYouSonModuleActivity.class, ShuangChuangModuleActivity.class, YiLiaoSonModuleActivity.class, SonModuleActivity.class);

    @Test
    public void aRefreshOrATownSwitchListsTheFirstPageAgain() {
        // First 11 from load-more, then a pull-to-refresh must drop back to the first page of 10,
        // and load-more must work again after it.
        BianMinSonModuleActivity bianMin = articlesPage(BianMinSonModuleActivity.class);
        assertEquals(11, loadMore(bianMin));
        ((BGARefreshLayout) bianMin.findViewById(R.id.refresh_layout)).beginRefreshing();
        waitUntil(() -> count(bianMin) == 10);
        assertEquals(11, loadMore(bianMin));

        // 便民 has no articles at 安仁镇; back at 白鹿镇 the list starts from its first page
        for (Class<? extends Activity> type : ARTICLE_PAGES) {
            // Each page in ARTICLE_PAGES must load 11, lose its rows at 安仁镇 (no 便民 articles there)
            // and show 10 back at 白鹿镇. That proves the old rows and page number were discarded.
            Activity page = articlesPage(type);
            assertEquals(type.getSimpleName(), 11, loadMore(page));
            switchTown(page, "12", "安仁镇");
            waitUntil(() -> count(page) == 0);
            switchTown(page, "11", "白鹿镇");
            waitUntil(() -> count(page) > 0);
            assertEquals(type.getSimpleName(), 10, count(page));
        }
        // the headlines are every town's
        TouTiaoSonModuleActivity news = articlesPage(TouTiaoSonModuleActivity.class);
        // The headline page lists all towns' articles, 16 in all. Switching towns reloads it from
        // the first page of 10 instead of keeping 16.
        assertEquals(16, loadMore(news));
        switchTown(news, "12", "安仁镇");
        waitUntil(() -> count(news) != 16);
        assertEquals(10, count(news));
    }

    @Test
    public void aFailedLoadMoreOrRefreshEndsAndThePageIsAskedForAgain() {
        // Every module page plus the generic article list of module 22, all at their first page of
        // 10.
        java.util.List<Activity> pages = new java.util.ArrayList<>();
        for (Class<? extends Activity> type : ARTICLE_PAGES) {
            pages.add(articlesPage(type));
        }
        SonInMoudleActivity list = Robolectric.buildActivity(SonInMoudleActivity.class,
                new Intent().putExtra("title", "便民").putExtra("moudleId", "22")).setup().get();
        waitUntil(() -> count(list) == 10);
        pages.add(list);
        // While the list endpoint fails, each load-more must end with 10 rows, and a refresh must
        // leave the refreshing state rather than spin.
        TestSupport.whileFailing(server, "api/get_writting_list", () -> {
            for (Activity page : pages) {
                assertEquals(page.getClass().getSimpleName(), 10, loadMore(page));
            }
            BGARefreshLayout refresh = (BGARefreshLayout) list.findViewById(R.id.refresh_layout);
            refresh.beginRefreshing();
            waitUntil(() -> refresh.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING);
        });
        for (Activity page : pages) {
            // After the failure each page still gets 11. The failed request did not advance the
            // page number, so page two is asked for again.
            assertEquals(page.getClass().getSimpleName(), 11, loadMore(page));
        }
    }

    @Test
    public void aTownSwitchClosesTheTilesTheNewTownLacks() {
        // Each entry is a page class, its module id and one tile that 白鹿镇 has for that module.
        Object[][] tiles = {{BianMinSonModuleActivity.class, "22", R.id.lv_TingChe}, {SheHuiSonModuleActivity.class, "23", R.id.lv_zhengwu},
                {WenYuSonModuleActivity.class, "24", R.id.iv_goupiao}, {JiaoYuSonModuleActivity.class, "25", R.id.lv_Yunying},
                {LvYouSonModuleActivity.class, "26", R.id.lv_jiudian}, {ShuangChuangModuleActivity.class, "21", R.id.iv_renren},
                {YiLiaoSonModuleActivity.class, "27", R.id.iv_kangfushipin}};
        for (Object[] tile : tiles) {
            // Reset per iteration, since the previous iteration left the town at 12.
            PrefUtils.getInstance().setTownId("11");
            @SuppressWarnings("unchecked")
            Activity page = Robolectric.buildActivity((Class<? extends Activity>) tile[0], new Intent().putExtra("moduleId", (String) tile[1])).setup().get();
            int id = (Integer) tile[2];
            // The tile must start something at 白鹿镇 first, so the later refusal comes from the
            // switch. The dialog reset clears anything recorded before it.
            tapUntilStarted(page, id);
            ShadowDialog.reset();
            // 安仁镇 has none of these modules
            switchTown(page, "12", "安仁镇");
            tap(page.findViewById(id));
            assertNull(page.getClass().getSimpleName(), shadowOf(page).getNextStartedActivity());
            assertTrue(dialogSays("该板块暂未开放"));
            // After the switch the tile no longer carries a bitmap background, so the image of the
            // old town's module is gone as well.
            assertFalse(page.findViewById(id).getBackground() instanceof BitmapDrawable);
        }
    }

    @Test
    public void loadingMoreKeepsTheReadingPlace() {
        for (Class<? extends Activity> type : ARTICLE_PAGES) {
            Activity page = articlesPage(type);
            BGARefreshLayout refresh = (BGARefreshLayout) page.findViewById(R.id.refresh_layout);
            // the town's modules have come (they scroll the page to its top), and the page has come to rest
            waitUntil(() -> modulesCame(page));
            settled(refresh);
            ScrollView scroll = (ScrollView) page.findViewById(R.id.sc_scroll);
            // scrollTo is clamped to the largest valid offset, so the real bottom is read back.
            // bottom > 0 confirms the content is taller than the view.
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            int bottom = scroll.getScrollY();
            assertTrue(bottom > 0);
            assertEquals(type.getSimpleName(), 11, loadMore(page));
            // Appending the 11th row must not move the scroll position.
            assertEquals(type.getSimpleName(), bottom, scroll.getScrollY());
        }
    }

    @Test
    public void travelNotesShowAgainInATownWithFourOfThem() {
        // Set before the page is built, so the first load is for 安仁镇.
        PrefUtils.getInstance().setTownId("12");
        PrefUtils.getInstance().setTownName("安仁镇");
        LvYouSonModuleActivity lv = Robolectric.buildActivity(LvYouSonModuleActivity.class,
                new Intent().putExtra("moduleId", "26").putExtra("title", "旅游")).setup().get();
        View notes = lv.findViewById(R.id.layout_travel);
        // 安仁镇 has one note: the block is hidden
        waitUntil(() -> text(lv, R.id.tv_content_1).equals("安仁公馆老街一日游"));
        // With one note the travel block is hidden; the page shows the block only when the town
        // has four notes.
        assertEquals(View.GONE, notes.getVisibility());
        switchTown(lv, "11", "白鹿镇");
        waitUntil(() -> text(lv, R.id.tv_content_1).equals("山居小住"));
        // The switch must make the block visible again, not leave it hidden from the first town.
        assertEquals(View.VISIBLE, notes.getVisibility());
    }

    /** A module page of 便民's articles at 白鹿镇 (two pages of them), once the first page has come. */
    private static <T extends Activity> T articlesPage(Class<T> type) {
        // Both moduleId and townId are passed so the same helper serves pages keyed by module and
        // the headline page keyed by town.
        T page = Robolectric.buildActivity(type, new Intent().putExtra("moduleId", "22").putExtra("townId", "11").putExtra("title", "便民")).setup().get();
        waitUntil(() -> count(page) == 10);
        return page;
    }

    private static int count(Activity page) {
        // Cast to AdapterView because nlv_news is a ListView on some pages and a GridView on the
        // headline page.
        return ((AdapterView<?>) page.findViewById(R.id.nlv_news)).getAdapter().getCount();
    }

    /** Loads the next page as a pull at the bottom does; the rows listed then. */
    private static int loadMore(Activity page) {
        // Pulls past the bottom, waits for the layout to rest, and returns the row count then. The
        // count is unchanged when no further page exists or the request failed.
        BGARefreshLayout refresh = (BGARefreshLayout) page.findViewById(R.id.refresh_layout);
        refresh.beginLoadingMore();
        settled(refresh);
        return count(page);
    }

    /** Picks a town in the town list opened from the page's town name. */
    private static void switchTown(Activity page, String townId, String townName) {
        // The town name opens the town list. The test writes the chosen town into PrefUtils itself
        // and delivers result code 10086 with no data, as the picker would after saving. The page
        // must reload on that code alone.
        page.findViewById(R.id.tv_right).performClick();
        Intent picker = started(page, NewTownListActivity.class);
        PrefUtils.getInstance().setTownId(townId);
        PrefUtils.getInstance().setTownName(townName);
        shadowOf(page).receiveResult(picker, 10086, null);
    }

    /** Whether the page's list of the town's modules (便民's two at 白鹿镇) has been filled. */
    private static boolean modulesCame(Activity page) {
        try {
            // Reads a private field by name, so renaming it turns every caller into an
            // AssertionError rather than a silent pass.
            java.lang.reflect.Field modules = page.getClass().getDeclaredField("townModuleEntityList");
            modules.setAccessible(true);
            // Returns true once the field's list is non-empty.
            return !((java.util.List<?>) modules.get(page)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent next(Activity activity) {
        // Pops the next started intent, so each call consumes one and a second call sees the
        // following start, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String mostViewed(TownServer server) {
        // Takes the rows server.where returns for a null id filter and picks the highest
        // viewCount. get() throws if that yields no rows.
        return server.where("articles", "id", null).stream()
                .max(java.util.Comparator.comparingInt((JSONObject a) -> a.getIntValue("viewCount"))).get().getString("title");
    }
}
