package com.elnenix.sdy;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.NoOpenActivity;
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

import static com.elnenix.sdy.TestSupport.dialogText;
import static com.elnenix.sdy.TestSupport.settled;
import static com.elnenix.sdy.TestSupport.tap;
import static com.elnenix.sdy.TestSupport.tapUntilStarted;
import static com.elnenix.sdy.TestSupport.text;
import static com.elnenix.sdy.TestSupport.visibleText;
import static com.elnenix.sdy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T4-T5: the module pages, their tiles and article lists, and the article page. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    private TownServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        PrefUtils.getInstance().setTownId("11");
        PrefUtils.getInstance().setTownName("白鹿镇");
    }

    @Test
    public void moduleTilesFollowTheTownsModulesAndItsArticlesPage() {
        BianMinSonModuleActivity page = Robolectric.buildActivity(BianMinSonModuleActivity.class,
                new Intent().putExtra("moduleId", "22").putExtra("title", "便民")).setup().get();
        AdapterView<?> news = (AdapterView<?>) page.findViewById(R.id.nlv_news);
        waitUntil(() -> news.getAdapter().getCount() == 10);
        assertTrue(visibleText(news.getAdapter().getView(0, null, (android.view.ViewGroup) news)).contains("便民资讯11"));

        // tingchechang and huafeichongzhi are the town's; shuidianqichongzhi is not
        assertEquals(TingCheListActivity.class.getName(), tapUntilStarted(page, R.id.lv_TingChe).getComponent().getClassName());
        tap(page.findViewById(R.id.iv_jiaohuafei));
        Intent topUp = next(page);
        assertEquals(WebViewActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals("话费充值", topUp.getStringExtra("title"));
        tap(page.findViewById(R.id.iv_shuidianqi));
        assertTrue(dialogText().contains("该板块暂未开放"));

        BGARefreshLayout refresh = (BGARefreshLayout) page.findViewById(R.id.refresh_layout);
        refresh.beginLoadingMore();
        waitUntil(() -> news.getAdapter().getCount() == 11);
        settled(refresh);
        refresh.beginLoadingMore();
        settled(refresh);
        assertEquals(11, news.getAdapter().getCount());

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
        tap(images.findViewById(R.id.btn_join));
        assertTrue(dialogText().contains("申请成功"));
        tap(sc.findViewById(R.id.lv_yiqian));
        assertTrue(dialogText().contains("该板块暂未开放"));

        // the block of travel notes shows when the town has four of them
        LvYouSonModuleActivity lv = Robolectric.buildActivity(LvYouSonModuleActivity.class,
                new Intent().putExtra("moduleId", "26").putExtra("title", "旅游")).setup().get();
        waitUntil(() -> visibleText(lv).contains("山居小住"));
        assertTrue(visibleText(lv).contains("2026.11.20"));
        tap(lv.findViewById(R.id.layout_1));
        Intent note = next(lv);
        assertEquals(TravelInfoActivity.class.getName(), note.getComponent().getClassName());
        assertTrue(note.getStringExtra("data").contains("山居小住"));
        Intent hotels = tapUntilStarted(lv, R.id.lv_jiudian);
        assertEquals(HotelListActivity.class.getName(), hotels.getComponent().getClassName());
        assertEquals("261", hotels.getStringExtra("moduleId"));
        Intent food = tapUntilStarted(lv, R.id.iv_meishi);
        assertEquals(ShopListActivity.class.getName(), food.getComponent().getClassName());
        assertEquals("262", food.getStringExtra("moduleId"));
    }

    @Test
    public void touTiaoListsTheArticlesOfEveryTown() {
        TouTiaoSonModuleActivity news = Robolectric.buildActivity(TouTiaoSonModuleActivity.class,
                new Intent().putExtra("townId", "11").putExtra("title", "头条").putExtra("spell", "toutiao")).setup().get();
        GridView list = (GridView) news.findViewById(R.id.nlv_news);
        waitUntil(() -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void socialCultureEducationAndMedicalPagesOpenTheTownsTiles() {
        SheHuiSonModuleActivity society = Robolectric.buildActivity(SheHuiSonModuleActivity.class,
                new Intent().putExtra("moduleId", "23").putExtra("title", "社会治理")).setup().get();
        Intent news = tapUntilStarted(society, R.id.lv_zhengwu);
        assertEquals(SonInMoudleActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("232", news.getStringExtra("moudleId"));
        tap(society.findViewById(R.id.iv_zhili));
        assertEquals("社会治理", next(society).getStringExtra("type"));
        tap(society.findViewById(R.id.iv_banshi));
        assertTrue(dialogText().contains("该板块暂未开放"));

        WenYuSonModuleActivity culture = Robolectric.buildActivity(WenYuSonModuleActivity.class,
                new Intent().putExtra("moduleId", "24").putExtra("title", "文娱")).setup().get();
        assertEquals(MovieWebActivity.class.getName(), tapUntilStarted(culture, R.id.iv_goupiao).getComponent().getClassName());

        JiaoYuSonModuleActivity school = Robolectric.buildActivity(JiaoYuSonModuleActivity.class,
                new Intent().putExtra("moduleId", "25")).setup().get();
        Intent yunXiao = tapUntilStarted(school, R.id.lv_Yunying);
        assertEquals(NoOpenActivity.class.getName(), yunXiao.getComponent().getClassName());
        assertTrue(visibleText(Robolectric.buildActivity(NoOpenActivity.class, yunXiao).setup().get()).contains("云校"));

        // 医疗 is a module page that nothing in the app starts; started as the others are
        YiLiaoSonModuleActivity medical = Robolectric.buildActivity(YiLiaoSonModuleActivity.class,
                new Intent().putExtra("moduleId", "27").putExtra("title", "医疗")).setup().get();
        assertEquals("271", tapUntilStarted(medical, R.id.iv_kangfushipin).getStringExtra("moudleId"));
    }

    @Test
    public void articlePageShowsCountsRecommendsFavouritesAndShares() {
        TestSupport.loggedInAs(server, "1");
        SonInMoudleActivity videos = Robolectric.buildActivity(SonInMoudleActivity.class,
                new Intent().putExtra("title", "康复视频").putExtra("moudleId", "271")).setup().get();
        ListView news = (ListView) videos.findViewById(R.id.nlv_news);
        waitUntil(() -> news.getAdapter().getCount() == 1);
        news.performItemClick(null, 0, 0);
        Intent open = next(videos);
        assertEquals(ImageWordActivity.class.getName(), open.getComponent().getClassName());

        ImageWordActivity word = Robolectric.buildActivity(ImageWordActivity.class, open).setup().get();
        waitUntil(() -> text(word, R.id.tv_watched).equals("3"));
        assertEquals("康复训练视频", text(word, R.id.tv_titles));
        assertEquals(3, server.find("articles", "id", "414").getIntValue("viewCount"));
        String html = shadowOf((android.webkit.WebView) word.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("每天练习二十分钟") && html.contains("style=\"max-width:100%;height:auto;\""));
        ListView more = (ListView) word.findViewById(R.id.nlv_list);
        waitUntil(() -> more.getAdapter() != null);
        assertEquals(5, more.getAdapter().getCount());
        assertTrue(visibleText(more.getAdapter().getView(0, null, more)).contains(mostViewed(server)));

        word.findViewById(R.id.iv_collect).performClick();
        waitUntil(() -> server.table("collections").size() == 1);
        assertEquals("414", server.table("collections").getJSONObject(0).getString("targetId"));
        // opened again: the state comes from the server, and a tap takes the favourite away
        ImageWordActivity again = Robolectric.buildActivity(ImageWordActivity.class, open).setup().get();
        waitUntil(() -> text(again, R.id.tv_watched).equals("4") && again.findViewById(R.id.iv_collect).getBackground() != null
                && shadowOf(again.findViewById(R.id.iv_collect).getBackground()).getCreatedFromResId() == R.mipmap.icons_redxin);
        again.findViewById(R.id.iv_collect).performClick();
        waitUntil(() -> server.table("collections").isEmpty());

        again.findViewById(R.id.iv_share).performClick();
        android.app.AlertDialog panel = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        panel.getListView().performItemClick(null, panel.getListView().getCount() - 1, 0);
        ClipboardManager clip = (ClipboardManager) again.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:18080/sdy/h5/imageword/414", clip.getText().toString());
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String mostViewed(TownServer server) {
        return server.where("articles", "id", null).stream()
                .max(java.util.Comparator.comparingInt((JSONObject a) -> a.getIntValue("viewCount"))).get().getString("title");
    }
}
