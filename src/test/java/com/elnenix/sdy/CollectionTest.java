/*
 * Robolectric tests of the favourites screen. Each test seeds rows in the in-process server's
 * "collections" table before any activity is built, so the first load already sees them. It then
 * logs in and opens MyCollectionActivity, either from the home screen's favourites entry or
 * directly. The helper tab turns the ViewPager to a page and polls the fragment manager until that
 * page's fragment has a view. Each tab's rows are then read and clicked, and the started intent is
 * checked. The second test pages through a hotel tab that holds more favourites than one page.
 */
package com.elnenix.sdy;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.NewMainActivity;
import com.elnenix.sdy.ui.collection.MyCollectionActivity;
import com.elnenix.sdy.ui.collection.MyCollectionItemArticleFragment;
import com.elnenix.sdy.ui.collection.MyCollectionItemHotelFragment;
import com.elnenix.sdy.ui.collection.MyCollectionItemShopFragment;
import com.elnenix.sdy.ui.collection.MyCollectionItemTownFragment;
import com.elnenix.sdy.ui.module.LoadWebActivity;
import com.elnenix.sdy.ui.shop.HotelDetialsActivity;
import com.elnenix.sdy.ui.shop.ShopDetialsActivity;
import com.elnenix.sdy.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.elnenix.sdy.TestSupport.click;
import static com.elnenix.sdy.TestSupport.rows;
import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.visibleText;
import static com.elnenix.sdy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My favourite articles, shops, hotels and towns. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /**
     * Made fresh for each test in setUp; favourite and the login helper both write into it.
     */
    private TownServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @Test
    public void favouritesAreListedInTheirTabsAndOpen() {
        // User 2's favourite 502 is seeded so that rows(articles) == 1 below proves the tab lists
        // only the logged-in user's rows.
        favourite("1", "content", "501");
        favourite("1", "shop", "501");
        favourite("1", "hotel", "501");
        favourite("1", "town", "13");
        favourite("2", "content", "502");
        TestSupport.loggedInAs(server, "1");
        // The shop tab's distance text is computed from the stored user position, so the expected
        // "平乐古镇 0m" depends on these two values.
        PrefUtils.getInstance().setUserLat("30.34");
        PrefUtils.getInstance().setUserLon("103.33");
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The collection activity is built from the intent this tap starts, not from an empty one,
        // so whatever extras the home screen adds are part of the test.
        home.findViewById(R.id.rl_shoucang).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class, open).setup().get();

        Fragment articles = tab(mine, 0, MyCollectionItemArticleFragment.class);
        waitUntil(() -> rows(articles) == 1);
        String text = visibleText(articles.getView());
        // Title, town tag and read count all come from the same single article row; all three must
        // appear in the tab's visible text.
        assertTrue(text.contains("平乐竹编展开幕") && text.contains("# 平乐镇") && text.contains("阅读：128"));
        click(articles, 1);
        Intent article = started(mine, LoadWebActivity.class);
        assertEquals("501", article.getStringExtra("id"));
        // The article row opens the web article page with the detail H5 base as its uri, not with
        // a full link.
        assertEquals(Constans.BASEH5_DETAIL1, article.getStringExtra("uri"));

        Fragment shops = tab(mine, 1, MyCollectionItemShopFragment.class);
        waitUntil(() -> rows(shops) == 1);
        assertTrue(visibleText(shops.getView()).contains("人均 ￥35.00"));
        assertTrue(visibleText(shops.getView()).contains("平乐古镇 0m"));
        click(shops, 1);
        Intent shop = started(mine, ShopDetialsActivity.class);
        // Shop rows pass the target id under the extra key "shopId".
        assertEquals("501", shop.getStringExtra("shopId"));

        Fragment hotels = tab(mine, 2, MyCollectionItemHotelFragment.class);
        waitUntil(() -> rows(hotels) == 1);
        assertTrue(visibleText(hotels.getView()).contains("平乐竹林客栈") && visibleText(hotels.getView()).contains("198.00元"));
        click(hotels, 1);
        Intent hotel = started(mine, HotelDetialsActivity.class);
        assertEquals("501", hotel.getStringExtra("hotelId"));
        // The hotel detail page is given today's date, formatted yyyy-MM-dd at assert time, as its
        // start date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), hotel.getStringExtra("startTime"));

        Fragment towns = tab(mine, 3, MyCollectionItemTownFragment.class);
        waitUntil(() -> rows(towns) == 1);
        assertTrue(visibleText(towns.getView()).contains("平乐镇") && visibleText(towns.getView()).contains("临江千年古镇，竹编与春茶"));
        click(towns, 1);
        // Tapping a town asks for confirmation in a dialog. Only after OK does the app store the
        // town and go back home, which the asserts below check through PrefUtils.
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_ok).performClick();
        started(mine, NewMainActivity.class);
        assertEquals("13", PrefUtils.getInstance().getTownId());
        assertEquals("平乐镇", PrefUtils.getInstance().getTownName());
    }

    @Test
    public void hotelFavouritesLoadTheNextPage() {
        // Twelve hotel favourites make two pages: the first load shows 10 rows, and onLoadMore
        // brings the remaining 2.
        for (int i = 0; i < 12; i++) {
            // Each hotel row needs its own "hotels" entry as well, since the favourite only holds
            // the target id. The ids run 570 to 581.
            server.table("hotels").add(JSONObject.parseObject("{\"id\":\"" + (570 + i) + "\",\"name\":\"竹林小屋" + i + "\",\"level\":2,\"miniPrice\":9900}"));
            favourite("1", "hotel", String.valueOf(570 + i));
        }
        TestSupport.loggedInAs(server, "1");
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        MyCollectionItemHotelFragment hotels = (MyCollectionItemHotelFragment) tab(mine, 2, MyCollectionItemHotelFragment.class);
        waitUntil(() -> rows(hotels) == 10);
        // "竹林小屋11" (id 581, the last one added) is on the first page, so the first page is not
        // simply the first ten rows inserted.
        assertTrue(visibleText(hotels.getView()).contains("竹林小屋11"));
        // Called directly on the fragment, in place of a pull at the bottom of the list.
        hotels.onLoadMore();
        waitUntil(() -> rows(hotels) == 12);
    }

    /**
     * Appends one favourite row with userId, type and targetId, all stored as strings.
     */
    private void favourite(String userId, String type, String targetId) {
        JSONObject row = new JSONObject();
        row.put("userId", userId);
        row.put("type", type);
        row.put("targetId", targetId);
        server.table("collections").add(row);
    }

    /**
     * Turns the collection pager to the given page and waits for a fragment of that type with a
     * created view. If several match, the last one in the fragment manager's list is returned.
     */
    private static Fragment tab(MyCollectionActivity mine, int page, Class<? extends Fragment> type) {
        ((ViewPager) mine.findViewById(R.id.tab_vp)).setCurrentItem(page);
        // A one-element array, because the lambda cannot assign a captured local variable.
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
                // The view check matters: the pager can hold a fragment before its view exists,
                // and the callers read rows from that view at once.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
