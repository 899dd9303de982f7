/*
 * Drives the town list, the town home and the headline cards against a fresh TownServer. Each test
 * builds one screen with Robolectric and lets replies land through waitUntil. It then checks what
 * the screen shows, what PrefUtils holds, which intents were started and what rows the server's
 * tables gained or lost. The helpers clickText, clickIn and topCard reach views that have no fixed
 * id: tab titles, rows made by a list adapter, and the front card of a swipe deck.
 */
package com.elnenix.sdy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.home.HeadLineActivity;
import com.elnenix.sdy.ui.home.NewTownListActivity;
import com.elnenix.sdy.ui.home.TownInfoActivity;
import com.elnenix.sdy.ui.module.BianMinSonModuleActivity;
import com.elnenix.sdy.ui.module.LoadWebActivity;
import com.elnenix.sdy.ui.module.SonInMoudleActivity;
import com.elnenix.sdy.ui.module.WebViewActivity;
import com.elnenix.sdy.ui.shop.HotelDetialsActivity;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static com.elnenix.sdy.TestSupport.settled;
import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.tap;
import static com.elnenix.sdy.TestSupport.tapUntilStarted;
import static com.elnenix.sdy.TestSupport.text;
import static com.elnenix.sdy.TestSupport.visibleText;
import static com.elnenix.sdy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The town list, the town home and the headline cards. */
@RunWith(RobolectricTestRunner.class)
public class TownsTest {
    /**
     * A fresh server is assigned before every test, so table edits made in one test, such as a
     * cleared townTags or an added collection, never reach another.
     */
    private TownServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @Test
    public void townListFiltersByTagAndSearchThenOpensTheTown() {
        // With "toTownInfo" set to "true", picking a town is expected to open TownInfoActivity and
        // finish this list, as the end of the test checks.
        NewTownListActivity list = Robolectric.buildActivity(NewTownListActivity.class,
                new Intent().putExtra("toTownInfo", "true")).setup().get();
        ViewPager towns = (ViewPager) list.findViewById(R.id.vpTown);
        View tabs = list.findViewById(R.id.slidNewTab);
        waitUntil(() -> visibleText(towns).contains("黄 龙 溪 镇"));
        // visibleText gives one line per tab, so this pins both the number of tabs and their
        // order.
        assertEquals("田园小镇\n古镇\n", visibleText(tabs));
        assertEquals(2, towns.getAdapter().getCount());
        assertTrue(visibleText(towns).contains("音乐 田园"));

        // clickText matches whole lines only, so the tab whose title is exactly "古镇" is clicked.
        clickText(tabs, "古镇");
        waitUntil(() -> visibleText(towns).contains("平 乐 镇"));
        assertFalse(visibleText(towns).contains("白 鹿 镇"));
        // the tab asks twice (the cleared search box asks too): let both replies land
        TestSupport.settle();

        EditText search = (EditText) list.findViewById(R.id.et_search);
        search.setText("没有这个镇");
        // Calling onEditorAction with IME_ACTION_SEND runs the box's action listener, as pressing
        // send on the keyboard would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A name that no town has must empty the pager entirely, not just leave the old pages in
        // place.
        waitUntil(() -> towns.getAdapter().getCount() == 0);
        search.setText("安仁");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Only one seeded town matches "安仁", so the pager holds a single page.
        waitUntil(() -> towns.getAdapter().getCount() == 1);

        // Choosing a town stores its id and name before the home screen starts; the next
        // assertions read them back from PrefUtils.
        clickText(towns, "安 仁 镇");
        assertEquals("12", PrefUtils.getInstance().getTownId());
        assertEquals("安仁镇", PrefUtils.getInstance().getTownName());
        started(list, TownInfoActivity.class);
        assertTrue(list.isFinishing());
    }

    @Test
    public void townListWithoutTagsStillFindsTowns() {
        // With no tag rows, the tag request answers an empty list. The screen must still search.
        server.table("townTags").clear();
        NewTownListActivity list = Robolectric.buildActivity(NewTownListActivity.class,
                new Intent().putExtra("toTownInfo", "true")).setup().get();
        ViewPager towns = (ViewPager) list.findViewById(R.id.vpTown);
        // The tag reply is held back without running the looper, so it is handled in the same
        // batch as the search reply that follows.
        TestSupport.repliesQueued(() -> server.served.containsKey("api/town_tag_list"));
        EditText search = (EditText) list.findViewById(R.id.et_search);
        search.setText("安仁");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> towns.getAdapter().getCount() == 1);
        // An empty tag list leaves the tab strip with no text at all.
        assertEquals("", visibleText(list.findViewById(R.id.slidNewTab)));
    }

    @Test
    public void townHomeShowsTheTownAndPagesItsArticles() {
        // Logging in user 1 makes the user name show and lets the favourite tap store a row
        // instead of asking to log in.
        TestSupport.loggedInAs(server, "1");
        PrefUtils.getInstance().setTownId("11");
        PrefUtils.getInstance().setTownName("白鹿镇");
        TownInfoActivity home = Robolectric.buildActivity(TownInfoActivity.class).setup().get();
        ListView articles = (ListView) home.findViewById(R.id.nlvJxwz);
        // Articles and weather come from separate requests, so the wait covers both before
        // anything is asserted.
        waitUntil(() -> articles.getAdapter().getCount() == 10 && ((TextView) home.findViewById(R.id.tv_wendu)).getText().length() > 0);
        assertEquals("18℃", text(home, R.id.tv_wendu));
        assertEquals(" 良", text(home, R.id.tv_pm));
        waitUntil(() -> visibleText(home).contains("白鹿山居") && visibleText(home).contains("¥288.0"));
        assertTrue(visibleText(home).contains("白鹿镇老街"));
        waitUntil(() -> text(home, R.id.tv_user_name).equals("小城居民"));
        assertEquals(View.GONE, home.findViewById(R.id.rl_kaoqin).getVisibility());

        // favourite the second article: stored for the user
        clickIn(articles, 1, R.id.RlAiXin);
        // Clicking row position 1 stores target 411 for user 1, so the favourite belongs to the
        // second article.
        waitUntil(() -> server.table("collections").size() == 1);
        assertEquals("{\"targetId\":\"411\",\"type\":\"content\",\"userId\":\"1\"}", server.table("collections").getJSONObject(0).toJSONString());

        // pages: 10, then the last 3, then nothing more and the loading ends
        BGARefreshLayout refresh = (BGARefreshLayout) home.findViewById(R.id.refresh_layout);
        // beginLoadingMore asks for the next page, as pulling up the list would.
        refresh.beginLoadingMore();
        // The count goes from 10 to 13: the seeded first page of 10 plus the last 3 articles.
        waitUntil(() -> articles.getAdapter().getCount() == 13);
        settled(refresh);
        refresh.beginLoadingMore();
        // The page after the last is empty. Loading must still end, or settled fails after 15 s of
        // waiting.
        settled(refresh);

        // the tiles follow the town's modules; the medical one is looked up through OkGo
        tap(home.findViewById(R.id.llBm));
        // The bianmin tile opens at once with the town's module id; no lookup is needed.
        Intent bianMin = started(home, BianMinSonModuleActivity.class);
        assertEquals("22", bianMin.getStringExtra("moduleId"));
        // The medical tile opens only after its module lookup has answered, so it is tapped again
        // until a screen starts.
        Intent medical = tapUntilStarted(home, R.id.ivYyGh);
        assertEquals(SonInMoudleActivity.class.getName(), medical.getComponent().getClassName());
        // This screen reads its id under the key "moudleId", unlike the bianmin screen's
        // "moduleId".
        assertEquals("271", medical.getStringExtra("moudleId"));

        // where articles and grid items lead
        articles.performItemClick(null, 10, 10);
        assertEquals("http://127.0.0.1:18080/sdy/h5/page/402", shadowOf(home).getNextStartedActivity().getStringExtra("uri"));
        articles.performItemClick(null, 0, 0);
        Intent plain = started(home, LoadWebActivity.class);
        assertEquals("412", plain.getStringExtra("id"));
        assertEquals("http://127.0.0.1:18080/sdy/h5/detailtwo/", plain.getStringExtra("uri"));
        articles.performItemClick(null, 11, 11);
        Intent header = started(home, WebViewActivity.class);
        // This address ends with the user's current token, so it is built from PrefUtils rather
        // than written out.
        assertEquals("http://127.0.0.1:18080/sdy/h5/detail/401/" + PrefUtils.getInstance().getToken(), header.getStringExtra("url"));
        ((android.widget.AdapterView<?>) home.findViewById(R.id.ngvXzfy)).performItemClick(null, 1, 1);
        Intent hotel = started(home, HotelDetialsActivity.class);
        assertEquals("601", hotel.getStringExtra("hotelId"));
    }

    @Test
    public void townPickerLeftWithoutAPickReloadsTheFirstArticlePage() {
        PrefUtils.getInstance().setTownId("11");
        PrefUtils.getInstance().setTownName("白鹿镇");
        TownInfoActivity home = Robolectric.buildActivity(TownInfoActivity.class).setup().get();
        ListView articles = (ListView) home.findViewById(R.id.nlvJxwz);
        waitUntil(() -> articles.getAdapter().getCount() == 10);
        BGARefreshLayout refresh = (BGARefreshLayout) home.findViewById(R.id.refresh_layout);
        refresh.beginLoadingMore();
        waitUntil(() -> articles.getAdapter().getCount() == 13);
        // The list first grows to 13 rows, so that the reload after the picker can be told apart
        // from the first load.
        settled(refresh);

        home.findViewById(R.id.tvTownName).performClick();
        Intent picker = started(home, NewTownListActivity.class);
        // A cancelled result with no data is what backing out of the picker without choosing
        // gives.
        shadowOf(home).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // The wait is for any change from 13; the assertion after it then checks that the list
        // went back to the 10 rows of the first page rather than growing.
        waitUntil(() -> articles.getAdapter().getCount() != 13);
        assertEquals(10, articles.getAdapter().getCount());
    }

    @Test
    public void townWithoutModulesKeepsTilesClosedAndAsksToLogInToFavourite() {
        // Town 12 has no modules, and no one is logged in during this test.
        PrefUtils.getInstance().setTownId("12");
        PrefUtils.getInstance().setTownName("安仁镇");
        TownInfoActivity home = Robolectric.buildActivity(TownInfoActivity.class).setup().get();
        ListView articles = (ListView) home.findViewById(R.id.nlvJxwz);
        waitUntil(() -> articles.getAdapter().getCount() == 1);
        tap(home.findViewById(R.id.llTrip));
        // A tile whose module the town lacks shows this toast and starts nothing.
        assertEquals("该板块暂未开放", ShadowToast.getTextOfLatestToast());
        tap(home.findViewById(R.id.llBm));
        // The bianmin tile still opens, this time with town 12's module id 28.
        assertEquals("28", shadowOf(home).getNextStartedActivity().getStringExtra("moduleId"));

        clickIn(articles, 0, R.id.RlAiXin);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Without a login, the favourite tap asks in a dialog instead of calling the server.
        assertTrue(visibleText(ask.getWindow().getDecorView()).contains("您未登录，是否登录？"));
        ask.findViewById(R.id.utils_alert_ok).performClick();
        started(home, LoginActivity.class);
        // Confirming leads to the login screen; nothing is stored for the favourite.
        assertTrue(server.table("collections").isEmpty());
    }

    @Test
    public void headlineCardsShowFavouriteAndOpen() {
        TestSupport.loggedInAs(server, "1");
        // Seeding 302 as a favourite lets the first tap on that card test removal and the second
        // test adding it back.
        server.table("collections").add(new com.alibaba.fastjson.JSONObject().fluentPut("userId", "1").fluentPut("type", "content").fluentPut("targetId", "302"));
        HeadLineActivity cards = Robolectric.buildActivity(HeadLineActivity.class).setup().get();
        View deck = cards.findViewById(R.id.layout_swipe_fling);
        waitUntil(() -> visibleText(deck).contains("白鹿镇音乐季开幕"));
        assertEquals("白鹿镇", text(cards, R.id.tvNowTown));
        assertTrue(visibleText(deck).contains("三天九场演出，从教堂广场唱到河边"));

        ((com.huxq17.swipecardsview.SwipeCardsView) deck).slideCardOut(com.huxq17.swipecardsview.SwipeCardsView.SlideType.LEFT);
        assertEquals("安仁镇", text(cards, R.id.tvNowTown));
        // 302 is a favourite already: the tap takes it away
        topCard(deck).findViewById(R.id.RlAiXin).performClick();
        waitUntil(() -> server.table("collections").isEmpty());
        topCard(deck).findViewById(R.id.RlAiXin).performClick();
        waitUntil(() -> server.table("collections").size() == 1);

        // A tap on the card body, not on the heart, opens its article.
        topCard(deck).performClick();
        Intent open = started(cards, LoadWebActivity.class);
        assertEquals("http://127.0.0.1:18080/sdy/h5/detail/302", open.getStringExtra("uri"));
    }

    /**
     * The front card is taken to be the last child, the one a ViewGroup draws on top.
     */
    private static View topCard(View deck) {
        ViewGroup g = (ViewGroup) deck;
        return g.getChildAt(g.getChildCount() - 1);
    }

    /** Clicks a view inside the row the list's adapter makes for that position. */
    private static void clickIn(ListView list, int position, int id) {
        // getView with a null convert view inflates a fresh row that is never attached to the
        // list; the adapter's click handlers still act on that row's article.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    /** Clicks the first child (at any depth) whose own text, or whose children's, is the given text. */
    static void clickText(View root, String text) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                // Prefixing both sides with a newline makes the match a whole line. Searching "古镇"
                // therefore matches a line that is exactly "古镇", but not a longer line that merely
                // contains it.
                if (("\n" + visibleText(child)).contains("\n" + text + "\n")) {
                    if (child.hasOnClickListeners()) {
                        // The outermost matching child with a click listener is clicked. A child
                        // without a listener is searched further down.
                        child.performClick();
                    } else {
                        clickText(child, text);
                    }
                    return;
                }
            }
        }
        // This is also reached when the matching child is a TextView with no listener, because
        // recursing into a non-group view finds nothing.
        throw new AssertionError("no view shows " + text);
    }
}
