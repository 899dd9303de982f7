/*
 * Drives the payment screen, the pay result, movie tickets, reservations, visit appointments and
 * order reviews under Robolectric against the TownServer from TestSupport.server(), whose tables,
 * tokens and files each test reads and edits directly. Before every test setUp builds a new server
 * and logs in user "1", and tearDown clears any canned PayTask answer. Most tests build an
 * activity, wait with waitUntil for the server's replies to reach the views, and then build the
 * next screen from the Intent the current one started. Each screen is therefore checked only by
 * what it shows, what it starts and what it stores on the server.
 */
package com.elnenix.sdy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.module.YuYinDaoYouActivity;
import com.elnenix.sdy.ui.order.OrderDetialsActivity;
import com.elnenix.sdy.ui.order.PaySuccessActivity;
import com.elnenix.sdy.ui.order.SubmitYuyueYuyinActivity;
import com.elnenix.sdy.ui.order.YiWangTongActivity;
import com.elnenix.sdy.ui.user.MyMovieTicket;
import com.elnenix.sdy.ui.user.MyYuYueActivity;
import com.elnenix.sdy.ui.user.UpDateYuYueInfoActivity;
import com.elnenix.sdy.ui.user.UserJudgeListActivity;
import com.elnenix.sdy.ui.user.UserWriteJudgeActivity;
import com.elnenix.sdy.ui.user.UserYuyueActivity;
import com.elnenix.sdy.ui.user.YuYueResultActivity;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.elnenix.sdy.TestSupport.dialogText;
import static com.elnenix.sdy.TestSupport.next;
import static com.elnenix.sdy.TestSupport.photo;
import static com.elnenix.sdy.TestSupport.picked;
import static com.elnenix.sdy.TestSupport.rows;
import static com.elnenix.sdy.TestSupport.settle;
import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.tap;
import static com.elnenix.sdy.TestSupport.text;
import static com.elnenix.sdy.TestSupport.type;
import static com.elnenix.sdy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying each way and the result, movie tickets, reservations and visits, reviews. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Replaced in every setUp; the tests and waitingOrder change its tables before building
     * screens so the screens load the edited data.
     */
    private TownServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Every test in this class starts as user "1"; tests that need an expired login clear the
        // server's tokens or set a different token afterwards.
        TestSupport.loggedInAs(server, "1");
    }

    @After
    public void tearDown() {
        // Clears the Alipay answer that alipayFailsUntilPaidThenShowsTheTicket sets, so a later
        // test's Alipay tap does not succeed by leftover state.
        PayTask.setAnswerForTest(null);
    }

    @Test
    public void weChatPayEndsOnTheResultScreen() {
        // waitingOrder first marks SDY000721 as waitingPay, so the pay button starts a payment
        // instead of being refused like SDY000722 further down.
        WXPayEntryActivity pay = payScreen(new Intent().putExtra("orderNo", waitingOrder()));
        // The order's details arrive asynchronously, so the test waits for the amount; this path
        // formats it with a space after the currency sign.
        waitUntil(() -> "￥ 128.00".equals(text(pay, R.id.tv_pay_num)));
        assertEquals("双人套餐", text(pay, R.id.tv_order_title));
        tap(pay.findViewById(R.id.btn_paynow));
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The WeChat callback is called directly. A cancel starts the result screen with isSuccess
        // false but leaves the pay screen open so the user can try again.
        pay.onResp(resp);
        // The default of true makes a missing extra fail the assertion, not pass it.
        assertFalse(shadowOf(pay).getNextStartedActivity().getBooleanExtra("isSuccess", true));
        assertFalse(pay.isFinishing());
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // Only ERR_OK finishes the pay screen.
        pay.onResp(resp);
        assertTrue(pay.isFinishing());

        // The failure Intent was already taken by getNextStartedActivity above, so next picks up
        // the Intent started by the success.
        PaySuccessActivity result = next(pay, PaySuccessActivity.class);
        waitUntil(() -> "双人套餐".equals(text(result, R.id.tv_order_title)));
        assertEquals("支付成功", text(result, R.id.tv_pay_state));
        tap(result.findViewById(R.id.btn_next));
        // For an ordinary order the result screen's button leads to the order details; for a movie
        // it leads to MyMovieTicket instead.
        started(result, OrderDetialsActivity.class);

        // SDY000722 keeps its seeded status, so tapping pay gets the server's refusal in a dialog
        // and starts no payment.
        WXPayEntryActivity paid = payScreen(new Intent().putExtra("orderNo", "SDY000722"));
        tap(paid.findViewById(R.id.btn_paynow));
        waitUntil(() -> dialogText().contains("该订单无需支付"));
    }

    @Test
    public void alipayFailsUntilPaidThenShowsTheTicket() {
        String movie = "{\"order_no\":\"MV000732\",\"filmName\":\"古镇往事\",\"sessionDate\":\"2026-11-02\",\"startTime\":\"14:00\",\"price\":39}";
        // The movie's JSON travels in the Intent, and the title is asserted without waiting, so
        // the screen takes it from the extra rather than from a server reply.
        WXPayEntryActivity pay = payScreen(new Intent().putExtra("orderNo", "MV000732").putExtra("isMovie", true).putExtra("movie", movie));
        assertEquals("古镇往事", text(pay, R.id.tv_order_title));
        // Selects the Alipay row before paying; with no canned answer set, the first attempt
        // fails.
        tap(pay.findViewById(R.id.ll_pay_zfb));
        tap(pay.findViewById(R.id.btn_paynow));
        // The Alipay result comes back asynchronously, so the test waits for the result screen's
        // Intent before reading isSuccess.
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertFalse(shadowOf(pay).getNextStartedActivity().getBooleanExtra("isSuccess", true));
        assertFalse(pay.isFinishing());

        // With resultStatus "9000" canned, the same tap on pay now finishes the screen and opens
        // the success result.
        PayTask.setAnswerForTest(Collections.singletonMap("resultStatus", "9000"));
        tap(pay.findViewById(R.id.btn_paynow));
        waitUntil(pay::isFinishing);
        PaySuccessActivity result = next(pay, PaySuccessActivity.class);
        assertEquals("支付成功", text(result, R.id.tv_pay_state));
        assertEquals("古镇往事", text(result, R.id.tv_order_title));
        tap(result.findViewById(R.id.btn_next));
        // A movie payment's next step is the ticket list, not the order details.
        started(result, MyMovieTicket.class);
    }

    @Test
    public void yiWangTongHandsItsPageToTheWebView() {
        WXPayEntryActivity pay = payScreen(new Intent().putExtra("orderNo", waitingOrder()));
        // Selects the bank payment row, which opens YiWangTongActivity instead of calling an SDK.
        tap(pay.findViewById(R.id.ll_pay_ywt));
        tap(pay.findViewById(R.id.btn_paynow));
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        YiWangTongActivity bank = next(pay, YiWangTongActivity.class);
        WebView web = (WebView) bank.findViewById(R.id.mWebView);
        // The bank page is loaded as data with a fixed base URL, so the shadow's last
        // loadDataWithBaseURL call is what the test inspects.
        assertEquals("http://121.15.180.66:801/NetPayment/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        // The generated form carries the same 128.00 that the pay screen showed for this order.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("value=\"128.00\""));
    }

    @Test
    public void parkingPayKeepsItsSummaryOnBothScreens() {
        // The parking order goes into its own table; the screen's displayed amount comes from the
        // payMoney extra, which is asserted unchanged.
        JSONObject parking = JSONObject.parseObject("{\"orderNo\":\"TC000761\",\"userId\":\"1\",\"orderTotalFee\":500,\"status\":\"waitingPay\"}");
        server.table("parkingOrders").add(parking);
        WXPayEntryActivity pay = payScreen(new Intent().putExtra("orderNo", "TC000761").putExtra("isTingchePay", true).putExtra("payMoney", "￥5.00"));
        tap(pay.findViewById(R.id.btn_paynow));
        // Runs queued work so the screen's state after the tap is settled before the texts are
        // read.
        settle();
        // A parking payment shows a fixed title rather than a title taken from the order.
        assertEquals("支付停车订单", text(pay, R.id.tv_order_title));
        assertEquals("￥5.00", text(pay, R.id.tv_pay_num));
        PayResp resp = new PayResp();
        // A new PayResp keeps errCode at the int default of 0, the value of ERR_OK, so this call
        // reports success.
        pay.onResp(resp);
        PaySuccessActivity result = next(pay, PaySuccessActivity.class);
        settle();
        assertEquals("支付成功", text(result, R.id.tv_pay_state));
    }

    @Test
    public void movieTicketsAreListed() {
        MyMovieTicket tickets = Robolectric.buildActivity(MyMovieTicket.class).setup().get();
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) tickets.findViewById(R.id.recycle_view);
        // Waits until the asynchronously loaded list holds two ticket rows.
        waitUntil(() -> rows(list) == 2);
        waitUntil(() -> TestSupport.visibleText(list).contains("白鹿影城"));
        // Adapter positions 1 and 2 hold the two tickets in the order the server returns them, as
        // the next test's row checks also show.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A click on a ticket passes its order number in the forderID extra.
        assertEquals("MV000731", shadowOf(tickets).getNextStartedActivity().getStringExtra("forderID"));
    }

    @Test
    public void ticketRowsShowOnlyTheirOwnOrderAndAnEmptyPageIsAskedForAgain() {
        // The seeded tickets are removed so that only the two crafted rows below are listed.
        server.table("movieTickets").clear();
        // The first ticket has a session and ticket details but no screen or cinema; the second
        // has only a cinema.
        server.table("movieTickets").add(JSONObject.parseObject("{\"userId\":\"1\",\"orderNo\":\"MV000733\",\"sessions\":{\"isPlay\":\"0\","
                + "\"sessionDate\":\"2026-12-21\",\"startTime\":\"10:00\"},\"ticketOrder\":{\"seats\":\"2排2座\",\"ticketCode\":\"733733\",\"isUsed\":\"0\"}}"));
        server.table("movieTickets").add(JSONObject.parseObject("{\"userId\":\"1\",\"orderNo\":\"MV000734\",\"screen\":{\"cinema\":{\"cinemaName\":\"白鹿影城\"}}}"));
        MyMovieTicket tickets = Robolectric.buildActivity(MyMovieTicket.class).setup().get();
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) tickets.findViewById(R.id.recycle_view);
        waitUntil(() -> rows(list) == 2);
        // no cinema: the row still shows its seats and code; no session or ticket: none of the row above
        String noCinema = TestSupport.visibleText(list.findViewHolderForAdapterPosition(1).itemView);
        // The first argument prints the row's text if the check fails; isPlay "0" shows the
        // not-yet-shown label.
        assertTrue(noCinema, noCinema.contains("2排2座") && noCinema.contains("劵码:733733") && noCinema.contains("未放映"));
        String noTicket = TestSupport.visibleText(list.findViewHolderForAdapterPosition(2).itemView);
        // A row whose data lacks session and ticket details must show none of the previous row's
        // fields, so no text carries over from one bound row to another.
        assertFalse(noTicket, noTicket.contains("733733") || noTicket.contains("2排2座") || noTicket.contains("10:00") || noTicket.contains("未放映"));

        // page 2 is empty, then tickets come: the next load-more asks for page 2 again
        tickets.onLoadMore();
        // The load-more for page 2 comes back empty and must not move the page counter forward.
        settle();
        // Nine tickets for user "1" are added after the empty answer, so a request for page 2 now
        // has something to return.
        for (int i = 0; i < 9; i++) {
            server.table("movieTickets").add(JSONObject.parseObject("{\"userId\":\"1\",\"orderNo\":\"MV00080" + i + "\"}"));
        }
        tickets.onLoadMore();
        // The third row arrives only if the second load-more asked for page 2 again.
        waitUntil(() -> rows(list) == 3);
    }

    @Test
    public void reservationIsMadeOnceAndListed() {
        // The json extra names item 741; the result screen itself sends the reservation.
        Intent make = new Intent().putExtra("json", "{\"itemId\":\"741\"}");
        YuYueResultActivity made = Robolectric.buildActivity(YuYueResultActivity.class, make).setup().get();
        // The first attempt succeeds and shows the item's title.
        waitUntil(() -> "预定成功".equals(text(made, R.id.tv_pay_state)));
        assertEquals("音乐厅导览", text(made, R.id.tv_order_title));
        // Building the screen again with the same Intent gets the server's "already reserved"
        // answer instead of a second reservation.
        YuYueResultActivity again = Robolectric.buildActivity(YuYueResultActivity.class, make).setup().get();
        waitUntil(() -> "您已预约过该项目".equals(text(again, R.id.tv_pay_state)));

        UserYuyueActivity mine = Robolectric.buildActivity(UserYuyueActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.lv_useryuyue);
        // Exactly one row shows that the repeated attempt stored nothing.
        waitUntil(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        // A click passes the stored reservation's orderNo as orderNum.
        assertEquals(server.table("reservations").getJSONObject(0).getString("orderNo"), shadowOf(mine).getNextStartedActivity().getStringExtra("orderNum"));
    }

    @Test
    public void visitProfileIsEditedAndAppointmentsPaid() {
        MyYuYueActivity visits = Robolectric.buildActivity(MyYuYueActivity.class).setup().get();
        // The visit profile loads asynchronously, so the edit button is tapped only after it has
        // arrived.
        waitUntil(() -> "李小城".equals(text(visits, R.id.tv_name)));
        tap(visits.findViewById(R.id.tv_update));
        // The edit Intent is kept both to build the form and later to deliver the form's result
        // back.
        Intent edit = shadowOf(visits).getNextStartedActivity();
        UpDateYuYueInfoActivity form = Robolectric.buildActivity(UpDateYuYueInfoActivity.class, edit).setup().get();
        type(form, R.id.et_name, "李大城");
        // Seventeen characters trigger the length toast and nothing is saved; the
        // eighteen-character value below is accepted.
        type(form, R.id.et_idcard, "51010019900101123");
        tap(form.findViewById(R.id.btn_ok));
        assertEquals("身份证号码长度不对", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_idcard, "51010019900101123X");
        tap(form.findViewById(R.id.btn_ok));
        waitUntil(form::isFinishing);
        // The server's visit profile for user "1" now holds the new ID card.
        assertEquals("51010019900101123X", server.find("visitProfiles", "userId", "1").getString("idCard"));
        // Delivering result code 201 with the form's Intent updates the shown name at once, with
        // no reload.
        shadowOf(visits).receiveResult(edit, 201, shadowOf(form).getResultIntent());
        assertEquals("李大城", text(visits, R.id.tv_name));

        // isYuYue makes this an appointment booking; tapping pay finishes the booking screen and
        // starts the pay screen.
        SubmitYuyueYuyinActivity book = Robolectric.buildActivity(SubmitYuyueYuyinActivity.class, new Intent().putExtra("isYuYue", true)).setup().get();
        tap(book.findViewById(R.id.btn_paynow));
        waitUntil(book::isFinishing);
        WXPayEntryActivity pay = payScreen(shadowOf(book).getNextStartedActivity());
        waitUntil(() -> "白鹿镇卫生院-内科".equals(text(pay, R.id.tv_order_title)));
        // The appointment path formats its amount with no space and one decimal, unlike the order
        // path above.
        assertEquals("￥15.0", text(pay, R.id.tv_pay_num));

        // The guide's product depends on the selected town, so the town is set before the guide
        // screen is built.
        PrefUtils.getInstance().setTownId("11");
        YuYinDaoYouActivity guide = Robolectric.buildActivity(YuYinDaoYouActivity.class).setup().get();
        tap(guide.findViewById(R.id.btn_daoyou_buy));
        waitUntil(guide::isFinishing);
        WXPayEntryActivity guidePay = payScreen(shadowOf(guide).getNextStartedActivity());
        // The guide's price arrives asynchronously on the pay screen.
        waitUntil(() -> "￥ 9.90".equals(text(guidePay, R.id.tv_pay_num)));
    }

    @Test
    public void visitProfileEditWaitsForTheProfile() {
        // Clearing the server's tokens makes the stored login unknown, so the profile request gets
        // the login timeout dialog.
        server.tokens.clear();
        MyYuYueActivity visits = Robolectric.buildActivity(MyYuYueActivity.class).setup().get();
        waitUntil(() -> dialogText().contains("登录超时"));
        visits.findViewById(R.id.tv_update).performClick();
        // With no profile loaded, the edit row starts no screen.
        assertNull(shadowOf(visits).getNextStartedActivity());
    }

    @Test
    public void reviewListRefreshesFromPageOneAndEmptiesWhenTheLastOrderIsReviewed() {
        // A copy of SDY000722 under a new number adds a sixth order for user "1", one more than
        // the first page shows.
        JSONObject sixth = (JSONObject) server.find("orders", "orderNo", "SDY000722").clone();
        sixth.put("orderNo", "SDY000728");
        server.table("orders").add(sixth);
        ActivityController<UserJudgeListActivity> controller = Robolectric.buildActivity(UserJudgeListActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.lv_user_judge);
        cn.bingoogolapple.refreshlayout.BGARefreshLayout refresh = (cn.bingoogolapple.refreshlayout.BGARefreshLayout) controller.get().findViewById(R.id.refresh_layout);
        waitUntil(() -> list.getCount() == 5);
        refresh.beginLoadingMore();
        // Load-more appends the sixth order to the first five.
        waitUntil(() -> list.getCount() == 6);
        refresh.beginRefreshing();
        // A refresh starts again from page one and replaces the rows, so the count falls back to
        // five instead of staying at six.
        waitUntil(() -> list.getCount() == 5);
        // Every order of user "1" is marked as reviewed directly on the server.
        for (JSONObject order : server.where("orders", "userId", "1")) {
            order.put("judged", true);
        }
        // Pausing and resuming reloads the list.
        controller.pause().resume();
        waitUntil(() -> "没有需要评价的数据哟~".equals(ShadowToast.getTextOfLatestToast()));
        // The list is emptied, not left holding the old rows, when nothing needs a review.
        assertEquals(0, list.getCount());
    }

    @Test
    public void reviewWithThreePhotosTakesTheOrderOffTheList() throws Exception {
        JSONObject sixth = (JSONObject) server.find("orders", "orderNo", "SDY000722").clone();
        sixth.put("orderNo", "SDY000728");
        sixth.put("createDate", 1765000008000L);
        server.table("orders").add(sixth);
        ActivityController<UserJudgeListActivity> controller = Robolectric.buildActivity(UserJudgeListActivity.class).setup();
        UserJudgeListActivity waiting = controller.get();
        ListView list = (ListView) waiting.findViewById(R.id.lv_user_judge);
        waitUntil(() -> list.getCount() == 5);
        ((cn.bingoogolapple.refreshlayout.BGARefreshLayout) waiting.findViewById(R.id.refresh_layout)).beginLoadingMore();
        waitUntil(() -> list.getCount() == 6);
        list.performItemClick(null, 1, 1);
        Intent write = shadowOf(waiting).getNextStartedActivity();
        // The clicked row's order number travels to the review screen as orderNo.
        assertEquals("SDY000722", write.getStringExtra("orderNo"));

        // Storage permission is granted before the review screen is built, so picking photos is
        // not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserWriteJudgeActivity judge = Robolectric.buildActivity(UserWriteJudgeActivity.class, write).setup().get();
        ((RatingBar) judge.findViewById(R.id.rating_bar)).setRating(4);
        type(judge, R.id.et_content, "茶很好喝，环境安静，服务周到，下次再来。");
        for (int i = 0; i < 3; i++) {
            judge.findViewById(R.id.rl_add_img).performClick();
            Intent picker = shadowOf(judge).getNextStartedActivity();
            // Each add-image click starts a picker; each reply is a distinct PNG whose size tells
            // it apart.
            shadowOf(judge).receiveResult(picker, Activity.RESULT_OK, picked(photo("tea" + i + ".png", 8 + i)));
        }

        // The server does not know this token, so the first commit ends at the login timeout
        // dialog.
        PrefUtils.getInstance().setToken("expired");
        judge.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> dialogText().contains("登录超时，请重新登录"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_cancel));
        // Logging in again as user "1" lets the second commit go through with the same rating,
        // text and photos.
        TestSupport.loggedInAs(server, "1");
        judge.findViewById(R.id.btn_commit).performClick();
        // the three uploads answer together: each reply must reach the screen
        TestSupport.repliesQueued(() -> server.files.size() == 6);
        // Exactly one review is stored, even though commit was tapped twice.
        waitUntil(() -> server.table("reviews").size() == 1);
        JSONObject review = server.table("reviews").getJSONObject(0);
        assertEquals(4, review.getIntValue("star"));
        assertEquals(3, review.getJSONArray("pictures").size());
        for (Object picture : review.getJSONArray("pictures")) {
            // Each picture URL's last path segment must name a file the server holds.
            assertTrue(server.files.containsKey(picture.toString().replaceAll(".*/", "")));
        }

        // Reviewing marks the order as judged on the server, so after pause and resume the list
        // drops back to five rows.
        assertTrue(server.find("orders", "orderNo", "SDY000722").getBooleanValue("judged"));
        controller.pause().resume();
        waitUntil(() -> list.getCount() == 5);
    }

    /**
     * Marks SDY000721 as waiting for payment and returns its number for the pay screen's orderNo
     * extra.
     */
    private String waitingOrder() {
        server.find("orders", "orderNo", "SDY000721").put("status", "waitingPay");
        return "SDY000721";
    }

    /**
     * Builds the pay screen through the full setup lifecycle, so its first load has already
     * started when the test reads it.
     */
    private static WXPayEntryActivity payScreen(Intent intent) {
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }
}
