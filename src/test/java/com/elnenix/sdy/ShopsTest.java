/*
 * Robolectric tests for the hotel and shop lists, the stay-date calendar, the hotel and order web
 * pages and the messages from their scripts, and the booking, goods and offer forms that end on
 * the pay screen. The my-orders tabs are covered too. Every test runs against TestSupport's server
 * with town "11" chosen in setUp. Lists are driven through their filter bar (a tab button, then an
 * entry picked from the popup), load-more and row taps, and forms through type and tap. Results
 * are checked as started intents, on-screen text and server rows found by order number. Amounts in
 * server rows are whole numbers, while the screens show them divided by 100, for example 3998
 * shown as "￥ 39.98". Two helpers read private fragment lists by reflection.
 */
package com.elnenix.sdy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.HotelListEntity;
import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.home.NewTownListActivity;
import com.elnenix.sdy.ui.module.LoadWebActivity;
import com.elnenix.sdy.ui.order.MyOrderActivity;
import com.elnenix.sdy.ui.order.OrderDetialsActivity;
import com.elnenix.sdy.ui.order.SubmitHotelOrderActivity;
import com.elnenix.sdy.ui.order.SubmitOrderActivity;
import com.elnenix.sdy.ui.shop.CalendarChooseActivity;
import com.elnenix.sdy.ui.shop.HotelDetialsActivity;
import com.elnenix.sdy.ui.shop.HotelListActivity;
import com.elnenix.sdy.ui.shop.OfferToPayActivity;
import com.elnenix.sdy.ui.shop.ShopDetialsActivity;
import com.elnenix.sdy.ui.shop.ShopListActivity;
import com.elnenix.sdy.ui.shop.WatchPicActivity;
import com.elnenix.sdy.ui.shop.adapter.HotelListAdapter;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static com.elnenix.sdy.TestSupport.dialogText;
import static com.elnenix.sdy.TestSupport.post;
import static com.elnenix.sdy.TestSupport.rows;
import static com.elnenix.sdy.TestSupport.settle;
import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.tap;
import static com.elnenix.sdy.TestSupport.text;
import static com.elnenix.sdy.TestSupport.type;
import static com.elnenix.sdy.TestSupport.visibleText;
import static com.elnenix.sdy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hotels, stay dates, the hotel page, booking, shops and offers, goods, my orders. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {
    /**
     * Backend from TestSupport; tests add rows to its tables and look up the orders the forms
     * create.
     */
    private TownServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // The list and booking tests run in town 11 unless a test picks another town.
        PrefUtils.getInstance().setTownId("11");
    }

    /**
     * The hotel list loads five rows and then one more, stops after the last page, and re-sorts
     * and filters from its tab buttons.
     */
    @Test
    public void hotelListFiltersAndPages() {
        HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, new Intent().putExtra("name", "酒店").putExtra("moduleId", "261")).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycle);
        waitUntil(() -> rows(rows) == 5);
        list.onLoadMore();
        waitUntil(() -> rows(rows) == 6);
        // A load after the last page must leave six rows once pending work has drained.
        list.onLoadMore();
        settle();
        assertEquals(6, rows(rows));

        // Sorting by "人气排序" puts "音乐客栈" first; the "豪华" filter from the first tab then leaves two
        // rows headed by "白鹿山居" at "￥268.00起".
        tap(list.findViewById(R.id.tab_btn_three));
        pick("人气排序");
        waitUntil(() -> firstRow(rows).contains("音乐客栈"));
        tap(list.findViewById(R.id.tab_btn_one));
        pick("豪华");
        waitUntil(() -> rows(rows) == 2);
        waitUntil(() -> firstRow(rows).contains("白鹿山居"));
        assertTrue(firstRow(rows).contains("￥268.00起"));

        // The header poster opens its page address under BASE_WEB_URL; position 1, the first row,
        // opens hotel 601.
        tap(list.findViewById(R.id.heard_layout_one));
        Intent poster = shadowOf(list).getNextStartedActivity();
        assertEquals(Constans.BASE_WEB_URL + "hotel/601", poster.getStringExtra("uri"));
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = started(list, HotelDetialsActivity.class);
        assertEquals("601", open.getStringExtra("hotelId"));
    }

    @Test
    public void hotelListKeepsToTheChosenZone() {
        HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, new Intent().putExtra("name", "酒店").putExtra("moduleId", "261")).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycle);
        waitUntil(() -> rows(rows) == 5);
        // The zone filter from the second tab leaves the 3 hotels of "河滨区", and the first row
        // shows that zone.
        tap(list.findViewById(R.id.tab_btn_two));
        pick("河滨区");
        waitUntil(() -> rows(rows) == 3);
        waitUntil(() -> firstRow(rows).contains("河滨区"));
    }

    @Test
    public void hotelListFollowsTheTownPickedFromTheTitle() {
        ActivityController<HotelListActivity> screen = Robolectric.buildActivity(HotelListActivity.class, new Intent().putExtra("name", "酒店").putExtra("moduleId", "261")).setup();
        HotelListActivity list = screen.get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycle);
        waitUntil(() -> rows(rows) == 5);
        // The title's right-hand text opens the town list; the test then changes the stored town
        // itself, as that screen would.
        tap(list.findViewById(R.id.tv_title_right));
        started(list, NewTownListActivity.class);
        PrefUtils.getInstance().setTownId("13");
        PrefUtils.getInstance().setTownName("平乐镇");
        // Pausing and resuming makes the list read the stored town again: the title shows the new
        // name and the list reloads to that town's single hotel.
        screen.pause().resume();
        assertEquals("平乐镇", text(list, R.id.tv_title_right));
        waitUntil(() -> rows(rows) == 1);
        assertTrue(firstRow(rows).contains("平乐竹林客栈"));
    }

    /**
     * Rebinding a hotel row to a hotel without a level or pictures must reset the five-star rating
     * to 0 and clear the picture.
     */
    @Test
    public void recycledHotelRowShowsNoPreviousRatingNorPicture() {
        ViewGroup parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        RecyclerView.Adapter adapter = new HotelListAdapter(JSON.parseArray("[{\"name\":\"白鹿山居\",\"level\":5,\"distanceToMe\":\"120\",\"picturesList\":[{\"dimgUrl\":\""
                + Constans.BASEURL + "files/h601.png\"}]},{\"name\":\"溪边民宿\",\"distanceToMe\":\"80\",\"picturesList\":[]}]", HotelListEntity.class));
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, 0);
        RatingBar rating = (RatingBar) row.itemView.findViewById(R.id.rating_bar);
        ImageView picture = (ImageView) row.itemView.findViewById(R.id.img);
        adapter.bindViewHolder(row, 0);
        assertEquals(5f, rating.getRating(), 0f);
        assertNotNull(picture.getDrawable());
        adapter.bindViewHolder(row, 1);
        settle();
        assertEquals(0f, rating.getRating(), 0f);
        assertNull(picture.getDrawable());
    }

    /**
     * Dates picked in the calendar come back to the hotel list and travel on to the hotel page.
     */
    @Test
    public void stayDatesComeFromTheCalendar() {
        HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, new Intent().putExtra("name", "酒店").putExtra("moduleId", "261")).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycle);
        waitUntil(() -> rows(rows) == 5);
        tap(list.findViewById(R.id.ll_choose_time));
        Intent ask = started(list, CalendarChooseActivity.class);

        CalendarChooseActivity calendar = Robolectric.buildActivity(CalendarChooseActivity.class, ask).setup().get();
        // A stay from today to two days later, so the night count shown is 2.
        LocalDate start = LocalDate.now(), end = start.plusDays(2);
        tapDay(calendar, start);
        tapDay(calendar, end);
        assertNull(ShadowDialog.getLatestDialog());
        // Confirming sets result code 200, which the list is handed back through receiveResult
        // together with the calendar's result intent.
        tap(calendar.findViewById(R.id.tv_right));
        assertEquals(200, shadowOf(calendar).getResultCode());

        shadowOf(list).receiveResult(ask, 200, shadowOf(calendar).getResultIntent());
        assertEquals(start.format(DateTimeFormatter.ofPattern("MM月dd日")), text(list, R.id.tv_start_date));
        waitUntil(() -> visibleText(list.findViewById(R.id.tv_night)).contains("2"));
        waitUntil(() -> rows(rows) == 5);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The hotel page gets the dates in ISO form (yyyy-MM-dd), while the list's label shows
        // "MM月dd日".
        assertEquals(start.toString(), open.getStringExtra("startTime"));
        assertEquals(end.toString(), open.getStringExtra("endTime"));
    }

    /**
     * A day before today is refused with a dialog, and confirming without a valid pick keeps the
     * calendar open.
     */
    @Test
    public void calendarRefusesPastDays() {
        // On the first of the month yesterday lies in the previous month, and tapDay's month
        // offset would be -1, so the test is skipped that day.
        assumeTrue(LocalDate.now().getDayOfMonth() > 1);
        CalendarChooseActivity calendar = Robolectric.buildActivity(CalendarChooseActivity.class).setup().get();
        tapDay(calendar, LocalDate.now().minusDays(1));
        assertTrue(dialogText().contains("不能选择已经过去的时间"));
        tap(calendar.findViewById(R.id.tv_right));
        assertFalse(calendar.isFinishing());
    }

    /**
     * Only a start day is picked; confirming is refused with "请选择预订时间", and the calendar stays
     * open.
     */
    @Test
    public void calendarNeedsAnEndDayBeforeFinishing() {
        CalendarChooseActivity calendar = Robolectric.buildActivity(CalendarChooseActivity.class).setup().get();
        tapDay(calendar, LocalDate.now());
        tap(calendar.findViewById(R.id.tv_right));
        assertFalse(calendar.isFinishing());
        assertTrue(dialogText().contains("请选择预订时间"));
    }

    /**
     * The hotel page loads hotel/601/start/end and turns script messages into a booking, a goods
     * order, a picture viewer and a share dialog.
     */
    @Test
    public void hotelPageLoadsItsWebPageAndActsOnIt() throws Exception {
        String start = LocalDate.now().toString(), end = LocalDate.now().plusDays(1).toString();
        HotelDetialsActivity page = Robolectric.buildActivity(HotelDetialsActivity.class, new Intent()
                .putExtra("hotelId", "601").putExtra("hotelName", "白鹿山居").putExtra("startTime", start).putExtra("endTime", end)).setup().get();
        WebView web = TestSupport.find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(Constans.BASE_WEB_URL + "hotel/601/" + start + "/" + end, shadowOf(web).getLastLoadedUrl());

        // Sent after "roomDetail", this JSON must reach the booking form unchanged as the extra
        // "json".
        String room = "{\"hotelId\":601,\"roomId\":\"611\",\"howmany\":\"1\",\"startDay\":\"" + start + "\",\"endDay\":\"" + end
                + "\",\"price\":38800,\"templateName\":\"山景大床房\",\"canBookRoomCount\":3}";
        post(web, "roomDetail" + room);
        Intent book = started(page, SubmitHotelOrderActivity.class);
        assertEquals(room, book.getStringExtra("json"));
        post(web, "itemId711");
        assertEquals("711", shadowOf(page).getNextStartedActivity().getStringExtra("itemId"));
        // Two picture entries give a viewer pager with two pages.
        post(web, "urlArray{\"urlArray\":[{\"dimgUrl\":\"a.png\"},{\"dimgUrl\":\"b.png\"}]}");
        Intent pics = shadowOf(page).getNextStartedActivity();
        WatchPicActivity viewer = Robolectric.buildActivity(WatchPicActivity.class, pics).setup().get();
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.vp_pic)).getAdapter().getCount());

        tap(page.findViewById(R.id.btn_share));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The hotel page hands tel: and outside links to other apps, loads its own site's links in
     * place, lets other keys pass, and in poster mode is a plain browser without the bridge.
     */
    @Test
    public void hotelPageKeepsOtherPagesAndKeysOutside() {
        HotelDetialsActivity page = Robolectric.buildActivity(HotelDetialsActivity.class, new Intent().putExtra("hotelId", "601")).setup().get();
        WebView web = TestSupport.find(page.getWindow().getDecorView(), WebView.class);
        String hotel = shadowOf(web).getLastLoadedUrl();
        // A tel: link starts an activity with that tel: data, and the web view does not move.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:02888880601");
        assertEquals("tel:02888880601", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals(hotel, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://outside.example/hotel");
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://outside.example/hotel", outside.getDataString());
        assertEquals(hotel, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Constans.BASE_WEB_URL + "hotel/602");
        assertEquals(Constans.BASE_WEB_URL + "hotel/602", shadowOf(web).getLastLoadedUrl());
        // From here an unresolvable intent fails; the weixin link must be absorbed and leave the
        // web view on hotel/602.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay");
        assertEquals(Constans.BASE_WEB_URL + "hotel/602", shadowOf(web).getLastLoadedUrl());

        // A volume key must not close the page.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());

        // With "islayoutTop" and an outside "uri", the page shows that address with no "Android"
        // interface and follows its links in place.
        HotelDetialsActivity poster = Robolectric.buildActivity(HotelDetialsActivity.class, new Intent()
                .putExtra("islayoutTop", true).putExtra("uri", "http://outside.example/ad")).setup().get();
        WebView ad = TestSupport.find(poster.getWindow().getDecorView(), WebView.class);
        assertNull(shadowOf(ad).getJavascriptInterface("Android"));
        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "http://outside.example/ad/more");
        assertEquals("http://outside.example/ad/more", shadowOf(ad).getLastLoadedUrl());
    }

    /**
     * A call message sent from a thread other than the main one still raises the confirmation
     * dialog, which then dials once the permission is there.
     */
    @Test
    public void hotelPageAsksToCallFromThePagesOwnThread() throws Exception {
        HotelDetialsActivity page = Robolectric.buildActivity(HotelDetialsActivity.class, new Intent().putExtra("hotelId", "601")).setup().get();
        // TestSupport.postFromScriptThread must return null here; the dialog appears later, once
        // the main thread runs it, hence the wait.
        assertNull(TestSupport.postFromScriptThread(TestSupport.find(page.getWindow().getDecorView(), WebView.class), "callshop02888880601"));
        waitUntil(() -> dialogText().contains("是否拨打商家电话进行联系？"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_ok));
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02888880601", call.getDataString());
    }

    /**
     * A hotel already collected by user 1 shows the red icon, and scrolling the web view must not
     * reset it.
     */
    @Test
    public void collectedHotelKeepsItsIconWhileThePageScrolls() {
        TestSupport.loggedInAs(server, "1");
        server.table("collections").add(new JSONObject().fluentPut("userId", "1").fluentPut("type", "hotel").fluentPut("targetId", "601"));
        HotelDetialsActivity page = Robolectric.buildActivity(HotelDetialsActivity.class, new Intent().putExtra("hotelId", "601")).setup().get();
        ImageView icon = (ImageView) page.findViewById(R.id.img_sc);
        waitUntil(() -> icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icons_redxin);
        TestSupport.find(page.getWindow().getDecorView(), WebView.class).scrollTo(0, 300);
        assertEquals(R.mipmap.icons_redxin, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Two rooms booked for two nights reach the pay screen with the right total, and a second
     * booking on an overlapping night sees fewer rooms left.
     */
    @Test
    public void bookTwoRoomsThenPay() {
        TestSupport.loggedInAs(server, "1");
        String start = LocalDate.now().plusDays(1).toString(), end = LocalDate.now().plusDays(3).toString();
        SubmitHotelOrderActivity form = bookingForm("611", 38800, start, end);
        tap(form.findViewById(R.id.btn_add));
        waitUntil(() -> "2".equals(text(form, R.id.tv_order_num)));
        // The form shows rooms times price: 2 × 388.00 = 776.0; the nights are not part of this
        // figure.
        assertEquals("776.0", text(form, R.id.tv_pay_num));
        type(form, R.id.tv_people_name, "李小城");
        type(form, R.id.tv_order_phone, "13800000001");
        tap(form.findViewById(R.id.btn_paynow));
        // A successful submit finishes the form and starts the pay screen, flagged as a hotel
        // order.
        waitUntil(form::isFinishing);

        Intent pay = shadowOf(form).getNextStartedActivity();
        assertTrue(pay.getBooleanExtra("isHotel", false));
        JSONObject order = server.find("orders", "orderNo", pay.getStringExtra("orderNo"));
        assertEquals(2, order.getIntValue("roomCount"));
        // The stored amount covers rooms and nights: 38800 × 2 rooms × 2 nights = 155200, shown as
        // "￥1552.0".
        assertEquals(38800 * 2 * 2, order.getIntValue("actualAmount"));
        WXPayEntryActivity payScreen = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        waitUntil(() -> text(payScreen, R.id.tv_order_title).equals("白鹿山居-山景大床房"));
        assertEquals("预订数量:2", text(payScreen, R.id.tv_order_sub_title));
        assertEquals("￥1552.0", text(payScreen, R.id.tv_pay_num));

        // two of the three rooms are taken on the night that overlaps
        SubmitHotelOrderActivity next = bookingForm("611", 38800, LocalDate.now().plusDays(2).toString(), LocalDate.now().plusDays(4).toString());
        // Adding a second room must be refused with the "full" toast; the form shows 1 room left
        // and keeps the count at 1, even though bookingForm passes canBookRoomCount 1 in both
        // cases.
        tap(next.findViewById(R.id.btn_add));
        waitUntil(() -> "该房型预订已满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("剩余1间", text(next, R.id.tv_now_num));
        assertEquals("1", text(next, R.id.tv_order_num));
    }

    /**
     * Booking is refused when logged out, when the start date has passed and when too few rooms
     * remain, and none of these creates an order.
     */
    @Test
    public void bookingRefusesTakenRoomsPastDatesAndLoggedOutUsers() {
        String start = LocalDate.now().plusDays(1).toString(), end = LocalDate.now().plusDays(2).toString();
        SubmitHotelOrderActivity loggedOut = filledBookingForm("621", start, end);
        waitUntil(() -> dialogText().contains("登录超时，请重新登录"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_ok));
        started(loggedOut, LoginActivity.class);

        TestSupport.loggedInAs(server, "1");
        // The stay starts yesterday and ends on the first stay's start day, which the form refuses
        // with "入住日期不正确".
        filledBookingForm("621", LocalDate.now().minusDays(1).toString(), start);
        waitUntil(() -> dialogText().contains("入住日期不正确"));
        // A usable order for room 621 over the same night; the form's later check must find no
        // room left.
        JSONObject taken = new JSONObject();
        taken.put("roomTempId", "621");
        taken.put("roomCount", 1);
        taken.put("startDay", start);
        taken.put("endDay", end);
        taken.put("status", "canUse");
        server.table("orders").add(taken);
        SubmitHotelOrderActivity full = filledBookingForm("621", start, end);
        waitUntil(() -> dialogText().contains("该房型剩余房间不足"));
        assertFalse(full.isFinishing());
        // 7 is the 6 seed orders plus the row added above, so none of the three attempts stored an
        // order.
        assertEquals(7, server.table("orders").size());
    }

    /**
     * The shop list sorts and filters from its tab buttons and opens shop 703; the page of shop
     * 701 shows its details, its pictures and the offer-pay button.
     */
    @Test
    public void shopListFiltersAndShopPage() {
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, new Intent().putExtra("name", "美食").putExtra("moduleId", "262")).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycle);
        waitUntil(() -> rows(rows) == 5);
        tap(list.findViewById(R.id.tab_btn_three));
        pick("人气排序");
        waitUntil(() -> firstRow(rows).contains("镇口面馆"));
        tap(list.findViewById(R.id.tab_btn_two));
        pick("河滨区");
        waitUntil(() -> rows(rows) == 2);
        waitUntil(() -> firstRow(rows).contains("河鲜酒楼"));
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("703", shadowOf(list).getNextStartedActivity().getStringExtra("shopId"));

        ShopDetialsActivity shop = Robolectric.buildActivity(ShopDetialsActivity.class, new Intent().putExtra("shopId", "701")).setup().get();
        waitUntil(() -> "白鹿川菜馆".equals(text(shop, R.id.tv_shop_name)));
        // Shop info is the zone and the per-person price with two decimals.
        assertEquals("古镇区 人均 ￥60.00", text(shop, R.id.tv_shop_info));
        assertEquals("全场九折，酒水不参与", text(shop, R.id.tv_offer_rules));
        tap(shop.findViewById(R.id.iv_shop_pic));
        assertTrue(shadowOf(shop).getNextStartedActivity().getStringExtra("imgsList").contains("s701b.png"));
        tap(shop.findViewById(R.id.btn_offer_pay));
        assertEquals("701", shadowOf(shop).getNextStartedActivity().getStringExtra("shopId"));
    }

    /**
     * An offer bill discounts only the counted part; an unsupported shop, an empty total and a
     * logged-out user are each refused.
     */
    @Test
    public void shopOfferIsDiscountedThenPaid() {
        TestSupport.loggedInAs(server, "1");
        OfferToPayActivity offer = offer("701", "100", "20");
        waitUntil(offer::isFinishing);
        Intent pay = shadowOf(offer).getNextStartedActivity();
        // Of 100.00 with 20.00 not counted, the 80.00 remaining gets the shop's 10% off: 2000 +
        // 8000 × 90 / 100 = 9200, shown as "￥ 92.00".
        assertEquals(2000 + 8000 * 90 / 100, server.find("orders", "orderNo", pay.getStringExtra("orderNo")).getIntValue("actualAmount"));
        WXPayEntryActivity payScreen = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        waitUntil(() -> "白鹿川菜馆".equals(text(payScreen, R.id.tv_order_title)));
        assertEquals("白鹿镇中街1号", text(payScreen, R.id.tv_order_sub_title));
        assertEquals("￥ 92.00", text(payScreen, R.id.tv_pay_num));

        // Shop 702 does not take offer bills, and the refusal comes as a dialog after the server
        // replies.
        offer("702", "50", "");
        waitUntil(() -> dialogText().contains("该商家暂不支持优惠买单"));
        OfferToPayActivity empty = offer("701", "", "");
        // An empty total is refused at once with a toast, before anything is sent, and the form
        // stays open.
        assertEquals("请输入消费总额", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        // Logged out, the submit opens the login screen instead.
        PrefUtils.getInstance().isLogin(false);
        OfferToPayActivity loggedOut = offer("701", "100", "");
        started(loggedOut, LoginActivity.class);
    }

    /**
     * A goods order for two of item 712 at 19.99 is stored as 3998 with status "waitingPay", and
     * the pay screen shows the same sum.
     */
    @Test
    public void buyGoodsThenPay() {
        TestSupport.loggedInAs(server, "1");
        SubmitOrderActivity buy = Robolectric.buildActivity(SubmitOrderActivity.class, new Intent().putExtra("itemId", "712")).setup().get();
        waitUntil(() -> "盖碗茶券".equals(text(buy, R.id.tv_goods_title)));
        assertEquals("￥ 19.99", text(buy, R.id.tv_new_price));
        tap(buy.findViewById(R.id.btn_add));
        assertEquals("￥ 39.98", text(buy, R.id.tv_pay_num));
        tap(buy.findViewById(R.id.btn_paynow));
        waitUntil(buy::isFinishing);
        Intent pay = shadowOf(buy).getNextStartedActivity();
        JSONObject order = server.find("orders", "orderNo", pay.getStringExtra("orderNo"));
        assertEquals(3998, order.getIntValue("actualAmount"));
        assertEquals("waitingPay", order.getString("status"));
        WXPayEntryActivity payScreen = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        waitUntil(() -> "￥ 39.98".equals(text(payScreen, R.id.tv_pay_num)));
        assertEquals("盖碗茶券", text(payScreen, R.id.tv_order_title));
    }

    /**
     * Buying while logged out leads through the dialog to the login screen and leaves the 6 seed
     * orders untouched.
     */
    @Test
    public void buyingGoodsLoggedOutAsksToLogIn() {
        SubmitOrderActivity buy = Robolectric.buildActivity(SubmitOrderActivity.class, new Intent().putExtra("itemId", "712")).setup().get();
        waitUntil(() -> "盖碗茶券".equals(text(buy, R.id.tv_goods_title)));
        tap(buy.findViewById(R.id.btn_paynow));
        waitUntil(() -> dialogText().contains("未登录或登录超时，请登录"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_ok));
        started(buy, LoginActivity.class);
        assertEquals(6, server.table("orders").size());
    }

    /**
     * The order tabs list by status, a hotel order opens its web page with the user's token, a
     * goods order opens its detail page, and that page's "payment" message starts paying.
     */
    @Test
    public void myOrdersByTabAndOrderPage() throws Exception {
        TestSupport.loggedInAs(server, "1");
        // The hotel copy is the newest order, and its createDate puts it ahead of the seed orders.
        JSONObject hotel = orderLike721("HT000727");
        hotel.put("targetType", "hotel");
        hotel.put("status", "waitingPay");
        hotel.put("createDate", 1765000007000L);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ViewPager pager = (ViewPager) orders.findViewById(R.id.tab_vp);
        // Tab 0 holds every order: 7 rows with the added hotel order.
        waitUntil(() -> rows(list(pager, 0)) == 7);
        // Tabs 3 and 1 are made only when shown, so each wait also checks that the list exists.
        pager.setCurrentItem(3);
        waitUntil(() -> list(pager, 3) != null && rows(list(pager, 3)) == 1);
        assertTrue(visibleText(list(pager, 3)).contains("￥ 19.99"));
        pager.setCurrentItem(1);
        waitUntil(() -> list(pager, 1) != null && rows(list(pager, 1)) == 1);
        list(pager, 1).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent web = started(orders, LoadWebActivity.class);
        // Hotel orders open LoadWebActivity at hotelOrders/orderNo/token, not the order detail
        // screen.
        assertEquals(Constans.BASE_WEB_URL + "hotelOrders/HT000727/" + PrefUtils.getInstance().getToken(), web.getStringExtra("uri"));

        pager.setCurrentItem(0);
        // Position 2 is the second row of tab 0, order SDY000726 under this ordering.
        list(pager, 0).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals("SDY000726", detail.getStringExtra("orderNo"));
        OrderDetialsActivity page = Robolectric.buildActivity(OrderDetialsActivity.class, detail).setup().get();
        WebView view = (WebView) page.findViewById(R.id.mWebView);
        String url = Constans.BASE_WEB_URL + "proorder/SDY000726/" + PrefUtils.getInstance().getToken();
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // The page-start callback runs before the message is posted, as in a real page load.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        post(view, "payment{\"orderNo\":\"SDY000726\"}");
        started(page, WXPayEntryActivity.class);
    }

    /**
     * A page that comes back empty and one that fails must both be asked for again, so a later
     * load still finds new rows.
     */
    @Test
    public void myOrdersAskAgainForAPageThatCameBackEmptyOrFailed() {
        TestSupport.loggedInAs(server, "1");
        // orders older than the seed's, so they come after them in the list
        for (int i = 0; i < 4; i++) {
            // createDate values +0 to +3 put these four copies behind the seed orders; with them
            // the first page fills up to 10 rows.
            orderLike721("SDY00070" + i).put("createDate", 1764000000000L + i);
        }
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ViewPager pager = (ViewPager) orders.findViewById(R.id.tab_vp);
        waitUntil(() -> list(pager, 0) != null && rows(list(pager, 0)) == 10);
        RecyclerView all = list(pager, 0);
        // The second page is empty here, and the load after it fails on the server.
        loadMore(all);
        TestSupport.whileFailing(server, "api/get_order_list", () -> loadMore(all));
        // A fifth older copy now makes the second page hold one row; the list reaches 11 only if
        // neither the empty nor the failed reply moved on the page number.
        orderLike721("SDY000704").put("createDate", 1764000000004L);
        loadMore(all);
        assertEquals(11, rows(all));
    }

    /**
     * After the activity is recreated, the waiting-pay tab must still load its one row in the
     * fragment the pager actually shows.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void restoredOrderTabsKeepTheirStatus() throws Exception {
        TestSupport.loggedInAs(server, "1");
        orderLike721("SDY000731").put("status", "waitingPay");
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.tab_vp);
        waitUntil(() -> list(pager, 1) != null && rows(list(pager, 1)) == 1);
        controller.recreate();
        // the pager shows the tabs the fragment manager restored
        Field shown = FragmentStatePagerAdapter.class.getDeclaredField("mFragments");
        shown.setAccessible(true);
        Fragment tab = ((List<Fragment>) shown.get(((ViewPager) controller.get().findViewById(R.id.tab_vp)).getAdapter())).get(1);
        // "正在刷新" disappearing marks the end of the restored tab's load.
        waitUntil(() -> tab.getView() != null && !visibleText(tab.getView()).contains("正在刷新"));
        assertEquals(1, rows(tab));
    }

    /**
     * A "payment" message without a JSON body starts nothing; a call goes through a permission
     * request first; only back closes the page.
     */
    @Test
    public void orderPageSkipsAnEmptyPaymentDialsOnceAllowedAndClosesOnlyOnBack() {
        TestSupport.loggedInAs(server, "1");
        OrderDetialsActivity page = Robolectric.buildActivity(OrderDetialsActivity.class, new Intent().putExtra("orderNo", "SDY000726")).setup().get();
        WebView view = (WebView) page.findViewById(R.id.mWebView);
        shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        post(view, "payment");
        assertNull(shadowOf(page).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        post(view, "callshop02888886666");
        // With CALL_PHONE denied, the page asks for it with request code 0xC0DE, and the grant
        // passed back with that same code makes it dial.
        assertEquals(0xC0DE, shadowOf(page).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.onRequestPermissionsResult(0xC0DE, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02888886666", call.getDataString());

        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    /** A copy of user 1's seed order SDY000721 under another number, added to the server's orders. */
    private JSONObject orderLike721(String orderNo) {
        // Copies the seed order's fields into a new object, renumbers it and adds it to the table;
        // callers edit the returned object afterwards, which relies on the table keeping this same
        // instance.
        JSONObject order = new JSONObject();
        order.putAll(server.find("orders", "orderNo", "SDY000721"));
        order.put("orderNo", orderNo);
        server.table("orders").add(order);
        return order;
    }

    /** Scrolls a list to its end, as the user does, and waits until its load-more has been answered. */
    private static void loadMore(RecyclerView list) {
        // Scrolls to the last row so the list sees it has reached the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Calls the idle-state callback by hand, repeating until the "正在加载" footer shows, then
        // waits until the reply removes it.
        waitUntil(() -> {
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            return visibleText(list).contains("正在加载");
        });
        waitUntil(() -> !visibleText(list).contains("正在加载"));
    }

    /**
     * Builds the room JSON the hotel page sends after "roomDetail" for hotel 601: one room, a
     * fixed room name, and the given price and days.
     */
    private SubmitHotelOrderActivity bookingForm(String roomId, int price, String start, String end) {
        String json = "{\"hotelId\":601,\"roomId\":\"" + roomId + "\",\"howmany\":\"1\",\"startDay\":\"" + start + "\",\"endDay\":\"" + end
                + "\",\"price\":" + price + ",\"templateName\":\"客房\",\"canBookRoomCount\":1}";
        return Robolectric.buildActivity(SubmitHotelOrderActivity.class, new Intent().putExtra("json", json)).setup().get();
    }

    /**
     * Opens a booking form for the room at a fixed price of 15800, fills in name and phone, and
     * submits it.
     */
    private SubmitHotelOrderActivity filledBookingForm(String roomId, String start, String end) {
        SubmitHotelOrderActivity form = bookingForm(roomId, 15800, start, end);
        type(form, R.id.tv_people_name, "李小城");
        type(form, R.id.tv_order_phone, "13800000001");
        tap(form.findViewById(R.id.btn_paynow));
        return form;
    }

    /**
     * Opens the offer form for the shop, types the total and the amount not to discount (either
     * may be empty), and submits it.
     */
    private OfferToPayActivity offer(String shopId, String total, String notCalculate) {
        OfferToPayActivity offer = Robolectric.buildActivity(OfferToPayActivity.class, new Intent().putExtra("shopId", shopId)).setup().get();
        type(offer, R.id.et_total_amount, total);
        type(offer, R.id.et_not_calculate, notCalculate);
        tap(offer.findViewById(R.id.btn_offer_submit));
        return offer;
    }

    /** Taps a day in the calendar's month grid, scrolling to its month first. */
    private static void tapDay(CalendarChooseActivity calendar, LocalDate day) {
        RecyclerView months = (RecyclerView) calendar.findViewById(R.id.pickerView);
        LocalDate now = LocalDate.now();
        // The offset in months from the current month, since the tests take the picker's first
        // month to be the current one: for example, now March and the day in May gives 2.
        months.scrollToPosition((day.getYear() - now.getYear()) * 12 + day.getMonthValue() - now.getMonthValue());
        String title = day.getYear() + "年" + day.getMonthValue() + "月";
        // The month's view may not be bound right after scrolling, so the test waits until the
        // cell exists.
        waitUntil(() -> dayCell(months, title, day.getDayOfMonth()) != null);
        dayCell(months, title, day.getDayOfMonth()).performClick();
    }

    /**
     * Finds a day cell inside the bound month views: child 0 is the title "yyyy年M月", children from
     * index 2 are week rows, and cells match on the plain day number; returns null when that month
     * is not bound.
     */
    private static View dayCell(RecyclerView months, String title, int day) {
        for (int i = 0; i < months.getChildCount(); i++) {
            ViewGroup month = (ViewGroup) months.getChildAt(i);
            if (((TextView) month.getChildAt(0)).getText().toString().equals(title)) {
                for (int r = 2; r < month.getChildCount(); r++) {
                    ViewGroup week = (ViewGroup) month.getChildAt(r);
                    for (int c = 0; c < week.getChildCount(); c++) {
                        if (((TextView) week.getChildAt(c)).getText().toString().equals("" + day)) {
                            return week.getChildAt(c);
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Picks an entry of the filter bar's drop-down list. */
    private static void pick(String item) {
        // Reads the list in the most recent popup window and clicks the entry whose text equals
        // the item; throws AssertionError if there is none.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.utils_pop_list);
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** The list of a page of the order tabs, once its fragment's view is made. */
    @SuppressWarnings("unchecked")
    private static RecyclerView list(ViewPager pager, int page) {
        // mFragments is read from the activity behind the pager's context; a null view means the
        // page's fragment has no view yet, so callers wait until it is not null.
        try {
            Field fragments = MyOrderActivity.class.getDeclaredField("mFragments");
            fragments.setAccessible(true);
            View view = ((List<Fragment>) fragments.get(pager.getContext())).get(page).getView();
            return view == null ? null : (RecyclerView) view.findViewById(R.id.recycle_view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The tests treat adapter position 1 as the first row; returns "" while that row is not bound,
     * so the waits that check its text simply keep waiting.
     */
    private static String firstRow(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        return row == null ? "" : visibleText(row.itemView);
    }
}
