/*
 * Drives the parking screens end to end under Robolectric against the in-process TownServer: the
 * nearby list, a lot's detail and reservation, and the plate lookup with its fee. Each test reads
 * what the screens show and then checks the order rows the server stored, so the shown text and
 * the stored data are compared directly. Reservations go through the reserve or reserveRefused
 * helper, chosen by whether a pay screen should open. A lookup always types a plate and then taps
 * the header's right button. The town and the user position set before each test fix the
 * nearest-first order and the distance texts.
 */
package com.elnenix.sdy;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.NewMainActivity;
import com.elnenix.sdy.ui.tingche.MyTingCheActivity;
import com.elnenix.sdy.ui.tingche.TingCheInfoActivity;
import com.elnenix.sdy.ui.tingche.TingCheListActivity;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.elnenix.sdy.TestSupport.dialogText;
import static com.elnenix.sdy.TestSupport.settle;
import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.text;
import static com.elnenix.sdy.TestSupport.type;
import static com.elnenix.sdy.TestSupport.visibleText;
import static com.elnenix.sdy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parking lots near the town, reserving a place, my parking and its fee. */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {
    /**
     * Fresh server per test from setUp; tests both read and edit its tables (parkingOrders)
     * directly.
     */
    private TownServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Town and user position must be set before any screen is built; the list order and every
        // distance text asserted below are measured from this point.
        PrefUtils.getInstance().setTownId("11");
        PrefUtils.getInstance().setUserLat("31.1690");
        PrefUtils.getInstance().setUserLon("103.9190");
    }

    @Test
    public void nearbyLotThenReserveReachesPayScreen() {
        TestSupport.loggedInAs(server, "1");
        TingCheListActivity list = Robolectric.buildActivity(TingCheListActivity.class).setup().get();
        ListView lots = (ListView) list.findViewById(R.id.lv_TingChe_list);
        // Three lots in this town; the row texts are only checked once the adapter holds all of
        // them.
        waitUntil(() -> lots.getAdapter().getCount() == 3);
        // nearest first: the old-street spot (taken by a parked car), then the visitor centre lot
        assertTrue(row(lots, 0).contains("白鹿镇老街停车点") && row(lots, 0).contains("剩余车位0"));
        // Row 1 is the visitor centre lot, so the item click below opens parkId 1.
        String second = row(lots, 1);
        assertTrue(second, second.contains("白鹿镇游客中心停车场") && second.contains("￥5.00元/小时")
                && second.contains("距我293.0m") && second.contains("剩余车位49"));
        assertTrue(row(lots, 2).contains("距我3Km"));

        lots.performItemClick(null, 1, 1);
        Intent open = started(list, TingCheInfoActivity.class);
        assertEquals("1", open.getStringExtra("parkId"));
        TingCheInfoActivity lot = Robolectric.buildActivity(TingCheInfoActivity.class, open).setup().get();
        TextView free = (TextView) lot.findViewById(R.id.tv_voidspace);
        waitUntil(() -> free.getText().toString().equals("剩余车位:49"));
        assertEquals("小型车每小时5元，不足1小时按1小时计", text(lot, R.id.tv_danjia));
        assertEquals("据景区中心0.15km  距我0.29km", text(lot, R.id.tv_distance));
        // One reserved hour at the lot's rate of 5 per hour, so the button shows 5.0.
        assertEquals("立即预订\n支付5.0元预留1小时", text(lot, R.id.btn_nowyuding));

        // Opening the pay screen proves the order was created server-side; the plate is then used
        // as the key to find that order row.
        Intent pay = reserve(lot, "川A12345");
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject order = server.find("parkingOrders", "plate", "川A12345");
        assertEquals(order.getString("orderNo"), pay.getStringExtra("orderNo"));
        assertTrue(pay.getBooleanExtra("isTingche", false));
        // payMoney is in whole units while totalFee is stored in hundredths: 500 becomes 5.0.
        assertEquals("5.0", pay.getStringExtra("payMoney"));
        assertEquals("yuding", order.getString("kind"));
        assertEquals("1", order.getString("userId"));
        assertEquals(500, order.getIntValue("totalFee"));
        // 3600000 ms is exactly one hour, matching the "reserve 1 hour" text.
        assertEquals(3600000L, order.getLongValue("endTime") - order.getLongValue("startTime"));
        assertEquals("unpaid", order.getString("status"));

        // the reserved place is no longer free
        TingCheInfoActivity again = Robolectric.buildActivity(TingCheInfoActivity.class, open).setup().get();
        TextView freeNow = (TextView) again.findViewById(R.id.tv_voidspace);
        waitUntil(() -> freeNow.getText().toString().equals("剩余车位:48"));
    }

    @Test
    public void homeScreenFixPutsTheLotWhereIStandFirst() {
        // Device position sits about 20 m from the visitor centre lot, unlike the position set in
        // setUp, so the list must reorder once this fix is used.
        TestSupport.deviceAt(31.1712, 103.9210);
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // the position prompt (the scenes picture may show over it)
        AlertDialog ask = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).findFirst().get();
        assertTrue(visibleText(ask.getWindow().getDecorView()).contains("我们需要获取定位权限"));
        // 允许, and the system's request granted
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Exactly one location report proves the fix reached the server once; its latitude must be
        // the device's, not the setUp value.
        waitUntil(() -> server.table("locationReports").size() == 1);
        assertEquals("31.1712", server.table("locationReports").getJSONObject(0).getString("latitude"));

        TingCheListActivity list = Robolectric.buildActivity(TingCheListActivity.class).setup().get();
        ListView lots = (ListView) list.findViewById(R.id.lv_TingChe_list);
        waitUntil(() -> lots.getAdapter().getCount() == 3);
        // With the new position the visitor centre lot comes first, where in the earlier test it
        // was second.
        assertTrue(row(lots, 0), row(lots, 0).contains("白鹿镇游客中心停车场"));
        lots.performItemClick(null, 0, 0);
        TingCheInfoActivity lot = Robolectric.buildActivity(TingCheInfoActivity.class, started(list, TingCheInfoActivity.class)).setup().get();
        waitUntil(() -> text(lot, R.id.tv_distance).endsWith("距我0.02km"));
    }

    @Test
    public void reservingNeedsLoginAPlateAndAFreePlace() {
        // Lot 3 is the old-street spot with no free places, so even a logged-in attempt must fail.
        Intent open = new Intent().putExtra("parkId", "3").putExtra("parkName", "白鹿镇老街停车点");
        TingCheInfoActivity lot = Robolectric.buildActivity(TingCheInfoActivity.class, open).setup().get();
        TextView free = (TextView) lot.findViewById(R.id.tv_voidspace);
        waitUntil(() -> free.getText().toString().equals("剩余车位:0"));

        // Not logged in, so reserve returns null and a login prompt is expected rather than a pay
        // screen.
        assertNull(reserve(lot, "川A12345"));
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(visibleText(login.getWindow().getDecorView()).contains("您未登录，是否登录？"));
        login.findViewById(R.id.utils_alert_ok).performClick();
        Intent next = started(lot, LoginActivity.class);
        // isGotoHome false means the login screen should return here rather than to home.
        assertFalse(next.getBooleanExtra("isGotoHome", true));

        TestSupport.loggedInAs(server, "1");
        // A four-character plate is rejected by the plate check before the lot being full matters.
        assertEquals("请输入正确的车牌号", reserveRefused(lot, "川A1"));
        assertEquals("车位已满", reserveRefused(lot, "川A12345"));
        // The order count stays at 2 after both refusals, so neither refused attempt stored an
        // order.
        assertEquals(2, server.table("parkingOrders").size());
    }

    @Test
    public void parkedCarShowsFeeSoFarThenPays() {
        JSONObject stay = server.find("parkingOrders", "plate", "川A88888");
        // The car entered 150 minutes ago: three begun hours at 5 each gives 15.0.
        long entered = System.currentTimeMillis() - 150 * 60000;
        stay.put("startTime", entered);
        MyTingCheActivity mine = Robolectric.buildActivity(MyTingCheActivity.class).setup().get();
        // Looking up the plate is what computes the fee and writes it back onto the stay's order.
        lookUp(mine, "川A88888");
        TextView fee = (TextView) mine.findViewById(R.id.tv_now_park_price);
        waitUntil(() -> fee.getText().toString().equals("￥15.0"));
        assertEquals("白鹿镇游客中心停车场", text(mine, R.id.tv_parkname));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(entered)), text(mine, R.id.tv_intime));
        // The prepaid row is hidden for a plain stay, unlike a paid reservation.
        assertEquals(View.GONE, mine.findViewById(R.id.rl_yufufei).getVisibility());
        // three begun hours at 5 yuan, kept on the stay's order for the pay side
        assertEquals(1500, stay.getIntValue("totalFee"));
        assertEquals("unpaid", stay.getString("status"));
        // endTime is at least the moment of lookup, which is 150 minutes or more after entry.
        assertTrue(stay.getLongValue("endTime") >= entered + 150 * 60000);

        mine.findViewById(R.id.btn_pay).performClick();
        Intent pay = started(mine, WXPayEntryActivity.class);
        // The pay screen uses the existing stay order's number rather than creating a new order.
        assertEquals("TC202612010800000002", pay.getStringExtra("orderNo"));
        assertTrue(pay.getBooleanExtra("isTingchePay", false));
        assertEquals("15.0", pay.getStringExtra("payMoney"));
    }

    @Test
    public void paidReservationShowsItsPeriod() {
        long now = System.currentTimeMillis();
        JSONObject paid = new JSONObject();
        paid.put("orderNo", "TC1");
        paid.put("parkId", "2");
        paid.put("plate", "川A12345");
        paid.put("kind", "yuding");
        // A paid reservation that began 10 minutes ago and ends in 50 minutes (3000000 ms), at
        // parkId 2.
        paid.put("startTime", now - 600000);
        paid.put("endTime", now + 3000000);
        paid.put("totalFee", 300);
        paid.put("status", "paid");
        server.table("parkingOrders").add(paid);
        MyTingCheActivity mine = Robolectric.buildActivity(MyTingCheActivity.class).setup().get();
        lookUp(mine, "川A12345");
        TextView period = (TextView) mine.findViewById(R.id.tv_yufufei);
        String until = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now + 3000000));
        // The period text embeds the end time formatted the same way as the test formats it.
        waitUntil(() -> period.getText().toString().equals("预付费（" + until + "过期）"));
        assertEquals("白鹿镇音乐广场停车场", text(mine, R.id.tv_parkname));
        // For a paid reservation the running-fee section stays hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.ll_show_down).getVisibility());
    }

    @Test
    public void shortPlateAsksNothingAndUnknownPlateHasNoRecord() {
        MyTingCheActivity mine = Robolectric.buildActivity(MyTingCheActivity.class).setup().get();
        // A plate this short is refused on the device: nothing is shown and no dialog appears.
        lookUp(mine, "川A1");
        settle();
        assertEquals(View.GONE, mine.findViewById(R.id.ll_show_info).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        lookUp(mine, "川B00000");
        // A well-formed plate with no order gets a "no parking info" message, and nothing is added
        // to the table.
        waitUntil(() -> dialogText().contains("暂无停车信息！"));
        assertEquals(View.GONE, mine.findViewById(R.id.ll_show_info).getVisibility());
        assertEquals(2, server.table("parkingOrders").size());
    }

    /**
     * Builds the row view from the adapter so its text can be read without the list being laid
     * out.
     */
    private static String row(ListView list, int position) {
        return visibleText(list.getAdapter().getView(position, null, list));
    }

    private static void lookUp(MyTingCheActivity mine, String plate) {
        type(mine, R.id.et_car_no, plate);
        mine.findViewById(R.id.tv_right).performClick();
    }

    /** Types the plate into the reserve dialog and confirms; the pay screen it opens, if any. */
    private static Intent reserve(TingCheInfoActivity lot, String plate) {
        lot.findViewById(R.id.btn_nowyuding).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        TestSupport.find(ask.getWindow().getDecorView(), EditText.class).setText(plate);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's queued work so the login check below sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
        // Without login no activity is started, so waiting would never end; null signals that
        // case.
        if (!PrefUtils.getInstance().getIsLogin()) {
            return null;
        }
        // Array holder lets the lambda keep the started intent it found.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(lot).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Confirms a reservation the server refuses; the message shown. */
    private static String reserveRefused(TingCheInfoActivity lot, String plate) {
        lot.findViewById(R.id.btn_nowyuding).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        TestSupport.find(ask.getWindow().getDecorView(), EditText.class).setText(plate);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reserve dialog is an AlertDialog, so the wait ends only when a different dialog, the
        // message dialog, is showing.
        waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof AlertDialog) && ShadowDialog.getLatestDialog().isShowing());
        Dialog shown = ShadowDialog.getLatestDialog();
        String message = ((TextView) shown.findViewById(R.id.utils_alert_message)).getText().toString();
        shown.dismiss();
        // A refusal must not open the pay screen.
        assertTrue(shadowOf(lot).getNextStartedActivity() == null);
        return message;
    }
}
